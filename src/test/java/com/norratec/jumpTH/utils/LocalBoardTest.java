/*
 * Checks that LocalBoard keeps only the five best heights, best first. It also checks that
 * isBiggest is true above the best, 10 against 9, and false for 8.5. Each test starts from a
 * deleted score file.
 */
package com.norratec.jumpTH.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.norratec.jumpTH.GdxTest;

import org.junit.Before;
import org.junit.Test;

public class LocalBoardTest extends GdxTest {
    private final LocalBoard board = LocalBoard.instance;

    @Before
    public void newBoard() {
        Gdx.files.local("scoreboard.json").delete();
        board.init();
    }

    @Test
    public void keepsTheFiveBestHeightsBestFirst() {
        // Six heights go in, so the lowest, 2, is dropped.
        for (float height : new float[] {3, 9, 5, 7, 2, 8})
            board.addScore(height);
        board.readScores();
        assertArrayEquals(new Float[] {9f, 8f, 7f, 5f, 3f}, board.scores.toArray(Float.class));
        assertTrue(board.isBiggest(10));
        assertFalse(board.isBiggest(8.5f));
    }
}
