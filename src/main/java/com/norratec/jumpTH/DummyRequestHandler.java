package com.norratec.jumpTH;

import com.norratec.jumpTH.utils.IPlayServices;

/**
 * Platform services for hosts without them (the desktop): ads, screenshot and link share do
 * nothing, and the connection is reported as up, so FBAPI goes on and reports its own failures.
 */
public class DummyRequestHandler implements IPlayServices {
    @Override
    public void showAds(boolean show) {
    }

    @Override
    public void takeScreenShot(String imgName) {
    }

    @Override
    public void shareLink() {
    }

    @Override
    public void transparentAds(boolean transparent) {
    }

    @Override
    public boolean isInternetConnected() {
        return true;
    }
}
