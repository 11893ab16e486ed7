/*
 * An Ashley entity listener that the engine notifies when entities are added or removed; both
 * callbacks do nothing.
 */
package com.norratec.jumpTH.model;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

public class AddRemoveEntityListener implements EntityListener {


    @Override
    public void entityAdded(Entity entity) {

    }

    @Override
    public void entityRemoved(Entity entity) {

    }

}
