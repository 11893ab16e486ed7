/*
 * Steers each active bullet toward its target entity every frame. Once the target no longer has a
 * physics component, it spawns an explosion at the bullet and adds the bullet to the game world's
 * removal list. setGameWorld must be called before any bullet loses its target.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Vector2;
import com.norratec.jumpTH.components.BulletComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.model.GameWorld;

public class BulletSystem extends IteratingSystem {
    private GameWorld gameWorld;
    private float speed = 4f;
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<BulletComponent> bm;
    /**
     * Scratch vector reused for every bullet, so steering allocates nothing per frame.
     */
    private Vector2 velocity;

    public BulletSystem() {
        super(Family.all(BulletComponent.class).get());
        pm = ComponentMapper.getFor(PhysicComponent.class);
        bm = ComponentMapper.getFor(BulletComponent.class);
        velocity = new Vector2();
    }

    public void setGameWorld(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BulletComponent bulletComponent = bm.get(entity);
        PhysicComponent physicComponent = pm.get(entity);

        if(bulletComponent.active){
            final Vector2 bulletPosition = physicComponent.body.getPosition();
            // The target counts as gone as soon as it lacks a physics component.
            if(pm.has(bulletComponent.fireToBird)){
                final PhysicComponent birdPhysicComponent = pm.get(bulletComponent.fireToBird);
                final Vector2 birdPosition = birdPhysicComponent.body.getPosition();
                // Direction is target minus bullet, normalised and scaled to speed; e.g. a bird 3
                // right and 4 up gives (0.6, 0.8), then (2.4, 3.2).
                velocity.set(birdPosition).sub(bulletPosition).nor().scl(speed);
                physicComponent.body.setLinearVelocity(velocity);
            }else{
                gameWorld.createExplosion(bulletPosition.x, bulletPosition.y);
                // The bullet is added to removeEntities rather than removed from the engine here.
                gameWorld.removeEntities.add(entity);
            }
        }

    }
}
