// Stand-in for the Facebook Audience Network SDK: the error that onError reports.
package com.facebook.ads;

public class AdError {
}
