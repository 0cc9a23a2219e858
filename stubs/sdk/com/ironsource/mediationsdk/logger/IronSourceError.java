/*
 * Stand-in for IronSource's IronSourceError (stubs/, not the real SDK). The stand-in network makes
 * one only when an interstitial is loaded without that ad unit initialized.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
