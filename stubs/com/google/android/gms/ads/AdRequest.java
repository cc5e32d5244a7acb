/*
 * Plain stand-in for the Google Mobile Ads service, which no registry serves here: a request
 * that carries nothing, as no ad server is asked.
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
