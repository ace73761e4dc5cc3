/*
 * Stores two boolean flags in a private shared-preferences file, each under its own key and false
 * until first written. Every getInstance call opens the file again. Writes go through apply, which
 * saves in the background, yet a read in the same process just after a write already sees the new
 * value.
 */
package com.welrovan.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quick-settings tiles' saved states, kept across starts.
 */
public class AppPreference {
    private static final String SYSTEM_SOUND_MUTE = "system_sound_mute";
    private static final String SCREEN_ROTATION = "screen_rotation";
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        return new AppPreference(context);
    }

    public boolean isSystemSoundMute() {
        return preferences.getBoolean(SYSTEM_SOUND_MUTE, false);
    }

    public void setSystemSound(boolean mute) {
        preferences.edit().putBoolean(SYSTEM_SOUND_MUTE, mute).apply();
    }

    public boolean isScreenRotationEnable() {
        return preferences.getBoolean(SCREEN_ROTATION, false);
    }

    public void setScreenRotation(boolean enable) {
        preferences.edit().putBoolean(SCREEN_ROTATION, enable).apply();
    }
}
