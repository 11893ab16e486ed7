/*
 * Makes each sprite follow its physics body by placing the sprite so its centre sits on the body's
 * position. Static bodies are skipped, so their sprites keep the position they were given when
 * created or moved elsewhere.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpriteComponent;

public class PhysicSystem extends IteratingSystem {
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<SpriteComponent> sm;

    public PhysicSystem() {
        super(Family.all(PhysicComponent.class, SpriteComponent.class).get());
        pm = ComponentMapper.getFor(PhysicComponent.class);
        sm = ComponentMapper.getFor(SpriteComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        PhysicComponent physicComponent = pm.get(entity);
        if(physicComponent.body.getType() == BodyDef.BodyType.DynamicBody || physicComponent.body.getType() == BodyDef.BodyType.KinematicBody){
            SpriteComponent spriteComponent = sm.get(entity);
            // Sprite position is its lower-left corner; e.g. a body at (2, 5) with a 1 by 0.5
            // sprite puts the corner at (1.5, 4.75).
            spriteComponent.sprite.setPosition(physicComponent.body.getPosition().x - spriteComponent.sprite.getWidth()/2,
                    physicComponent.body.getPosition().y - spriteComponent.sprite.getHeight()/2);
        }

    }
}
