/*
 * Drives the in-game HUD during a running mission. Touches go through the mocked input or through
 * stage taps at fixed screen pixels. The checks read HUD labels and windows through reflection on
 * HUD.instance's private fields, along with world state and stored preferences.
 */
package com.norratec.jumpTH.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.PlayBase;
import com.norratec.jumpTH.components.BirdComponent;
import com.norratec.jumpTH.components.CoinComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.screens.Menu;
import com.norratec.jumpTH.systems.GirlSystem;
import com.norratec.jumpTH.utils.GamePreferences;

import org.junit.Test;

/** Buttons are tapped at their places on the 540 x 960 screen (y down). */
public class HUDTest extends PlayBase {
    private static String text(String label) {
        // Looks up a private Label by field name, so a renamed field fails here with an
        // AssertionError.
        return ((Label) field(HUD.instance, label)).getText().toString();
    }

    @Test
    public void theHudFollowsTheRunAndPausesResumesAndLeaves() {
        play(1);
        frames(game, 1);
        Window goal = field(HUD.instance, "windowMission");
        assertTrue(goal.isVisible());
        // The mission window's centre must sit at x 270, half the 540-pixel width, within half a
        // pixel.
        assertEquals(270, goal.getX() + goal.getWidth() / 2, 0.5f);
        assertFalse(((Label) field(HUD.instance, "lblFPS")).getParent().isVisible());
        // A touch polled by Play dismisses the goal window.
        touch(400, 480);
        assertFalse(goal.isVisible());
        frames(game, 60);
        land(all(CoinComponent.class).first());
        world.lives = 2;
        // Falling below the view costs a life, so 2 lives must show as 1.
        fall();
        // The height label has two decimals and an m suffix, formatted in the default locale as
        // String.format does.
        assertEquals(String.format("%.2f m", world.heightSoFar), text("lblHeightSoFar"));
        assertTrue(world.coins > 0);
        assertEquals(world.coins + "", text("lblCoin"));
        assertEquals("1", text("lblLives"));

        // Pausing must freeze the bird and girl bodies and stop GirlSystem processing.
        tap(485, 190);
        assertEquals(GameWorld.State_Pause, world.gameState);
        Array<Vector2> before = new Array<>();
        for (Entity bird : all(BirdComponent.class)) before.add(body(bird).getPosition().cpy());
        Vector2 her = girl.getPosition().cpy();
        frames(game, 30);
        // Birds are matched by index, so the engine's entity order must not change while paused.
        for (int i = 0; i < before.size; i++)
            assertEquals(before.get(i), body(all(BirdComponent.class).get(i)).getPosition());
        assertEquals(her, girl.getPosition());
        assertFalse(world.engine.getSystem(GirlSystem.class).checkProcessing());

        // Tapping at (495, 190) resumes the game: the world plays again and GirlSystem processes.
        tap(495, 190);
        assertEquals(GameWorld.State_Playing, world.gameState);
        assertTrue(world.engine.getSystem(GirlSystem.class).checkProcessing());
        frames(game, 1);
        assertFalse(her.equals(girl.getPosition()));
        // A new install has no bubbles, so the bubble tap must not make her fly.
        tap(490, 400);
        assertFalse(world.getGirl().getComponent(StateComponent.class).get() == GirlComponent.STATE_FLY);

        tap(485, 190);
        // From the paused state, (495, 436) leaves to Menu.
        tap(495, 436);
        assertTrue(game.getScreen() instanceof Menu);
    }

    @Test
    public void switchesAreStoredTheBubbleFliesHerFiveSecondsAndTheFpsCounterShows() {
        // One stored bubble lets the bubble tap below start a flight.
        GamePreferences.instance.bubble = 1;
        GamePreferences.instance.saveBubbles();
        GamePreferences.instance.showFpsCounter = true;
        play(1);
        frames(game, 1);
        assertTrue(((Label) field(HUD.instance, "lblFPS")).getParent().isVisible());
        tap(485, 190);
        // Two pause-window taps turn music and sound off, and load shows they were saved, not only
        // set.
        tap(495, 272);
        tap(495, 354);
        assertFalse(GamePreferences.instance.music || GamePreferences.instance.sound);
        GamePreferences.instance.load();
        assertFalse(GamePreferences.instance.music || GamePreferences.instance.sound);
        tap(495, 190);

        tap(490, 400);
        StateComponent state = world.getGirl().getComponent(StateComponent.class);
        assertEquals(GirlComponent.STATE_FLY, state.get());
        GamePreferences.instance.load();
        // Using the bubble spends it and saves the new count: the reloaded value drops from 1 to
        // 0.
        assertEquals(0, GamePreferences.instance.bubble);
        // 290 frames at 1/60 s is about 4.8 s, so she is still flying. Twenty more frames pass 5 s
        // and end the flight.
        frames(game, 290);
        assertEquals(GirlComponent.STATE_FLY, state.get());
        frames(game, 20);
        assertFalse(state.get() == GirlComponent.STATE_FLY);

        Window bonus = field(HUD.instance, "windowBonus");
        // The second show comes about 4.2 s (250 frames) after the first, and one frame later the
        // window must be almost fully opaque.
        HUD.instance.showBonusWindow();
        frames(game, 250);
        HUD.instance.showBonusWindow();
        frames(game, 1);
        assertTrue(bonus.getColor().a > 0.9f);
    }
}
