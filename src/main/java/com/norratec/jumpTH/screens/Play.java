/*
 * Runs one mission of the game. The constructor builds a Box2D world, a PooledEngine filled with
 * systems and a GameWorld that shares both, then hands the GameWorld and its girl to the systems
 * that need them, to the contact listener and to the HUD singleton. Each render() call steps
 * physics, updates the engine and the game world, feeds new touches to GirlSystem, and draws
 * effects, the optional debug view and the HUD, in that order. When the game world reaches game
 * over or win, a delay runs out before progress is saved and the Result screen replaces this one.
 */
package com.norratec.jumpTH.screens;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.model.GameWorld;
import com.norratec.jumpTH.model.HUD;
import com.norratec.jumpTH.model.WorldContactListener;
import com.norratec.jumpTH.systems.AnimationSystem;
import com.norratec.jumpTH.systems.BackgroundSystem;
import com.norratec.jumpTH.systems.BirdSystem;
import com.norratec.jumpTH.systems.BulletSystem;
import com.norratec.jumpTH.systems.CameraSystem;
import com.norratec.jumpTH.systems.CloudSystem;
import com.norratec.jumpTH.systems.CoinSystem;
import com.norratec.jumpTH.systems.ExplosionSystem;
import com.norratec.jumpTH.systems.GirlSystem;
import com.norratec.jumpTH.systems.MoveLeftRightInWorld;
import com.norratec.jumpTH.systems.PhysicSystem;
import com.norratec.jumpTH.systems.PlatformSystem;
import com.norratec.jumpTH.systems.RenderingSystem;
import com.norratec.jumpTH.systems.StateSystem;
import com.norratec.jumpTH.utils.AudioManager;
import com.norratec.jumpTH.utils.Constants;
import com.norratec.jumpTH.utils.GamePreferences;

public class Play extends ScreenAdapter {

    private boolean debug = false;
    /**
     * delayGame counts seconds spent in an end state; a loss waits maxDelay (1.5 s), a win
     * maxDelayWin (4 s). At 60 fps a loss shows about 90 more frames before the switch.
     */
    private float delayGame = 0, maxDelay = 1.5f, maxDelayWin = 4.0f;
    private int currentMission = 0;
    private JumpToHeaven game;
    private Box2DDebugRenderer box2DDebugRenderer;
    private Music music;

    private OrthographicCamera camera;
    private Viewport viewport;
    private Vector3 touchPoint;

    private World world;
    private PooledEngine engine;
    private GameWorld gameWorld;

    public Play(JumpToHeaven game, int currentMission) {

        this.game = game;
        this.currentMission = currentMission;
        // Copied onto the game so Result can read it for the title, the coin target, replay and
        // next mission.
        this.game.currentMission = currentMission;
        // Result's constructor clears this flag again.
        this.game.isPlayScreen = true;

        // The debug renderer exists only when debug is true; render() and hide() check the same
        // flag before touching it.
        if (debug) {
            box2DDebugRenderer = new Box2DDebugRenderer();
        }

        // Stopped and disposed in hide().
        music = Gdx.audio.newMusic(Gdx.files.internal("music/music04.mp3"));
        AudioManager.instance.setPlayingMusic(music);
        camera = new OrthographicCamera();
        // The viewport works in world units and keeps their aspect ratio; apply(true) centers the
        // camera on that area.
        viewport = new FitViewport(Constants.UNIT_WIDTH, Constants.UNIT_HEIGHT, camera);
        viewport.apply(true);

        touchPoint = new Vector3();
        // Gravity acts on y only; the second argument lets resting bodies sleep.
        world = new World(new Vector2(0, Constants.GRAVITY), true);

        engine = new PooledEngine();
        engine.addSystem(new GirlSystem());
        engine.addSystem(new BirdSystem());
        engine.addSystem(new CoinSystem());
        engine.addSystem(new BulletSystem());
        engine.addSystem(new MoveLeftRightInWorld());
        // PlatformSystem and ExplosionSystem get the engine itself, and PlatformSystem also gets
        // the physics world.
        engine.addSystem(new PlatformSystem(engine, world));
        engine.addSystem(new CloudSystem());
        engine.addSystem(new CameraSystem());
        engine.addSystem(new BackgroundSystem());
        engine.addSystem(new StateSystem());
        engine.addSystem(new AnimationSystem());
        engine.addSystem(new ExplosionSystem(engine));
        engine.addSystem(new PhysicSystem());
        // RenderingSystem draws with the same SpriteBatch that render() later uses for effects.
        engine.addSystem(new RenderingSystem(game.sb, camera));

        // Every getSystem call below needs its system added above, or it returns null.
        gameWorld = new GameWorld(engine, world, currentMission);

        engine.getSystem(BackgroundSystem.class).setCamera(camera);
        // The system setters and getGirl() below run after init(camera) has been given the camera.
        gameWorld.init(camera);

        engine.getSystem(GirlSystem.class).setGameWorld(gameWorld);
        engine.getSystem(ExplosionSystem.class).setGameWorld(gameWorld);
        engine.getSystem(BulletSystem.class).setGameWorld(gameWorld);
        engine.getSystem(CoinSystem.class).setGirl(gameWorld.getGirl());

        // Collisions in the world are reported to this session's game world.
        world.setContactListener(new WorldContactListener(gameWorld));
        // The HUD is a singleton, so each new Play re-points it at its own world, engine and game
        // world.
        HUD.instance.init(game.sb, world, engine, gameWorld, game);
    }

