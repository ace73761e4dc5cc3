/*
 * Drives MainActivity under Robolectric and checks its effects through shadows: started intents,
 * system service states, settings values and the resource ids behind drawables. Helpers build a
 * fully set-up activity, fake an installed launchable app, click a view and drain the main looper,
 * and replay a short touch drag followed by drawn frames so the sliding panel can settle. Where a
 * test needs system state at start, such as installed apps or a brightness value, it sets that
 * state before the activity is built.
 */
package com.welrovan.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its dock and its quick-settings panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The test application, whose shadows hold the faked permissions, services and settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = app.getPackageManager();

    private MainActivity main() {
        // setup runs create, start, post-create, resume and visible, so views are attached and
        // their listeners set before a test clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void install(String packageName) throws Exception {
        // Only the package is asserted later, so the class part just has to be unique per package.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packageManager).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this filter the activity would exist but not answer MyAsyncTask's main-action,
        // launcher-category query.
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling runs anything the click posted to the main thread before the started intent is
        // read; null means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static int background(MainActivity main, int id) {
        // getCreatedFromResId tells which drawable resource produced the background, so tests
        // compare it with R.drawable ids.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int image(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // A fling from the page indicator, where no child takes the touch, over dy pixels.
    private static void swipe(MainActivity main, float dy) {
        View indicator = main.findViewById(R.id.pager_indicator);
        // The drag starts at the vertical middle of the indicator, with x fixed at 100.
        float y = indicator.getTop() + indicator.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Five events 10 ms apart: down at step 0, moves at steps 1 to 3, up at step 4. The y
        // offset grows by dy/4 per step, so dy 300 ends 300 px below the start after 40 ms.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events go to the sliding layout rather than the indicator, so the layout's own touch
            // handling sees the drag first.
            main.findViewById(R.id.sliding_layout).dispatchTouchEvent(
                    MotionEvent.obtain(t, t + i * 10, action, 100, y + dy * i / 4, 0));
        }
        frames(main);
    }

    // The panel slides as the screen is drawn: a second of frames.
    private static void frames(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // A bitmap the size of the decor view gives each draw a real target; its pixels are never
        // read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(canvas);
        }
    }

    @Test
    public void homeGridPagesTheLaunchableAppsAndOpensATappedOne() throws Exception {
        // 44 installed apps plus this app's own launcher entry make 45, which at 20 a page splits
        // into 20, 20 and 5, the counts checked below.
        for (int i = 0; i < 44; i++) {
            install("app.number" + i);
        }
        // As MyApplication does at start, with these apps installed besides this one.
        MainActivity.getInstance().getAllApps(app);
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] sizes = {20, 20, 5};
        for (int page = 0; page < 3; page++) {
            // Instantiating into a throwaway FrameLayout builds a fresh page grid without touching
            // the pager's own children.
            GridView grid = (GridView) pager.getAdapter().instantiateItem(new FrameLayout(main), page);
            assertEquals(sizes[page], grid.getAdapter().getCount());
        }
        GridView grid = (GridView) pager.getAdapter().instantiateItem(new FrameLayout(main), 0);
        // Passing null forces a new inflation, which is when the fixed cell height is applied.
        View cell = grid.getAdapter().getView(0, null, grid);
        // The checks rely on page 0, position 0 showing the first entry of the stored list.
        String packageName = MyAsyncTask.getAppArraylist().get(0).getPackageName();
        assertEquals(MyAsyncTask.getAppArraylist().get(0).getName(), ((TextView) cell.findViewById(R.id.txtAppName)).getText());
        assertTrue(cell.getLayoutParams().height > 0 && ((ImageView) cell.findViewById(R.id.imgAppIcon)).getDrawable() != null);
        // performItemClick runs the grid's item listener; the assertion below expects the launch
        // intent of that same package.
        grid.performItemClick(cell, 0, 0);
        assertEquals(packageName, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // The transformer shrinks the page that leaves.
        pager.setCurrentItem(1, false);
        // Idling lets the pager lay out and run its transformer for the new offsets.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is page 0, now one full width to the left at position -1, where the scale is 1 -
        // min(1, 1) / 2 = 0.5.
        View first = pager.getChildAt(0);
        assertEquals(0.5f, first.getScaleX(), 0.01f);
    }

    @Test
    public void dockOpensDialerMessagingContactsAndCamera() throws Exception {
        MainActivity main = main();
        // imgMusic and imgGallery start nothing until com.android.mms and com.android.contacts are
        // installed; the string is the failure message.
        assertNull("not installed", click(main, R.id.imgMusic));
        assertNull("not installed", click(main, R.id.imgGallery));
        install("com.android.mms");
        install("com.android.contacts");
        // The dialer and the camera are opened by action rather than by package, so they need no
        // install.
        assertEquals(Intent.ACTION_DIAL, click(main, R.id.imgPhone).getAction());
        assertEquals("com.android.mms", click(main, R.id.imgMusic).getComponent().getPackageName());
        assertEquals("com.android.contacts", click(main, R.id.imgGallery).getComponent().getPackageName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, click(main, R.id.imgCamera).getAction());
    }

    @Test
    public void swipeDownOpensThePanelAndSwipeUpOrBackHidesIt() {
        MainActivity main = main();
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        // A positive dy drags downward, the onSwipDown case; the frames drawn inside swipe let the
        // slide finish before the state is read.
        swipe(main, 300);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        swipe(main, -300);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        swipe(main, 300);
        // Back with the panel open is expected to hide it; frames then let the slide finish.
        main.onBackPressed();
        frames(main);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
    }

    @Test
    public void wifiTileTogglesWifiAndItsBackground() {
        // Both permissions are granted up front so the Wi-Fi calls from the test and from the
        // activity are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the first click has to turn it on.
        wifi.setWifiEnabled(false);
        MainActivity main = main();
        click(main, R.id.layoutWifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.layout_widget_selected_bg, background(main, R.id.layoutWifi));
        click(main, R.id.layoutWifi);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.layout_widget_unselected_bg, background(main, R.id.layoutWifi));
    }

    @Test
    public void bluetoothTileTogglesBluetoothOrToastsWithoutIt() {
        // The feature flag makes the activity treat the device as having Bluetooth, and disabling
        // the default adapter gives a known starting state.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter.getDefaultAdapter().disable();
        MainActivity main = main();
        click(main, R.id.layoutBluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.layout_widget_selected_bg, background(main, R.id.layoutBluetooth));
        click(main, R.id.layoutBluetooth);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.layout_widget_unselected_bg, background(main, R.id.layoutBluetooth));

        // Clearing the feature sends the next click down the no-Bluetooth path, which shows the
        // toast instead.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        click(main, R.id.layoutBluetooth);
        assertEquals("Sorry, Your mobile doesn't support bluetooth", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationTileTogglesAutoRotationPreferenceAndIcon() throws Exception {
        MainActivity main = main();
        click(main, R.id.layoutRotation);
        // The values 1 and 0 match what PanelLayoutViews writes for on and off.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_rotation_selected, image(main, R.id.imgScreenRotation));
        // The saved preference picks the icon on the next start.
        assertEquals(R.drawable.ic_rotation_selected, image(main(), R.id.imgScreenRotation));
        // The first activity is clicked again; the second one, built only to read its icon, is not
        // used further.
        click(main, R.id.layoutRotation);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_rotation_unselected, image(main, R.id.imgScreenRotation));
    }

    @Test
    public void doNotDisturbTileSilencesWhenAllowedElseOpensTheAccessScreen() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With policy access granted, the tile may change the ringer mode directly.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        MainActivity main = main();
        click(main, R.id.layoutDontDistrube);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ic_distrub_selected, image(main, R.id.imgDistrub));
        click(main, R.id.layoutDontDistrube);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.ic_distrub_unselect, image(main, R.id.imgDistrub));

        // Revoking access sends the click to the access screen instead; the ringer stays NORMAL
        // from the previous toggle.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        Intent intent = click(main, R.id.layoutDontDistrube);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, intent.getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(main.isFinishing());
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        // Access is granted before the result arrives, so handling that result finds access and
        // silences the ringer.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void torchTileTurnsTheFlashOnAndOffOrToastsWithoutFlash() throws Exception {
        MainActivity main = main();
        // With no flash feature declared, the tile only shows a toast and requests no permission.
        click(main, R.id.layoutTourch);
        assertEquals("Sorry,Your device doesn't support flash light", ShadowToast.getTextOfLatestToast());
        assertNull("no permission asked", shadowOf(main).getNextStartedActivity());

        // Declaring the feature, granting CAMERA and adding camera 0 with FLASH_INFO_AVAILABLE set
        // to true give setTorchMode a camera to pick.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
        click(main, R.id.layoutTourch);
        // The camera shadow records the torch state for each camera id.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.flashlight_on, image(main, R.id.imgTourch));
        click(main, R.id.layoutTourch);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.flashlight_off, image(main, R.id.imgTourch));
    }

    @Test
    public void settingsTilesOpenTheirScreensAndSettingsHidesThePanel() {
        MainActivity main = main();
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // For these two tiles only the started intent's action is checked.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, click(main, R.id.layoutCellularData).getAction());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, click(main, R.id.layoutPlane).getAction());
        // The panel is opened first, so its hiding after Settings can be seen.
        swipe(main, 300);
        assertEquals(Settings.ACTION_SETTINGS, click(main, R.id.layoutSetting).getAction());
        // Frames let the hiding slide finish before the state is read.
        frames(main);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
    }

    @Test
    public void brightnessSliderWritesTheSettingOrAsksForWriteAccess() throws Exception {
        // Set before the activity is built, since the slider takes its starting progress from this
        // setting.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        MainActivity main = main();
        SeekBar slider = main.findViewById(R.id.progressbar_brightness);
        assertEquals(100, slider.getProgress());
        // 204 out of 255 gives a window brightness of 204 / 255 = 0.8, checked below together with
        // the stored setting.
        slider.setProgress(204);
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        // MODE_ERRORED for WRITE_SETTINGS takes away write access, so the next change is expected
        // to open the manage-write-settings screen for this package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        slider.setProgress(50);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        // The setting still holds 204 because the value 50 was never written.
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void homeScreenSetsTheWallpaperToBg() {
        main();
        // Building the activity is enough; the shadow records the wallpaper by its resource id.
        assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.bg));
    }
}
