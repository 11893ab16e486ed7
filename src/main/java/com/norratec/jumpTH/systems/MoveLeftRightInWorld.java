/*
 * Keeps entities with MoveLeftRightComponent inside the world's horizontal bounds by pointing x
 * velocity inward at each edge. Both the speed and the vertical velocity are preserved.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.norratec.jumpTH.components.MoveLeftRightComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.utils.Constants;

public class MoveLeftRightInWorld extends IteratingSystem {
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<SpriteComponent> sm;

    public MoveLeftRightInWorld() {
        super(Family.all(MoveLeftRightComponent.class).get());
        pm = ComponentMapper.getFor(PhysicComponent.class);
        sm = ComponentMapper.getFor(SpriteComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        PhysicComponent physicComponent = pm.get(entity);
        SpriteComponent spriteComponent = sm.get(entity);
        Body body = physicComponent.body;
        Sprite sprite = spriteComponent.sprite;
        // Velocity is read once, so both edge tests use these values.
        float vX = body.getLinearVelocity().x;
        float vY = body.getLinearVelocity().y;

        // The body position is the centre; e.g. with a sprite 1 wide and the body at x 0.4, 0.4 -
        // 0.5 < 0, so vX becomes positive.
        if (body.getPosition().x - sprite.getWidth() / 2 < 0) {
            body.setLinearVelocity(Math.abs(vX), vY);
        }
        if (body.getPosition().x > Constants.UNIT_WIDTH - sprite.getWidth() / 2) {
            body.setLinearVelocity(-Math.abs(vX), vY);
        }
    }
}
