/*
 * Runs a launcher-style home screen: it colours the status bar, lays out installed apps in pages
 * of 20 with a cell height fitted to the screen, and wires a quick-settings panel in a sliding-up
 * layout that starts hidden. Panel tiles toggle wifi, bluetooth, rotation, ringer silence and the
 * torch, or open system settings, and each toggle updates the device and its tile image or
 * background. Dock icons start dial, messaging, contacts and camera. Touches on the panel and on
 * the activity feed one gesture detector, whose swipe callbacks hide or expand the panel.
 */
package com.welrovan.myapplication;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.welrovan.myapplication.interfaces.SwipeListiner;
import com.welrovan.myapplication.model.AppObject;
import com.welrovan.myapplication.model.PagerObject;
import com.welrovan.myapplication.utils.AppPreference;
import com.welrovan.myapplication.utils.BackgroundToForegroundTransformer;
import com.welrovan.myapplication.utils.MyApplication;
import com.welrovan.myapplication.utils.SwipGestureDetector;
import com.welrovan.myapplication.utils.WallPaper;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the click listener for every tile and dock icon, dispatching on view id in onClick, and
 * as the SwipeListiner whose swipe callbacks set the panel state.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SwipeListiner {
    /**
     * The tiles that intsPanelLayoutViews looks up are routed to onClick, which tells them apart
     * by view id.
     */
    LinearLayout layoutCellularData, layoutWifi, layoutBlueTooth, layoutPlaneMode, layoutRotation,
            layoutFlashLight,layoutStopWatch,layoutDontDistrub,layoutSettting,layoutCamera,layoutCalculator;
    /**
     * Rows of app cells per page; the height left over for the grid is divided by this to get
     * cellHeight.
     */
    private final int NUMBER_OF_ROWS = 5;
    /**
     * Static, so setAdapter works on the pager found by the most recent initViewsAndAssignData,
     * shared across every instance of this class.
     */
    private static ViewPager mViewPager;
    /**
     * Pixel height of one app cell, computed once in initViewsAndAssignData and passed to each
     * ViewPagerAdapter built here.
     */
    private static int cellHeight;
    /**
     * Extra pixels reserved under the pager, on top of the indicator's height and margins.
     */
    final int PAGER_INDICATOR_SIZE = 10;
    static ViewPagerAdapter adapter;
    ImageView imgMessaging, imgCamera, imgContacts, imgPhone,imgDistrub,imgRotation,imgTourch;
    /**
     * Apps to lay out; first set from MyApplication, then replaced in setAdapter by MyAsyncTask's
     * list, which is the one CreatePagesForApps splits.
     */
    private List<AppObject> installAppList = new ArrayList<>();
    private LinearLayout adView1;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    IndefinitePagerIndicator pagerIndicator;
    RelativeLayout layoutPlayer;
    LinearLayout layoutBottom;
    SeekBar mProgresbarBrightness;
    private ContentResolver cResolver;
    /**
     * Wraps the device toggles; the wifi and bluetooth tile states at startup and their toggles go
     * through it.
     */
    PanelLayoutViews panelLayoutViews;
    private Window window;
    SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Turns raw touches from the panel and from the activity into swipe callbacks on this
     * activity.
     */
    GestureDetector gestureDetector;
    /**
     * Torch state as last set by this activity after a granted permission check; it starts off and
     * is not read back from the device.
     */
    boolean isTourchOpen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Window window = getWindow();
        // setStatusBarColor takes effect only when system-bar backgrounds are drawn and
        // translucent status is cleared, so both flag changes come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.aaa));

        // Obtained before the panel is wired because intsPanelLayoutViews reads the wifi and
        // bluetooth state from it.
        panelLayoutViews = PanelLayoutViews.getInstance(MainActivity.this);
        // Builds the pager and the gesture detector; the next call then wires the panel tiles.
        initViewsAndAssignData();
        intsPanelLayoutViews();

        // Sets the wallpaper from the bundled bg drawable each time the activity is created.
        WallPaper.getInstance(MainActivity.this).setWallPaper(MainActivity.this, R.drawable.bg);
    }

    /**
     * Looks up the panel tiles and the brightness bar and points their clicks at onClick. It then
     * paints each tile from the current state: wifi and bluetooth from PanelLayoutViews, silence
     * and rotation from AppPreference.
     */
    private void intsPanelLayoutViews() {
        layoutCellularData = findViewById(R.id.layoutCellularData);
        layoutWifi = findViewById(R.id.layoutWifi);
        layoutBlueTooth = findViewById(R.id.layoutBluetooth);
        layoutPlaneMode = findViewById(R.id.layoutPlane);
        layoutRotation = findViewById(R.id.layoutRotation);
        layoutDontDistrub = findViewById(R.id.layoutDontDistrube);
        layoutFlashLight = findViewById(R.id.layoutTourch);
        layoutSettting = findViewById(R.id.layoutSetting);

        mProgresbarBrightness = findViewById(R.id.progressbar_brightness);
        imgDistrub=findViewById(R.id.imgDistrub);
        imgRotation=findViewById(R.id.imgScreenRotation);
        imgTourch=findViewById(R.id.imgTourch);

        layoutCellularData.setOnClickListener(this);
        layoutWifi.setOnClickListener(this);
        layoutBlueTooth.setOnClickListener(this);
        layoutPlaneMode.setOnClickListener(this);
        layoutDontDistrub.setOnClickListener(this);
        layoutRotation.setOnClickListener(this);
        layoutFlashLight.setOnClickListener(this);
        layoutSettting.setOnClickListener(this);

        cResolver = this.getContentResolver();
        window = this.getWindow();
        // The bar spans the system brightness range 0..255, so progress can be written to
        // SCREEN_BRIGHTNESS unchanged.
        mProgresbarBrightness.setMax(255);
        // Starting value; if the setting can't be read, the default 0 puts the bar at its left
        // end.
        brightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        mProgresbarBrightness.setProgress(brightness);

        mProgresbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Writes each step to the system setting and also to this window's attributes, so the
            // change shows at once in this activity.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Below M there is no permission check before writing system settings.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    // Window brightness is a 0..1 fraction: progress 128 gives 128 / 255 ≈ 0.50,
                    // and 255 gives 1.0. The float cast matters, since integer division would give
                    // 0 for every value under 255.
                    layoutpars.screenBrightness = progress / (float) 255;
                    getWindow().setAttributes(layoutpars);
                } else {
                    // On M and above, writing system settings needs the user's permission
                    if (Settings.System.canWrite(MainActivity.this)) {
                        android.provider.Settings.System.putInt(getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
                        WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                        layoutpars.screenBrightness = progress / (float) 255;
                        getWindow().setAttributes(layoutpars);
                    } else {
                        // Opens the per-app "modify system settings" screen, once: the later
                        // progress steps find it on top. Nothing is written until the user grants
                        // access and moves the bar again.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Tile backgrounds mirror the state: the selected drawable when on, the unselected one
        // when off.
        if (panelLayoutViews.isWifiEnable()) {
            layoutWifi.setBackground(getResources().getDrawable(R.drawable.layout_widget_selected_bg));
        } else {
            layoutWifi.setBackground(getResources().getDrawable(R.drawable.layout_widget_unselected_bg));
        }
        if (panelLayoutViews.isBlueToothEnable()) {
            layoutBlueTooth.setBackground(getResources().getDrawable(R.drawable.layout_widget_selected_bg));
        } else {
            layoutBlueTooth.setBackground(getResources().getDrawable(R.drawable.layout_widget_unselected_bg));
        }
        // The silence and rotation tiles show the state stored in AppPreference, not a fresh
        // reading from the device.
        if(AppPreference.getInstance(MainActivity.this).isSystemSoundMute()){
            imgDistrub.setImageResource(R.drawable.ic_distrub_selected);
        }else{
            imgDistrub.setImageResource(R.drawable.ic_distrub_unselect);
        }
        if(AppPreference.getInstance(MainActivity.this).isScreenRotationEnable()){
            imgRotation.setImageResource(R.drawable.ic_rotation_selected);
        }else{
            imgRotation.setImageResource(R.drawable.ic_rotation_unselected);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViewsAndAssignData() {
        installAppList = MyApplication.getAllInstallAppList();
        mViewPager=findViewById(R.id.viewPager);
        pagerIndicator = findViewById(R.id.pager_indicator);
        layoutBottom = findViewById(R.id.layout_bottom_main);
        imgMessaging = findViewById(R.id.imgMusic);
        imgPhone = findViewById(R.id.imgPhone);
        imgContacts = findViewById(R.id.imgGallery);
        imgCamera = findViewById(R.id.imgCamera);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The panel starts hidden; only onSwipDown sets it to EXPANDED.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        imgMessaging.setOnClickListener(this);
        imgPhone.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgContacts.setOnClickListener(this);
        final int bottomLayoutHeight = calculateBottomLayoutHeight();
        final int usableScreenHeight = calculateUsableScreenHeight();
        // Worked example: usable height 1800, top margin 40, bottom layout 200, indicator 30 and
        // size 10 give (1800 - 40 - 200 - 30 - 10) / 5 = 304 pixels per cell. Integer division
        // drops any remainder.
        cellHeight = (usableScreenHeight - (int) getResources().getDimension(R.dimen.viewpager_margin_top) - bottomLayoutHeight
                - calculatePagerIndicatorHeight() - PAGER_INDICATOR_SIZE) / NUMBER_OF_ROWS;
        // Fills pagerList from MyAsyncTask's list and sets a first adapter; does nothing when that
        // list is null.
        setAdapter(MainActivity.this);
        // Replaces that adapter with one over the same pagerList. If setAdapter did nothing, the
        // list is empty and the pager shows no pages.
        adapter = new ViewPagerAdapter(MainActivity.this, pagerList, cellHeight);
        mViewPager.setAdapter(adapter);
        pagerIndicator.attachToViewPager(mViewPager);
        mViewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        gestureDetector = new GestureDetector(MainActivity.this, new SwipGestureDetector(MainActivity.this));
        // Every touch that reaches the panel layout goes to the gesture detector. Returning true
        // consumes it, so the layout's own touch handling does not act on it as well.
        slidingUpPanelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Creates the class with a plain constructor; the result is not started by the system and has
     * no window or views.
     */
    public static MainActivity getInstance() {
        return new MainActivity();
    }

    /**
     * Blocks the calling thread until MyAsyncTask finishes and stores its result. If the wait is
     * interrupted or the task throws, the stack trace is printed and installAppList keeps its
     * previous value.
     */
    public void getAllApps(Context context) {
        try {
            installAppList = new MyAsyncTask(context).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mViewPager to be found already, which initViewsAndAssignData does before calling this.
     * With a null app list or no pager, nothing changes.
     */
    public void setAdapter(Context context) {
        installAppList = MyAsyncTask.getAppArraylist();
        if (installAppList != null) {
            if (mViewPager != null) {
                CreatePagesForApps();
                adapter = new ViewPagerAdapter(context, pagerList, cellHeight);
                mViewPager.setAdapter(adapter);
            }
        }
    }

    private List<PagerObject> pagerList = new ArrayList();
    int next20Apps = 0;

    // Splits the installed apps into pages of 20
    private void CreatePagesForApps() {
        for (int i = 0; i < installAppList.size(); i++) {
            if (i == 0) {
                List<AppObject> currentlist = new ArrayList();
                for (int j = 0; j < 20 && j < installAppList.size(); j++) {
                    currentlist.add(new AppObject(installAppList.get(j).getName(), installAppList.get(j).getPackageName(), installAppList.get(j).getImage()));
                }
                pagerList.add(new PagerObject(currentlist));
                // The loop increment then lands i on 20, the start of the second page.
                i = 20 - 1;
            } else if (i % 20 == 0) {
                List<AppObject> currentlist = new ArrayList();
                // next20Apps is the start index of the page being built; it grows by 20 on every
                // pass after the first, whatever i is.
                next20Apps = next20Apps + 20;
                if (next20Apps < installAppList.size()) {
                    for (int j = next20Apps; j < next20Apps + 20; j++) {
                        // The last page may be short; this guard keeps j inside the list.
                        if (j < installAppList.size()) {
                            currentlist.add(new AppObject(installAppList.get(j).getName(), installAppList.get(j).getPackageName(), installAppList.get(j).getImage()));
                        }
                    }
                    pagerList.add(new PagerObject(currentlist));
                }
            } else {
                next20Apps = next20Apps + 20;
                // Once the offset reaches the list size, later passes add nothing.
                if (next20Apps < installAppList.size()) {
                    List<AppObject> currentlist = new ArrayList();
                    for (int j = next20Apps; j < next20Apps + 20; j++) {
                        if (j < installAppList.size()) {
                            currentlist.add(new AppObject(installAppList.get(j).getName(), installAppList.get(j).getPackageName(), installAppList.get(j).getImage()));
                        }
                    }
                    pagerList.add(new PagerObject(currentlist));
                }
            }
        }
    }

    /**
     * Returns the usable screen height: display height minus the content view's top, action bar
     * and status bar.
     */
    private int calculateUsableScreenHeight() {
        Point size = new Point();
        // A missing action bar counts as height 0.
        int actionBarHeight = getActionBar() != null ? getActionBar().getHeight() : 0;
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. If it isn't found, the id
        // is 0 and the status bar counts as 0 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        View view = findViewById(android.R.id.content);
        return screenHeight - view.getTop() - actionBarHeight - statusBarHeight;
    }

    /**
     * Dock height plus its padding, both read from dimension resources and truncated to whole
     * pixels.
     */
    private int calculateBottomLayoutHeight() {
        return (int) getResources().getDimension(R.dimen.layout_bottom_height)
                + (int) getResources().getDimension(R.dimen.layout_bottom_padding);
    }

    /**
     * Indicator height plus its top and bottom margins. It is called from onCreate, before the
     * first layout pass, where getHeight() still returns 0, so only the margins count there.
     */
    private int calculatePagerIndicatorHeight() {
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) pagerIndicator.getLayoutParams();
        int margin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        return margin + pagerIndicator.getHeight();
    }


    /**
     * super is not called, so Back never leaves this screen; it only hides the panel, and only
     * when the panel is expanded.
     */
    @Override
    public void onBackPressed() {
        if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: tiles either toggle state here or open a system screen, and dock
        // icons start other apps.
        switch (v.getId()) {
            case R.id.layoutCellularData:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.layoutWifi:
                enableDisableWIFI();
                break;
            case R.id.layoutBluetooth:
                enableDisableBluetooth();
                break;
            case R.id.layoutPlane:
                // Request code 0 has no branch in onActivityResult, so returning from
                // airplane-mode settings changes nothing here.
                startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
                break;
            case R.id.layoutRotation:
                checkAndSetScreenRotation();
                break;
            case R.id.layoutDontDistrube:
                checkAndSetDontDistrubMode();
                break;
            case R.id.layoutSetting:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                // Hides the panel so it is closed when the user comes back.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
            case R.id.layoutTourch:
                // On devices without a camera flash, a toast is shown and the click ends here.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(MainActivity.this, "Sorry,Your device doesn't support flash light", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both branches check the CAMERA permission before touching the torch. The flag
                // and icon change only in the granted callback, so a denial leaves them as they
                // were.
                if(isTourchOpen){
                    Dexter.withActivity(MainActivity.this)
                            .withPermission(android.Manifest.permission.CAMERA)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    panelLayoutViews.turnOffFlashLight();
                                    isTourchOpen=false;
                                    imgTourch.setImageResource(R.drawable.flashlight_off);

                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                }
                            }).check();
                    return;

                }
                Dexter.withActivity(MainActivity.this)
                        .withPermission(android.Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                panelLayoutViews.turnOnFlashLight();
                                isTourchOpen=true;
                                imgTourch.setImageResource(R.drawable.flashlight_on);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            }
                        }).check();
                break;
            case R.id.imgPhone:
                // Opens the dialer with no number filled in.
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                break;
            case R.id.imgMusic:
                // If no app with this package is installed, getLaunchIntentForPackage gives null
                // and the tap does nothing.
                Intent i = getPackageManager().getLaunchIntentForPackage("com.android.mms");
                if (i == null) {
                    break;
                }
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.imgGallery:
                // Same pattern as the messaging shortcut, used here for the contacts package.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.contacts");
                if (intent == null) {
                    break;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.imgCamera:
                // Starts whatever app handles ACTION_IMAGE_CAPTURE; no result is asked for.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cameraIntent);
                break;
        }

    }

    /**
     * Bluetooth toggle: flips the state PanelLayoutViews reports, setting the tile background to
     * the new state before changing the device.
     */
    void enableDisableBluetooth() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Toast.makeText(MainActivity.this, "Sorry, Your mobile doesn't support bluetooth", Toast.LENGTH_SHORT).show();
        } else {
            if (panelLayoutViews.isBlueToothEnable()) {
                layoutBlueTooth.setBackground(getResources().getDrawable(R.drawable.layout_widget_unselected_bg));
                panelLayoutViews.setBlueToothState(false);
            } else {
                layoutBlueTooth.setBackground(getResources().getDrawable(R.drawable.layout_widget_selected_bg));
                panelLayoutViews.setBlueToothState(true);
            }
        }
    }


    /**
     * Asks for both wifi permissions. Once Dexter has finished the check, it flips wifi against
     * the state PanelLayoutViews reports and repaints the tile to match.
     */
    void enableDisableWIFI() {
        Dexter.withActivity(MainActivity.this)
                .withPermissions(
                        android.Manifest.permission.ACCESS_WIFI_STATE,
                        android.Manifest.permission.CHANGE_WIFI_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (panelLayoutViews.isWifiEnable()) {
                    panelLayoutViews.changeWifiStatus(false);
                    layoutWifi.setBackground(getResources().getDrawable(R.drawable.layout_widget_unselected_bg));
                } else {
                    panelLayoutViews.changeWifiStatus(true);
                    layoutWifi.setBackground(getResources().getDrawable(R.drawable.layout_widget_selected_bg));
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();
    }


    /**
     * System brightness read when the panel is set up; the brightness bar starts from this value.
     */
    private int brightness;

    /**
     * Request code that links the policy-access settings screen to its retry in onActivityResult.
     */
    private static final int ON_DO_NOT_DISTURB_CALLBACK_CODE = 980;


    /**
     * Do-not-disturb tile: AppPreference's muted flag decides the direction. If muted, normal
     * ringing is restored. Otherwise the ringer is silenced, directly below M and through the
     * policy-access helper from M on.
     */
    void checkAndSetDontDistrubMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (AppPreference.getInstance(MainActivity.this).isSystemSoundMute()) {
            AppPreference.getInstance(MainActivity.this).setSystemSound(false);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            imgDistrub.setImageResource(R.drawable.ic_distrub_unselect);
            return;
        }

        // A SecurityException from setRingerMode skips the two lines after the branch, so the
        // preference and icon stay unmuted.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
            }
            // Also reached after the permission screen was opened, so the preference can say muted
            // until onActivityResult's retry silences the ringer.
            AppPreference.getInstance(MainActivity.this).setSystemSound(true);
            imgDistrub.setImageResource(R.drawable.ic_distrub_selected);
        } catch (SecurityException e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        if (notificationManager.isNotificationPolicyAccessGranted()) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        } else {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, ON_DO_NOT_DISTURB_CALLBACK_CODE);
        }
    }


    /**
     * Rotation tile: AppPreference's flag decides the direction. Then the system setting, the
     * stored flag and the icon are updated, in that order.
     */
    void checkAndSetScreenRotation() {
        if (AppPreference.getInstance(MainActivity.this).isScreenRotationEnable()) {
            panelLayoutViews.setAutoOrientationEnabled(MainActivity.this, false);
            AppPreference.getInstance(MainActivity.this).setScreenRotation(false);
            imgRotation.setImageResource(R.drawable.ic_rotation_unselected);
        } else {
            panelLayoutViews.setAutoOrientationEnabled(MainActivity.this, true);
            AppPreference.getInstance(MainActivity.this).setScreenRotation(true);
            imgRotation.setImageResource(R.drawable.ic_rotation_selected);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the policy-access screen retries the helper, whatever resultCode is. If
        // access was granted the ringer goes silent; if not, the settings screen opens again.
        if (requestCode == ON_DO_NOT_DISTURB_CALLBACK_CODE) {
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onSwipeUp() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public void onSwipDown() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
