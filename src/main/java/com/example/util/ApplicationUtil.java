/*
 * Finds the running Application by calling ActivityThread.currentApplication through reflection.
 * The result is cached in a static field for later calls.
 */
package com.example.util;

import android.app.Application;

import java.lang.reflect.Method;

public class ApplicationUtil {
    private static Application mApp;

    public static Application getApplication(){
        // A null result is not cached, so the reflection runs again on the next call.
        if (mApp==null)
            mApp = ApplicationUtil.getCurrentApplicationByReflect();
        return mApp;
    }
    public static Application getCurrentApplicationByReflect() {
        Application application=null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            Object app=method.invoke(null);
            if (app instanceof Application) {
               application= (Application) app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }
}
