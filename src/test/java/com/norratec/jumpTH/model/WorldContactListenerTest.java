/*
 * Exercises contact handling in real missions. Each test seeds and starts a mission, moves the
 * girl and things by transform, and lets frames run the contacts. It then checks speeds, states,
 * coins, lives, removed entities and the win. Helpers sort entities by height, test whether a
 * position is emptied, and move a thing to a fixed point before landing her on it.
 */
package com.norratec.jumpTH.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.PlayBase;
import com.norratec.jumpTH.components.BirdComponent;
import com.norratec.jumpTH.components.BulletComponent;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.CoinComponent;
import com.norratec.jumpTH.components.ExplosionComponent;
import com.norratec.jumpTH.components.GateComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.HeartComponent;
import com.norratec.jumpTH.components.MagnetComponent;
import com.norratec.jumpTH.components.PlattformComponent;
import com.norratec.jumpTH.components.SpringComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.utils.GamePreferences;

import org.junit.Test;

/**
 * The contacts of the real world: the girl is put on things as the mission built them. Removed
 * entities go back to Ashley's pool, so "gone" means nothing of that kind is left where it was.
 */
public class WorldContactListenerTest extends PlayBase {
    private Array<Entity> sorted(Class<? extends Component> kind) {
        Array<Entity> found = new Array<>();
        for (Entity e : all(kind)) found.add(e);
        // Sorted lowest first by body y, so first() is the lowest of that kind.
        found.sort((a, b) -> Float.compare(body(a).getPosition().y, body(b).getPosition().y));
        return found;
    }

    private boolean gone(Class<? extends Component> kind, Vector2 where) {
        for (Entity e : all(kind))
            if (body(e).getPosition().epsilonEquals(where, 0.01f)) return false;
        return true;
    }

    /** Brings the thing down to the clear band under the first row, and lands her on it. */
    private void meet(Entity thing) {
        // Every meet uses the point (2.7, 1), which the coin check later tests for emptiness.
        body(thing).setTransform(2.7f, 1, 0);
        land(thing);
    }

    private int state(Entity entity) {
        return entity.getComponent(StateComponent.class).get();
    }

    @Test
    public void platformsCloudsAndSpringsBounceHerHalfThePlatformsBreakAndWhiteCloudsGo() {
        // Seed 5 gives a spring and both breaking and lasting platforms among the lowest three.
        play(5);
        land(sorted(SpringComponent.class).first());
        // A spring bounce must exceed 6 units per second upward, above the bounce of 4 that
        // platforms and clouds must pass.
        assertTrue(girl.getLinearVelocity().y > 6);
        Array<Entity> platforms = sorted(PlattformComponent.class);
        // Only the three lowest platforms are landed on.
        platforms.truncate(3);
        Array<Vector2> broken = new Array<>(), kept = new Array<>();
        for (Entity platform : platforms) {
            land(platform);
            assertTrue(girl.getLinearVelocity().y > 4);
            (state(platform) == 1 ? broken : kept).add(body(platform).getPosition().cpy());
        }
        // State 1 marks a breaking platform, and both kinds must appear among the three.
        assertTrue(broken.size > 0 && kept.size > 0);
        // Half a second lets broken platforms be removed while the others stay in place.
        frames(game, 30);
        for (Vector2 where : broken) assertTrue(gone(PlattformComponent.class, where));
        for (Vector2 where : kept) assertFalse(gone(PlattformComponent.class, where));

        // With the coins for clouds, a climb to 13 makes the world build its clouds. The loop
        // below keeps the highest cloud of each colour, since the list is sorted upward.
        world.coins = world.coinBuildCloud;
        girl.setTransform(2.7f, 13, 0);
        frames(game, 2);
        Entity white = null, gray = null;
        for (Entity e : sorted(CloudComponent.class))
            if (e.getComponent(CloudComponent.class).gray) gray = e; else white = e;
        // With 2 lives, the first gray contact takes one and the second ends the game.
        world.lives = 2;
        Vector2 where = body(white).getPosition().cpy();
        land(white);
        assertTrue(girl.getLinearVelocity().y > 4);
        assertTrue(gone(CloudComponent.class, where));
        land(gray);
        assertEquals(1, world.lives);
        assertTrue(girl.getLinearVelocity().y > 4);
        // She is moved up a unit and two frames run, so the next landing is a new contact.
        girl.setTransform(2.7f, girl.getPosition().y + 1, 0);
        frames(game, 2);
        land(gray);
        assertEquals(GameWorld.State_GameOver, world.gameState);
    }

