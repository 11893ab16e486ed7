package com.norratec.jumpTH;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so AndroidGraphics' GL 2.0 check would fail and initializeForView would
 * throw. Answering true lets the activity build its game view; the GL thread then waits and the
 * game's create() never runs.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
