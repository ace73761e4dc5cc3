/*
 * Queries the package manager for every activity that answers a main-action, launcher-category
 * intent and turns each into an AppObject holding its label, package name and icon. The work runs
 * in doInBackground. The result is both returned and kept in a static field, so code that never
 * sees the task's result can read the list later through getAppArraylist.
 */
package com.welrovan.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.welrovan.myapplication.model.AppObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed launchable apps off the main thread. The last list found is kept for
 * getAppArraylist.
 */
public class MyAsyncTask extends AsyncTask<Void, Void, List<AppObject>> {
    /**
     * Null until a run of doInBackground completes; each later run replaces the whole list.
     */
    private static List<AppObject> appArraylist;
    private final Context context;

    public MyAsyncTask(Context context) {
        this.context = context;
    }

    public static List<AppObject> getAppArraylist() {
        return appArraylist;
    }

    @Override
    protected List<AppObject> doInBackground(Void... voids) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppObject> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            apps.add(new AppObject(info.loadLabel(packageManager).toString(),
                    info.activityInfo.packageName, info.loadIcon(packageManager)));
        }
        // Assigned only after the loop, once the list is full.
        appArraylist = apps;
        return apps;
    }
}
