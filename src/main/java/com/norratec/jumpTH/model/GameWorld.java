/*
 * Builds and drives the level: it spawns Ashley entities that pair a sprite with a Box2D body for
 * the girl, platforms, clouds, coins, springs, birds, hearts, magnets, bullet bubbles and the
 * closing heaven area, and it pools particle effects. The expected order is constructor,
 * init(camera), then update each frame with drawAllEffects inside a batch, and dispose at the end.
 * update generates the next vertical stage when the girl's heightSoFar nears buildTo, switching
 * from platforms to clouds and then to heaven as coins pass coinBuildCloud and coinWin. Body
 * culling, deactivation and removal all key off the girl's height.
 */
package com.norratec.jumpTH.model;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.components.AnimationComponent;
import com.norratec.jumpTH.components.BackgroundComponent;
import com.norratec.jumpTH.components.BirdComponent;
import com.norratec.jumpTH.components.BulletComponent;
import com.norratec.jumpTH.components.CameraComponent;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.CoinComponent;
import com.norratec.jumpTH.components.ExplosionComponent;
import com.norratec.jumpTH.components.GateComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.HeartComponent;
import com.norratec.jumpTH.components.MagnetComponent;
import com.norratec.jumpTH.components.MoveLeftRightComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.PlattformComponent;
import com.norratec.jumpTH.components.SpringComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.systems.AnimationSystem;
import com.norratec.jumpTH.systems.BirdSystem;
import com.norratec.jumpTH.systems.CloudSystem;
import com.norratec.jumpTH.systems.GirlSystem;
import com.norratec.jumpTH.systems.MoveLeftRightInWorld;
import com.norratec.jumpTH.systems.PhysicSystem;
import com.norratec.jumpTH.systems.PlatformSystem;
import com.norratec.jumpTH.systems.StateSystem;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.AudioManager;
import com.norratec.jumpTH.utils.Constants;

public class GameWorld {

    //GAME STATE
    public static final int State_Ready = 0;
    public static final int State_Playing = 1;
    public static final int State_Pause = 2;
    public static final int State_GameOver = 3;
    public static final int State_Win = 4;
    /**
     * Holds one of the five State_ values and starts at State_Ready; within this class only
     * State_Pause is tested, where it stops CheckEntityInScreen from toggling bodies.
     */
    public int gameState;

    //GIRL
    private Entity girl;
    /**
     * Ashley engine that owns every entity; components are made through createComponent so they
     * come from the engine's pools.
     */
    public PooledEngine engine;
    /**
     * Box2D world that receives every body made by createBody and loses bodies through destroyBody
     * in the two removal paths.
     */
    public World world;
    /**
     * Cached from the girl entity in init; its heightSoFar drives stage building, the active band
     * and low removal, and its hasMagnet flag blocks static magnets, so init must set it before
     * createPlattforms runs.
     */
    private GirlComponent girlComponent;
    private ComponentMapper<GirlComponent> gm;
    /**
     * Scratch reference overwritten on each iteration by the body loops and by removeEntity; it
     * carries no meaning between calls.
     */
    private PhysicComponent physicComponent;
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<BulletComponent> bm;

    //CONTROL BUILD STAGE
    public Array<Entity> removeEntities;
    /**
     * Vertical distance between consecutive rows: each row sits this far above the previous
     * buildFrom, and coins, hearts and birds are scattered within this gap above the row.
     */
    private float maxPlattformOffset = 2;
    /**
     * Height of each stage after the first; update sets buildTo to buildFrom plus this value
     * before building.
     */
    private float buildOffset = Constants.UNIT_HEIGHT * 0.4f;
    /**
     * Lower end of the stage being built; when createPlattforms finishes it equals buildTo, which
     * becomes the start of the next stage.
     */
    private float buildFrom = 0;
    /**
     * Upper end of the current stage; the first stage spans 0 to Constants.UNIT_HEIGHT.
     */
    private float buildTo = Constants.UNIT_HEIGHT;
    /**
     * Y of the most recent row, used as the base height for items spawned with it and for the
     * first heaven row.
     */
    private float buildLast = 0;
    private OrthographicCamera camera;
    /**
     * Width factor for platforms and clouds of the stage being built, recomputed at the start of
     * each createPlattforms call.
     */
    private float scale;
    /**
     * Lower bound for scale, so widths stop shrinking after 40 stages of one kind (1 - 40 * 0.01 =
     * 0.6).
     */
    private float minScaleDown = 0.6f;
    //int count use for calculate scale down
    public int buildPlatFormCount;
    //int count of cloud stages, used for calculate scale down
    public int buildCloudCount;
    //player collects coins for built cloud platform
    public int coinBuildCloud;
    //player collects coins for win
    public int coinWin;

    //COINS
    public int coins;

    /**
     * Mission id from the constructor; later missions raise both coinBuildCloud and coinWin.
     */
    public int currentMission;

    //LIVES
    public int lives;
    public int livesCount;
    public int maxLivesCanGet = 2;

    //TOOL BAR : heart, bullet bubble, magnet
    public boolean showHeart;

    /**
     * Sound callbacks bound in init; null until init runs.
     */
    public IHitSound hitSound;

    /**
     * Set at the start of each createPlattforms call from the coin count; true makes that stage
     * clouds instead of platforms and makes update count it in buildCloudCount.
     */
    public boolean isCloud;
    /**
     * Set once createHeavenGround has built the final area; after that update stops calling
     * createPlattforms.
     */
    public boolean isBuildHeaven;

    //PARTICLE EFFECT
    private ParticleEffect platformParticleEffect;
    /**
     * Each effect kind has a template loaded once, a pool of reusable copies and a list of copies
     * now playing; makeEffect moves copies from pool to list and drawEffect returns finished ones.
     */
    private ParticleEffectPool platformPool;
    private Array<ParticleEffectPool.PooledEffect> platformEffects;

    private ParticleEffect coinParticleEffect;
    private ParticleEffectPool coinPool;
    private Array<ParticleEffectPool.PooledEffect> coinEffects;

    private ParticleEffect birdParticleEffect;
    private ParticleEffectPool birdPool;
    private Array<ParticleEffectPool.PooledEffect> birdEffects;

    private ParticleEffect burstParticleEffect;
    private ParticleEffectPool burstPool;
    private Array<ParticleEffectPool.PooledEffect> burstEffects;

    private ParticleEffect cloudParticleEffect;
    private ParticleEffectPool cloudPool;
    private Array<ParticleEffectPool.PooledEffect> cloudEffects;

    private ParticleEffect dropCoinParticleEffect;
    private ParticleEffectPool dropCoinPool;
    private Array<ParticleEffectPool.PooledEffect> dropCoinEffects;

    //HIGH SCORE
    public float heightSoFar;

    /**
     * Loaded in the constructor and owned by this class; the castle sprite draws from it, so
     * dispose must not run while that sprite is still rendered.
     */
    private Texture castles;

    /**
     * Only stores references and computes thresholds; no entities exist until init(camera) is
     * called.
     */
    public GameWorld(PooledEngine engine, World world, int mapId) {
        this.engine = engine;
        this.world = world;
        currentMission = mapId;
        gameState = State_Ready;
        heightSoFar = 0;
        removeEntities = new Array<>();
        showHeart = true;
        buildPlatFormCount = 0;
        buildCloudCount = 0;

        isCloud = false;
        isBuildHeaven = false;
        // Each mission past the first adds 5 coins to the cloud threshold, so mission 3 needs
        // COIN_BUIL_CLOUD + 10.
        coinBuildCloud = Constants.COIN_BUIL_CLOUD + (currentMission-1)*5;
        // The win threshold grows by COIN_LEVEL_GAP per mission, so mission 1 uses COIN_WIN
        // unchanged.
        coinWin = Constants.COIN_WIN + (currentMission-1)*Constants.COIN_LEVEL_GAP;
        // Loaded here so createCastles can use it whenever heaven is built; released in dispose.
        castles = new Texture(Gdx.files.internal("castles.png"));
    }

