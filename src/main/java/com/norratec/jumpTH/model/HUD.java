/*
 * Builds and runs the in-game overlay on a scene2d Stage with a 540x960 virtual size. The overlay
 * holds height, coin and lives readouts, arrow buttons, a tap-to-play prompt, a mission window,
 * pause controls, social buttons, a bubble power-up and a bonus popup. The single shared instance
 * needs init before any other method, because init fills every field the other methods read: the
 * girl's state and physics components, the skins, the labels and the buttons. The pause and play
 * buttons save and restore the GameWorld state and switch its systems off and on. The sound and
 * music buttons flip GamePreferences and swap button styles, while draw, resize and dispose follow
 * the screen's lifecycle.
 */
package com.norratec.jumpTH.model;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.screens.Menu;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.AudioManager;
import com.norratec.jumpTH.utils.Constants;
import com.norratec.jumpTH.utils.GamePreferences;

public class HUD implements Disposable {

    /**
     * The only instance; the constructor is private, so all setup happens later in init.
     */
    public static final HUD instance = new HUD();

    private Skin skinUI, skinLibgdx;

    private Label lblFPS, lblBubble;

    private Label lblCoin, lblLives, lblHeightSoFar, lblLastBuild;

    /**
     * Top offset shared by the info, coin and lives tables (150, 190 and 220) and by the
     * pause-button positions.
     */
    private int topPad = 150;

    private Button btnPause, btnPlay, btnSound, btnMusic, btnMenu, btnBubble;
    /**
     * Paired styles: each state's up, down and checked drawables are the reverse of its partner's,
     * and the set*BtnStyle methods pick one from the current preference.
     */
    private Button.ButtonStyle btnMusicStyle, btnUnmusicStyle, btnSoundStyle, btnMutedStyle;

    private Table tblGesture, tblPauseBtn, tblPauseGroup, tblSocial, tblBubble;

    private Music music;

    private GameWorld gameWorld;

    private Stage stage;
    private Viewport viewport;
    private Stack stack;
    private PhysicComponent physicComponent;
    private StateComponent girlState;
    private Engine engine;
    private World world;
    private JumpToHeaven game;
    private Window windowBonus;
    private Window windowMission;
    /**
     * The gameState that the pause button saved, which the play button writes back.
     */
    private int stateBeforePause;


    private HUD() {

    }

    /**
     * Order matters here: world and engine are set first because FPSCounter calls setFPS, and
     * createMissionGuide runs before createBonusWindow, which reads windowMission's width.
     */
    public void init(SpriteBatch sb, World world, Engine engine, GameWorld gameWorld, JumpToHeaven game) {
        this.world = world;
        this.engine = engine;
        this.gameWorld = gameWorld;
        this.game = game;

        ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);
        ComponentMapper<PhysicComponent> pm = ComponentMapper.getFor(PhysicComponent.class);

        // These cached components are read by the bubble button, so the girl entity must carry
        // both.
        girlState = sm.get(gameWorld.getGirl());
        physicComponent = pm.get(gameWorld.getGirl());

