// Stand-in for the Facebook Audience Network Ad interface: the common type of banners and interstitials.
package com.facebook.ads;

/**
 * An ad handed back to listeners.
 */
public interface Ad {
}
