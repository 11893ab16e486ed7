/*
 * A mission's index, a block flag and a best jump height.
 */
package com.norratec.jumpTH.model;

public class Mission {
    public int index;
    public boolean block = false;
    public float maxJumpHigh = 0;
}
