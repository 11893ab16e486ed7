/*
 * Runs the player each frame. It handles timed flight, jump and fall states taken from vertical
 * velocity, burn and magnet timers, touch steering with a boost near the bottom, hitbox side, best
 * height, horizontal wraparound, and losing a life when the player drops too far below that
 * height. setIsTouch stores a push direction and a flag that the next processEntity uses once and
 * clears. The hit methods react to contacts, changing velocity, state, lives and game state on the
 * GameWorld and HUD.instance. setGameWorld must run before the first update.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpringComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.model.GameWorld;
import com.norratec.jumpTH.model.HUD;
import com.norratec.jumpTH.utils.Constants;

public class GirlSystem extends IteratingSystem {
    /**
     * Also used by girlMove, hitPlatform and hitSpring to ignore entities that are not the player.
     */
    private static final Family family = Family.all(GirlComponent.class, StateComponent.class, PhysicComponent.class).get();
    GameWorld gameWorld;
    /**
     * Written by setIsTouch and read on the next processEntity.
     */
    private boolean isTouch = false;
    private float moveVelocity = 0f;
    private ComponentMapper<GirlComponent> gm;
    private ComponentMapper<StateComponent> sm;
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<SpriteComponent> spriteMapper;

    public GirlSystem() {
        super(family);
        gm = ComponentMapper.getFor(GirlComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
        pm = ComponentMapper.getFor(PhysicComponent.class);
        spriteMapper = ComponentMapper.getFor(SpriteComponent.class);
    }

    public void setGameWorld(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }

    public void setIsTouch(boolean touch, Vector3 v3) {
        // A touch x above 2.7 pushes right, otherwise left; e.g. x = 3.0 gives +MOVE_FORCE.
        if (v3.x > 2.7f) {
            moveVelocity = GirlComponent.MOVE_FORCE;
        } else {
            moveVelocity = -GirlComponent.MOVE_FORCE;
        }
        this.isTouch = touch;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        StateComponent state = sm.get(entity);
        final PhysicComponent physic = pm.get(entity);
        final GirlComponent girl = gm.get(entity);
        if (state.get() == GirlComponent.STATE_FLY) {
            // Until maxFlyTime, vertical velocity is set every frame to |GRAVITY| - FLY_VELOCITY_Y
            // and x is kept. Once it is reached, the player falls with velocity zeroed, the HUD
            // bubble shows and a burst effect is made.
            if (girl.flyTime >= GirlComponent.maxFlyTime) {
                state.set(GirlComponent.STATE_FALL);
                physic.body.setLinearVelocity(0f, 0f);
                HUD.instance.showBubbleTBL(true);
                girl.flyTime = 0f;
                gameWorld.makeBurstEffect(physic.body.getPosition().x, physic.body.getPosition().y);
            } else {
                girl.flyTime += deltaTime;
                physic.body.setLinearVelocity(physic.body.getLinearVelocity().x, Math.abs(Constants.GRAVITY) - GirlComponent.FLY_VELOCITY_Y);
            }
        } else {
            // Faint is sticky, because velocity cannot move the player out of it; zero vertical
            // velocity keeps whatever state is current.
            if (physic.body.getLinearVelocity().y < 0 && state.get() != GirlComponent.STATE_FAINT) {
                state.set(GirlComponent.STATE_FALL);
            } else if (physic.body.getLinearVelocity().y > 0 && state.get() != GirlComponent.STATE_FAINT) {
                state.set(GirlComponent.STATE_JUMP);
            }

            // The else branch also runs every frame the player is not burned, so the sprite colour
            // is reset to white each frame outside a burn.
            if (girl.isBurned && girl.burnedTime < GirlComponent.maxBurnedTime) {
                girl.burnedTime += deltaTime;
            } else {
                girl.burnedTime = 0;
                SpriteComponent spriteComponent = spriteMapper.get(entity);
                spriteComponent.sprite.setColor(Color.WHITE);
                girl.isBurned = false;
            }
        }
        // The magnet timer runs in both the flying and non-flying branches.
        if (girl.hasMagnet) {
            if (girl.magnetTime < GirlComponent.maxMagnetTime) {
                girl.magnetTime += deltaTime;
            } else {
                girl.hasMagnet = false;
                girl.magnetTime = 0f;
            }
        }

        if (this.isTouch) {
            // A touch in the lowest tenth of UNIT_HEIGHT gives a fixed upward speed of 7.26 and
            // also zeroes x speed; this does not happen after game over.
            if (gameWorld.gameState != GameWorld.State_GameOver && physic.body.getPosition().y <= Constants.UNIT_HEIGHT * 0.1f) {
                physic.body.setLinearVelocity(0f, 7.26f);
                gameWorld.hitSound.highJump();
            }
            // Steering is skipped while idle. isTouch is then cleared, so one setIsTouch call
            // yields one push.
            if (state.get() != GirlComponent.STATE_IDLE) {
                girlMove(entity);
            }
            this.isTouch = false;
        } else {
            // Without a touch, a body at or below y = 0 is set rising at 2.2.
            if (physic.body.getPosition().y <= 0) {
                physic.body.setLinearVelocity(0f, 2.2f);
            }
        }

        if (physic.body.getLinearVelocity().x < 0) {
            // The hitbox is offset to vLeft when moving left; zero x velocity uses vRight.
            girl.bodyShape.setAsBox(girl.hX, girl.hY, girl.vLeft, 0f);
        } else {
            girl.bodyShape.setAsBox(girl.hX, girl.hY, girl.vRight, 0f);
        }

        // heightSoFar only grows, and it is copied to GameWorld and the HUD.
        girl.heightSoFar = Math.max(physic.body.getPosition().y, girl.heightSoFar);
        gameWorld.heightSoFar = girl.heightSoFar;
        HUD.instance.setHeightSofar(girl.heightSoFar);

        // cross world
        if (physic.body.getPosition().x < 0) {
            // Crossing one side places the body on the other side at the same y, with its angle
            // reset to 0.
            physic.body.setTransform(Constants.UNIT_WIDTH, physic.body.getPosition().y, 0);
        } else if (physic.body.getPosition().x > Constants.UNIT_WIDTH) {
            physic.body.setTransform(0, physic.body.getPosition().y, 0);
        }

        // dead camera
        if (gameWorld.gameState != GameWorld.State_GameOver &&
                physic.body.getPosition().y < girl.heightSoFar - Constants.UNIT_HEIGHT * Constants.LOW_DOWN_LIMIT) {
            // Dropping more than UNIT_HEIGHT * LOW_DOWN_LIMIT below the best height costs a life.
            // With lives left, the player is relaunched at 8.58 upward. If lives reaches 0, the
            // game is over, and the gameState test stops further checks.
            gameWorld.lives--;
            if (gameWorld.lives > 0) {
                HUD.instance.setLivesText();
                physic.body.setLinearVelocity(0f, 8.58f);
                gameWorld.hitSound.highJump();
            } else {
                gameWorld.gameState = GameWorld.State_GameOver;
                gameWorld.hitSound.gameOver();
            }
        }
    }

    public void girlMove(Entity entity) {
        if (family.matches(entity)) {
            final PhysicComponent physic = pm.get(entity);
            // The force is applied at the centre of mass and wakes the body.
            physic.body.applyForceToCenter(moveVelocity, 0f, true);
        }
    }

    public void hitPlatform(Entity entity) {
        if (family.matches(entity)) {
            final StateComponent stateComponent = sm.get(entity);
            // Only a falling player bounces, so rising through a platform does not relaunch.
            if (stateComponent.get() == GirlComponent.STATE_FALL) {
                final PhysicComponent physicComponent = pm.get(entity);
                physicComponent.body.setLinearVelocity(0, GirlComponent.JUMP_VELOCITY);
                stateComponent.set(GirlComponent.STATE_JUMP);
            }
        }
    }

    public void hitSpring(Entity entity) {
        if (family.matches(entity)) {
            final PhysicComponent physicComponent = pm.get(entity);
            // Unlike platforms, the spring sets the velocity whatever the current state is.
            physicComponent.body.setLinearVelocity(0, SpringComponent.JUMP_VELOCITY);
        }
    }

    /**
     * This method has no family check. It blackens the sprite, and processEntity restores white
     * after maxBurnedTime. With more than 1 life it costs a life and bounces the player; otherwise
     * lives stay unchanged, the player faints and the game is over.
     */
    public void hitGrayCloud(Entity entity) {
        final PhysicComponent physicComponent = pm.get(entity);
        final StateComponent stateComponent = sm.get(entity);
        final GirlComponent girl = gm.get(entity);
        girl.isBurned = true;
        SpriteComponent spriteComponent = spriteMapper.get(entity);
        spriteComponent.sprite.setColor(Color.BLACK);
        if (gameWorld.lives > 1) {
            gameWorld.lives--;
            HUD.instance.setLivesText();
            physicComponent.body.setLinearVelocity(0, GirlComponent.JUMP_VELOCITY);
            stateComponent.set(GirlComponent.STATE_JUMP);
        } else {
            physicComponent.body.setLinearVelocity(0, 2.2f);
            stateComponent.set(GirlComponent.STATE_FAINT);
            gameWorld.gameState = GameWorld.State_GameOver;
            gameWorld.hitSound.gameOver();
        }
    }

    public void hitMagnet(Entity entity) {
        final GirlComponent girl = gm.get(entity);
        // magnetTime is not reset here, so a second magnet while one is active continues the
        // running timer.
        girl.hasMagnet = true;
    }
}
