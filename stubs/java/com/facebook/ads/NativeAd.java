// Stand-in for the Facebook Audience Network SDK: native ad type (only used as a field type).
package com.facebook.ads;

public class NativeAd {
}
