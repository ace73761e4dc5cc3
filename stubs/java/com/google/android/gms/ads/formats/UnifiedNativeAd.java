// Stand-in for the Google Mobile Ads SDK: native ad type (only used as a field type).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
