package com.norratec.jumpTH;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so AndroidGraphics' GL 2.0 check would fail and initializeForView would
 * throw. Answering true lets the activity build its game view; the GL thread then waits and the
 * game's create() never runs. No surface is made either, so the back buffer answers a small
 * surface size for the screenshot share.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected int getBackBufferWidth() {
        return 6;
    }

    @Implementation
    protected int getBackBufferHeight() {
        return 4;
    }
}
