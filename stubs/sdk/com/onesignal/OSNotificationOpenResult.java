/*
 * Stand-in for OneSignal's OSNotificationOpenResult (stubs/, not the real SDK).
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
