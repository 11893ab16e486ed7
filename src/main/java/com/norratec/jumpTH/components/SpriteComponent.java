/*
 * Ashley component holding an entity's Sprite, null at start, and its zPostion value.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * SpriteComponent
 */

public class SpriteComponent implements Component {
    public Sprite sprite=null;
    public  int zPostion;
}
