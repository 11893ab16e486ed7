/*
 * Lists platform-side calls for ads, screenshots, link sharing and connectivity checks.
 */
package com.norratec.jumpTH.utils;

public interface IPlayServices {
    void showAds(boolean show);
    void takeScreenShot(String imgName);
    void shareLink();
    void transparentAds(boolean transparent);
    boolean isInternetConnected();
}
