// Stand-in for the Google Play services AdvertisingIdClient (play-services-ads-identifier), which
// Maven Central does not serve. There is no Play services: the advertising id is a random UUID made
// once per device, that is once per application object: Robolectric gives every test a new one (a
// fresh device) while it keeps static state across the tests of a JVM, so a second test must not
// pass for a re-install on the first test's device.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class AdvertisingIdClient {

    private static final Map<Context, Info> INFOS = new WeakHashMap<>();

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        Context device = context.getApplicationContext();
        Info info = INFOS.get(device);
        if (info == null) {
            info = new Info(UUID.randomUUID().toString());
            INFOS.put(device, info);
        }
        return info;
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
