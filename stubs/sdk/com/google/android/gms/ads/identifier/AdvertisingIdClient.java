/*
 * Stand-in for Google Play services' AdvertisingIdClient (stubs/, not the real library): the
 * device's advertising id is a random UUID made once.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String sAdvertisingId = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return sAdvertisingId;
        }
    }
}
