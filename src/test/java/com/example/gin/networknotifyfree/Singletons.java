package com.example.gin.networknotifyfree;

import com.example.gin.networknotifyfree.Methods.PingMethods;
import com.example.gin.networknotifyfree.Notifications.NetworkNotifications;
import com.example.gin.networknotifyfree.Objects.ConnectionObject;

import java.lang.reflect.Field;

/** The app's singletons keep their first Context, while Robolectric makes one app a test. */
final class Singletons {
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {ConnectionObject.class, SharedPrefManager.class,
                NetworkNotifications.class, PingMethods.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