    public Entity getGirl() {
        return this.girl;
    }

    //INIT WORLD
    public void init(OrthographicCamera camera) {
        // Kept for createCamera, which hands it to the camera entity.
        this.camera = camera;

        //PLAYER
        girl = CreateGirl();
        // The girl must exist before this call, the camera entity and the first stage, since each
        // of them refers to her.
        engine.getSystem(PlatformSystem.class).setGirlEntity(girl);
        //CAMERA
        createCamera(girl);
        //BACKGROUND
        createBackground();
        //PLAYER COMPONENT
        gm = ComponentMapper.getFor(GirlComponent.class);
        // Must be set before createPlattforms, which reads girlComponent.hasMagnet for every
        // static row.
        girlComponent = gm.get(girl);
        //PLATFORM
        createPlattforms();
        //OTHER COMPONENT
        pm = ComponentMapper.getFor(PhysicComponent.class);
        // Set after the first stage is built; nothing used during that build reads them.
        bm = ComponentMapper.getFor(BulletComponent.class);
        //SOUND
        hitSound = new IHitSound() {
            @Override
            public void jump() {
                AudioManager.instance.play(Assets.instance.assetSound.jump);
            }

            @Override
            public void highJump() {
                AudioManager.instance.play(Assets.instance.assetSound.highJump);
            }

            @Override
            public void hitCoin() {
                AudioManager.instance.play(Assets.instance.assetSound.coin);
            }

            @Override
            public void hitBird() {
                AudioManager.instance.play(Assets.instance.assetSound.bird);
            }

            @Override
            public void burst() {
                AudioManager.instance.play(Assets.instance.assetSound.burst);
            }

            @Override
            public void levelUp() {
                AudioManager.instance.play(Assets.instance.assetSound.levelUp);
            }

            @Override
            public void stonFallBreak() {
                AudioManager.instance.play(Assets.instance.assetSound.stoneFallandBreak);
            }

            @Override
            public void electricity() {
                AudioManager.instance.play(Assets.instance.assetSound.electricity);
            }

            @Override
            public void gameOver() {
                AudioManager.instance.play(Assets.instance.assetSound.gameOver);
            }

            @Override
            public void jingleWin() {
                AudioManager.instance.play(Assets.instance.assetSound.jingleWin);
            }

            @Override
            public void whistle() {
                AudioManager.instance.play(Assets.instance.assetSound.fireWorkWhistle);
            }

            @Override
            public void explosion() {
                AudioManager.instance.play(Assets.instance.assetSound.explosion);
            }
        };
        // Reset after the first stage is built; on a fresh instance coins is still its default 0
        // during that build, so moving rows, which need 10 coins, cannot appear in it.
        coins = 0;
        lives = 1;
        livesCount = 1;

        // Pools are set up last; any make or draw effect call before init would find null pools
        // and lists.
        initParticeEffects();
    }

    //INIT PARTICEEFFECTS
    private void initParticeEffects() {
        platformParticleEffect = new ParticleEffect();
        // The first file holds the emitter definitions and the directory supplies the images they
        // reference.
        platformParticleEffect.load(Gdx.files.internal("particles/platform"), Gdx.files.internal("particles"));
        // Scaled by Constants.PTM, the factor that also sizes the sprites, so effects appear at
        // world size at the coordinates passed to makeEffect.
        platformParticleEffect.scaleEffect(Constants.PTM);
        // Each pool starts with room for 1 free effect and retains at most 3 freed ones; obtain
        // makes a new copy when none is free, so more than 3 can play at once.
        platformPool = new ParticleEffectPool(platformParticleEffect, 1, 3);
        platformEffects = new Array<>();

        coinParticleEffect = new ParticleEffect();
        coinParticleEffect.load(Gdx.files.internal("particles/coin"), Gdx.files.internal("particles"));
        coinParticleEffect.scaleEffect(Constants.PTM);
        coinPool = new ParticleEffectPool(coinParticleEffect, 1, 3);
        coinEffects = new Array<>();

        birdParticleEffect = new ParticleEffect();
        birdParticleEffect.load(Gdx.files.internal("particles/bird"), Gdx.files.internal("particles"));
        birdParticleEffect.scaleEffect(Constants.PTM);
        birdPool = new ParticleEffectPool(birdParticleEffect, 1, 3);
        birdEffects = new Array<>();

        burstParticleEffect = new ParticleEffect();
        burstParticleEffect.load(Gdx.files.internal("particles/burst"), Gdx.files.internal("particles"));
        burstParticleEffect.scaleEffect(Constants.PTM);
        // Burst, cloud and drop-coin pools retain at most 2 freed effects.
        burstPool = new ParticleEffectPool(burstParticleEffect, 1, 2);
        burstEffects = new Array<>();

        cloudParticleEffect = new ParticleEffect();
        cloudParticleEffect.load(Gdx.files.internal("particles/cloud"), Gdx.files.internal("particles"));
        cloudParticleEffect.scaleEffect(Constants.PTM);
        cloudPool = new ParticleEffectPool(cloudParticleEffect, 1, 2);
        cloudEffects = new Array<>();

        dropCoinParticleEffect = new ParticleEffect();
        dropCoinParticleEffect.load(Gdx.files.internal("particles/dropcoin"), Gdx.files.internal("particles"));
        dropCoinParticleEffect.scaleEffect(Constants.PTM);
        dropCoinPool = new ParticleEffectPool(dropCoinParticleEffect, 1, 2);
        dropCoinEffects = new Array<>();
    }

    //MAKE PARTICLE EFFECT
    private void makeEffect(ParticleEffectPool effectPool, Array<ParticleEffectPool.PooledEffect> effects, float x, float y) {
        // Takes a free copy from the pool or makes a new one.
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        if (effect != null) {
            effect.setPosition(x, y);
            // Listing it is what gets it advanced and drawn each frame by the matching draw
            // method.
            effects.add(effect);
        }
    }

    //MAKE PLATFORM EFFECT
    public void makePlatformEffect(float x, float y) {
        makeEffect(platformPool, platformEffects, x, y);
    }

    //MAKE COIN EFFECT
    public void makeCoinEffect(float x, float y) {
        makeEffect(coinPool, coinEffects, x, y);
    }

    //MAKE BIRD EFFECT
    public void makeBirdEffect(float x, float y) {
        makeEffect(birdPool, birdEffects, x, y);
    }

    //MAKE BURST EFFECT
    public void makeBurstEffect(float x, float y) {
        makeEffect(burstPool, burstEffects, x, y);
    }

    //MAKE CLOUD EFFECT
    public void makeCloudEffect(float x, float y) {
        makeEffect(cloudPool, cloudEffects, x, y);
    }

    //MAKE DROP_COIN EFFECT
    public void makeDropCoinEffect(float x, float y) {
        makeEffect(dropCoinPool, dropCoinEffects, x, y);
    }

    //RENDER PARTICLE EFFECT
    private void drawEffect(ParticleEffectPool effectPool, Array<ParticleEffectPool.PooledEffect> effects, SpriteBatch batch, float deltaTime) {
        //index only advances when nothing was removed
        for (int i = 0; i < effects.size; ) {
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            // For example, with [A finished, B running]: A is freed and removed at index 0, B
            // shifts to index 0 and is drawn, then i becomes 1 and the loop ends.
            if (effect.isComplete()) {
                // Freed effects return to the pool for reuse and leave the list at once, so a
                // pooled effect is not drawn.
                effectPool.free(effect);
                effects.removeIndex(i);
            } else {
                // Drawing with a delta both advances the effect's simulation and renders it, so an
                // effect not drawn here also stops progressing.
                effect.draw(batch, deltaTime);
                i++;
            }
        }
    }

