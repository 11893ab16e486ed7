/*
 * Ashley component that maps integer state codes, such as those StateComponent keeps, to the
 * Animation for each state.
 */
package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.IntMap;

/**
 * key: state
 */

public class AnimationComponent implements Component {

    public IntMap<Animation> animations=new IntMap<Animation>();
}
