/*
 * Updates clouds each frame. Moving clouds bounce off the world's side edges, with the sprite
 * following the body. Gray clouds cycle a thunder effect: timeShockCount counts up to timeToShock
 * and switches thunder on. While it is on, the thunder image turns a quarter clockwise every
 * maxdelayRotation seconds, and it switches off after maxActiveTime. All timers live on the
 * CloudComponent, so each cloud keeps its own phase.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.utils.Constants;

public class CloudSystem extends IteratingSystem {
    private static final Family family = Family.all(CloudComponent.class, PhysicComponent.class, SpriteComponent.class).get();
    private ComponentMapper<PhysicComponent> physicMapper;
    private ComponentMapper<CloudComponent> cloudMapper;
    private ComponentMapper<SpriteComponent> spriteMapper;

    public CloudSystem() {
        super(family);
        physicMapper = ComponentMapper.getFor(PhysicComponent.class);
        cloudMapper = ComponentMapper.getFor(CloudComponent.class);
        spriteMapper = ComponentMapper.getFor(SpriteComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        CloudComponent cloud = cloudMapper.get(entity);
        PhysicComponent physicComponent = physicMapper.get(entity);
        SpriteComponent spriteComponent = spriteMapper.get(entity);

        // Type 1 clouds keep their sprite centred on the body here. The edge checks turn x
        // velocity inward every frame the body is past the edge.
        if (cloud.type == CloudComponent.TYPE_MOVING) {
            // Math.abs keeps the current speed and only sets its sign; y velocity is forced to
            // zero.
            if (physicComponent.body.getPosition().x < spriteComponent.sprite.getWidth() / 2)
                physicComponent.body.setLinearVelocity(Math.abs(physicComponent.body.getLinearVelocity().x), 0f);
            if (physicComponent.body.getPosition().x > Constants.UNIT_WIDTH - spriteComponent.sprite.getWidth() / 2) {
                physicComponent.body.setLinearVelocity(-Math.abs(physicComponent.body.getLinearVelocity().x), 0f);
            }

            spriteComponent.sprite.setPosition(physicComponent.body.getPosition().x - spriteComponent.sprite.getWidth() / 2,
                    physicComponent.body.getPosition().y - spriteComponent.sprite.getHeight() / 2);

        }

        if (cloud.gray) {

            if (cloud.activeThunder) {
                // delayRotation is reset to 0 rather than reduced, so the time that overshoots
                // maxdelayRotation is dropped and each turn comes slightly later than
                // maxdelayRotation.
                if (cloud.delayRotation < cloud.maxdelayRotation) {
                    cloud.delayRotation += deltaTime;
                } else {
                    cloud.thunder.rotate90(true);
                    // After each turn the thunder image is resized to the cloud sprite's current
                    // size.
                    cloud.thunder.setSize(spriteComponent.sprite.getWidth(), spriteComponent.sprite.getHeight());
                    cloud.delayRotation = 0;
                }

                if (cloud.activeTime < cloud.maxActiveTime) {
                    cloud.activeTime += deltaTime;
                } else {
                    cloud.activeThunder = false;
                    cloud.activeTime = 0f;
                }
            }

            // This timer also runs while thunder is active and resets when it fires, so shocks are
            // spaced from the previous trigger, not from when the thunder ended.
            cloud.timeShockCount += deltaTime;
            if (cloud.timeShockCount >= cloud.timeToShock) {
                cloud.activeThunder = true;
                cloud.timeShockCount = 0f;
            }
        }
    }
}
