/*
 * Each frame, for entities that have a sprite, animations, a state and a physics body, looks up
 * the animation keyed by the entity's current state, copies the frame for that state's elapsed
 * time into the sprite, and mirrors the sprite to face the body's horizontal direction. The state
 * value is used directly as the map key, so a state with no entry leaves the sprite's last region
 * in place.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norratec.jumpTH.components.AnimationComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;

public class AnimationSystem extends IteratingSystem {
    private ComponentMapper<SpriteComponent> spriteMap;
    private ComponentMapper<AnimationComponent> am;
    private ComponentMapper<StateComponent> sm;
    private ComponentMapper<PhysicComponent> pm;

    public AnimationSystem() {
        super(Family.all(SpriteComponent.class, AnimationComponent.class, StateComponent.class, PhysicComponent.class).get());
        spriteMap = ComponentMapper.getFor(SpriteComponent.class);
        am = ComponentMapper.getFor(AnimationComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
        pm = ComponentMapper.getFor(PhysicComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        final SpriteComponent spriteComponent = spriteMap.get(entity);
        final AnimationComponent ani = am.get(entity);
        final StateComponent state = sm.get(entity);
        final PhysicComponent physic = pm.get(entity);

        Animation animation = ani.animations.get(state.get());

        if (animation != null) {
            // Frame choice depends only on state.time, so whatever advances that timer drives the
            // animation; the cast is needed because the Animation is used raw.
            spriteComponent.sprite.setRegion((TextureRegion) animation.getKeyFrame(state.time));

        }

        // The flip changes only when the direction disagrees with the current flip, so zero x
        // velocity keeps the last facing.
        if (physic.body.getLinearVelocity().x > 0 && spriteComponent.sprite.isFlipX()) {
            spriteComponent.sprite.setFlip(false, false);
        } else if (physic.body.getLinearVelocity().x < 0 && !spriteComponent.sprite.isFlipX()) {
            spriteComponent.sprite.setFlip(true, false);
        }
    }
}
