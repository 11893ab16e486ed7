/*
 * Ashley component for a coin, with a state code, a fixed SCORE of 10 and a moveToPlayer flag that
 * starts false.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * CoinComponent - identifies the coin
 */

public class CoinComponent implements Component {
    public static final int STATE_NORMAL = 1;
    public boolean moveToPlayer=false;
    public static final int SCORE=10;
}
