package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * CameraComponent marks entity as camera
 */

public class CameraComponent implements Component {
    /**
     * The camera and its target stay null until assigned when the entity is built.
     */
    public OrthographicCamera camera;
    public Entity target;  //target entity of the camera

}
