/*
 * Ashley system that raises each camera component's camera to its target's body height, so the
 * view scrolls up with the target and holds still when the target drops.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.norratec.jumpTH.components.CameraComponent;
import com.norratec.jumpTH.components.PhysicComponent;

/**
 * Moves each camera up to its target's body, never down; x stays.
 */
public class CameraSystem extends IteratingSystem {
    private ComponentMapper<CameraComponent> cm;
    private ComponentMapper<PhysicComponent> pm;

    public CameraSystem() {
        super(Family.all(CameraComponent.class).get());
        cm = ComponentMapper.getFor(CameraComponent.class);
        pm = ComponentMapper.getFor(PhysicComponent.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        CameraComponent cameraComponent = cm.get(entity);
        // The target must have a PhysicComponent, although the family only requires the camera
        // component.
        PhysicComponent target = pm.get(cameraComponent.target);
        OrthographicCamera camera = cameraComponent.camera;
        // Only a higher body moves the camera, and update runs only then. With the camera at 10, a
        // body at 12 lifts it to 12, and a body at 8 leaves it at 10.
        if (target.body.getPosition().y > camera.position.y) {
            camera.position.y = target.body.getPosition().y;
            camera.update();
        }
    }
}
