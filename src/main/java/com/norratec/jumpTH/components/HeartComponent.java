/*
 * Ashley component for a heart, with LIFE of 1 and separate x and y velocity constants.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * HeartComponent - identifies the heart
 */

public class HeartComponent implements Component {
    public static final int LIFE = 1;
    public static final float VELOCITY_Y=0.4f;
    public static final float VELOCITY_X=0.5f;
}
