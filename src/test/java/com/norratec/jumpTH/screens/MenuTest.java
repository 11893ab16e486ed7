/*
 * Drives the main menu as a player would and checks where each widget leads. Setup saves missions
 * 2 and 3 as open and shows a Menu, so every case starts from the same progress and finds its
 * actors on the live stage. The cases cover the mission buttons and Help routing, the options
 * dialog, the high-score list, the more-games list and the back key. Saved values are checked by
 * reloading GamePreferences.instance or reading LocalBoard.instance.
 */
package com.norratec.jumpTH.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.GdxTest;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.LocalBoard;
import com.norratec.jumpTH.utils.MoreGames;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends GdxTest {
    private JumpToHeaven game;
    /**
     * Kept so a test can stub isTouched with Mockito's when, which only works if Gdx.input is a
     * mock.
     */
    private Input input;

    /** A player with missions 1 to 3 open, in the menu. */
    @Before
    public void openMenu() {
        game = newGame();
        input = Gdx.input;
        GamePreferences.instance.saveMissons(2, 0, false);
        GamePreferences.instance.saveMissons(3, 12.5f, false);
        game.setScreen(new Menu(game));
        frames(game, 40);
    }

    /**
     * Matches a mission button by its text, the bare number, so 4 finds "4". Throwing
     * AssertionError makes a missing button fail the test rather than return null.
     */
    private TextButton mission(int index) {
        for (TextButton button : find(stage().getRoot(), TextButton.class))
            if (button.getText().toString().equals(String.valueOf(index)))
                return button;
        throw new AssertionError("no mission " + index);
    }

    /** Whether a label with that text is on the screen, not moved off its left edge. */
    private boolean shows(String text) {
        // Converting the origin gives the label's lower-left corner on the stage, so a label slid
        // to a negative x counts as hidden.
        for (Label label : find(stage().getRoot(), Label.class))
            if (label.getText().toString().equals(text) && label.localToStageCoordinates(new Vector2()).x >= 0)
                return true;
        return false;
    }

    @Test
    public void lockedMissionsAreInertAndOpenOnesStart() {
        // Mission 3's best of 12.5 is shown with two decimals and a spaced unit, for example 12.50
        // m.
        assertTrue(shows(String.format("%.2f", 12.5f) + " m"));
        // Mission 4 was never saved, so it is locked and the click must leave the menu in place.
        click(mission(4));
        assertTrue(game.getScreen() instanceof Menu);
        click(mission(3));
        assertTrue(game.getScreen() instanceof Play);

        game.setScreen(new Menu(game));
        frames(game, 1);
        click(mission(1));
        assertTrue(game.getScreen() instanceof Help);
    }

    @Test
    public void helpLeadsBackToTheMenuOrOnToTheMission() {
        click(button(stage(), "help"));
        assertTrue(game.getScreen() instanceof Help);
        // From the help button, a touch on Help returns to the menu.
        when(input.isTouched()).thenReturn(true);
        frames(game, 1);
        assertTrue(game.getScreen() instanceof Menu);

        // Help built with mission 1 moves on to Play instead, and isTouched is still stubbed to
        // true.
        game.setScreen(new Help(game, 1));
        frames(game, 1);
        assertTrue(game.getScreen() instanceof Play);
        assertFalse(usedADeletedProgram());
    }

    @Test
    public void optionsOkSavesAndCancelDiscards() {
        Stage stage = stage();
        click(button(stage, "options"));
        frames(game, 40);
        // The test relies on the dialog's order, as the later assertions show: checkbox 0 is
        // sound, 1 is music and 2 is the FPS counter, and slider 1 is the music volume.
        Array<CheckBox> switches = find(stage.getRoot(), CheckBox.class);
        Array<Slider> volumes = find(stage.getRoot(), Slider.class);
        click(switches.get(0));
        volumes.get(1).setValue(0.25f);
        click(switches.get(2));
        click(button(stage, "ok"));
        // Reloading makes the checks see what OK stored, not values still held in memory.
        GamePreferences.instance.load();
        assertFalse(GamePreferences.instance.sound);
        assertEquals(0.25f, GamePreferences.instance.volMusic, 0);
        assertTrue(GamePreferences.instance.showFpsCounter);

        click(button(stage, "options"));
        frames(game, 40);
        click(switches.get(1));
        click(button(stage, "cancel"));
        GamePreferences.instance.load();
        assertTrue(GamePreferences.instance.music);
    }

    @Test
    public void highScoresListTheStoredHeights() {
        // Scores are added before a fresh Menu is set. Their rows have no space before m, for
        // example 9.00m.
        LocalBoard.instance.addScore(9);
        LocalBoard.instance.addScore(7);
        game.setScreen(new Menu(game));
        frames(game, 1);
        click(button(stage(), "highScore"));
        assertTrue(shows(String.format("%.2f", 9f) + "m"));
        assertTrue(shows(String.format("%.2f", 7f) + "m"));
    }

    @Test
    public void moreGamesOpenTheirAddressesAndXCloses() {
        Gdx.net = mock(Net.class);
        click(button(stage(), "games"));
        assertTrue(MoreGames.instance.gameList.isVisible());
        Array<Button> games = new Array<Button>();
        // The entries are plain Buttons. The list's TextButton is the close button clicked further
        // down, so it is left out of the count.
        for (Button button : find(MoreGames.instance.gameList, Button.class))
            if (!(button instanceof TextButton))
                games.add(button);
        assertEquals(3, games.size);
        click(games.first());
        verify(Gdx.net).openURI("https://play.example/android/game-a");
        click(find(MoreGames.instance.gameList, TextButton.class).first());
        assertFalse(MoreGames.instance.gameList.isVisible());
    }

    @Test
    public void backKeyLeavesTheApp() {
        Application app = Gdx.app;
        // The spy lets verify see the exit call. The finally block restores the original so later
        // tests never get the spy.
        Gdx.app = spy(app);
        try {
            stage().keyDown(Input.Keys.BACK);
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }
}
