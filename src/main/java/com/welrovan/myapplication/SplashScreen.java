/*
 * Runs the launch screen: it animates the logo and name, checks for a connection, then fetches an
 * ad configuration for this package in the background and preloads one interstitial. The fetched
 * keys, ad type and flags land in public static fields, so they outlive this activity and can be
 * read from any class. When the next button is tapped, checkAds polls once a second until the
 * interstitial is ready or a listener turns ads off, then opens the preview screen and shows the
 * ad over it. Closing an ad while apply_int is 1 starts MainActivity in a new task and finishes
 * this activity.
 */
package com.welrovan.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private ImageView footer;
    private TextView appName;
    private ImageView logo;
    Animation pushRight, animation, fabanim;
    int timer = 3000;
    FloatingActionButton fabNext;
    /**
     * Starts false, so a first check that finds neither network CONNECTED nor DISCONNECTED shows
     * the offline dialog rather than fetching.
     */
    Boolean connected = false;
    /**
     * Filled by jsonAd from the banner_key, interstitial_key, native_key, fb_banner,
     * fb_interstitial, fb_native, tc and adtype fields of the reply, in that order; all stay null
     * until a reply has been parsed.
     */
    public static String gbanner, ginter, gnative, fbanner, finter, fnative, tc, adtype;
    public static int increment = 1;
    /**
     * counter comes from the reply; apply_int is read and reset to 0 by both close listeners, and
     * nothing in this class sets it to 1.
     */
    public static int counter, exit_int, apply_int;
    /**
     * Both start true and are both cleared when the config can't be fetched or parsed; afterwards
     * only ads is flipped, by the ad listeners.
     */
    public static boolean ads = true, ads_bool = true;
    ImageView imagebtn;
    ProgressBar progressBar;


    private AdLoader adLoader;
    private final String TAG = SplashScreen.class.getSimpleName();
    private UnifiedNativeAd uniNativeAd;
    public static com.facebook.ads.InterstitialAd interstitialAd;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;
    public static InterstitialAd ginterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Notifications that arrive while the app is in front are shown as system notifications;
        // the device is unsubscribed once the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Done here, before loadInterstitialAds can build a Facebook interstitial.
        AudienceNetworkAds.initialize(this);
        logo = findViewById(R.id.imageLogo);
        appName = findViewById(R.id.appName);
        footer = findViewById(R.id.triangle);
        fabNext = findViewById(R.id.fabNext);

        // Animations
        fabanim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation = AnimationUtils.loadAnimation(this, R.anim.push);
        pushRight = AnimationUtils.loadAnimation(this, R.anim.push_right);


        logo.setAnimation(animation);
        appName.setAnimation(fabanim);
        // appName and fabNext share one fade_in instance, so they fade in together.
        fabNext.setAnimation(fabanim);
        footer.setAnimation(pushRight);

        progressBar = findViewById(R.id.spin_kit);

        progressBar.setIndeterminateDrawable(new ChasingDots());
        // The spinner stays hidden until the button is tapped.
        progressBar.setVisibility(View.GONE);

        // Only starts the config fetch, so it may still be running when the button is tapped;
        // checkAds then sees a null adtype and opens the preview at once.
        checkInternet();


        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Hiding the button keeps a second tap from starting a second chain of one-second
                // checkAds retries.
                fabNext.hide();
                checkAds();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on the splash screen
    }

    private void checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either mobile or Wi-Fi being CONNECTED counts as online. A type the device lacks (null,
        // e.g. mobile on a Wi-Fi only tablet) counts as neither. If neither is CONNECTED or
        // DISCONNECTED, for example while connecting, connected keeps its previous value.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED
                || wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) {
            connected = false;
        }
        if (connected == true) {
            new jsonAd().execute();
        } else if (connected == false) {
            AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this).create();
            alertDialog.setTitle("Alert");
            // Not cancelable, so Try Again is the only way out; each press reruns the whole check
            // and, while still offline, shows a fresh dialog.
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please Check Your Internet Connection");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkInternet();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Fetches the ad configuration off the main thread and hands over to loadInterstitialAds; its
     * parameters and result are unused.
     */
    private class jsonAd extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            DefaultHttpClient client = new DefaultHttpClient();
            // A blocking form POST whose only field is package_name, so the server picks the
            // configuration by this app's package.
            HttpPost post = new HttpPost("https://adconfig.example/addmob_admin/api.php");
            List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
            namevaluepair.add(new BasicNameValuePair("package_name", getApplicationContext().getPackageName()));
            try {
                post.setEntity(new UrlEncodedFormEntity(namevaluepair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                response = client.execute(post);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // response is null only when execute threw, which is treated like a failed parse.
            if (response != null) {
                HttpEntity entity = response.getEntity();
                try {
                    String jsondata = EntityUtils.toString(entity).trim();
                    JSONObject json = new JSONObject(jsondata);
                    // Fields are assigned one by one, so if a later key is missing the earlier
                    // ones keep their new values while ads is switched off.
                    gbanner = json.getString("banner_key");
                    ginter = json.getString("interstitial_key");
                    gnative = json.getString("native_key");
                    fbanner = json.getString("fb_banner");
                    finter = json.getString("fb_interstitial");
                    fnative = json.getString("fb_native");
                    tc = json.getString("tc");
                    adtype = json.getString("adtype");
                    // counter arrives as a JSON string; "3" becomes 3, and one that is no number
                    // fails the configuration like a missing field.
                    counter = Integer.parseInt(json.getString("counter"));

                    // An empty adtype defaults to facebook, and "ad mob" is normalised to "admob".
                    // Any other value loads no interstitial, and checkAds goes straight on.
                    if (adtype.equals("")) {
                        adtype = "facebook";
                    } else if (adtype.equals("ad mob")) {
                        adtype = "admob";
                    }

                } catch (IOException ex) {
                    ads = false;
                    ads_bool = false;

                    ex.printStackTrace();
                } catch (JSONException | NumberFormatException e) {
                    ads = false;
                    ads_bool = false;

                    e.printStackTrace();
                }


            } else {
                // No ad config could be fetched, so run without ads
                ads = false;
                ads_bool = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread after doInBackground returns, so ads and adtype are settled
            // before any interstitial is built.
            loadInterstitialAds();

        }
    }

    /**
     * The next screen is started before the interstitial is shown, so the ad appears on top of it
     * and closing the ad reveals the preview screen. If ads is off, no interstitial exists or the ad
     * type is not known (yet), it goes straight on.
     */
    private void checkAds() {
        // ads is false when the fetch failed or an ad listener reported a load error.
        if (!ads) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
        } else if ("facebook".equals(adtype)) {
            if (ads && interstitialAd != null) {
                // If the ad finishes loading 2.4 s after the tap, the checks at 0, 1 and 2 s find
                // it not loaded and the one at 3 s shows it; if onError fires first, ads turns
                // false and the next check takes the first branch, opening the preview with no ad.
                if (interstitialAd.isAdLoaded()) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
                    interstitialAd.show();
                } else {
                    if (ads) {
                        // Retry until the interstitial has loaded
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds();
                            }
                        }, 1000);

                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
                    }


                }
            } else {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
            }

        } else if ("admob".equals(adtype)) {
            // Same flow as the Facebook branch, with isLoaded as the readiness test and
            // onAdFailedToLoad as what ends the polling.
            if (ads && ginterstitialAd != null) {
                if (ginterstitialAd.isLoaded()) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
                    ginterstitialAd.show();
                } else {
                    if (ads) {
                        // Retry until the interstitial has loaded
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds();
                            }
                        }, 1000);

                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
                    }
                }

            } else {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
            }
        } else {
            // Reached when adtype is null because the fetch hasn't finished, or holds a value
            // other than facebook or admob.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            startActivity(new Intent(SplashScreen.this, AppPreviewAndApplyLauncherActivity.class));
        }

    }

    /**
     * Creates a fresh interstitial in the static field matching adtype and starts loading it;
     * checkAds only polls that field, so the load result reaches it through the listener flipping
     * ads and the isAdLoaded or isLoaded checks.
     */
    private void loadInterstitialAds() {
        if (!ads) {
            // No interstitial is created on this path, so both static ad fields keep whatever they
            // held before.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        } else if (adtype.equals("facebook")) {
            interstitialAd = new com.facebook.ads.InterstitialAd(SplashScreen.this, finter);
            interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Only a close with apply_int set leaves for MainActivity; any other close
                    // just returns to the screen beneath the ad.
                    if (apply_int == 1) {

                        apply_int = 0;
                        Intent iMain = new Intent(SplashScreen.this, MainActivity.class);
                        // The flag starts MainActivity in a new task.
                        iMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SplashScreen.this.startActivity(iMain);
                        SplashScreen.this.finish();
                    }
                    // Reloaded after every close so the same static instance is ready to be shown
                    // again.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Also fires for a failed reload, so ads can turn false after a successful
                    // first show and stays false until a later load succeeds.
                    ads = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A successful reload turns ads back on after an earlier failure.
                    ads = true;

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onInterstitialActivityDestroyed() {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedAdCompleted() {

                }

                @Override
                public void onRewardedAdServerFailed() {

                }

                @Override
                public void onRewardedAdServerSucceeded() {

                }
            });
            interstitialAd.loadAd();
        } else if (adtype.equals("admob")) {
            ginterstitialAd = new InterstitialAd(this);
            // The ad unit id has to be set before loadAd is called on this interstitial.
            ginterstitialAd.setAdUnitId(ginter);
            ginterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    ads =true;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // The int argument is the error code; it is ignored, and any failure ends
                    // checkAds' polling on its next pass.
                    ads = false;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    if (apply_int == 1){
                        apply_int = 0;
                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SplashScreen.this.startActivity(i);
                        SplashScreen.this.finish();
                    }
                    // Reloaded after every close, as in the Facebook listener, so this static
                    // instance can be shown again.
                    ginterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            ginterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
