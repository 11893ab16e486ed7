/*
 * Shows an animated spinner while shared assets load, then switches to the first real screen. show
 * builds the stage and spinner and hands a new AssetManager to Assets. render waits until isLoad
 * is set and Assets reports its update done. It then creates the assets, initialises MoreGames,
 * creates FBAPI once and picks Help or Menu from the state of mission 2.
 */
package com.norratec.jumpTH.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.model.AnimatedImage;
import com.norratec.jumpTH.model.Mission;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.FBAPI;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.MoreGames;

public class Loading extends ScreenAdapter {

    private Stage stage;
    private TextureAtlas textureAtlas;
    private JumpToHeaven game;
    /**
     * Becomes true half a second after show, so the spinner stays on screen at least that long
     * even if loading finishes sooner.
     */
    private boolean isLoad = false;

    public Loading(JumpToHeaven game) {
        this.game = game;
    }

    @Override
    public void show() {
        game.isPlayScreen = false;
        stage = new Stage(new FitViewport(540, 960));

        // Owned by this screen and disposed in hide; its regions become the spinner frames.
        textureAtlas = new TextureAtlas(Gdx.files.internal("spinner.pack"));

        Stack st = new Stack();
        // The stack fills the whole world, so the table inside it centres the spinner.
        st.setSize(540, 960);
        stage.clear();
        stage.addActor(st);
        st.addActor(createSpinner());

        stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override public void run () {isLoad = true;
            }
        })));

        Assets.instance.init(new AssetManager());
    }

    private Table createSpinner() {
        Table tbl = new Table();

        // Plays every atlas region in atlas order at 0.25 s per frame.
        Animation animation = new Animation(0.25f, textureAtlas.getRegions());
        AnimatedImage animatedImage = new AnimatedImage(animation);
        tbl.add(animatedImage);

        return tbl;
    }

    @Override
    public void render(float delta) {
        // Because of &&, getUpdate is only called once the delay has set isLoad.
        if (isLoad && Assets.instance.getUpdate()) {
            Assets.instance.createAssets();
            MoreGames.instance.init();
            // Kept from an earlier creation if one exists, so repeated loading does not replace
            // it.
            if (game.fbapi == null) {
                game.fbapi = new FBAPI(game.playServices);
            }
            // A missing or blocked mission 2 sends the player to the guide with level 1, which
            // leads on to Play level 1; otherwise the player goes straight to Menu.
            if (GamePreferences.instance.getMissionByIndex(2) != null) {
                Mission m = GamePreferences.instance.getMissionByIndex(2);
                if (m.block) {
                    game.setScreen(new Help(game, 1));
                } else {
                    game.setScreen(new Menu(game));
                }
            } else {
                game.setScreen(new Help(game, 1));
            }
            // setScreen called hide, which disposed this stage.
            return;
        }
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Both the stage and the spinner atlas are created in show, so they are released together
        // here.
        stage.dispose();
        textureAtlas.dispose();
    }
}
