/*
 * Stand-in for IronSource's IronSourceError (stubs/, not the real SDK). The stand-in network always
 * fills, so it makes none.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
