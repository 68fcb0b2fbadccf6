/* Stand-in for Google Mobile Ads' AdRequest: an empty request, built as the app builds it. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
