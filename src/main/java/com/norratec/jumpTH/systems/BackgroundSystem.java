/*
 * Ashley system that, on each update, recentres the sprite of every entity with background and
 * sprite components on the camera; setCamera must run before the engine first updates it.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.norratec.jumpTH.components.BackgroundComponent;
import com.norratec.jumpTH.components.SpriteComponent;

/**
 * Keeps each background sprite centred on the camera, so it fills the view.
 */
public class BackgroundSystem extends IteratingSystem {
    private ComponentMapper<SpriteComponent> sm;
    private OrthographicCamera camera;

    public BackgroundSystem() {
        super(Family.all(BackgroundComponent.class, SpriteComponent.class).get());
        sm = ComponentMapper.getFor(SpriteComponent.class);
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        Sprite sprite = sm.get(entity).sprite;
        // Sprite positions are lower-left corners, so half the size is taken off: a 10 x 20 sprite
        // with the camera at (5, 30) goes to (0, 20).
        sprite.setPosition(camera.position.x - sprite.getWidth() / 2,
                camera.position.y - sprite.getHeight() / 2);
    }
}
