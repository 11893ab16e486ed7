/*
 * Plays missions through PlayBase's helpers and checks the world the Play screen runs: game state,
 * the girl's body, the camera, the background, and the platform and cloud entities. Bodies are
 * read straight from entities and moved with setTransform, which jumps to a height instead of
 * climbing there. The first case covers the start and steering. The second covers the view, the
 * rows, the clouds and the lives.
 */
package com.norratec.jumpTH.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.norratec.jumpTH.PlayBase;
import com.norratec.jumpTH.components.BackgroundComponent;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.PlattformComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.model.GameWorld;

import org.junit.Test;

public class PlayTest extends PlayBase {
    /**
     * Returns the highest body y among entities of that kind, or -1 when there are none. low does
     * the same for the lowest, starting from 1000.
     */
    private float top(Class<? extends Component> kind) {
        float top = -1;
        for (Entity e : all(kind)) top = Math.max(top, body(e).getPosition().y);
        return top;
    }

    private float low(Class<? extends Component> kind) {
        float low = 1000;
        for (Entity e : all(kind)) low = Math.min(low, body(e).getPosition().y);
        return low;
    }

    @Test
    public void theFirstTapStartsTheRunTouchesSteerHerAndTheWorldGoesUpWithHer() {
        play(1);
        frames(game, 30);
        // Thirty frames pass, yet the run still waits in the ready state until the first touch.
        assertEquals(GameWorld.State_Ready, world.gameState);
        // A touch right of the centre of the 540-wide screen starts the run and sends her right
        // and upward.
        touch(400, 480);
        assertEquals(GameWorld.State_Playing, world.gameState);
        float right = girl.getLinearVelocity().x;
        assertTrue(right > 0 && girl.getLinearVelocity().y > 6);
        touch(100, 480);
        assertTrue(girl.getLinearVelocity().x < right);
        frames(game, 100);
        OrthographicCamera camera = field(game.getScreen(), "camera");
        assertTrue(world.heightSoFar > 5);
        // The camera's y must equal the greatest height reached, with zero tolerance.
        assertEquals(world.heightSoFar, camera.position.y, 0);
        assertTrue(top(PlattformComponent.class) > 13);
    }

    @Test
    public void theViewNeverGoesDownRowsComeAboveGoBelowTurnToCloudsAndFallsCostLives() {
        play(3);
        OrthographicCamera camera = field(game.getScreen(), "camera");
        Sprite background = all(BackgroundComponent.class).first().getComponent(SpriteComponent.class).sprite;
        world.coins = 12;
        girl.setTransform(2.7f, 6, 0);
        frames(game, 2);
        assertEquals(world.heightSoFar, camera.position.y, 0);
        // The background stays centred on the camera. For example, a sprite 20 high with the
        // camera at 6 has its bottom at -4.
        assertEquals(camera.position.y - background.getHeight() / 2, background.getY(), 1e-4);
        Body mover = null;
        for (Entity e : all(PlattformComponent.class))
            if (body(e).getLinearVelocity().x != 0) mover = body(e);
        // Put past the right edge, it keeps heading back in for every frame it is still out there.
        mover.setTransform(6.4f, 7, 0);
        // Taking the absolute speed aims the platform further out to the right, so coming back
        // inside shows the world turned it round.
        mover.setLinearVelocity(Math.abs(mover.getLinearVelocity().x), 0);
        frames(game, 30);
        assertTrue(mover.getPosition().x < 6.3f && mover.getLinearVelocity().x < 0);

        world.coins = world.coinBuildCloud;
        girl.setTransform(2.7f, 12, 0);
        frames(game, 2);
        // Platforms more than 6.24 below the height reached are expected to be gone.
        assertTrue(low(PlattformComponent.class) > world.heightSoFar - 6.24f);
        // With coins at coinBuildCloud, rows above 14 come as clouds and no platform is higher.
        assertTrue(top(PlattformComponent.class) < 14 && low(CloudComponent.class) > 14);
        float view = camera.position.y;
        world.lives = 2;
        // With two lives, a fall leaves one, throws her upward faster than 8 and leaves the camera
        // where it was.
        fall();
        assertEquals(1, world.lives);
        assertTrue(girl.getLinearVelocity().y > 8);
        assertEquals(view, camera.position.y, 0);
        fall();
        assertEquals(GameWorld.State_GameOver, world.gameState);
    }
}
