/*
 * Builds the main menu screen as a scene2d Stage on a fixed 540x960 virtual viewport: a background
 * image, a sliding stack holding the top button row, a separator and the level grid, plus an
 * options panel, a local high-score table, a shared "ok" button, two social buttons, a games
 * window and an online score window. Panels are shown by moving actors into view and hidden by
 * moving them off to the left or making them invisible. Each showX(true) first calls the other
 * panels' showX(false), so only one panel stands in view. The false branches call nothing else, so
 * these mutual calls end. show() must create every actor before showMenu(true) runs, because the
 * show/hide methods use MenuBtn, fbScores, spinner and the social buttons.
 */
package com.norratec.jumpTH.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.model.AnimatedImage;
import com.norratec.jumpTH.model.Mission;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.AudioManager;
import com.norratec.jumpTH.utils.ComFunctions;
import com.norratec.jumpTH.utils.Constants;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.LocalBoard;
import com.norratec.jumpTH.utils.MoreGames;

public class Menu extends ScreenAdapter {
    private JumpToHeaven game;

    private Stage stage;
    private Skin skinUI;
    private Skin skinLibgdx;
    private CheckBox chkSound;
    private Slider sldSound;
    private CheckBox chkMusic;
    private Slider sldMusic;
    private CheckBox chkShowFpsCounter;
    private Table TBLlevel;
    private Table optionTBL;
    private Image imgBG;
    private Stack stack;
    private Table TBLScores;
    private Button MenuBtn;

    private Table tblBG;
    private Button fbInviteBtn;
    private Button fbShareBtn;
    private Window fbScores;
    private Window gameList;
    private AnimatedImage spinner;

    /**
     * Clears the game's isPlayScreen flag as soon as the menu is constructed, before show() runs.
     */
    public Menu(JumpToHeaven game) {
        this.game = game;
        game.isPlayScreen = false;
    }

