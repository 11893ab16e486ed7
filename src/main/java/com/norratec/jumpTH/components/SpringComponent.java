/*
 * Ashley component for a spring; JUMP_VELOCITY is static but not final, so it can be changed.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * SpringComponent - identifies the spring
 */

public class SpringComponent implements Component {
    public static final int STATE_PUMP = 1;
    public static float JUMP_VELOCITY=7;
}
