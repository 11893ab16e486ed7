package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * BirdComponent marks an entity as a bird.
 */

public class BirdComponent implements Component {
    public static final float VELOCITY = 1.2f;
    /**
     * Bird state codes. isWoodpecker defaults to true, and the other fields start false or zero.
     */
    public static final int STATE_WOODPECKER = 1;
    public static final int STATE_BLUE = 2;
    public static final int LOSS_COINS=4;
    public static final int LOSS_COINS_BLUEBIRD=5;
    public boolean isWoodpecker = true;
    public boolean isHitGirl = false;
    public float distanceToBullet=0;
}
