/*
 * Runs SplashScreen and AppPreviewAndApplyLauncherActivity under Robolectric against a local ad
 * configuration server. It checks the static fields SplashScreen fills and the screens each button
 * starts. setUp resets those statics so no test starts with values another one left. It also makes
 * background tasks run on the calling thread. Each test serves a configuration, either the sample
 * file or a one-package JSON built by config, and tearDown stops the server.
 */
package com.welrovan.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import adconfig.AdConfigServer;

import com.facebook.ads.AudienceNetworkAds;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.onesignal.OneSignal;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The splash screen, the ad configuration and the preview-and-apply screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The sample configuration, read relative to the working directory.
     */
    private static final File SAMPLE = new File("stubs/adconfig.json");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdConfigServer server;

    @Before
    public void setUp() {
        SplashScreen.ads = true;
        SplashScreen.ads_bool = true;
        SplashScreen.adtype = null;
        SplashScreen.apply_int = 0;
        SplashScreen.interstitialAd = null;
        SplashScreen.ginterstitialAd = null;
        // The configuration fetch runs on the calling thread, so onCreate returns with its reply.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Covers tests that end with no server running, where the field has been nulled.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File config) throws Exception {
        // The returned handle is kept so tearDown and the tests can stop the server.
        server = AdConfigServer.start(config, new File("target/adconfig.p12"), "changeit".toCharArray());
    }

    private File config(String packageName, String adtype, String interstitial, String counter) throws Exception {
        File file = folder.newFile();
        // Builds a JSON object keyed by package name. The same interstitial value fills both the
        // AdMob and the Facebook interstitial keys, so one argument controls whichever network
        // adtype picks.
        Files.write(file.toPath(), ("{\"" + packageName + "\": {\"banner_key\": \"b\", \"interstitial_key\": \""
                + interstitial + "\", \"native_key\": \"n\", \"fb_banner\": \"fb\", \"fb_interstitial\": \""
                + interstitial + "\", \"fb_native\": \"fn\", \"tc\": \"1\", \"adtype\": \"" + adtype
                + "\", \"counter\": \"" + counter + "\"}}").getBytes());
        return file;
    }

    private SplashScreen splash() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsItsViewsWithAnimationsAndStartsTheSdks() {
        // The SDKs' init flags are cleared first, so the final assertion shows that this onCreate
        // set them.
        OneSignal.initialised = null;
        AudienceNetworkAds.initialized = false;
        // Only create runs, so the assertions see the state onCreate leaves before start and
        // resume.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        assertTrue(splash.findViewById(R.id.imageLogo).getAnimation() instanceof TranslateAnimation);
        assertTrue(splash.findViewById(R.id.triangle).getAnimation() instanceof TranslateAnimation);
        // assertSame shows that the name and the Next button share one animation object.
        assertSame(splash.findViewById(R.id.appName).getAnimation(), splash.findViewById(R.id.fabNext).getAnimation());
        assertEquals("My Launcher", ((TextView) splash.findViewById(R.id.appName)).getText().toString());
        ProgressBar spinner = splash.findViewById(R.id.spin_kit);
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(spinner.getIndeterminateDrawable() instanceof ChasingDots);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fabNext).getVisibility());
        assertTrue(OneSignal.initialised != null && AudienceNetworkAds.initialized);
    }

    @Test
    public void offlineShowsTheAlertAndTryAgainChecksAgain() throws Exception {
        serve(SAMPLE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi only device has no mobile network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is present but disconnected, so the connectivity check fails, nothing is fetched
        // and adtype stays null.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        splash();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please Check Your Internet Connection", shadowOf(alert).getMessage().toString());
        assertNull(SplashScreen.adtype);

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The neutral button is the retry. With Wi-Fi now connected it dismisses the alert and
        // fetches the configuration, whose adtype is facebook.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("facebook", SplashScreen.adtype);
    }

    @Test
    public void configurationIsStoredAndItsInterstitialPreloaded() throws Exception {
        serve(SAMPLE);
        splash();
        assertEquals("facebook", SplashScreen.adtype);
        assertEquals("sample-fb-interstitial", SplashScreen.finter);
        assertEquals(3, SplashScreen.counter);
        // With facebook chosen, only the Facebook interstitial is created and preloaded, and the
        // AdMob one is never built.
        assertTrue(SplashScreen.ads && SplashScreen.interstitialAd.isAdLoaded());
        assertNull(SplashScreen.ginterstitialAd);
    }

    @Test
    public void adMobTypeIsNormalisedAndItsInterstitialPreloaded() throws Exception {
        // The adtype is sent as "ad mob" with a space, and SplashScreen stores it as "admob".
        serve(config("com.welrovan.myapplication", "ad mob", "unit", "3"));
        splash();
        assertEquals("admob", SplashScreen.adtype);
        assertTrue(SplashScreen.ads && SplashScreen.ginterstitialAd.isLoaded());
        assertNull(SplashScreen.interstitialAd);
    }

    @Test
    public void unknownPackageBadCounterOrNoServerTurnsAdsOffAndNextGoesStraightOn() throws Exception {
        // A configuration with no entry for this package turns both ad flags off, so Next opens
        // the preview directly.
        serve(config("other.app", "", "placement", "3"));
        SplashScreen splash = splash();
        assertFalse(SplashScreen.ads || SplashScreen.ads_bool);
        splash.findViewById(R.id.fabNext).performClick();
        assertEquals(AppPreviewAndApplyLauncherActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        server.stop();
        // An empty counter for the right package turns ads off in the same way.
        serve(config("com.welrovan.myapplication", "", "placement", ""));
        // setUp is called by hand to reset the statics between the rounds inside this one test.
        setUp();
        splash();
        assertFalse(SplashScreen.ads || SplashScreen.ads_bool);

        server.stop();
        // With the server stopped and the field nulled, the fetch fails and tearDown skips the
        // stop.
        server = null;
        setUp();
        splash();
        assertFalse(SplashScreen.ads || SplashScreen.ads_bool);

        // Next pressed while the configuration is still on its way.
        setUp();
        // An executor that drops the task keeps the configuration from ever arriving.
        ShadowPausedAsyncTask.overrideExecutor(pending -> { });
        splash = splash();
        splash.findViewById(R.id.fabNext).performClick();
        assertEquals(AppPreviewAndApplyLauncherActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void interstitialThatFailsToLoadTurnsAdsOff() throws Exception {
        // An empty interstitial id makes the load fail; only ads is cleared, while ads_bool stays
        // true.
        serve(config("com.welrovan.myapplication", "", "", "3"));
        splash();
        assertFalse(SplashScreen.ads);
        assertTrue(SplashScreen.ads_bool);
    }

    @Test
    public void nextShowsTheSpinnerThenThePreviewUnderTheInterstitialRetryingWhileItLoads() throws Exception {
        serve(SAMPLE);
        SplashScreen splash = splash();
        // An interstitial that was shown is loading again.
        SplashScreen.interstitialAd.show();
        // With the interstitial not loaded, Next shows the spinner and waits instead of starting
        // anything.
        splash.findViewById(R.id.fabNext).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.spin_kit).getVisibility());
        assertNull(nextStarted(splash));

        // The reload answers first, then the retry a second after the press shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // Idling 999 ms stops just short of the one-second retry; runOneTask then runs it, and the
        // preview starts under the interstitial.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(AppPreviewAndApplyLauncherActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse("shown", SplashScreen.interstitialAd.isAdLoaded());
        assertEquals(View.GONE, splash.findViewById(R.id.spin_kit).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splash.findViewById(R.id.fabNext).isShown());
    }

    @Test
    public void applyOpensTheHomeScreenThroughTheInterstitialOrStraight() throws Exception {
        serve(SAMPLE);
        SplashScreen splash = splash();
        // The preview is built while the splash is still alive, because closing the interstitial
        // is handled by the splash's listener.
        AppPreviewAndApplyLauncherActivity preview =
                Robolectric.buildActivity(AppPreviewAndApplyLauncherActivity.class).setup().get();
        // With the Facebook interstitial loaded, Apply shows it instead of starting anything
        // itself. The assertions below show that the splash handled the close: it started
        // MainActivity, is finishing, and apply_int is back to 0.
        preview.findViewById(R.id.btnApply).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, SplashScreen.apply_int);
        assertNull(nextStarted(preview));

        // With ads off, Apply skips the interstitial and the preview starts MainActivity itself.
        SplashScreen.ads = false;
        preview.findViewById(R.id.btnApply).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(preview).getComponent().getClassName());
    }
}
