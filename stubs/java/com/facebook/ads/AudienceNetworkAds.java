// Stand-in for the Facebook Audience Network SDK entry point: records that it was initialised.
// No ad network is called.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
