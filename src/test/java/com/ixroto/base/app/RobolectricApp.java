package com.ixroto.base.app;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Set;

/**
 * The app under Robolectric, which has no dex files for ARouter to scan for its route index: the
 * index's class names are written to ARouter's cache first, as a scan on a device would leave them.
 * Each test makes a new application in the same class loader, so ARouter is told to init again.
 */
public class RobolectricApp extends App {
    @Override
    public void onCreate() {
        getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putString("LAST_VERSION_NAME", "1.0.0")
                .putInt("LAST_VERSION_CODE", 1)
                .putStringSet("ROUTER_MAP", Set.of(
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi"))
                .commit();
        try {
            java.lang.reflect.Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
