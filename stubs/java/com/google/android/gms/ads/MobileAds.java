// Stand-in for the Google Mobile Ads SDK (not served by any registry): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    /**
     * Reports done at once, with a null status.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(null);
    }
}