    //RENDER PLATFORM EFFECT
    public void drawPlatformEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(platformPool, platformEffects, batch, deltaTime);
    }

    //RENDER COIN EFFECT
    public void drawCoinEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(coinPool, coinEffects, batch, deltaTime);
    }

    //RENDER BIRD EFFECT
    public void drawBirdEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(birdPool, birdEffects, batch, deltaTime);
    }

    //RENDER BURST EFFECT
    public void drawBurstEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(burstPool, burstEffects, batch, deltaTime);
    }

    //RENDER CLOUD EFFECT
    public void drawCloudEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(cloudPool, cloudEffects, batch, deltaTime);
    }

    //RENDER DROP_COIN EFFECT
    public void drawDropCoinEffect(SpriteBatch batch, float deltaTime) {
        drawEffect(dropCoinPool, dropCoinEffects, batch, deltaTime);
    }

    /**
     * RENDER ALL PARTICLE EFFECT
     */
    public void drawAllEffects(SpriteBatch batch, float deltaTime) {
        // All six must be drawn between batch.begin and end; later kinds are drawn over earlier
        // ones, so drop-coin effects appear on top.
        drawPlatformEffect(batch, deltaTime);
        drawCoinEffect(batch, deltaTime);
        drawBirdEffect(batch, deltaTime);
        drawBurstEffect(batch, deltaTime);
        drawCloudEffect(batch, deltaTime);
        drawDropCoinEffect(batch, deltaTime);
    }


    //CREATE CAMERA
    private void createCamera(Entity girl) {
        // A separate entity holds the camera and targets the girl; nothing here positions the
        // camera itself.
        Entity cameraEntity = engine.createEntity();
        CameraComponent cameraComponent = new CameraComponent();
        cameraComponent.camera = camera;
        cameraComponent.target = girl;
        cameraEntity.add(cameraComponent);
        engine.addEntity(cameraEntity);
    }

    //CREATE RANDOM PLATFORMS
    private void createPlattforms() {
        // Once heaven is built and the win threshold is met, no further rows are generated.
        if (isBuildHeaven && coins >= coinWin) return;

        // Chosen once per call, so every row of one stage is the same kind.
        isCloud = coins >= coinBuildCloud;

        //CALCULATOR SCALE FOR PLATFORM
        if (isCloud) {
            // Each earlier stage of the same kind narrows width by 1%: the 10th cloud stage gets 1
            // - 10 * 0.01 = 0.9, and cloud and platform counts shrink separately.
            scale = 1f - buildCloudCount * 0.01f;
        } else {
            scale = 1f - buildPlatFormCount * 0.01f;
        }
        // Clamp: at count 50, 1 - 0.5 = 0.5 is raised to 0.6.
        scale = scale>minScaleDown ? scale : minScaleDown;

        // Rows are placed every maxPlattformOffset until buildFrom reaches buildTo; with buildFrom
        // 0 and buildTo 7, rows go at 2, 4, 6 and 8, and buildFrom ends clamped at 7, so the last
        // row may sit above buildTo.
        while (buildFrom<buildTo) {
            buildLast = buildFrom + maxPlattformOffset;

            int type = PlattformComponent.TYPE_STATIC;
            Sprite sprite;
            // A moving row needs both a random draw above PLATFORM_MOVE_PERCENT and at least 10
            // coins.
            if (MathUtils.random()>Constants.PLATFORM_MOVE_PERCENT && coins>=10) {
                type = PlattformComponent.TYPE_MOVING;
            }

            // Both builders return the row's sprite, whose position and size anchor the items
            // placed below.
            if (isCloud) {
                sprite = createCloud(buildLast,type);
            } else {
                sprite = createPlatform(buildLast,type);
            }

            // The bird floats between 10% and 50% of the row gap above the top of the row's
            // sprite.
            if (MathUtils.random()<=Constants.PERCENT_GENERATING_BIRD) {
                createBird(buildLast + sprite.getHeight() + maxPlattformOffset*MathUtils.random(0.1f,0.5f));
            }

            //spring, magnet or bullet bubble on a platform that does not move
            if (type!=PlattformComponent.TYPE_MOVING) {
                // Only static rows get a resting item, centered on the sprite's top; each else-if
                // draws a new random number, so a magnet needs the spring draw to fail first and a
                // bubble needs both to fail, making their real chances lower than their constants.
                if (MathUtils.random() <= Constants.PERCENT_GENERATING_SPRING) {
                    createSpring(sprite.getX()+sprite.getWidth()/2f,buildLast + sprite.getHeight());
                } else if (MathUtils.random() <= Constants.PERCENT_GENERATING_STATIC_MAGNET
                        && !girlComponent.hasMagnet) {
                    createMagnet(sprite.getX()+sprite.getWidth()/2f,buildLast + sprite.getHeight(),true);
                } else if (MathUtils.random() <= Constants.PERCENT_GENERATING_STATIC_BULLET) {
                    createBulletBubble(sprite.getX()+sprite.getWidth()/2f,buildLast + sprite.getHeight(),true);
                }
            }

            // Hearts appear only while showHeart is set, at a random height within the gap above
            // the row.
            if (MathUtils.random() <= Constants.PERCENT_GENERATING_HEART && showHeart) {
                createHeart(buildLast + MathUtils.random()*maxPlattformOffset );
            }

            //build coins located above platforms : random height/quantity
            if (MathUtils.random() <= Constants.PERCENT_GENERATING_COINS) {
                // createCoins reads buildLast, so it must run after buildLast is set for this row.
                createCoins();
            }

            // Floating bubble and magnet draws are independent of the resting-item chain and of
            // the row type, so one row may get both.
            if (MathUtils.random() <= Constants.PERCENT_GENERATING_BULLET) {
                createBulletBubble(sprite.getX()+sprite.getWidth()/2f,buildLast + sprite.getHeight(),false);
            }

            if (MathUtils.random() <= Constants.PERCENT_GENERATING_MAGNET) {
                createMagnet(sprite.getX()+sprite.getWidth()/2f,buildLast + sprite.getHeight(),false);
            }

            // The clamp makes buildFrom equal buildTo when the loop ends, which the next stage
            // uses as its start.
            buildFrom = buildLast;
            if (buildFrom>=buildTo) {
                buildFrom = buildTo;
            }
        }
    }

    //UPDATE GAME WORLD
    public void update(float deltaTime) {
        //remove old entity
        for (Entity e : removeEntities) {
            // Queued entities are destroyed first and the queue is then cleared; a second pass
            // over a removed entity would find no PhysicComponent and do nothing.
            removeEntity(e);
        }
        removeEntities.clear();

        //check entity for active or not;
        CheckEntityInScreen();

        //create more stage
        if (girlComponent.heightSoFar>=(buildFrom-4.8f) &&
                girlComponent.heightSoFar>=(buildTo-4.8f)) {

            //remove entities so low on screen
            removeEntitiesSoLow();

            //move build platform count to next stage
            buildTo = buildFrom + buildOffset;

            //check for build heaven
            if (coins>=coinWin) {
                // Reaching the win coin count replaces normal rows with the heaven area;
                // createHeavenGround ignores repeat calls.
                createHeavenGround();
            } else {
                // Once heaven exists this skips normal rows whatever the coin count.
                if (!isBuildHeaven) {
                    createPlattforms();
                }
            }

            //increase count;
            if (isCloud) {
                // Counts stages per kind for the scale narrowing in createPlattforms; isCloud
                // still holds the kind of the stage just built.
                buildCloudCount++;
            } else {
                buildPlatFormCount++;
            }
        }

        // Turning showHeart off both stops new hearts in createPlattforms and removes every heart
        // entity on each update.
        if (!showHeart) {
            for (Entity entity : engine.getEntitiesFor(Family.all(HeartComponent.class).get())) {
                if (!entity.equals(null)) {
                    removeEntity(entity);
                }
            }
        }
    }

    //CHECK ENTITYS IN A SCREEN
    private void CheckEntityInScreen() {
        // The active band runs from 5.76 below to 5.28 above the girl. Bodies outside it are
        // deactivated, so Box2D skips their simulation and contacts. Nothing is toggled until she
        // reaches 4.8, nor while paused, when runningSystems keeps every body stopped. The girl is
        // excluded, so her body is never deactivated here.
        float highScreen = girlComponent.heightSoFar + 5.28f;
        float lowScreen = girlComponent.heightSoFar - 5.76f;
        if (girlComponent.heightSoFar>=4.8f && gameState != State_Pause) {
            //selected entities do not have girl component and active body fixture
            for (Entity e : engine.getEntitiesFor(Family.all(PhysicComponent.class)
                    .exclude(GirlComponent.class).get())) {

                // The girl is excluded by the family, so only other bodies are toggled.
                physicComponent = pm.get(e);

                // Both bounds are strict, so a body exactly on either edge is switched off.
                if (physicComponent.body.getPosition().y>lowScreen
                        && physicComponent.body.getPosition().y<highScreen) {
                    physicComponent.body.setActive(true);
                } else {
                    physicComponent.body.setActive(false);
                }
            }
        }
    }

    /**
     * RUNNING SYSTEMS
     * @param value
     * true : start running systems
     * false : stop running systems
     */
    public void runningSystems(boolean value) {
        //set active all body
        for (Entity e : engine.getEntitiesFor(Family.all(PhysicComponent.class).get())) {
            // Every body, the girl's included, is set; after resuming, out-of-band bodies stay
            // active until an update outside State_Pause runs CheckEntityInScreen.
            physicComponent = pm.get(e);
            physicComponent.body.setActive(value);
        }

        // Only these eight systems are toggled here.
        engine.getSystem(GirlSystem.class).setProcessing(value);
        engine.getSystem(BirdSystem.class).setProcessing(value);
        engine.getSystem(MoveLeftRightInWorld.class).setProcessing(value);
        engine.getSystem(PlatformSystem.class).setProcessing(value);
        engine.getSystem(CloudSystem.class).setProcessing(value);
        engine.getSystem(PhysicSystem.class).setProcessing(value);
        engine.getSystem(StateSystem.class).setProcessing(value);
        engine.getSystem(AnimationSystem.class).setProcessing(value);
    }

    //REMOVE ENTITIES SO LOW ON SCREEN
    private void removeEntitiesSoLow() {
        //selected entities do not have girl component
        for (Entity e : engine.getEntitiesFor(Family.all(PhysicComponent.class)
                .exclude(GirlComponent.class).get())) {

            physicComponent = pm.get(e);

            // Bodies more than UNIT_HEIGHT * LOW_DOWN_REMOVE below the girl's height are removed;
            // this runs only when a new stage is about to be built, not every frame.
            if (physicComponent.body.getPosition().y< girlComponent.heightSoFar-Constants.UNIT_HEIGHT*Constants.LOW_DOWN_REMOVE) {
                // The body is read before removeAll, which drops the PhysicComponent that points
                // to it.
                Body b = physicComponent.body;
                e.removeAll();
                engine.removeEntity(e);
                // The body goes last, once no component of the entity references it.
                world.destroyBody(b);
            }
        }
    }

    //REMOVE ENTITIES
    private void removeEntity(Entity e) {
        // An entity without a PhysicComponent, such as an explosion, is left untouched.
        if (pm.has(e)) {
            physicComponent = pm.get(e);
            Body b = physicComponent.body;
            e.removeAll();
            engine.removeEntity(e);
            world.destroyBody(b);
        }
    }

    //CREATE CLOUD SPRITE
    private Sprite cloudSprite(boolean isWhite) {
        // One draw picks the region for both kinds.
        float rand = MathUtils.random();
        Sprite sprite;
        if (isWhite) {
            TextureAtlas.AtlasRegion atlasRegion;
            // White clouds: cloud_1 for 35% of draws, cloud_2 for the other 65%.
            if (rand<=0.35f) {
                atlasRegion = Assets.instance.assetRegions.cloud_1;
            } else {
                atlasRegion = Assets.instance.assetRegions.cloud_2;
            }
            sprite = new Sprite(atlasRegion);
        } else {
            TextureAtlas.AtlasRegion atlasRegion;

            // Gray clouds spread over three regions, 35% cloud_1, 35% cloud_2 and 30% cloud_3, all
            // tinted gray.
            if (rand<=0.35f) {
                atlasRegion = Assets.instance.assetRegions.cloud_1;
            } else if (rand>0.35f && rand<=0.7) {
                atlasRegion = Assets.instance.assetRegions.cloud_2;
            } else {
                atlasRegion = Assets.instance.assetRegions.cloud_3;
            }

            sprite = new Sprite(atlasRegion);
            sprite.setColor(Color.GRAY);
        }

        return sprite;
    }

    //CREATE GIRL
    private Entity CreateGirl() {
        Entity entity = engine.createEntity();

        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        GirlComponent girlComponent = engine.createComponent(GirlComponent.class);


        // Sized by dividing by Constants.PPM, unlike the other sprites here, which are multiplied
        // by Constants.PTM.
        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.jump);
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()/Constants.PPM, spriteComponent.sprite.getHeight()/Constants.PPM);
        // Each kind here has a fixed zPostion: background 10, castles 8, platforms and gates 7,
        // springs 5, clouds 4, coins, birds, hearts, magnets and bubbles 3, girl 2, explosion 1.
        spriteComponent.zPostion = 2;

        animationComponent.animations.put(GirlComponent.STATE_JUMP,Assets.instance.assetRegions.girlJump);
        animationComponent.animations.put(GirlComponent.STATE_FALL,Assets.instance.assetRegions.girlFall);
        animationComponent.animations.put(GirlComponent.STATE_FAINT,Assets.instance.assetRegions.girlFaint);
        animationComponent.animations.put(GirlComponent.STATE_IDLE,Assets.instance.assetRegions.girlIDLE);
        // The fly state reuses the idle animation.
        animationComponent.animations.put(GirlComponent.STATE_FLY,Assets.instance.assetRegions.girlIDLE);

        stateComponent.set(-1);

        PolygonShape polygonShape = new PolygonShape();

        // Half-extents of the hit box: half the sprite's width in total, a quarter on each side of
        // center, and its full height.
        girlComponent.hX = spriteComponent.sprite.getWidth() * 0.5f * 0.5f;
        girlComponent.hY = spriteComponent.sprite.getHeight() * 0.5f;

        // Opposite horizontal offsets of 35% of hX; vLeft holds +x and vRight -x.
        girlComponent.vLeft = new Vector2(girlComponent.hX * 0.35f,0);
        girlComponent.vRight = new Vector2(-girlComponent.hX * 0.35f,0);

        polygonShape.setAsBox(girlComponent.hX,girlComponent.hY);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.GIRL_BIT;
        // Every category bit except her own, so the girl's fixture accepts every spawned kind of
        // object.
        fixtureDef.filter.maskBits = (short) (Constants.GROUND_BIT | Constants.CLOUD_BIT | Constants.COIN_BIT
                | Constants.SPRING_BIT | Constants.BIRD_BIT | Constants.HEART_BIT | Constants.HEAVEN_CLOUD_BIT
                | Constants.MAGNET_BIT | Constants.BULLET_BIT);
        // As a sensor the fixture reports contacts but gets no collision response, so platforms do
        // not push her.
        fixtureDef.isSensor=true;

        // Starts at x 2.7, the midline the gray clouds and right gate also use, and 10% of
        // UNIT_HEIGHT up.
        Body body = createBody(world, BodyDef.BodyType.DynamicBody, 2.7f
                ,Constants.UNIT_HEIGHT * 0.1f,fixtureDef);
        // Box2D copies the shape into the fixture, so the local shape can be disposed once the
        // body exists.
        polygonShape.dispose();
        // The fixture's own shape is kept because the local polygonShape was just disposed.
        girlComponent.bodyShape = (PolygonShape) (body.getFixtureList().get(0)).getShape();
        // The sprite's lower-left corner is set half its size below and left of the body center.
        spriteComponent.sprite.setPosition(body.getPosition().x-spriteComponent.sprite.getWidth()/2,body.getPosition().y-spriteComponent.sprite.getHeight()/2);
        entity.add(animationComponent);
        entity.add(stateComponent);
        entity.add(spriteComponent);
        entity.add(physicComponent);
        entity.add(girlComponent);

        physicComponent.body = body;
        // User data links the body back to its entity, so code holding a body or contact can reach
        // the components.
        body.setUserData(entity);

        engine.addEntity(entity);
        return entity;
    }

    //CREATE BODY
    private Body createBody(World w, BodyDef.BodyType type, float x, float y, FixtureDef fixtureDef) {
        // Positions are body centers; callers add half the sprite size to the sprite's lower-left
        // corner to match.
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x, y);
        Body body = w.createBody(def);
        // One fixture per body; callers keep the shape and dispose it after this returns.
        body.createFixture(fixtureDef);

        return body;
    }

    /*
      1. small platform
     */

    //CREATE PLATFORM
    private Sprite createPlatform(float y,int type) {

        Entity platform = new Entity();
        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        PlattformComponent plattformComponent = engine.createComponent(PlattformComponent.class);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.p1);
        spriteComponent.zPostion = 7;
        // Width shrinks with scale but height does not, so later platforms are narrower but
        // equally thick.
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM*scale,spriteComponent.sprite.getHeight()*Constants.PTM);

        //calculate random x position
        float x = MathUtils.random()*(Constants.UNIT_WIDTH - spriteComponent.sprite.getWidth());

        // x is drawn from 0 up to the unit width minus the sprite width, so the platform stays
        // inside the play area.
        spriteComponent.sprite.setPosition(x,y);

        //ANIMATION : BREAK
        animationComponent.animations.put(PlattformComponent.STATE_NORMAL,Assets.instance.assetRegions.platform);
        // The platform starts in STATE_NORMAL; STATE_PULVERIZING holds the break animation.
        animationComponent.animations.put(PlattformComponent.STATE_PULVERIZING, Assets.instance.assetRegions.platform_break);
        stateComponent.set(PlattformComponent.STATE_NORMAL);
        //END ANIMATION BREAK

        //START PHYSIC COMPONENT
        PolygonShape polygonShape = new PolygonShape();
        // Hit box is the full sprite width and 90% of its height.
        polygonShape.setAsBox(spriteComponent.sprite.getWidth() * 0.5f, spriteComponent.sprite.getHeight() * 0.5f*0.9f);

        plattformComponent.type = type;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.GROUND_BIT;
        // Bullet bubble, magnet, spring and girl. Items created with hasPlatform have the ground
        // bit in their mask, so they can land on this body.
        fixtureDef.filter.maskBits = (short) (Constants.BULLET_BIT | Constants.MAGNET_BIT | Constants.SPRING_BIT | Constants.GIRL_BIT);

        // Kinematic: it moves only by the velocity set here and is not affected by gravity or
        // contacts.
        Body body = createBody(world, BodyDef.BodyType.KinematicBody,
                spriteComponent.sprite.getWidth() / 2 + x, y + spriteComponent.sprite.getHeight() / 2, fixtureDef);
        polygonShape.dispose();

        //if it's move platform
        if (type==PlattformComponent.TYPE_MOVING) {
            // Moving rows get PlattformComponent.VELOCITY in a random horizontal direction.
            body.setLinearVelocity(MathUtils.randomBoolean() ? PlattformComponent.VELOCITY:-PlattformComponent.VELOCITY,0);
        }

        platform.add(spriteComponent);
        platform.add(animationComponent);
        platform.add(physicComponent);
        platform.add(stateComponent);
        platform.add(plattformComponent);

        body.setUserData(platform);
        physicComponent.body = body;
        engine.addEntity(platform);
        //RETURN SPRITE TO PLACE BIRD AND SPRING DEPENDING ON PLATFORM

        return spriteComponent.sprite;
    }

    /*
      2. big cloud
     */

    //CREATE CLOUD
    private Sprite createCloud(float y, int type) {
        Sprite spriteCloud;
        // Half the cloud rows pair a static white cloud with a gray one; the other half are a
        // single white cloud of the row's type.
        if (MathUtils.random() > 0.5f) {
            //use spriteCloud as reference point if it has both Gray and White
            spriteCloud = cloudSprite(true);
            // The white cloud must be created first: createWhiteCloud sets its x, which
            // createGrayCloud then reads to choose the other side.
            createWhiteCloud(spriteCloud, y,CloudComponent.TYPE_STATIC);
            createGrayCloud(cloudSprite(false),spriteCloud.getX(),y);
        } else {
            spriteCloud = cloudSprite(true);
            createWhiteCloud(spriteCloud, y,type);
        }
        // The white sprite is returned, so items for the row are placed on the white cloud.
        return spriteCloud;
    }

    //CREATE GRAY
    private Sprite createGrayCloud(Sprite sprite, float x, float y) {
        Entity cloud = engine.createEntity();

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        CloudComponent cloudComponent = engine.createComponent(CloudComponent.class);

        // Gray clouds carry a thunder sprite and are always static, whatever the row's type.
        cloudComponent.gray = true;
        cloudComponent.thunder = new Sprite(Assets.instance.assetRegions.jellyelectrcity);
        cloudComponent.thunder.setSize(cloudComponent.thunder.getWidth()*Constants.PTM,cloudComponent.thunder.getHeight()*Constants.PTM);
        cloudComponent.type=CloudComponent.TYPE_STATIC;

        // Timing values are drawn per cloud, each within its own range.
        cloudComponent.maxdelayRotation = MathUtils.random(0.7f,1f);
        cloudComponent.maxActiveTime = MathUtils.random(0.5f,0.8f);
        cloudComponent.timeToShock = MathUtils.random(2f,3f);

        spriteComponent.sprite = sprite;
        spriteComponent.zPostion=4;
        // Width takes 90% of the scaled size, like white clouds; height is unscaled.
        spriteComponent.sprite.setSize(sprite.getWidth()*Constants.PTM*scale*0.9f,sprite.getHeight()*Constants.PTM);
        float grayX;
        //place gray cloud on the other half than the white one
        if (x<=2.7f) {
            // White at or left of 2.7 puts the gray cloud between 2.7 and the right edge minus its
            // width; otherwise it goes between 0 and 2.7 minus its width.
            grayX = MathUtils.random(2.7f,Constants.UNIT_WIDTH-sprite.getWidth());
        } else {
            grayX = MathUtils.random(0f,2.7f-sprite.getWidth());
        }


        spriteComponent.sprite.setPosition(grayX,y);
        // The thunder sprite shares the cloud's lower-left corner.
        cloudComponent.thunder.setPosition(grayX,y);

        PolygonShape polygonShape = new PolygonShape();
        // The box is 10% of the sprite height, a thin strip centered on the sprite's middle.
        polygonShape.setAsBox(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f * 0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.CLOUD_BIT;
        fixtureDef.filter.maskBits = (short) (Constants.BULLET_BIT | Constants.MAGNET_BIT | Constants.SPRING_BIT | Constants.GIRL_BIT);

        // x is reused to hold the gray cloud's chosen left edge for the body center.
        x = sprite.getX();
        Body body = createBody(world, BodyDef.BodyType.StaticBody,
                sprite.getWidth() / 2 + x, y + sprite.getHeight() / 2, fixtureDef);
        polygonShape.dispose();

        cloud.add(spriteComponent);
        cloud.add(physicComponent);
        cloud.add(cloudComponent);

        body.setUserData(cloud);
        physicComponent.body = body;

        engine.addEntity(cloud);

        return sprite;
    }

    //CREATE WHITE
    private Sprite createWhiteCloud(Sprite sprite, float y, int type) {
        Entity cloud = engine.createEntity();

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        CloudComponent cloudComponent = engine.createComponent(CloudComponent.class);

        cloudComponent.gray = false;
        cloudComponent.type=type;

        spriteComponent.sprite = sprite;
        spriteComponent.zPostion=4;
        spriteComponent.sprite.setSize(sprite.getWidth()*Constants.PTM*scale*0.9f,sprite.getHeight()*Constants.PTM);
        // The size must be set first so getWidth returns the scaled width and the cloud stays
        // inside the unit width.
        float x = MathUtils.random()*(Constants.UNIT_WIDTH-sprite.getWidth());

        spriteComponent.sprite.setPosition(x,y);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f * 0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.CLOUD_BIT;
        fixtureDef.filter.maskBits = (short) (Constants.BULLET_BIT | Constants.MAGNET_BIT | Constants.SPRING_BIT | Constants.GIRL_BIT);

        // Kinematic so a moving cloud can slide at a set velocity while ignoring gravity.
        Body body = createBody(world, BodyDef.BodyType.KinematicBody,
                sprite.getWidth() / 2 + x, y + sprite.getHeight() / 2, fixtureDef);
        polygonShape.dispose();

        //if it's move cloud
        if (type==CloudComponent.TYPE_MOVING) {
            body.setLinearVelocity(MathUtils.randomBoolean() ? CloudComponent.VELOCITY:-CloudComponent.VELOCITY,0);
        }

        cloud.add(spriteComponent);
        cloud.add(physicComponent);
        cloud.add(cloudComponent);

        body.setUserData(cloud);
        physicComponent.body = body;

        engine.addEntity(cloud);

        return sprite;
    }

    /*
      3. coins
     */

    //CREATE COINS
    private void createCoins() {

        // MathUtils.random(int, int) includes both ends, so 1 to 5 coins.
        int numberCoins = MathUtils.random(1,5);
        // A 36-pixel coin converted with PTM, used as a margin from both sides and as a lift above
        // the row.
        float coinSize = 36 * Constants.PTM;
        for (int i=0;i<numberCoins;i++) {
            float x = MathUtils.random(coinSize,Constants.UNIT_WIDTH - coinSize);
            // For example, buildLast 4 and a draw of 0.5 put the coin's lower edge at 4 + 0.5 * 2
            // + coinSize = 5 + coinSize.
            float y = buildLast + MathUtils.random()*maxPlattformOffset + coinSize;
            createCoin(x,y);
        }
    }

    //CREATE COIN
    private void createCoin(float x,float y) {
        Entity coinEntity = engine.createEntity();

        CoinComponent coinComponent = engine.createComponent(CoinComponent.class);
        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        coinComponent.moveToPlayer=false;
        stateComponent.set(CoinComponent.STATE_NORMAL);
        animationComponent.animations.put(CoinComponent.STATE_NORMAL, Assets.instance.assetRegions.coins);


        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.coin_1);
        spriteComponent.zPostion = 3;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        spriteComponent.sprite.setPosition(x,y);

        CircleShape circleShape = new CircleShape();
        // Circle radius is half the sprite width, centered in the sprite.
        circleShape.setRadius(spriteComponent.sprite.getWidth()/2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.filter.categoryBits = Constants.COIN_BIT;
        // Only the girl can touch a coin.
        fixtureDef.filter.maskBits = Constants.GIRL_BIT;

        // Kinematic with no velocity, so coins stay where placed.
        Body body = createBody(world, BodyDef.BodyType.KinematicBody,
                spriteComponent.sprite.getWidth()/2+x,y+spriteComponent.sprite.getHeight()/2,fixtureDef);

        circleShape.dispose();
        coinEntity.add(coinComponent);
        coinEntity.add(spriteComponent);
        coinEntity.add(stateComponent);
        coinEntity.add(animationComponent);
        coinEntity.add(physicComponent);

        body.setUserData(coinEntity);
        physicComponent.body = body;
        engine.addEntity(coinEntity);
    }

    /*
      4. spring bounce
     */

    //CREATE SPRING
    private void createSpring(float x,float h) {

        Entity springEntity = engine.createEntity();

        SpringComponent springComponent = engine.createComponent(SpringComponent.class);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        animationComponent.animations.put(SpringComponent.STATE_PUMP, Assets.instance.assetRegions.trampoline);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.trampoline_1);
        spriteComponent.zPostion=5;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        // x is the spring's center and h its bottom, the top of the row's sprite.
        spriteComponent.sprite.setPosition(x - spriteComponent.sprite.getWidth()/2,h);
        stateComponent.set(-1);

        PolygonShape polygonShape = new PolygonShape();
        // Box 80% of the width and half the height, shifted down by 20% of the height: with height
        // H and bottom h it spans h + 0.05H to h + 0.55H.
        polygonShape.setAsBox(spriteComponent.sprite.getWidth() * 0.5f*0.8f, spriteComponent.sprite.getHeight() * 0.5f*0.5f, new Vector2(0f, -spriteComponent.sprite.getHeight() / 2 * 0.4f), 0);


        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.SPRING_BIT;
        // Ground, cloud and girl, so the spring rests on platforms and clouds under gravity and is
        // touched by the girl.
        fixtureDef.filter.maskBits = (short) (Constants.GROUND_BIT | Constants.CLOUD_BIT | Constants.GIRL_BIT);

        Body body = createBody(world, BodyDef.BodyType.DynamicBody,
                spriteComponent.sprite.getX()+spriteComponent.sprite.getWidth()/2,h + spriteComponent.sprite.getHeight() / 2,fixtureDef);
        polygonShape.dispose();

        springEntity.add(springComponent);
        springEntity.add(spriteComponent);
        springEntity.add(stateComponent);
        springEntity.add(animationComponent);
        springEntity.add(physicComponent);

        physicComponent.body=body;
        body.setUserData(springEntity);
        engine.addEntity(springEntity);
    }

    /*
      5. bird
     */

    //CREATE BIRD
    private void createBird(float y) {

        Entity bird = engine.createEntity();

        BirdComponent birdComponent = engine.createComponent(BirdComponent.class);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        // A coin flip chooses woodpecker or blue bird, each with its own animation, sprite and
        // state.
        if (MathUtils.randomBoolean()) {
            birdComponent.isWoodpecker = true;
            animationComponent.animations.put(BirdComponent.STATE_WOODPECKER, Assets.instance.assetRegions.bird);
            spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.woopecker);
            stateComponent.set(BirdComponent.STATE_WOODPECKER);
        } else {
            birdComponent.isWoodpecker = false;
            animationComponent.animations.put(BirdComponent.STATE_BLUE,Assets.instance.assetRegions.blue_bird);
            spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.b_bird);
            stateComponent.set(BirdComponent.STATE_BLUE);
        }
        spriteComponent.zPostion=3;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);

        float width = spriteComponent.sprite.getWidth();

        // x lies between one width from the left and one width from the right edge.
        float x = MathUtils.random(width,Constants.UNIT_WIDTH - width);

        spriteComponent.sprite.setPosition(x,y);

        PolygonShape polygonShape = new PolygonShape();

        //KINDS OF BIRD HAVE DIFFERENT HITBOXES
        if (birdComponent.isWoodpecker) {
            // Woodpecker boxes use 60% of the width; blue bird boxes use 60% of the height.
            polygonShape.setAsBox(spriteComponent.sprite.getWidth() * 0.5f*0.6f, spriteComponent.sprite.getHeight() * 0.5f);
        } else {
            polygonShape.setAsBox(spriteComponent.sprite.getWidth() * 0.5f, spriteComponent.sprite.getHeight() * 0.5f*0.6f);
        }

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.BIRD_BIT;
        // The bullet bubble and girl categories.
        fixtureDef.filter.maskBits = (short) (Constants.BULLET_BIT | Constants.GIRL_BIT);

        x = spriteComponent.sprite.getX();

        Body body = createBody(world, BodyDef.BodyType.DynamicBody, x+spriteComponent.sprite.getWidth()/2,
                y+ spriteComponent.sprite.getHeight() / 2, fixtureDef);

        // No gravity: the bird holds its height and flies only with the horizontal velocity below.
        body.setGravityScale(0);
        polygonShape.dispose();
        body.setLinearVelocity(MathUtils.randomBoolean() ? BirdComponent.VELOCITY:-BirdComponent.VELOCITY,0);

        bird.add(birdComponent);
        bird.add(spriteComponent);
        bird.add(stateComponent);
        bird.add(animationComponent);
        bird.add(physicComponent);

        body.setUserData(bird);
        physicComponent.body = body;
        engine.addEntity(bird);
    }

    /*
      6. tool bar
     */

    //CREATE HEART
    private void createHeart(float y) {
        Entity heartEntity = engine.createEntity();

        MoveLeftRightComponent moveLeftRightComponent = engine.createComponent(MoveLeftRightComponent.class);
        HeartComponent heartComponent = engine.createComponent(HeartComponent.class);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.life);
        spriteComponent.zPostion=3;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);

        //calculate random x position
        float width = spriteComponent.sprite.getWidth();

        float x = MathUtils.random(width,Constants.UNIT_WIDTH - width);

        spriteComponent.sprite.setPosition(x,y);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(spriteComponent.sprite.getWidth()/2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.filter.categoryBits = Constants.HEART_BIT;
        // Only the girl can touch a heart.
        fixtureDef.filter.maskBits = Constants.GIRL_BIT;

        x = spriteComponent.sprite.getX();
        Body body = createBody(world, BodyDef.BodyType.DynamicBody,
                x+spriteComponent.sprite.getWidth()/2,y+spriteComponent.sprite.getHeight()/2,fixtureDef);

        // Gravity off; it drifts with VELOCITY_X in a random direction and VELOCITY_Y vertically.
        body.setGravityScale(0);
        circleShape.dispose();
        body.setLinearVelocity(MathUtils.randomBoolean() ? HeartComponent.VELOCITY_X:-HeartComponent.VELOCITY_X,HeartComponent.VELOCITY_Y);

        heartEntity.add(heartComponent);
        heartEntity.add(moveLeftRightComponent);
        heartEntity.add(spriteComponent);
        heartEntity.add(physicComponent);


        body.setUserData(heartEntity);
        physicComponent.body = body;
        engine.addEntity(heartEntity);
    }


    //CREATE MAGNET
    private void createMagnet(float x,float y, boolean hasPlatform) {
        Entity magnetEntity = engine.createEntity();

        MagnetComponent magnetComponent = engine.createComponent(MagnetComponent.class);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.magnet);
        spriteComponent.zPostion=3;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        float left;

        // Floating magnets take a random left edge in the leftmost 80% of the width; resting ones
        // are centered on x.
        if (!hasPlatform) {
            left = MathUtils.random()*Constants.UNIT_WIDTH*0.8f ;
        } else {
            left = x - spriteComponent.sprite.getWidth()/2;
        }
        spriteComponent.sprite.setPosition(left,y);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(spriteComponent.sprite.getWidth()/2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.filter.categoryBits = Constants.MAGNET_BIT;

        if (hasPlatform) {
            // This mask lets the gravity-driven body settle on the platform or cloud below it. The
            // floating variant has only the girl in its mask, so only she can touch it.
            fixtureDef.filter.maskBits = (short) (Constants.GROUND_BIT | Constants.CLOUD_BIT | Constants.GIRL_BIT);
        } else {
            fixtureDef.filter.maskBits = Constants.GIRL_BIT;
        }

        x = spriteComponent.sprite.getX();
        Body body = createBody(world, BodyDef.BodyType.DynamicBody,
                x+spriteComponent.sprite.getWidth()/2,y+spriteComponent.sprite.getHeight()/2,fixtureDef);


        // Floating magnets ignore gravity and drift at 0.5 sideways and 0.4 up; resting ones fall
        // onto the row.
        if (!hasPlatform) {
            body.setGravityScale(0);
            body.setLinearVelocity(MathUtils.randomBoolean() ? 0.5f:-0.5f,0.4f);
        }
        circleShape.dispose();

        // Only floating magnets get MoveLeftRightComponent.
        if (!hasPlatform) {
            MoveLeftRightComponent moveLeftRightComponent = engine.createComponent(MoveLeftRightComponent.class);
            magnetEntity.add(moveLeftRightComponent);
        }

        magnetEntity.add(magnetComponent);
        magnetEntity.add(spriteComponent);
        magnetEntity.add(physicComponent);

        body.setUserData(magnetEntity);
        physicComponent.body = body;
        engine.addEntity(magnetEntity);
    }

    //CREATE BULLET BUBBLE
    private void createBulletBubble(float x, float y, boolean hasPlatform) {
        Entity bulletEntity = engine.createEntity();

        BulletComponent bulletComponent = engine.createComponent(BulletComponent.class);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);

        // Bubbles start inactive with no bird target.
        bulletComponent.active = false;
        bulletComponent.fireToBird = null;
        bulletComponent.bubble = new Sprite(Assets.instance.assetRegions.smallBubble);
        bulletComponent.bubble.setSize(bulletComponent.bubble.getWidth()*Constants.PTM,bulletComponent.bubble.getHeight()*Constants.PTM);
        animationComponent.animations.put(BulletComponent.STATE_NORMAL,Assets.instance.assetRegions.fireBullet);
        stateComponent.set(BulletComponent.STATE_NORMAL);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.bullet);
        spriteComponent.zPostion=3;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        float left;

        // Placement, mask, gravity and drift follow the same rules as createMagnet.
        if (!hasPlatform) {
            left = MathUtils.random()*Constants.UNIT_WIDTH*0.8f;
        } else {
            left = x - spriteComponent.sprite.getWidth()/2;
        }

        spriteComponent.sprite.setPosition(left,y);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(spriteComponent.sprite.getWidth()/2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.filter.categoryBits = Constants.BULLET_BIT;
        if (hasPlatform) {
            fixtureDef.filter.maskBits = (short) (Constants.GROUND_BIT | Constants.CLOUD_BIT | Constants.GIRL_BIT);
        } else {
            fixtureDef.filter.maskBits = Constants.GIRL_BIT;
        }

        x = spriteComponent.sprite.getX();
        Body body = createBody(world, BodyDef.BodyType.DynamicBody,
                x+spriteComponent.sprite.getWidth()/2,y+spriteComponent.sprite.getHeight()/2,fixtureDef);


        if (!hasPlatform) {
            body.setGravityScale(0);
            body.setLinearVelocity(MathUtils.randomBoolean() ? 0.5f:-0.5f,0.4f);
        }
        circleShape.dispose();

        if (!hasPlatform) {
            MoveLeftRightComponent moveLeftRightComponent = engine.createComponent(MoveLeftRightComponent.class);
            bulletEntity.add(moveLeftRightComponent);
        }

        bulletEntity.add(bulletComponent);
        bulletEntity.add(spriteComponent);
        bulletEntity.add(stateComponent);
        bulletEntity.add(animationComponent);
        bulletEntity.add(physicComponent);

        body.setUserData(bulletEntity);
        physicComponent.body = body;
        engine.addEntity(bulletEntity);
    }

    //CREATE EXPLOSION
    public void createExplosion(float x, float y) {
        //x, y : center of the explosion
        Entity explosionEntity = engine.createEntity();

        ExplosionComponent explosionComponent = engine.createComponent(ExplosionComponent.class);
        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);

        animationComponent.animations.put(ExplosionComponent.STATE_NORMAL,Assets.instance.assetRegions.aniExpl);
        stateComponent.set(ExplosionComponent.STATE_NORMAL);

        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.expl);
        spriteComponent.zPostion=1;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        // x and y are the center; the sprite's lower-left corner is offset by half its size.
        spriteComponent.sprite.setPosition(x-spriteComponent.sprite.getWidth()/2,y-spriteComponent.sprite.getHeight()/2);

        explosionEntity.add(explosionComponent);
        explosionEntity.add(spriteComponent);
        explosionEntity.add(stateComponent);
        explosionEntity.add(animationComponent);

        // No body is made, so distance culling and removeEntity leave this entity alone.
        engine.addEntity(explosionEntity);
    }

    /*
      7.BUILD HEAVEN :))
     */

    //BUILD HEAVEN
    private void createHeavenGround() {
        // Guard against rebuilding; isBuildHeaven is set at the end.
        if (isBuildHeaven) return;

        // Heaven starts one row gap above the end of the last stage.
        buildLast = buildFrom + maxPlattformOffset ;

        //row 1
        float currentHeight = buildLast;
        // Six clouds per row across the width, starting just left of 0.
        int short_row = 6;
        float lastX = -0.25f;
        for (int i=0;i<short_row;i++) {
            // Rows 1 and 2 use the heaven cloud category, which is in the girl's mask, so she can
            // stand on them.
            Sprite sprite = createHeavenCloud(lastX,currentHeight, Constants.HEAVEN_CLOUD_BIT);
            // Each next cloud starts at 85% of the previous width, so neighbors overlap by 15%;
            // with width 1, left edges go -0.25, 0.6, 1.45, 2.3, 3.15, 4.0.
            lastX = sprite.getX() + sprite.getWidth()*0.85f;
        }


        //gate
        createGate(currentHeight+0.25f,true);
        // Left and right gates stand 0.25 above row 1.
        createGate(currentHeight+0.25f,false);

        //castles
        createCastles(currentHeight+1.50f);

        //row 2
        currentHeight = buildLast + 0.35f;
        // Row 2 sits 0.35 above row 1 with the same layout.
        short_row = 6;
        lastX = -0.25f;
        for (int i=0;i<short_row;i++) {
            Sprite sprite = createHeavenCloud(lastX,currentHeight, Constants.HEAVEN_CLOUD_BIT);
            lastX = sprite.getX() + sprite.getWidth()*0.85f;
        }

        //row 3 : every cloud at its own random height
        short_row = 6;
        // Row 3 keeps the same overlapping x layout, but each cloud picks a height within 1.5
        // above the base.
        lastX = -0.25f;
        for (int i=0;i<short_row;i++) {
            // Rows 3 and 4 use no category and never collide, so they are scenery at random
            // heights.
            Sprite sprite = createHeavenCloud(lastX,MathUtils.random(buildLast,buildLast+1.5f), Constants.NOTHING_BIT);
            lastX = sprite.getX() + sprite.getWidth()*0.85f;
        }

        //row 4
        short_row = 4;
        // Row 4 scatters 4 clouds anywhere across the width and up to 5 above the base.
        currentHeight = buildLast;

        for (int i=0;i<short_row;i++) {
            createHeavenCloud(MathUtils.random(0f,Constants.UNIT_WIDTH),
                    MathUtils.random(currentHeight,currentHeight + 5f),
                    Constants.NOTHING_BIT);
        }

        // Set last, after every heaven entity exists.
        isBuildHeaven = true;
    }

    //RANDOM HEAVEN CLOUD
    private Sprite createHeavenCloud(float x,float y, short categoryBit) {
        Entity entity = engine.createEntity();

        // Always a white cloud sprite.
        Sprite sprite = cloudSprite(true);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        spriteComponent.sprite = sprite;
        spriteComponent.zPostion=4;
        // Unlike stage clouds, heaven clouds ignore scale and use full size.
        spriteComponent.sprite.setSize(sprite.getWidth()*Constants.PTM,sprite.getHeight()*Constants.PTM);
        spriteComponent.sprite.setPosition(x,y);

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f * 0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = categoryBit;
        fixtureDef.filter.maskBits = Constants.GIRL_BIT;

        // Static bodies: heaven clouds do not move.
        Body body = createBody(world, BodyDef.BodyType.StaticBody,
                sprite.getWidth() / 2 + sprite.getX(), y + sprite.getHeight() / 2, fixtureDef);
        polygonShape.dispose();

        entity.add(spriteComponent);
        entity.add(physicComponent);

        body.setUserData(entity);
        physicComponent.body = body;

        engine.addEntity(entity);
        return sprite;
    }



    //CREATE GATE IVORY
    private void createGate(float y, boolean left) {
        Entity gate = engine.createEntity();

        GateComponent gateComponent = engine.createComponent(GateComponent.class);
        PhysicComponent physicComponent = engine.createComponent(PhysicComponent.class);
        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.fence);
        spriteComponent.zPostion=7;
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);


        if (left) {
            // Left gate at x 0; the right one is mirrored and starts at 2.7.
            spriteComponent.sprite.setPosition(0,y);
        } else {
            spriteComponent.sprite.flip(true,false);
            spriteComponent.sprite.setPosition(2.7f,y);
        }

        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(spriteComponent.sprite.getWidth() * 0.5f, spriteComponent.sprite.getHeight() * 0.5f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        // No category bit can match any mask, so the gate is decorative and never collides with
        // anything, even though it is a DynamicBody.
        fixtureDef.filter.categoryBits = Constants.NOTHING_BIT;

        float x = spriteComponent.sprite.getX();
        Body body = createBody(world, BodyDef.BodyType.DynamicBody,
                spriteComponent.sprite.getWidth() / 2 + x, y + spriteComponent.sprite.getHeight() / 2, fixtureDef);
        // Zero gravity keeps the dynamic gate from falling.
        body.setGravityScale(0);
        polygonShape.dispose();

        physicComponent.body = body;
        gate.add(spriteComponent);
        gate.add(physicComponent);
        gate.add(gateComponent);

        engine.addEntity(gate);
    }


    //CREATE CASTLES
    private void createCastles(float y) {
        Entity entity = engine.createEntity();

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        // Uses the castles texture loaded in the constructor.
        spriteComponent.sprite = new Sprite(castles);
        spriteComponent.zPostion=8;

        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM, spriteComponent.sprite.getHeight()*Constants.PTM);
        // Placed at the left edge, 1.5 above row 1; it has no body.
        spriteComponent.sprite.setPosition(0,y);
        entity.add(spriteComponent);

        engine.addEntity(entity);
    }

    //CREATE BACKGROUND
    private void createBackground() {
        Entity backgroundEntity = engine.createEntity();
        BackgroundComponent backgroundComponent = engine.createComponent(BackgroundComponent.class);
        backgroundEntity.add(backgroundComponent);

        SpriteComponent spriteComponent = engine.createComponent(SpriteComponent.class);
        spriteComponent.sprite = new Sprite(Assets.instance.assetRegions.bg);
        spriteComponent.sprite.setSize(spriteComponent.sprite.getWidth()*Constants.PTM,spriteComponent.sprite.getHeight()*Constants.PTM);
        // The background gets no position here.
        spriteComponent.zPostion=10;
        backgroundEntity.add(spriteComponent);

        engine.addEntity(backgroundEntity);
    }

    /**
     * Needs init to have run, since the particle templates are created there.
     */
    public void dispose() {
        // The castles and the particle textures are released here; the other textures are held by
        // Assets.
        castles.dispose();
        platformParticleEffect.dispose();
        coinParticleEffect.dispose();
        birdParticleEffect.dispose();
        burstParticleEffect.dispose();
        cloudParticleEffect.dispose();
        dropCoinParticleEffect.dispose();
    }
}
