/*
 * Wraps the system calls behind the quick-settings tiles. Each query or toggle fetches its system
 * service or adapter afresh and acts on it at once, so no state is kept besides the application
 * context. getInstance builds a new object on every call, which makes instances interchangeable.
 */
package com.welrovan.myapplication;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * What the quick-settings tiles switch: Wi-Fi, Bluetooth, the torch and auto-rotation.
 */
public class PanelLayoutViews {
    private final Context context;

    private PanelLayoutViews(Context context) {
        // The application context is kept rather than the caller's, so an instance held past an
        // activity does not hold on to that activity.
        this.context = context.getApplicationContext();
    }

    public static PanelLayoutViews getInstance(Context context) {
        return new PanelLayoutViews(context);
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnable() {
        return wifiManager().isWifiEnabled();
    }

    public void changeWifiStatus(boolean enable) {
        wifiManager().setWifiEnabled(enable);
    }

    /**
     * False on a device without Bluetooth.
     */
    public boolean isBlueToothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setBlueToothState(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (enable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public void turnOnFlashLight() {
        setTorchMode(true);
    }

    public void turnOffFlashLight() {
        setTorchMode(false);
    }

    // Uses the first camera that has a flash.
    private void setTorchMode(boolean on) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals counts a missing FLASH_INFO_AVAILABLE entry (null) as no
                // flash and avoids unboxing a null.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    // Stops at the first match, so on a device with several flashes only the
                    // earliest id in getCameraIdList order is switched.
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // An access failure is printed and swallowed, and the caller gets no sign of it.
            e.printStackTrace();
        }
    }

    public void setAutoOrientationEnabled(Context context, boolean enabled) {
        // The context passed in, not the stored one, supplies the content resolver; the setting
        // stores 1 for on and 0 for off.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
