// Stand-in for the Facebook Audience Network AdView banner. No ad network is reached: a load
// always answers "no fill" through the listener, on the main thread after loadAd returns.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty banner view. It never shows an ad.
 */
public class AdView extends View implements Ad {

    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Posts the "no fill" answer to the config's listener.
     */
    public void loadAd(final AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && config.listener != null) {
                    config.listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * A load without a listener: nobody hears the answer, so nothing happens.
     */
    public void loadAd() {
    }

    public void destroy() {
        destroyed = true;
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
