/*
 * Ashley component for a cloud: whether it is static or moving, an optional thunder sprite and
 * gray flag, and counters that pace rotation, thunder activity and shocks. Type starts as
 * TYPE_STATIC and thunder as null.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * CloudComponent - identifies the cloud
 */

public class CloudComponent implements Component {

    public Sprite thunder=null;
    public boolean gray=false;
    public static final int TYPE_STATIC =0;
    public static final int TYPE_MOVING=1;

    public static final float VELOCITY = 1.2f;
    public int type=TYPE_STATIC;
    public float maxdelayRotation=0.7f;
    public float delayRotation=0;
    public float activeTime = 0;
    public float maxActiveTime=0.5f;
    public boolean activeThunder=false;
    public float timeToShock=2;
    public float timeShockCount=0;
}
