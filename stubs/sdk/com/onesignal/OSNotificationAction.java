/*
 * Stand-in for OneSignal's OSNotificationAction (stubs/, not the real SDK).
 */
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        ActionTaken
    }
}
