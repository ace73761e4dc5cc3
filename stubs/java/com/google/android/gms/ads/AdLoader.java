// Stand-in for the Google Mobile Ads SDK: native ad loader (only used as a field type).
package com.google.android.gms.ads;

public class AdLoader {
}