        skinLibgdx = Assets.instance.assetRegions.skinLibgdx;
        // skinUI is created and owned here and freed in dispose; skinLibgdx belongs to Assets and
        // is not disposed by this class.
        skinUI = new Skin(Gdx.files.internal(Constants.SKIN_HUD), new TextureAtlas(Constants.ATLAS_HUD));
        // Linear filtering on the font and all atlas textures keeps labels scaled up to 2.5x and
        // resized images smooth.
        skinUI.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        for (Texture t : skinUI.getAtlas().getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // The hard-coded 540, 960 and 270 coordinates used throughout assume this virtual size.
        viewport = new FitViewport(540, 960, new OrthographicCamera());
        stage = new Stage(viewport, sb);
        // The stage takes all input, so the game relies on isPressBtn to tell HUD taps apart from
        // gameplay taps.
        Gdx.input.setInputProcessor(stage);
        stage.clear();

        // Every table in the Stack is stretched to the full 540x960, so each one places its
        // content with its own top, left, bottom and padding settings.
        stack = new Stack();
        stack.setSize(540, 960);
        stage.addActor(stack);


        stack.add(FPSCounter());

        tblGesture = createGesture();
        stack.add(tblGesture);

        stack.add(createArrowLeft());
        stack.add(createArrowRight());

        stack.add(createInfoTbl());
        stack.add(createCoinTbl());
        stack.add(createLivesTbl());
        stage.addActor(createMissionGuide());

        tblPauseBtn = createTblPause();
        stage.addActor(tblPauseBtn);

        tblPauseGroup = createPauseGroupBtn();
        stage.addActor(tblPauseGroup);

        tblSocial = createSocialTbl();
        stage.addActor(tblSocial);

        tblBubble = createBubbleTBL();
        stage.addActor(tblBubble);
        // Puts the bubble table on screen only when the player owns at least one bubble.
        showBubbleTBL(true);

        // Starts in the unpaused layout: pause button shown, pause group and social buttons off
        // screen.
        showPauseGroupBtns(false);

        stage.addActor(createBonusWindow());

        // Added last so the message label draws above every other actor.
        stage.addActor(game.fbapi.getLblMsg());

    }

    public void showBonusWindow() {
        windowBonus.setVisible(true);
        // Each showing fades from full alpha over 4 seconds. The window stays visible with its
        // alpha at the end value.
        windowBonus.getColor().a = 1;
        // Resetting alpha to 1 first lets the fade restart even if a previous fade left the window
        // transparent.
        windowBonus.addAction(Actions.fadeOut(4));
    }

    private Window createBonusWindow() {
        windowBonus = new Window("bonus", skinLibgdx);

        Table tbl = new Table();
        Label label = new Label(" + ", skinUI);
        label.setFontScale(2.5f);
        label.setColor(Color.GOLDENROD);
        tbl.add(label);
        tbl.add(new Image(skinUI, "bubble"));

        windowBonus.add(tbl).pad(10);
        // Centred with the mission window's width rather than its own, and before pack; y comes
        // out as 960 - 268.8 = 691.2.
        windowBonus.setPosition(270 - windowMission.getWidth() / 2, 960 - 268.8f);
        windowBonus.pack();
        windowBonus.setVisible(false);
        return windowBonus;
    }

    /**
     * The tap prompt and the mission window always appear and disappear together.
     */
    public void showGesture(boolean show) {
        tblGesture.setVisible(show);
        windowMission.setVisible(show);
    }

    /**
     * Hides by moving the table off screen to the left instead of setVisible. For example, with a
     * preferred width of 100 the shown position is x = 540 - 50 - 10 = 480, y = 560.
     */
    public void showBubbleTBL(boolean show) {
        if (show && GamePreferences.instance.bubble > 0)
            tblBubble.setPosition(540 - tblBubble.getPrefWidth() / 2 - 10, 560);
        else
            tblBubble.setPosition(-tblBubble.getPrefWidth(), 0);
    }

    /**
     * Covers the pause, music, sound, play and bubble buttons only; the menu, arrow and social
     * buttons are not checked.
     */
    public boolean isPressBtn() {
        return btnPause.isPressed() || btnMusic.isPressed() || btnSound.isPressed() || btnPlay.isPressed() || btnBubble.isPressed();
    }

    /**
     * The later left().bottom() overrides right().top(), so the label sits bottom-left. Visibility
     * is fixed from the preference at creation, and draw refreshes the text only while that
     * preference is on.
     */
    private Table FPSCounter() {
        Table tbl = new Table();
        tbl.right().top();
        lblFPS = new Label("FPS:", skinUI);
        tbl.add(lblFPS);
        setFPS();
        tbl.left().bottom();

        if (GamePreferences.instance.showFpsCounter) {
            tbl.setVisible(true);
        } else {
            tbl.setVisible(false);
        }
        return tbl;
    }

    private Table createLastBuild() {
        Table tbl = new Table();
        tbl.right().top();
        lblLastBuild = new Label("last:", skinUI);
        tbl.add(lblLastBuild);
        setFPS();
        tbl.right().bottom();

        return tbl;
    }

