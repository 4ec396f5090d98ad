/*
 * Stand-in for Google Mobile Ads SDK's AdRequest: an (empty) ad request, made with
 * new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