    @Override
    public void show() {

        showAds();
    }

    /**
     * With a connection, ads are shown in transparent mode; Result shows them non-transparent.
     */
    private void showAds() {
        if (game.playServices.isInternetConnected()) {
            game.playServices.showAds(true);
            game.playServices.transparentAds(true);
        } else {
            game.playServices.showAds(false);
        }
    }

    @Override
    public void render(float delta) {
        // A fixed 1/60 s step with 6 velocity and 2 position iterations, so the physics advances
        // the same amount each frame whatever delta is; it runs before the systems so they read
        // post-step bodies.
        world.step(1 / 60f, 6, 2);

        engine.update(delta);
        gameWorld.update(delta);

        // justTouched is true only on the frame the touch starts, so holding a finger sends one
        // touch.
        if (Gdx.input.justTouched()) {
            // state 0 waits for the first touch, state 1 is playing
            if (gameWorld.gameState == GameWorld.State_Ready) {
                HUD.instance.showGesture(false);
                gameWorld.gameState = GameWorld.State_Playing;
            }

            // Raw screen pixels with y pointing down; unproject turns them into the camera's world
            // coordinates.
            x = Gdx.input.getX();
            y = Gdx.input.getY();

            // A touch on a HUD button is not passed to the girl.
            if (!HUD.instance.isPressBtn()) {
                camera.unproject(touchPoint.set(x, y, 0));
                engine.getSystem(GirlSystem.class).setIsTouch(true, touchPoint);
            }
        }

        // Set before begin so the effects are drawn in world units.
        game.sb.setProjectionMatrix(camera.combined);

        game.sb.begin();
        gameWorld.drawAllEffects(game.sb, delta);

        game.sb.end();

        if (debug) {
            box2DDebugRenderer.render(world, camera.combined);
        }

        // Drawn after the world batch ends, so the HUD sits on top.
        HUD.instance.draw(delta);

        // state 3: game over
        if (gameWorld.gameState == GameWorld.State_GameOver) {
            // On loss the mission is saved with the height reached, and coins and height are put
            // on the game for Result to show. setScreen then calls hide(), which disposes this
            // screen's resources.
            if (delayGame >= maxDelay) {
                GamePreferences.instance.saveMissons(currentMission, gameWorld.heightSoFar, false);
                game.coins = gameWorld.coins;
                game.jumpHigh = gameWorld.heightSoFar;
                game.setScreen(new Result(game, false));
            } else {
                delayGame += delta;
            }
        }
        switch (gameWorld.gameState) {
            // state 4: mission complete, unlock the next one
            case GameWorld.State_Win:
                // On a win the current mission is saved and the next one is saved with height 0.
                if (delayGame >= maxDelayWin) {
                    GamePreferences.instance.saveMissons(currentMission, gameWorld.heightSoFar, false);
                    GamePreferences.instance.saveMissons(currentMission + 1, 0, false);
                    game.coins = gameWorld.coins;
                    game.jumpHigh = gameWorld.heightSoFar;
                    game.setScreen(new Result(game, true));
                } else {
                    delayGame += delta;
                }
                break;
            default:
                break;
        }

    }

    private void updatePlaying(float deltaTime) {

    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated without re-centering, so the camera keeps its position.
        viewport.update(width, height);
        HUD.instance.resize(width, height);
    }

    @Override
    public void hide() {
        // Tears down what the constructor built: pools, the Box2D world, the music, all entities,
        // the debug renderer if any, and the game world.
        engine.clearPools();
        world.dispose();
        music.stop();
        music.dispose();
        engine.clearPools();
        engine.removeAllEntities();

        if (debug)
            box2DDebugRenderer.dispose();

        gameWorld.dispose();
    }

    /**
     * Last touch position in screen pixels, reused by render().
     */
    private float x;
    private float y;
}
