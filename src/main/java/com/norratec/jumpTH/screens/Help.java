/*
 * Shows a tutorial screen. Twelve guide images are loaded, given linear filtering and played as a
 * frame animation at 0.4 s per frame on a 540×960 fitted stage. A direction arrow is drawn, and
 * its image and position depend on the level. Any touch leaves the screen: a level below 1 returns
 * to Menu, otherwise Play starts at that level. Textures are created in show and released in hide,
 * so those two calls must stay paired.
 */
package com.norratec.jumpTH.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.model.AnimatedImage;

public class Help extends ScreenAdapter {

    private Stage stage;
    private JumpToHeaven game;
    /**
     * Values below 1 select the left arrow and a return to Menu on touch; 1 and above select the
     * right-aligned arrow and start Play at this level.
     */
    private int level;
    private Texture guide_1, guide_2, guide_3, guide_4, guide_5, guide_6,
            guide_7, guide_8, guide_9, guide_10, guide_11, guide_12, arrow;

    /**
     * Wraps the twelve guide textures in order, so the animation shows them as frames 1 to 12.
     */
    private Array<TextureRegion> frames;

    public Help(JumpToHeaven game, int level) {
        this.game = game;
        this.level = level;
        // Cleared in the constructor, before show runs, so the game's flag is already false once
        // this screen exists.
        this.game.isPlayScreen = false;
    }

    @Override
    public void show() {
        game.playServices.showAds(false);
        // All positions below are in these 540×960 world units; FitViewport keeps that aspect
        // ratio on any window size.
        stage = new Stage(new FitViewport(540, 960));

        // Textures must exist before they are filtered and wrapped in regions; hide disposes these
        // same fields.
        loadAll();
        filterTextures();

        frames = new Array<TextureRegion>();
        frames.add(new TextureRegion(guide_1));
        frames.add(new TextureRegion(guide_2));
        frames.add(new TextureRegion(guide_3));
        frames.add(new TextureRegion(guide_4));
        frames.add(new TextureRegion(guide_5));
        frames.add(new TextureRegion(guide_6));
        frames.add(new TextureRegion(guide_7));
        frames.add(new TextureRegion(guide_8));
        frames.add(new TextureRegion(guide_9));
        frames.add(new TextureRegion(guide_10));
        frames.add(new TextureRegion(guide_11));
        frames.add(new TextureRegion(guide_12));

        // Twelve frames at 0.4 s each make one pass of 4.8 s.
        Animation animation = new Animation(0.4f, frames);
        AnimatedImage animatedImage = new AnimatedImage(animation);
        stage.addActor(animatedImage);
        // y = 480 − height/2 centres the image vertically in the 960-unit world; a 600-unit-tall
        // image lands at y = 180.
        animatedImage.setPosition(0, 480 - animatedImage.getHeight() / 2f);

        Image imgArrow;
        if (level < 1) {
            arrow = loadTexture("arrow-1.png");
            imgArrow = new Image(arrow);
            imgArrow.setPosition(50, 100);
        } else {
            arrow = loadTexture("arrow-2.png");
            imgArrow = new Image(arrow);
            // Right-aligns the arrow by its preferred width; a 120-wide arrow sits at x = 420.
            imgArrow.setPosition(540 - imgArrow.getPrefWidth(), 100);
        }
        // The arrow is filtered here because filterTextures only covers the guide images.
        arrow.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        stage.addActor(imgArrow);
    }

    private Texture loadTexture(String fileName) {
        return new Texture(Gdx.files.internal("guide/" + fileName));
    }

    private void loadAll() {
        guide_1 = loadTexture("jump-01.png");
        guide_2 = loadTexture("jump-02.png");
        guide_3 = loadTexture("jump-03.png");
        guide_4 = loadTexture("jump-04.png");
        guide_5 = loadTexture("jump-05.png");
        guide_6 = loadTexture("jump-06.png");
        guide_7 = loadTexture("jump-07.png");
        guide_8 = loadTexture("jump-08.png");
        guide_9 = loadTexture("jump-09.png");
        guide_10 = loadTexture("jump-10.png");
        guide_11 = loadTexture("jump-11.png");
        guide_12 = loadTexture("jump-12.png");
    }

    private void filterTextures() {
        guide_1.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_2.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_3.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_4.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_5.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_6.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_7.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_8.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_9.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_10.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_11.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        guide_12.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
    }

    /**
     * Releases only the twelve guide textures; hide disposes the arrow separately.
     */
    private void disposeTexture() {
        guide_1.dispose();
        guide_2.dispose();
        guide_3.dispose();
        guide_4.dispose();
        guide_5.dispose();
        guide_6.dispose();
        guide_7.dispose();
        guide_8.dispose();
        guide_9.dispose();
        guide_10.dispose();
        guide_11.dispose();
        guide_12.dispose();
    }

    @Override
    public void render(float delta) {

        // Clears to opaque white before anything is drawn.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Polled every frame, so any touch leaves at once, whatever the animation has reached.
        if (Gdx.input.isTouched()) {
            if (level < 1) {
                game.setScreen(new Menu(game));
            } else {
                game.setScreen(new Play(game, level));
            }
            // setScreen called hide, which disposed this stage.
            return;
        }

        // Applies the fitted viewport before drawing so the stage camera matches the current
        // window.
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on the 540×960 world after each resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // The arrow is set in both branches of show, so it always exists here once show has run.
        disposeTexture();
        arrow.dispose();
        stage.dispose();
    }
}
