/*
 * Bounces bird bodies between the left and right edges of the world, and flags a bird as hit
 * whenever its body has any vertical velocity. On each bounce the speed is reset to the fixed
 * BirdComponent.VELOCITY, and y velocity is set to zero.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.norratec.jumpTH.components.BirdComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.utils.Constants;

public class BirdSystem extends IteratingSystem {
    private ComponentMapper<BirdComponent> bm;
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<SpriteComponent> sm;

    public BirdSystem() {
        super(Family.all(BirdComponent.class).get());
        bm = ComponentMapper.getFor(BirdComponent.class);
        pm = ComponentMapper.getFor(PhysicComponent.class);
        sm = ComponentMapper.getFor(SpriteComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        PhysicComponent physicComponent = pm.get(entity);
        SpriteComponent spriteComponent = sm.get(entity);
        BirdComponent bird = bm.get(entity);

        // Body position is the centre, so subtracting half the sprite width tests the sprite's
        // left edge; past it the bird is sent right.
        if (physicComponent.body.getPosition().x - spriteComponent.sprite.getWidth() / 2 < 0) {
            physicComponent.body.setLinearVelocity(BirdComponent.VELOCITY, 0);
        }
        if (physicComponent.body.getPosition().x > Constants.UNIT_WIDTH - spriteComponent.sprite.getWidth() / 2) {
            physicComponent.body.setLinearVelocity(-BirdComponent.VELOCITY, 0);
        }

        // isHitGirl is recomputed every frame, so it holds only while the body is moving
        // vertically.
        if(physicComponent.body.getLinearVelocity().y != 0){
            bird.isHitGirl = true;
        }else{
            bird.isHitGirl = false;
        }

    }
}
