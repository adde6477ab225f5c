/*
 * Holds the game's activity that XiaomiSdk.init hands in and derives the application context from
 * it. It also calls into the game by reflection, so the game's callback needs no shared type.
 * sendCallback passes an int code to the callback object that XiaomiSdk stores.
 */
package com.mellador.xiaomi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mellador.xiaomi.XiaomiSdk;

import java.lang.reflect.Method;

public class Utils {

    /**
     * Static, so a second init replaces the activity for every later caller.
     */
    private static Activity activity;

    public static void setActivity(Activity activity) {
        Utils.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * The application context of the game's activity, or null before XiaomiSdk.init.
     */
    public static Context getContext() {
        // Returns the application context rather than the activity itself.
        return activity == null ? null : activity.getApplicationContext();
    }

    /**
     * Calls the target's public one-argument method of that name. A null target or a failure is
     * logged under name and never thrown.
     */
    public static void invokeMethod(String name, Object target, String methodName, Object arg) {
        if (target == null) {
            Log.w(name, "no target for " + methodName);
            return;
        }
        try {
            // getMethods lists public methods, including inherited ones. The first match by name
            // and one parameter is called, and the parameter's type is not checked.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == 1) {
                    // invoke unboxes the argument, so the Integer from sendCallback reaches an int
                    // parameter. A type that does not fit throws, and the catch below logs it.
                    method.invoke(target, arg);
                    return;
                }
            }
            // Reached only when no public one-argument method of that name exists.
            Log.w(name, target.getClass().getName() + " has no public " + methodName + "(arg)");
        } catch (Exception e) {
            // A failure inside the game's method also ends here, wrapped by reflection, so it
            // never reaches the caller.
            Log.e(name, "calling " + methodName + " failed", e);
        }
    }

    public static void sendCallback(int code) {
        // The code is autoboxed to Integer; AdSdkCallback is used only as the log tag.
        invokeMethod("AdSdkCallback", XiaomiSdk.getAdSdkCallback(), "adSdkCallback", code);
    }
}
