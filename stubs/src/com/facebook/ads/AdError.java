// Stand-in for the Facebook Audience Network AdError: the reason a load failed.
package com.facebook.ads;

/**
 * Error given to {@link AdListener#onError}. The stand-ins only ever report {@link #NO_FILL}.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError("No fill: no ad is available");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
