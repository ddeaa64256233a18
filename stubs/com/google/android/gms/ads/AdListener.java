// Stand-in for the ads SDK's AdListener: callbacks for an ad's life; no ad is ever shown here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here; the SDK's AdListener also has load and failure callbacks.
     */
    public void onAdClosed() {
    }
}
