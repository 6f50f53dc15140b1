// Stand-in for the ads SDK's LoadAdError: an AdError for a failed load (the stand-in loads
// never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
