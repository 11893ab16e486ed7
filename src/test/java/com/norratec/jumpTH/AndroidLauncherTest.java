/*
 * Robolectric tests of the Android host's platform services. Each test builds the activity, finds
 * its AdView by walking the content view tree, and calls the service methods as the game does. The
 * checks cover banner visibility and alpha, the connectivity answer, the file written and the
 * content handed to the share dialog.
 */
package com.norratec.jumpTH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Android host under Robolectric: the real activity is built and its IPlayServices methods
 * are called as the game calls them. The banner changes are posted to the main looper, so each
 * check runs it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    private AndroidLauncher launcher;
    private AdView banner;
    private JumpToHeaven game;

    @Before
    public void startActivity() {
        // setup takes the activity through its lifecycle to resumed, so its views and share dialog
        // exist before any check.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        banner = findBanner(launcher.findViewById(android.R.id.content));
        // The listener is the game object itself, so tests can set the isPlayScreen flag that
        // decides whether a loaded ad is dimmed.
        game = (JumpToHeaven) launcher.getApplicationListener();
    }

    @Test
    public void showAdsHidesAndShowsTheBanner() {
        launcher.showAds(true); // the first show loads an ad; the next one only shows the banner
        launcher.showAds(false);
        // Both posted changes run here in order, so the later hide wins.
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        launcher.showAds(true);
        // The banner is still gone before idling, because showAds only posts its change to the
        // main looper.
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void transparentAdsDimsTheBannerAndRestoresIt() {
        launcher.transparentAds(true);
        idle();
        // The dimmed alpha is 0.15, and a delta of 0 demands exact float equality.
        assertEquals(0.15f, banner.getAlpha(), 0);

        launcher.transparentAds(false);
        idle();
        assertEquals(1f, banner.getAlpha(), 0);
    }

    @Test
    public void onlyTheFirstShowLoadsAnAd() {
        // The flag is set before the first show, so the ad-loaded path sees the play screen and
        // dims the banner.
        game.isPlayScreen = true;
        launcher.showAds(true);
        idle();
        assertEquals("the loaded ad is dimmed on the play screen", 0.15f, banner.getAlpha(), 0);

        // Full alpha is restored first. Had the second show loaded another ad, its callback would
        // dim the banner to 0.15 again on the play screen, so an alpha of 1 proves no load.
        launcher.transparentAds(false);
        launcher.showAds(true);
        idle();
        assertEquals("a second show loads no ad", 1f, banner.getAlpha(), 0);
    }

    @Test
    public void aLoadedAdIsShownAndDimmedOnThePlayScreen() {
        // The banner is hidden first, so the VISIBLE check below can only come from the load
        // answer.
        launcher.showAds(false);
        idle();
        game.isPlayScreen = true;

        banner.loadAd(new AdRequest.Builder().build()); // the ad network answers
        // Visibility changes as soon as the ad answers, while the dimming lands only after idling.
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle();
        assertEquals(0.15f, banner.getAlpha(), 0);
    }

    @Test
    @SuppressWarnings("deprecation") // NetworkInfo is what the launcher reads
    public void isInternetConnectedFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network, marked connected and available, becomes the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(launcher.isInternetConnected());

        // No active network at all must read as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(launcher.isInternetConnected());
    }

    @Test
    public void shareLinkShowsTheStoreAddressWithTheHashtag() {
        launcher.shareLink();

        // Reads back what the launcher's share dialog last received.
        ShareContent content = launcher.shareDialog.getLastShown();
        assertTrue("link content is shown", content instanceof ShareLinkContent);
        ShareLinkContent shown = (ShareLinkContent) content;
        assertEquals("https://play.google.com/store/apps/details?id=com.norratec.jumpTH",
                shown.getContentUrl().toString());
        assertEquals("#JumpToTheHeaven", shown.getShareHashtag().getHashtag());
    }

    @Test
    public void takeScreenShotSharesTheFrameBufferAsAPhoto() {
        GL20 gl = mock(GL20.class); // the renderer's stand-in: the frame buffer holds one colour
        // Argument 6 of glReadPixels is the output buffer. Every four bytes form one pixel, and
        // all pixels are alike, so any pixel read back must match.
        doAnswer(invocation -> {
            ByteBuffer pixels = invocation.getArgument(6);
            while (pixels.hasRemaining())
                pixels.put((byte) 0x33).put((byte) 0x66).put((byte) 0xCC).put((byte) 0xFF);
            return null;
        }).when(gl).glReadPixels(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any(Buffer.class));
        // Both GL globals point at the mock, so the launcher's pixel read reaches it.
        Gdx.gl = Gdx.gl20 = gl;

        launcher.takeScreenShot("shot.png");

        // The PNG is written to local storage under the given name before it is shared.
        assertTrue(Gdx.files.local("shot.png").exists());
        ShareContent content = launcher.shareDialog.getLastShown();
        assertTrue("photo content is shown", content instanceof SharePhotoContent);
        assertEquals("#JumpToTheHeaven", content.getShareHashtag().getHashtag());
        Bitmap bitmap = ((SharePhotoContent) content).getPhotos().get(0).getBitmap();
        // The bitmap size comes from the shadow's back buffer, 6 x 4, since no surface exists.
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        // Color.rgb builds an opaque colour from the first three bytes, so pixel (0, 0) must carry
        // those channels at full alpha.
        assertEquals(Color.rgb(0x33, 0x66, 0xCC), bitmap.getPixel(0, 0));
    }

    private static void idle() {
        // Runs every runnable posted to the main looper so far, including the launcher's banner
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first AdView met, or null if the tree has none.
     */
    private static AdView findBanner(View view) {
        if (view instanceof AdView)
            return (AdView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView found = findBanner(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
