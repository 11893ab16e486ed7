/*
 * Checks GamePreferences against a cleared store. The cases cover the thirty default missions, how
 * saving a mission changes its best and lock, and the cap on bubbles. Each test clears the store
 * and reloads, so no saved value carries over between tests.
 */
package com.norratec.jumpTH.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.norratec.jumpTH.GdxTest;

import org.junit.Before;
import org.junit.Test;

public class GamePreferencesTest extends GdxTest {
    private final GamePreferences prefs = GamePreferences.instance;

    @Before
    public void newInstall() {
        Gdx.app.getPreferences("jumptoheaven.prefs").clear();
        prefs.load();
    }

    @Test
    public void newInstallHasThirtyMissionsWithOnlyTheFirstOpen() {
        assertEquals(30, prefs.missions.size);
        assertFalse(prefs.getMissionByIndex(1).block);
        for (int i = 2; i <= 30; i++)
            assertTrue(prefs.getMissionByIndex(i).block);
    }

    @Test
    public void savedMissionOnlyRaisesItsBestAndStaysOpen() {
        prefs.saveMissons(2, 5, false);
        // Saving a lower height with true keeps the best at 5 and leaves mission 3 locked.
        prefs.saveMissons(2, 3, true);
        prefs.load();
        assertEquals(5, prefs.getMissionByIndex(2).maxJumpHigh, 0);
        assertFalse(prefs.getMissionByIndex(2).block);
        assertTrue(prefs.getMissionByIndex(3).block);
    }

    @Test
    public void savedBubblesAreCappedAtTwo() {
        prefs.bubble = 3;
        prefs.saveBubbles();
        prefs.load();
        assertEquals(2, prefs.bubble);
    }
}
