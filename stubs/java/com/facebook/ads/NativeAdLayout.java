// Stand-in for the Facebook Audience Network SDK: native ad layout (only used as a field type).
package com.facebook.ads;

public class NativeAdLayout {
}
