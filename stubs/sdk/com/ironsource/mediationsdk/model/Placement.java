/*
 * Stand-in for IronSource's Placement (stubs/, not the real SDK).
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
