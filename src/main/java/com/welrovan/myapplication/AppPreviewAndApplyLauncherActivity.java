package com.welrovan.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a preview of the launcher. Apply goes to the home screen, through the loaded interstitial
 * when there is one: its close listener in SplashScreen then opens MainActivity.
 */
public class AppPreviewAndApplyLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_preview_and_apply);

        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashScreen.ads && "facebook".equals(SplashScreen.adtype)
                        && SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isAdLoaded()) {
                    SplashScreen.apply_int = 1;
                    SplashScreen.interstitialAd.show();
                } else if (SplashScreen.ads && "admob".equals(SplashScreen.adtype)
                        && SplashScreen.ginterstitialAd != null && SplashScreen.ginterstitialAd.isLoaded()) {
                    SplashScreen.apply_int = 1;
                    SplashScreen.ginterstitialAd.show();
                } else {
                    startActivity(new Intent(AppPreviewAndApplyLauncherActivity.this, MainActivity.class));
                }
            }
        });
    }
}
