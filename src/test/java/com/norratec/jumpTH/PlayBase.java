package com.norratec.jumpTH;

import static org.mockito.Mockito.when;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.model.GameWorld;
import com.norratec.jumpTH.screens.Play;

import java.lang.reflect.Field;

import org.junit.Before;

/**
 * A new install past Loading with a mocked Gdx.input, and a mission started as Menu starts it:
 * Play polls the mock, the stages get their touches through the processor given to it.
 */
public abstract class PlayBase extends GdxTest {
    protected JumpToHeaven game;
    protected Input input;
    protected GameWorld world;
    protected Body girl;

    @Before
    public void startGame() {
        game = newGame();
        input = Gdx.input;
    }

    protected void play(int mission) {
        MathUtils.random.setSeed(mission);
        game.setScreen(new Play(game, mission));
        playing();
    }

    /** Takes the world and the girl of the Play screen shown. */
    protected void playing() {
        world = field(game.getScreen(), "gameWorld");
        girl = body(world.getGirl());
    }

    /** A touch at screen pixels x, y (y down) polled by Play, and the frames that carry it out. */
    protected void touch(int x, int y) {
        when(input.justTouched()).thenReturn(true);
        when(input.getX()).thenReturn(x);
        when(input.getY()).thenReturn(y);
        frames(game, 1);
        when(input.justTouched()).thenReturn(false);
        frames(game, 2);
    }

    /** A tap through the latest input processor (a stage) at screen pixels, then a frame. */
    protected void tap(int x, int y) {
        stage().touchDown(x, y, 0, 0);
        stage().touchUp(x, y, 0, 0);
        frames(game, 1);
    }

    protected ImmutableArray<Entity> all(Class<? extends Component> kind) {
        return world.engine.getEntitiesFor(Family.all(kind).get());
    }

    protected static Body body(Entity entity) {
        return entity.getComponent(PhysicComponent.class).body;
    }

    /** Puts her falling, her feet just into the thing's middle, for the frames a contact needs. */
    protected void land(Entity thing) {
        land(thing, world.getGirl().getComponent(GirlComponent.class).hY - 0.02f);
    }

    protected void land(Entity thing, float above) {
        Body body = body(thing);
        girl.setTransform(body.getPosition().x, body.getPosition().y + above, 0);
        girl.setLinearVelocity(0, -0.1f);
        world.getGirl().getComponent(StateComponent.class).set(GirlComponent.STATE_FALL);
        frames(game, 3);
    }

    /** She drops just out of the view's reach below her best height. */
    protected void fall() {
        girl.setTransform(2.7f, world.heightSoFar - 6.8f, 0);
        girl.setLinearVelocity(0, 0);
        frames(game, 1);
    }

    /** With the coins of a win she climbs past 4.8, the heaven is built: one of its clouds. */
    protected Entity heaven() {
        world.coins = world.coinWin;
        girl.setTransform(2.7f, 5, 0);
        frames(game, 2);
        for (Entity e : all(PhysicComponent.class))
            if (body(e).getFixtureList().first().getFilterData().categoryBits == 128) return e;
        throw new AssertionError("no heaven");
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
