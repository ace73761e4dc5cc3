// Stand-in for the Facebook Audience Network SDK: marker interface for ads.
package com.facebook.ads;

public interface Ad {
}