    @Test
    public void coinsCountBirdsTakeFourOrFiveAndAHeartGivesALifeAndEndsTheHearts() {
        // Seed 9 gives coins, both bird kinds, two hearts, a magnet and bullets.
        play(9);
        meet(all(CoinComponent.class).first());
        assertEquals(1, world.coins);
        assertTrue(gone(CoinComponent.class, new Vector2(2.7f, 1)));

        Array<Entity> woodpeckers = new Array<>(), blueBirds = new Array<>();
        for (Entity bird : all(BirdComponent.class))
            (bird.getComponent(BirdComponent.class).isWoodpecker ? woodpeckers : blueBirds).add(bird);
        // From 10 coins a woodpecker takes 4 (10 to 6) and a blue bird takes 5 (6 to 1). A second
        // blue bird at 1 coin leaves 0, not a negative count.
        world.coins = 10;
        meet(woodpeckers.first());
        assertEquals(6, world.coins);
        meet(blueBirds.first());
        assertEquals(1, world.coins);
        meet(blueBirds.peek());
        assertEquals(0, world.coins);

        assertEquals(2, all(HeartComponent.class).size());
        // One heart adds a life, removes every heart rather than only the one touched, and clears
        // showHeart.
        meet(all(HeartComponent.class).first());
        assertEquals(2, world.lives);
        assertEquals(0, all(HeartComponent.class).size());
        assertFalse(world.showHeart);
    }

    @Test
    public void aMagnetPullsCoinsInRangeAndABubbleBulletFliesToTheNearestBirdOrExplodes() {
        play(9);
        // Coins placed 3 and 5 units above the meeting point test the magnet's range: only the
        // nearer one is pulled.
        Body near = body(all(CoinComponent.class).get(0)), far = body(all(CoinComponent.class).get(1));
        near.setTransform(2.7f, 4, 0);
        far.setTransform(2.7f, 6, 0);
        meet(all(MagnetComponent.class).first());
        assertTrue(world.getGirl().getComponent(GirlComponent.class).hasMagnet);
        // A pulled coin moves down toward her at more than 3 units per second, while the far one
        // keeps zero speed.
        assertTrue(near.getLinearVelocity().y < -3);
        assertEquals(0, far.getLinearVelocity().len(), 0);

        Array<Entity> bullets = new Array<>(), birds = new Array<>();
        for (Entity e : all(BulletComponent.class)) bullets.add(e);
        for (Entity e : all(BirdComponent.class)) birds.add(e);
        // All birds are sent far up, then two are placed close. The one at (2.7, 3) is nearer to
        // (2.7, 1) than the one at (3.7, 4), so it must be the target.
        for (Entity bird : birds) body(bird).setTransform(2.7f, 60, 0);
        body(birds.get(0)).setTransform(3.7f, 4, 0);
        body(birds.get(1)).setTransform(2.7f, 3, 0);
        meet(bullets.first());
        BulletComponent fired = bullets.first().getComponent(BulletComponent.class);
        assertTrue(fired.active);
        assertSame(birds.get(1), fired.fireToBird);
        // Forty frames let the bullet reach its bird, leaving one fewer bird, one fewer bullet and
        // one explosion.
        frames(game, 40);
        assertEquals(birds.size - 1, all(BirdComponent.class).size());
        assertEquals(bullets.size - 1, all(BulletComponent.class).size());
        assertEquals(1, all(ExplosionComponent.class).size());

        // With the last nearby bird sent away, the second bullet finds no target and explodes
        // alone, so the bird count stays the same.
        body(birds.get(0)).setTransform(2.7f, 60, 0);
        meet(bullets.peek());
        assertEquals(bullets.size - 2, all(BulletComponent.class).size());
        assertEquals(birds.size - 1, all(BirdComponent.class).size());
        assertEquals(2, all(ExplosionComponent.class).size());
    }

    @Test
    public void theHeavenBouncesHerUpFromBelowAndOpensItsGateToWinFromAbove() {
        play(2);
        Entity heaven = heaven();
        // Placed 0.3 below the cloud and falling, she must be bounced up without winning.
        land(heaven, -0.3f);
        assertTrue(girl.getLinearVelocity().y > 4);
        assertFalse(world.gameState == GameWorld.State_Win);

        // She is dropped 2 units and two frames run, so the landing from above is a new contact.
        girl.setTransform(2.7f, girl.getPosition().y - 2, 0);
        frames(game, 2);
        land(heaven);
        assertEquals(GameWorld.State_Win, world.gameState);
        assertEquals(GirlComponent.STATE_IDLE, state(world.getGirl()));
        assertEquals(0, girl.getLinearVelocity().len(), 0);
        // Each gate moves away from x 2.7: its x speed has the same sign as its offset from that
        // line.
        for (Entity gate : all(GateComponent.class))
            assertTrue(body(gate).getLinearVelocity().x * (body(gate).getPosition().x - 2.7f) > 0);
        // A win stores one bubble in preferences.
        assertEquals(1, GamePreferences.instance.bubble);
    }
}
