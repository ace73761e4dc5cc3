/*
 * Holds one launcher entry as read by MyAsyncTask: a display label, the package name used to open
 * it, and its icon drawable. All three are set once and never change.
 */
package com.welrovan.myapplication.model;

import android.graphics.drawable.Drawable;

/**
 * One installed launchable app: its label, package name and icon.
 */
public class AppObject {
    private final String name;
    private final String packageName;
    private final Drawable image;

    public AppObject(String name, String packageName, Drawable image) {
        this.name = name;
        this.packageName = packageName;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getImage() {
        return image;
    }
}