    public void setLastBuild(float lastbuild) {
        lblLastBuild.setText("last: " + lastbuild);
    }

    public void setHeightSofar(float height) {
        // Two decimals in the default locale, so 12.3 shows as "12.30 m" and some locales use a
        // comma.
        lblHeightSoFar.setText(String.format("%.2f", height) + " m");
    }

    /**
     * Reads gameWorld's counter, so call it after the count changes.
     */
    public void setCoinText() {
        lblCoin.setText(Integer.toString(gameWorld.coins));
    }

    public void setLivesText() {
        lblLives.setText(Integer.toString(gameWorld.lives));
    }


    /**
     * 45 fps and up is green, 30 to 44 yellow, below 30 red; for example, 38 gives yellow. The
     * text also shows the Box2D body count and the engine's entity count.
     */
    private void setFPS() {
        int fps = Gdx.graphics.getFramesPerSecond();
        Color c;
        if (fps >= 45) c = Color.GREEN;
        else if (fps >= 30) c = Color.YELLOW;
        else c = Color.RED;

        lblFPS.setText("FPS: " + Integer.toString(fps) + " W:" + world.getBodyCount() + " E:" + engine.getEntities().size());
        lblFPS.setColor(c);
    }

    private Table createArrowLeft() {
        Table tbl = new Table();
        tbl.add(createBtn("arrowLeft"));
        // Raises the arrow 250 units above the bottom edge so it clears the tap prompt at 240.
        tbl.left().bottom().padLeft(15).padBottom(250);
        return tbl;
    }

    private Table createArrowRight() {
        Table tbl = new Table();
        tbl.add(createBtn("arrowRight"));
        tbl.right().bottom().padRight(15).padBottom(250);
        return tbl;
    }

    /**
     * Swaps between the paused and playing layouts. The moveTo actions have no duration and take
     * effect on the next stage.act, while the social table moves at once. For example, a pause
     * group of preferred size 80x200 goes to x = 540 - 40 = 500, y = 960 - (100 + 150) = 710.
     */
    private void showPauseGroupBtns(boolean show) {
        if (show) {
            game.playServices.transparentAds(false);
            tblPauseBtn.addAction(Actions.moveTo(-tblPauseBtn.getPrefWidth(), -tblPauseBtn.getPrefHeight()));
            tblPauseGroup.addAction(Actions.moveTo(540 - tblPauseGroup.getPrefWidth() / 2, 960 - (tblPauseGroup.getPrefHeight() / 2 + topPad)));
            // Placed 80 units below the lives label's y, near the left edge.
            tblSocial.setPosition(tblSocial.getPrefWidth() / 2 + 3, lblLives.getY() - 80);
            // The bubble table is hidden while paused, and the unpaused branch shows it again if
            // bubbles remain.
            showBubbleTBL(false);

        } else {
            game.playServices.transparentAds(true);
            tblPauseBtn.addAction(Actions.moveTo(540 - tblPauseBtn.getPrefWidth() / 2, 960 - (tblPauseBtn.getPrefHeight() / 2 + topPad)));
            tblPauseGroup.addAction(Actions.moveTo(-tblPauseGroup.getPrefWidth(), -tblPauseGroup.getPrefHeight()));
            tblSocial.setPosition(-tblSocial.getPrefWidth(), -tblSocial.getHeight());
            showBubbleTBL(true);

        }

    }

    /**
     * One column of play, music, sound and menu. setMusicBtnStyle also starts or pauses the music,
     * so building the HUD applies the music preference.
     */
    private Table createPauseGroupBtn() {
        Table tbl = new Table();
        tbl.defaults().padRight(5).padBottom(2);

        tbl.add(createPlayBtn());
        tbl.row();

        btnMusic = createMusicBtn();
        setMusicBtnStyle();
        tbl.add(btnMusic);
        tbl.row();

        btnSound = createSoundBtn();
        setSoundBtnStyle();
        tbl.add(btnSound);
        tbl.row();

        btnMenu = createMenuBtn();
        tbl.add(btnMenu);

        return tbl;
    }

