/*
 * Checks where the Loading screen sends a player. A new game opens on Help. Once mission 2 is
 * saved as open, a fresh Loading screen reaches Menu within 40 frames.
 */
package com.norratec.jumpTH.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norratec.jumpTH.GdxTest;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.utils.GamePreferences;

import org.junit.Test;

public class LoadingTest extends GdxTest {
    @Test
    public void newInstallGoesToHelpAndAnOpenSecondMissionToMenu() {
        JumpToHeaven game = newGame();
        assertTrue(game.getScreen() instanceof Help);

        GamePreferences.instance.saveMissons(2, 0, false);
        game.setScreen(new Loading(game));
        frames(game, 40);
        assertTrue(game.getScreen() instanceof Menu);
        assertFalse(usedADeletedProgram());
    }
}
