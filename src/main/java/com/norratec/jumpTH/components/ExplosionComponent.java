package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * ExplosionComponent marks an entity as an explosion.
 */

public class ExplosionComponent implements Component {
    /**
     * The only state code, so an explosion uses one animation, keyed 1.
     */
    public static final int STATE_NORMAL = 1;
}
