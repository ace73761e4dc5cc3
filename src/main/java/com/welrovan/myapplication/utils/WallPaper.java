/*
 * Passes a drawable resource id to WallpaperManager, which decodes and applies it. An IOException
 * from that call is printed and not passed on, and instances hold no state.
 */
package com.welrovan.myapplication.utils;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.IOException;

/**
 * Sets the device wallpaper from one of the app's drawables.
 */
public class WallPaper {
    public static WallPaper getInstance(Context context) {
        return new WallPaper();
    }

    public void setWallPaper(Context context, int drawableId) {
        try {
            WallpaperManager.getInstance(context).setResource(drawableId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
