package com.welrovan.myapplication.utils;

import android.app.Application;

import com.welrovan.myapplication.MainActivity;
import com.welrovan.myapplication.MyAsyncTask;
import com.welrovan.myapplication.model.AppObject;

import java.util.List;

/**
 * Loads the installed apps as the app starts, so the list is there before MainActivity opens.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MainActivity.getInstance().getAllApps(this);
    }

    public static List<AppObject> getAllInstallAppList() {
        return MyAsyncTask.getAppArraylist();
    }
}
