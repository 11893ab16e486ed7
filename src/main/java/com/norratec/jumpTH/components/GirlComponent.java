/*
 * Ashley component for the player girl: movement, jump and fly constants, state codes 0 to 4,
 * limits for the burned, magnet and fly timers, per-entity counters and collision shape data.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * GirlComponent marks an entity as a girl.
 */

public class GirlComponent implements Component  {
    public static final float MOVE_FORCE = 50;
    public static final float JUMP_VELOCITY=4.4f;
    public static final float FLY_VELOCITY_Y=1.5f;
    public static final int STATE_JUMP = 0;
    public static final int STATE_FALL = 1;
    public static final int STATE_FLY = 2;
    public static final int STATE_FAINT=3;
    public static final int STATE_IDLE=4;
    public static final float maxBurnedTime=0.7f;
    public static final float maxMagnetTime=2.5f;
    public static final float maxFlyTime=5f;
    /**
     * Counters start at zero and flags at false; maxBurnedTime, maxMagnetTime and maxFlyTime hold
     * the matching limits.
     */
    public float heightSoFar=0;
    public boolean isBurned= false;
    public float burnedTime=0;
    public boolean hasMagnet=false;
    public float magnetTime=0;
    public float flyTime =0;
    /**
     * The shape, hX, hY, vLeft and vRight get no values here, so they start null or zero until set
     * elsewhere.
     */
    public PolygonShape bodyShape;
    public float hX,hY;
    public Vector2 vLeft,vRight;

}
