/*
 * Ashley component linking an entity to its Box2D Body, which starts null.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * PhysicComponent - body box2d
 */

public class PhysicComponent implements Component {
    public Body body;
}