    private Button createMenuBtn() {
        Button btn = createBtn("menu");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Leaves for the menu without restoring gameState or restarting the systems.
                game.setScreen(new Menu(game));

            }
        });
        return btn;
    }

    private Button createSoundBtn() {
        // The muted style swaps the sound style's drawables, so the pressed look previews the
        // other state.
        btnSoundStyle = new Button.ButtonStyle(skinUI.getDrawable("sound"), skinUI.getDrawable("muted"), skinUI.getDrawable("sound"));
        btnMutedStyle = new Button.ButtonStyle(skinUI.getDrawable("muted"), skinUI.getDrawable("sound"), skinUI.getDrawable("muted"));
        Button btn = createBtn("sound");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Toggle first, then restyle, so the icon shows the new preference.
                GamePreferences.instance.toggleSound();
                setSoundBtnStyle();
            }
        });
        return btn;
    }

    private void setSoundBtnStyle() {
        if (GamePreferences.instance.sound) {
            btnSound.setStyle(btnSoundStyle);
        } else {
            btnSound.setStyle(btnMutedStyle);
        }
    }

    private void setMusicBtnStyle() {
        if (GamePreferences.instance.music) {
            btnMusic.setStyle(btnMusicStyle);
            // Needs music, which createMusicBtn sets before the first call here.
            AudioManager.instance.play(music);
        } else {
            btnMusic.setStyle(btnUnmusicStyle);
            AudioManager.instance.pauseMusic();
        }
    }

    private Button createMusicBtn() {
        Button btn = createBtn("music");
        btnMusicStyle = new Button.ButtonStyle(skinUI.getDrawable("music"), skinUI.getDrawable("unmusic"), skinUI.getDrawable("music"));
        btnUnmusicStyle = new Button.ButtonStyle(skinUI.getDrawable("unmusic"), skinUI.getDrawable("music"), skinUI.getDrawable("unmusic"));
        // Reuses the track AudioManager is already holding, set to loop at the saved volume.
        music = AudioManager.instance.getPlayingMusic();
        music.setLooping(true);
        music.setVolume(GamePreferences.instance.volMusic);
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GamePreferences.instance.toggleMusic();
                setMusicBtnStyle();
            }
        });
        return btn;
    }

    private Button createPlayBtn() {
        btnPlay = createBtn("play");
        btnPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showPauseGroupBtns(false);
                // resume the game in the state that the pause interrupted
                gameWorld.gameState = stateBeforePause;
                gameWorld.runningSystems(true);
            }
        });
        return btnPlay;
    }

    private Table createBubbleTBL() {
        Table tbl = new Table();
        lblBubble = new Label(String.valueOf(GamePreferences.instance.bubble) + "x", skinUI);
        lblBubble.setFontScale(1.5f);
        lblBubble.setColor(Color.BROWN);
        tbl.add(lblBubble).padRight(5);

        btnBubble = createBtn("bubble");
        btnBubble.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Works only once the girl has left the idle state. It switches her to flying,
                // hides the table, spends and saves one bubble, and refreshes the label.
                if (girlState.get() != GirlComponent.STATE_IDLE) {
                    girlState.set(GirlComponent.STATE_FLY);
                    showBubbleTBL(false);
                    --GamePreferences.instance.bubble;
                    GamePreferences.instance.saveBubbles();
                    setBubbleText(GamePreferences.instance.bubble);
                }
            }
        });
        tbl.add(btnBubble);

        return tbl;

    }

    public void setBubbleText(int bubble) {
        lblBubble.setText(String.valueOf(bubble) + "x");
    }

    private Table createTblPause() {
        Table tbl = new Table();
        btnPause = createPauseBtn();
        tbl.add(btnPause);
        tbl.padRight(15);
        return tbl;
    }

    private Button createPauseBtn() {
        Button btn = createBtn("pause");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showPauseGroupBtns(true);
                // pause the game
                stateBeforePause = gameWorld.gameState;
                gameWorld.gameState = GameWorld.State_Pause;
                gameWorld.runningSystems(false);

            }
        });
        return btn;
    }


    private Table createInfoTbl() {
        Table tbl = new Table();
        tbl.add(new Image(skinUI, "jump"));
        lblHeightSoFar = new Label("height:", skinUI);
        tbl.add(lblHeightSoFar).padLeft(3);
        // First of three stacked rows: height at topPad, coins 40 below it, lives 70 below it.
        tbl.top().left().padTop(topPad).padLeft(3);
        return tbl;
    }

    private Table createCoinTbl() {
        Table tbl = new Table();
        tbl.add(new Image(skinUI, "dollar"));
        lblCoin = new Label("0", skinUI);
        tbl.add(lblCoin).padLeft(5);
        tbl.top().left().padTop(topPad + 40).padLeft(3);
        return tbl;
    }

    private Table createLivesTbl() {
        Table tbl = new Table();
        tbl.add(new Image(skinUI, "heart"));
        lblLives = new Label(String.valueOf(gameWorld.lives), skinUI);
        tbl.add(lblLives).padLeft(5);
        tbl.top().left().padTop(topPad + 70).padLeft(3);
        return tbl;
    }

    private Table createSocialTbl() {
        Table tbl = new Table();
        tbl.add(createFBShareBtn());
        tbl.row();
        tbl.add(createFBInviteBtn()).padTop(5);

        return tbl;
    }

    private Button createFBShareBtn() {
        Button btn = createBtn("fb-share");
        btn.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.fbapi.getTextandshareScreenShot(game.playServices);

            }
        });
        return btn;
    }

    private Button createFBInviteBtn() {
        Button btn = createBtn("social");
        btn.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.fbapi.gameRequest(game.playServices);

            }
        });
        return btn;
    }

    private Table createGesture() {
        Table tbl = new Table();
        // Picks one of the two prompt images at random each time the HUD is built.
        if (MathUtils.randomBoolean()) {
            tbl.add(new Image(skinUI, "like"));
        } else {
            tbl.add(new Image(skinUI, "tap"));
        }
        tbl.row();
        Label lbl = new Label("Tap To Play", skinUI);
        lbl.setFontScale(1.3f);
        tbl.add(lbl);

        tbl.center().bottom().padBottom(240);

        return tbl;
    }

    /**
     * Every button plays the tap sound; listeners that callers add run alongside this one.
     */
    private Button createBtn(String btnName) {
        Button btn = new Button(skinUI, btnName);
        btn.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AudioManager.instance.play(Assets.instance.assetSound.tap);

            }
        });
        return btn;
    }

    private Table createMissionGuide() {
        Table tbl = new Table();
        tbl.row().height(60);
        // The mission number comes from the game object, and the coin goal below comes from
        // gameWorld.
        Label label = new Label("Mission " + game.currentMission, skinUI);
        label.setFontScale(1.4f);
        label.setColor(Color.GOLDENROD);
        tbl.add(label).right().colspan(2);
        tbl.row();

        // The mission's coin goal, as GameWorld set it: mission 1 needs 30, mission 3 needs 50.
        tbl.add(new Label("" + gameWorld.coinWin, skinUI)).center().right();
        tbl.add(new Image(skinUI, "dollar")).center().left();
        tbl.row();
        tbl.add(new Image(skinUI, "jump")).colspan(2);

        windowMission = new Window("", skinLibgdx);
        windowMission.add(tbl);
        // RGB (1, 115, 193) at 95% alpha tints the window.
        windowMission.setColor(1 / 255f, 115 / 255f, 193 / 255f, 0.95f);
        windowMission.pack();
        // Packed first so its width is known, then centred on x = 270 (half of 540) at y = 430.
        windowMission.setPosition(270 - windowMission.getWidth() / 2, 430);

        return windowMission;
    }

    /**
     * act runs before draw so queued actions such as moveTo and fadeOut advance each frame.
     */
    public void draw(float delta) {
        if (GamePreferences.instance.showFpsCounter)
            setFPS();
        stage.act(delta);
        stage.draw();
    }

    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void dispose() {
        stage.dispose();
        skinUI.dispose();
    }

}
