/*
 * Ashley component for a platform: normal and pulverizing state codes, static or moving type
 * starting at TYPE_STATIC, a speed and a PULVERIZE_TIME of 0.5.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * PlattformComponent marks an entity as a plattform.
 */

public class PlattformComponent implements Component {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULVERIZING = 1;
    public static final int TYPE_STATIC=0;
    public static final int TYPE_MOVING=1;
    public static final float VELOCITY = 1f;
    public int type=0;
    public static final float PULVERIZE_TIME=0.5f;
}
