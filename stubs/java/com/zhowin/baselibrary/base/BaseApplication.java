// Stand-in for the app maker's base library (com.zhowin.baselibrary): the Application base class.
package com.zhowin.baselibrary.base;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