    @Override
    public void show() {
        // Ads are turned on and made non-transparent only when a connection is reported; otherwise
        // they are switched off.
        if (this.game.playServices.isInternetConnected()) {
            game.playServices.showAds(true);
            game.playServices.transparentAds(false);
        } else
            game.playServices.showAds(false);


        gameList = MoreGames.instance.gameList;
        // All hard-coded coordinates below are in this 540x960 virtual space, so 270 is the
        // horizontal centre and 960 is the full height.
        stage = new Stage(new FitViewport(540, 960));
        skinLibgdx = Assets.instance.assetRegions.skinLibgdx;
        skinUI = new Skin(Gdx.files.internal(Constants.SKIN_MENU),
                new TextureAtlas(Constants.ATLAS_MENU));
        // The font texture and every atlas texture get linear filtering, so they are smoothed
        // rather than pixelated when the viewport scales them or the labels use a 1.5 font scale.
        skinUI.getFont("default-font").getRegion().getTexture()
                .setFilter(TextureFilter.Linear, TextureFilter.Linear);

        for (Texture t : skinUI.getAtlas().getTextures())
            t.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        stack = new Stack();
        stack.setSize(540, 960);
        stage.clear();
        // Actors draw in the order they are added, so the background goes on the stage before the
        // stack and the panels and stays behind them.
        createBG();
        stage.addActor(stack);
        // The level grid is built here but added to the stack last, after the button row and the
        // separator, so it sits on top of them. All three stack children fill the same 540x960
        // area and are placed by their own top padding.
        TBLlevel = createLevelBtns();
        stack.addActor(createOptionsBtns());
        stack.addActor(buildSeparator());
        stack.addActor(TBLlevel);
        optionTBL = createOptionsWindow();
        stage.addActor(optionTBL);
        TBLScores = createHighScoreBoard();
        stage.addActor(TBLScores);
        createMenuBTN();
        createFBInviteBtn();
        createFBShareBtn();
        stage.addActor(gameList);
        // The shared games window is centred horizontally and placed at 80% of the leftover
        // height, e.g. a 400-high window gets y = (960 - 400) * 0.8 = 448.
        gameList.setPosition(
                270 - (gameList.getWidth() / 2),
                (960 - gameList.getHeight()) * .80f);
        gameList.setVisible(false);
        initFBScoreBoard();
        stage.addActor(fbScores);
        spinner = game.fbapi.getSpiner();
        stage.addActor(spinner);


        // Called only after every panel exists, so that each one can be pushed out of view.
        showMenu(true);
        // The message label is added last, so it draws above every other actor.
        stage.addActor(this.game.fbapi.getLblMsg());

        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        // The back key closes the app. The listener returns true for every key, so the stage
        // treats all key events as handled.
        stage.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.BACK) {
                    Gdx.app.exit();
                }
                return true;
            }
        });


    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        // The third argument recentres the camera, keeping the 540x960 area centred after a
        // resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Only the stage and the skin loaded in show() are disposed; skinLibgdx comes from Assets
        // and is left alone. Showing the screen again rebuilds everything through show().
        stage.dispose();
        skinUI.dispose();
    }

    /**
     * Shared factory for level buttons: the font is scaled by 1.5 and the label sits at the
     * bottom. Locked levels use this look unchanged.
     */
    private TextButton createTextBtn(String text, String styleName) {
        TextButton textButton = new TextButton(text, skinUI, styleName);
        textButton.getLabel().setFontScale(1.5f);
        textButton.getLabel().setAlignment(Align.bottom);
        return textButton;
    }

    /**
     * Level 1 opens the Help screen with the level number first, and every other level goes
     * straight to Play. The label is re-centred, overriding the bottom alignment set by
     * createTextBtn.
     */
    private TextButton createPlayBtn(final int i) {
        TextButton textButton = createTextBtn(String.valueOf(i), "default");
        textButton.getLabel().setAlignment(Align.center);
        textButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                AudioManager.instance.play(Assets.instance.assetSound.tap);
                if (i == 1) {
                    game.setScreen(new Help(game, i));
                } else
                    game.setScreen(new Play(game, i));

            }
        });
        return textButton;
    }

    /**
     * Lays out the levels five per row, since i % 5 == 0 ends a row: levels 1-5 form the first row
     * and 6-10 the second. Missions are fetched by 1-based index. Each cell is a lock or play
     * button above the mission's best height.
     */
    private Table createLevelBtns() {
        int i;
        int row = 5;
        Table tbl = new Table();
        Table tblInner;
        Mission m;
        for (i = 1; i <= Constants.NUMBER_OF_LEVELS; i++) {
            m = GamePreferences.instance.getMissionByIndex(i);
            tblInner = new Table();
            if (m.block) {
                tblInner.add(createTextBtn(String.valueOf(i), "lock")).padLeft(22).padRight(24).padTop(5);
            } else {
                tblInner.add(createPlayBtn(i)).padLeft(22).padRight(24).padTop(5);
            }
            tblInner.row();
            // A height of zero prints as "0 m"; any other height keeps two decimals, e.g. 12.345
            // shows as "12.35 m".
            if (m.maxJumpHigh == 0f)
                tblInner.add(new Label(String.format("%.0f", m.maxJumpHigh) + " m", skinUI));
            else
                tblInner.add(new Label(String.format("%.2f", m.maxJumpHigh) + " m", skinUI));
            tbl.add(tblInner).padBottom(5);

            if (i % row == 0)
                tbl.row();
        }
        tbl.center().left().padTop(200);
        return tbl;
    }

    /**
     * Builds the top row of five buttons. Each one except "games" also hides the games window,
     * while "games" toggles it.
     */
    private Table createOptionsBtns() {
        Table tbl = new Table();
        tbl.defaults().padRight(20).padLeft(20);
        Button btnOptions = ComFunctions.createBtn(skinUI, "options");
        btnOptions.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                showOptionsWindow(true);
                gameList.setVisible(false);
            }
        });
        tbl.add(btnOptions);
        Button btnHelp = ComFunctions.createBtn(skinUI, "help");
        btnHelp.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new Help(game, 0));
                gameList.setVisible(false);

            }
        });
        tbl.add(btnHelp);
        Button btnHighScore = ComFunctions.createBtn(skinUI, "highScore");
        btnHighScore.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                showScoreBoard(true);
                gameList.setVisible(false);
            }
        });
        tbl.add(btnHighScore);

        Button btnFBSCore = ComFunctions.createBtn(skinUI, "fbScore");
        btnFBSCore.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                gameList.setVisible(false);
                // Scores are requested before connectivity is checked; the online board opens only
                // when a connection is reported.
                game.fbapi.getScores(game.playServices);
                if (game.playServices.isInternetConnected())
                    showFBScoreBoard(true);
            }
        });
        tbl.add(btnFBSCore);

        Button btnGames = ComFunctions.createBtn(skinUI, "games");
        btnGames.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                gameList.setVisible(!gameList.isVisible());
            }
        });
        tbl.add(btnGames);
        tbl.align(Align.center);
        tbl.top();
        tbl.padTop(150);
        return tbl;
    }

    /**
     * Stacks the audio, debug and button sections. pack() sizes the table to its preferred size so
     * showOptionsWindow can centre it using getPrefWidth and getPrefHeight.
     */
    private Table createOptionsWindow() {
        Table tbl = new Table();
        tbl.add(buildOptWinAudioSettings()).row();
        tbl.add(buildOptWinDebug()).row();
        tbl.add(buildOptWinButtons()).pad(10, 0, 10, 0);
        tbl.pack();
        return tbl;
    }

    private Table buildOptWinButtons() {
        Table tbl = new Table();
        // + Separator
        Label lbl = new Label("", skinLibgdx);
        // A separator line is made from an empty label whose background is the white drawable,
        // tinted by the label colour.
        lbl.setColor(0.75f, 0.75f, 0.75f, 1.0f);
        // The style is copied before its background is replaced, so the style shared through the
        // skin is not modified.
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skinLibgdx.newDrawable("white");
        tbl.add(lbl).colspan(2).height(1).width(400).pad(0, 0, 0, 1);
        tbl.row();
        // - Separator
        lbl = new Label("", skinLibgdx);
        lbl.setColor(0.5f, 0.5f, 0.5f, 1.0f);
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skinLibgdx.newDrawable("white");
        tbl.add(lbl).colspan(2).height(1).width(350).pad(0, 1, 5, 0);
        tbl.row();
        // OK returns to the menu and then stores the widget values. Cancel only returns; its edits
        // are replaced the next time the panel opens, because loadSettings reloads the stored
        // values.
        Button btnSave = ComFunctions.createBtn(skinUI, "ok");
        btnSave.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                showMenu(true);
                saveSettings();
            }
        });
        tbl.add(btnSave).padRight(30);
        Button btnCancel = ComFunctions.createBtn(skinUI, "cancel");
        tbl.add(btnCancel);
        btnCancel.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                showMenu(true);
            }
        });
        return tbl;
    }

    private Table buildOptWinAudioSettings() {
        Table tbl = new Table();
        // + Title: "Audio"
        tbl.pad(10, 10, 0, 10);
        tbl.add(new Label("Audio", skinLibgdx, "default-font",
                Color.ORANGE)).colspan(3);
        tbl.row();
        // + Checkbox, "Sound" label, sound volume slider
        tbl.columnDefaults(1).padRight(10);
        chkSound = new CheckBox("", skinUI);
        tbl.add(chkSound).padBottom(20);
        tbl.add(new Label("Sound", skinLibgdx)).padBottom(20).padLeft(5);
        // Volume runs from 0 to 1 in steps of 0.01.
        sldSound = new Slider(0.0f, 1.0f, 0.01f, false, skinLibgdx);
        tbl.add(sldSound).padBottom(20);
        tbl.row();
        // + Checkbox, "Music" label, music volume slider
        chkMusic = new CheckBox("", skinUI);
        tbl.add(chkMusic);
        tbl.add(new Label("Music", skinLibgdx)).padLeft(5);
        sldMusic = new Slider(0.0f, 1.0f, 0.01f, false, skinLibgdx);
        tbl.add(sldMusic);
        return tbl;
    }

    private Table buildOptWinDebug() {
        Table tbl = new Table();
        // + Title: "Debug"
        tbl.pad(10, 10, 0, 10);
        tbl.add(new Label("Debug", skinLibgdx, "default-font", Color.RED))
                .colspan(3);
        tbl.row();
        // + Checkbox, "Show FPS Counter" label
        tbl.columnDefaults(0).padRight(10);
        tbl.columnDefaults(1).padRight(10);
        chkShowFpsCounter = new CheckBox("", skinUI);
        tbl.add(new Label("Show FPS Counter", skinLibgdx));
        tbl.add(chkShowFpsCounter);
        tbl.row();
        return tbl;
    }

    private Table buildSeparator() {
        Table tbl = new Table();
        // + Separator
        Label lbl = new Label("", skinLibgdx);
        lbl.setColor(0.75f, 0.75f, 0.75f, 1.0f);
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skinLibgdx.newDrawable("white");
        tbl.add(lbl).height(2).width(450).pad(0, 0, 0, 1);
        tbl.top().padTop(220);
        return tbl;
    }

    /**
     * Reloads preferences from storage and pushes them into the widgets; it runs each time the
     * options panel opens.
     */
    private void loadSettings() {
        GamePreferences.instance.load();
        chkSound.setChecked(GamePreferences.instance.sound);
        sldSound.setValue(GamePreferences.instance.volSound);
        chkMusic.setChecked(GamePreferences.instance.music);
        sldMusic.setValue(GamePreferences.instance.volMusic);
        chkShowFpsCounter.setChecked(GamePreferences.instance.showFpsCounter);
    }

    /**
     * Copies the checkbox and slider states into the preferences singleton and then persists them.
     */
    private void saveSettings() {
        GamePreferences prefs = GamePreferences.instance;
        prefs.sound = chkSound.isChecked();
        prefs.volSound = sldSound.getValue();
        prefs.music = chkMusic.isChecked();
        prefs.volMusic = sldMusic.getValue();
        prefs.showFpsCounter = chkShowFpsCounter.isChecked();
        prefs.saveOptions();
    }

    /**
     * Ranks are numbered from 1 in the order readScores returns them, and each score is shown with
     * two decimals followed by "m".
     */
    private Table createHighScoreBoard() {
        Table tbl = new Table();
        Array<Float> scores = LocalBoard.instance.readScores();
        tbl.add(new Label("High Jumping", skinUI)).colspan(2).padBottom(10);
        tbl.row();
        Label lbl = new Label("", skinLibgdx);
        lbl.setColor(0.75f, 0.75f, 0.75f, 1.0f);
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skinLibgdx.newDrawable("white");
        tbl.add(lbl).colspan(2).height(1).width(300).pad(0, 0, 15, 0);
        for (int i = 0; i < scores.size; i++) {
            tbl.row();
            tbl.add(new Label(String.valueOf(i + 1) + ".", skinUI)).padRight(100).padBottom(5);
            tbl.add(new Label(String.format("%.2f", scores.get(i)) + "m", skinUI)).padBottom(5);
        }

        return tbl;
    }

    /**
     * Shows the local board at (270, 768). The shared OK button is centred horizontally below it,
     * e.g. a table 300 high and a button 80 high put the button at y = 768 - 300 - 40 = 428. The
     * other panels are hidden first, so the OK button is placed after they have moved it away.
     */
    private void showScoreBoard(boolean show) {

        if (show) {
            showMenu(false);
            showOptionsWindow(false);
            showFBScoreBoard(false);
            TBLScores.setPosition(270, 960 * .8f);
            MenuBtn.setPosition(270 - MenuBtn.getPrefWidth() / 2, TBLScores.getY() - TBLScores.getPrefHeight() - MenuBtn.getPrefHeight() / 2);
        } else {
            // Hiding moves the table left by its own preferred width, and the OK button goes to
            // the same x.
            TBLScores.setPosition(-TBLScores.getPrefWidth(), 0);
            MenuBtn.setPosition(-TBLScores.getPrefWidth(), 0);
        }

    }

    /**
     * Showing slides the stack back to the origin over 0.5 s with circular easing. Hiding queues a
     * slide to the left but also sets the off-screen position at once. The background image moves
     * together with the menu.
     */
    private void showMenu(boolean show) {
        if (show) {
            showOptionsWindow(false);
            showScoreBoard(false);
            showFBScoreBoard(false);
            imgBG.setPosition(0, 0);
            stack.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.circle));
        } else {
            stack.addAction(Actions.moveTo(-stack.getPrefWidth(), 0, 0.5f, Interpolation.circle));
            stack.setPosition(-stack.getPrefWidth(), 0);
            imgBG.setPosition(-imgBG.getPrefWidth(), 0);
        }

    }

    /**
     * The panel slides linearly to the horizontal centre and 80% of the leftover height, e.g. a
     * 400-high panel targets y = (960 - 400) * 0.8 = 448. Settings are loaded before the other
     * panels are hidden.
     */
    private void showOptionsWindow(boolean show) {

        if (show) {
            optionTBL.addAction(Actions.moveTo(270 - (optionTBL.getPrefWidth() / 2), (960 - optionTBL.getPrefHeight()) * .8f, 0.5f, Interpolation.linear));
            loadSettings();
            showMenu(false);
            showScoreBoard(false);
            showFBScoreBoard(false);
        } else
            optionTBL.addAction(Actions.moveTo(-optionTBL.getPrefWidth(), 0, 0.5f, Interpolation.linear));

    }

    /**
     * The online board uses visibility for the window and spinner, but moves the buttons. Its
     * window is placed at 85% of the leftover height and the spinner two of its heights above y =
     * 480. The OK button is centred at y = 480, with share two button widths to its right and
     * invite two to its left. For an 80-wide button: OK at 230, share at 390, invite at 70.
     */
    private void showFBScoreBoard(boolean show) {
        if (show) {
            showScoreBoard(false);
            showMenu(false);
            showOptionsWindow(false);
            imgBG.setPosition(0, 0);
            fbScores.setPosition(270 - fbScores.getWidth() / 2, (960 - fbScores.getHeight()) * 0.85f);
            spinner.setPosition(270 - (spinner.getWidth() / 2), spinner.getHeight() * 2 + 480);
            fbScores.setVisible(true);
            spinner.setVisible(true);
            MenuBtn.setPosition(270 - MenuBtn.getWidth() / 2, 480);
            fbShareBtn.setPosition(MenuBtn.getX() + MenuBtn.getPrefWidth() * 2, MenuBtn.getY());
            fbInviteBtn.setPosition(MenuBtn.getX() - MenuBtn.getPrefWidth() * 2, MenuBtn.getY());

        } else {
            // When hidden, the three buttons are parked off-screen at the negated window width.
            fbScores.setVisible(false);
            spinner.setVisible(false);
            MenuBtn.setPosition(-fbScores.getWidth(), 0);
            fbShareBtn.setPosition(MenuBtn.getX(), 0);
            fbInviteBtn.setPosition(MenuBtn.getX(), 0);
            imgBG.setPosition(-imgBG.getPrefWidth(), 0);

        }
    }

    /**
     * A single OK button serves as the return button for both score boards, and each show method
     * positions it.
     */
    private void createMenuBTN() {
        MenuBtn = ComFunctions.createBtn(skinUI, "ok");
        MenuBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showMenu(true);
            }
        });
        stage.addActor(MenuBtn);
    }

    private void createFBShareBtn() {
        fbShareBtn = ComFunctions.createBtn(skinUI, "fb-share");
        fbShareBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sharing and invitations are delegated to the game's fbapi, which receives the
                // platform services object.
                game.fbapi.getTextandshareScreenShot(game.playServices);
            }
        });
        stage.addActor(fbShareBtn);
    }

    private void createFBInviteBtn() {
        fbInviteBtn = ComFunctions.createBtn(skinUI, "social");
        fbInviteBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.fbapi.gameRequest(game.playServices);
            }
        });
        stage.addActor(fbInviteBtn);
    }

    /**
     * The window is owned by fbapi and only added to this stage in show().
     */
    private void initFBScoreBoard() {
        fbScores = game.fbapi.getWindowScore();
    }

    /**
     * Added to the stage before anything else, so it is drawn behind all other actors.
     */
    private void createBG() {
        imgBG = new Image(Assets.instance.assetRegions.bg);
        stage.addActor(imgBG);
    }
}
