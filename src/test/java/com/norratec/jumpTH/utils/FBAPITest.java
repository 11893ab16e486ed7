/*
 * Calls the game's fbapi the way the screens do. It checks the sign-in flags, the score window,
 * the message label, the logged lines and the screenshot file. Each job finishes over later
 * frames, so the checks follow frames calls. The flags show which sign-in a job used. Reading the
 * board needs read permission, while posting, requests and shares need publish, and a job switches
 * sign-in when the current one lacks what it needs. The offline case gives every job an
 * IPlayServices mock and expects each to stop at the no-connection message.
 */
package com.norratec.jumpTH.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.GdxTest;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.screens.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Facebook jobs through the game's FBAPI, as the screens call it, against the stand-in. */
public class FBAPITest extends GdxTest {
    private JumpToHeaven game;
    private FBAPI fb;
    private IPlayServices ps;
    /**
     * Installed in setup so the debug lines the jobs write can be verified.
     */
    private final ApplicationLogger log = mock(ApplicationLogger.class);
    private final ApplicationLogger logger = Gdx.app.getApplicationLogger();
    private final FileHandle shot = Gdx.files.local("jumpTH_screenShot.png");

    @Before
    public void startGame() {
        game = newGame();
        fb = game.fbapi;
        ps = game.playServices;
        Gdx.app.setApplicationLogger(log);
    }

    @After
    public void restore() {
        Gdx.app.setApplicationLogger(logger);
        shot.delete();
    }

    private Array<String> rows() {
        // Walks the score window: its last child is a table whose last child is a scroll pane
        // wrapping the rows table. Every child there is cast to Label, three per score: rank, name
        // and height.
        Table rows = (Table) ((ScrollPane) ((Table) fb.getWindowScore().getChildren().peek()).getChildren().peek()).getActor();
        Array<String> texts = new Array<>();
        for (Actor a : rows.getChildren())
            texts.add(((Label) a).getText().toString());
        return texts;
    }

    private String msg() {
        return fb.getLblMsg().getText().toString();
    }

    /**
     * Gdx.input becomes a mock whose getTextInput calls the listener at once. It cancels for null
     * and enters the text otherwise, so the caption arrives within the same call.
     */
    private void caption(String text) {
        Gdx.input = mock(Input.class);
        doAnswer(i -> {
            Input.TextInputListener l = i.getArgument(0);
            if (text == null) l.canceled(); else l.input(text);
            return null;
        }).when(Gdx.input).getTextInput(any(), anyString(), anyString(), anyString());
    }

    @Test
    public void boardSignsInToReadAndShowsOneRowPerScore() {
        fb.getScores(ps); // Menu's button
        // The spinner shows until the board request completes over the next frames.
        assertTrue(fb.getSpiner().isVisible());
        frames(game, 2);
        assertFalse(fb.getSpiner().isVisible());
        assertTrue(fb.isLoginWithReadPermissions);
        LocalBoard.instance.addScore(12.3f);
        // Result's button with fbPostScore set: read only, so it signs in to publish to post
        fb.postScore(LocalBoard.instance.readScores().first(), ps);
        fb.getScores(ps);
        frames(game, 2);
        assertNotEquals(fb.errorMsg, msg());
        assertTrue(fb.isLoginWithPublishPermissions);
        // A successful post clears the fbPostScore preference.
        assertFalse(GamePreferences.instance.fbPostScore);
        fb.getScores(ps); // publish only: signs in to read again
        frames(game, 1);
        assertTrue(fb.isLoginWithReadPermissions);
        frames(game, 1);
        // The single row holds the rank, the system user name and 12.3 shown without decimals as
        // 12m.
        assertEquals(Array.with("1. ", System.getProperty("user.name"), "12m"), rows());
        fb.getScores(ps); // read: straight on
        frames(game, 1);
        assertFalse(fb.getSpiner().isVisible());
    }

    @Test
    public void resultPostsABetterHeightWhenSignedInAndClearsTheFlag() {
        // Starting with the flag off lets the test see Result turn it on for the better height.
        GamePreferences.instance.saveFBPostScore(false);
        fb.getScores(ps); // a session with read permission
        frames(game, 2);
        game.jumpHigh = 345.6f;
        game.setScreen(new Result(game, false));
        assertTrue(GamePreferences.instance.fbPostScore);
        frames(game, 2);
        assertFalse(GamePreferences.instance.fbPostScore);
        assertTrue(fb.isLoginWithPublishPermissions);
        fb.postScore(50f, ps); // publish: straight on
        // The flag is set after the call, and the post finishing on the next frame must still
        // clear it.
        GamePreferences.instance.saveFBPostScore(true);
        frames(game, 1);
        assertFalse(GamePreferences.instance.fbPostScore);
        fb.getScores(ps);
        frames(game, 2);
        // Index 2 is the first row's height label, since each row adds three labels.
        assertEquals("50m", rows().get(2));
    }

    @Test
    public void noSessionPostsNothing() {
        fb.postScore(99f, ps);
        frames(game, 3);
        assertFalse(fb.isSignIn());
        // With no session, posting signs nobody in and leaves the flag set.
        assertTrue(GamePreferences.instance.fbPostScore);
    }

    @Test
    public void inviteSendsAGameRequest() {
        fb.gameRequest(ps);
        frames(game, 2);
        // The request's result is logged under the gdxFacebook tag as an empty list.
        verify(log).debug("gdxFacebook", "[]");
        assertTrue(fb.isLoginWithPublishPermissions);
    }

    @Test
    public void shareOnDesktopEndsWhereTheCaptionIsCanceled() {
        caption(null);
        fb.getTextandshareScreenShot(ps);
        frames(game, 3);
        // Cancelling the caption ends the share before any sign-in.
        verify(log).debug("Text", "Canceled share");
        assertFalse(fb.isSignIn());
    }

    @Test
    public void shareUploadsTheScreenshotWithItsCaption() {
        // Non-empty content lets this upload succeed, while the empty file written later makes it
        // fail. The file is deleted in both cases.
        shot.writeString("png", false);
        caption("Hi");
        fb.getTextandshareScreenShot(ps);
        frames(game, 2);
        assertEquals("Success sharing....", msg());
        assertFalse(shot.exists());
        shot.writeString("", false); // empty: the upload fails
        fb.shareScreenShot(); // publish: straight on
        frames(game, 1);
        assertEquals(fb.errorMsg, msg());
        assertFalse(shot.exists());
    }

    @Test
    public void offlineEachJobShowsNoConnectionAndAsksNothing() {
        IPlayServices off = mock(IPlayServices.class);
        Gdx.input = mock(Input.class);
        for (Runnable job : new Runnable[] {() -> fb.getScores(off), () -> fb.postScore(10f, off),
                () -> fb.gameRequest(off), () -> fb.getTextandshareScreenShot(off)}) {
            // Clearing the label first proves each job sets the message itself.
            fb.getLblMsg().setText("");
            job.run();
            assertEquals("No Internet Connection", msg());
        }
        frames(game, 3);
        assertFalse(fb.isSignIn());
        // Offline, the share must not even ask for a caption.
        verify(Gdx.input, never()).getTextInput(any(), anyString(), anyString(), anyString());
    }
}
