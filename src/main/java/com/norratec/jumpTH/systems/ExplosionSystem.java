/*
 * Plays each explosion entity's animation and deletes the entity from the engine once its state
 * time reaches 0.85 seconds. The frame is set the same way as in AnimationSystem, but without
 * flipping. The entity is removed from the engine passed to the constructor.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norratec.jumpTH.components.AnimationComponent;
import com.norratec.jumpTH.components.ExplosionComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.model.GameWorld;

public class ExplosionSystem extends IteratingSystem {
    private GameWorld gameWorld;
    private Engine engine;
    private ComponentMapper<SpriteComponent> spriteMap;
    private ComponentMapper<AnimationComponent> am;
    private ComponentMapper<StateComponent> sm;

    public ExplosionSystem(Engine engine) {
        // With a single class, Family.one matches exactly the entities that have
        // ExplosionComponent.
        super(Family.one(ExplosionComponent.class).get());
        this.engine = engine;
        spriteMap = ComponentMapper.getFor(SpriteComponent.class);
        am = ComponentMapper.getFor(AnimationComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
    }

    public void setGameWorld(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        final SpriteComponent spriteComponent = spriteMap.get(entity);
        final AnimationComponent ani = am.get(entity);
        final StateComponent state = sm.get(entity);

        Animation animation = ani.animations.get(state.get());

        if (animation != null) {
            spriteComponent.sprite.setRegion((TextureRegion) animation.getKeyFrame(state.time));
            // The removal test sits inside the animation check, so it runs only for states that
            // have an animation entry.
            if (state.getTime() >= 0.85f) {
                // The components are stripped before the entity itself is removed from the engine.
                entity.removeAll();
                engine.removeEntity(entity);
            }

        }
    }
}
