/*
 * Plays a looping animation in a scene2d Image: each act advances its own clock and swaps the
 * drawable's region for that time's frame before the usual actions run.
 */
package com.norratec.jumpTH.model;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An Image that shows the animation's frame for the time it has acted, looping.
 */
public class AnimatedImage extends Image {
    private final Animation<TextureRegion> animation;
    private float stateTime = 0;

    public AnimatedImage(Animation<TextureRegion> animation) {
        // The Image constructor wraps this frame in a TextureRegionDrawable, which act casts to.
        super(animation.getKeyFrame(0));
        this.animation = animation;
    }

    @Override
    public void act(float delta) {
        stateTime += delta;
        ((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(stateTime, true));
        super.act(delta);
    }
}
