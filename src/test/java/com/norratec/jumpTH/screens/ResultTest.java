/*
 * Plays missions to a loss or a win, then checks what the Result screen shows and saves. It taps
 * Result's buttons by screen coordinates and checks where each leads. The height and coins are
 * read from the world before the fall. They are then compared with Result's labels, the saved
 * mission best, which missions are open, the bubble count and the local board. Play stays on
 * screen for some frames after the run ends, so each case waits before expecting Result.
 */
package com.norratec.jumpTH.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norratec.jumpTH.PlayBase;
import com.norratec.jumpTH.model.GameWorld;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.IPlayServices;
import com.norratec.jumpTH.utils.LocalBoard;
import com.norratec.jumpTH.utils.MoreGames;

import org.junit.Test;

/** Result's buttons at their places on the 540 x 960 screen (y down): a loss has three a row. */
public class ResultTest extends PlayBase {
    /**
     * Joins the text of each Label under the group, depth first, each followed by a bar, so an
     * empty label gives two bars in a row. Other actors add nothing.
     */
    private static String shown(Group group) {
        String texts = "";
        for (Actor actor : group.getChildren())
            texts += actor instanceof Label ? ((Label) actor).getText() + "|"
                    : actor instanceof Group ? shown((Group) actor) : "";
        return texts;
    }

    private String shown() {
        // Reads the current screen's private stage field, whichever screen that is.
        return shown(((Stage) field(game.getScreen(), "stage")).getRoot());
    }

    @Test
    public void aLostRunHandsItsHeightAndCoinsToResultWhoseButtonsReplayOrLeave() {
        play(1);
        touch(400, 480);
        frames(game, 60);
        float height = world.heightSoFar;
        int coins = world.coins;
        fall();
        // After game over, Play is still shown at 85 frames, and Result only appears by 95.
        frames(game, 85);
        assertEquals(GameWorld.State_GameOver, world.gameState);
        assertTrue(game.getScreen() instanceof Play);
        frames(game, 10);
        assertTrue(game.getScreen() instanceof Result);
        // Seven coins and a height of 4.5 would give MISSION 1||7/30|4.50m| at the start.
        assertTrue(shown().startsWith("MISSION 1||" + coins + "/30|" + String.format("%.2fm", height) + "|"));
        assertEquals(height, GamePreferences.instance.getMissionByIndex(1).maxJumpHigh, 0);
        // A loss keeps mission 2 locked.
        assertTrue(GamePreferences.instance.getMissionByIndex(2).block);
        assertEquals(height, LocalBoard.instance.scores.first(), 0);

        tap(420, 490);
        assertTrue(MoreGames.instance.gameList.isVisible());
        // On a loss, a tap at 345 does nothing. After a win, the same place goes to the next
        // mission.
        tap(345, 490);
        assertTrue(game.getScreen() instanceof Result);
        tap(120, 490);
        assertTrue(game.getScreen() instanceof Play);
        assertEquals(1, game.currentMission);
        playing();
        fall();
        // After the replay ends, 95 frames bring Result back, and then the tap at 270 leads to
        // Menu.
        frames(game, 95);
        tap(270, 490);
        assertTrue(game.getScreen() instanceof Menu);
    }

    @Test
    public void aWinOpensTheNextMissionGivesABubbleUpToTwoAndOffersNextAndRate() {
        GamePreferences.instance.bubble = 1;
        GamePreferences.instance.saveBubbles();
        play(1);
        land(heaven());
        float height = world.heightSoFar;
        frames(game, 100);
        tap(485, 190);
        tap(495, 190);
        frames(game, 135);
        assertTrue(game.getScreen() instanceof Play);
        frames(game, 10);
        assertTrue(game.getScreen() instanceof Result);
        assertEquals(height, GamePreferences.instance.getMissionByIndex(1).maxJumpHigh, 0);
        assertFalse(GamePreferences.instance.getMissionByIndex(2).block);
        assertTrue(GamePreferences.instance.getMissionByIndex(3).block);
        // The win raises the stored bubble count from 1 to 2.
        assertEquals(2, GamePreferences.instance.bubble);

        Net net = Gdx.net;
        Gdx.net = mock(Net.class);
        try {
            tap(495, 590);
            verify(Gdx.net).openURI("https://play.google.com/store/apps/details?id=com.norratec.jumpTH");
        } finally {
            Gdx.net = net;
        }
        IPlayServices online = game.playServices;
        // A Mockito mock returns false and null by default, so the rate tap is expected to show
        // the no-connection message.
        game.playServices = mock(IPlayServices.class);
        tap(495, 590);
        assertEquals("No Internet Connection...", game.fbapi.getLblMsg().getText().toString());
        game.playServices = online;

        tap(345, 490);
        assertTrue(game.getScreen() instanceof Play);
        assertEquals(2, game.currentMission);
        playing();
        land(heaven());
        assertEquals(GameWorld.State_Win, world.gameState);
        // A second win leaves the count at 2, the cap that GamePreferencesTest also checks.
        assertEquals(2, GamePreferences.instance.bubble);
    }
}
