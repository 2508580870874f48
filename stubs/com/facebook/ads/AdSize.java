// Stand-in for Facebook Audience Network (not served here): the banner size the app asks for.
package com.facebook.ads;

/**
 * This stub holds no width or height, unlike Audience Network's sizes.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
