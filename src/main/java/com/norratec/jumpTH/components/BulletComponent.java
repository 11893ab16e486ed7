/*
 * Ashley component for a bullet: the bird entity it targets, a bubble sprite, an active flag
 * starting false and a fixed DistanceToFire.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * BulletComponent marks an entity as a bullet.
 */

public class BulletComponent implements Component {
    public static final int STATE_NORMAL = 1;
    public Entity fireToBird;
    public Sprite bubble;
    public static final float DistanceToFire = 4.8f;
    public boolean active=false;
}
