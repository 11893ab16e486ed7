/*
 * Builds the scene2d screen shown after a mission, for a win or a loss. show() layers a
 * background, a medal on a win, the mission title, collected coins against the mission's target,
 * the height reached, two button rows and separators in one Stack on a 540×960 stage. It posts
 * scores through fbapi and adds the height to LocalBoard, then places a more-games window, a score
 * board window, a spinner and a message label over the Stack; the windows and the spinner start
 * hidden. Button listeners toggle these overlays or switch to Menu or Play, and hide() disposes
 * the stage and skin made in show().
 */
package com.norratec.jumpTH.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.norratec.jumpTH.JumpToHeaven;
import com.norratec.jumpTH.model.AnimatedImage;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.ComFunctions;
import com.norratec.jumpTH.utils.Constants;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.LocalBoard;
import com.norratec.jumpTH.utils.MoreGames;

public class Result extends ScreenAdapter {

    private JumpToHeaven game;
    private Stage stage;
    private Skin skinUI;
    private Window gameList, fbScoreBoard;
    private AnimatedImage spinner;
    private boolean isWin;

    public Result(JumpToHeaven game, boolean isWin) {
        this.game = game;
        this.isWin = isWin;
        this.game.isPlayScreen = false;
    }

    @Override
    public void show() {
        // Ads are non-transparent here, unlike in Play.
        if (game.playServices.isInternetConnected()) {
            game.playServices.showAds(true);
            game.playServices.transparentAds(false);
        } else {
            game.playServices.showAds(false);
        }

        skinUI = new Skin(Gdx.files.internal(Constants.SKIN_RESULT), new TextureAtlas(Constants.ATLAS_RESULT));
        // Linear filtering on the font and on every atlas texture smooths them while the
        // FitViewport scales the 540×960 layout to the screen.
        skinUI.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        for (Texture t : skinUI.getAtlas().getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


        stage = new Stage(new FitViewport(540f, 960f));
        // From here on all touches go to this stage.
        Gdx.input.setInputProcessor(stage);
        // The Stack stretches every child to the full 540×960, so each table places its content
        // with top().padTop(); children added later are drawn over earlier ones.
        Stack stack = new Stack();
        stack.setSize(540f, 960f);

        stage.clear();
        stage.addActor(stack);


        stack.addActor(createBG());
        if (isWin)
            stack.addActor(createMedalTBL());
        stack.addActor(createTitle());
        // Separators at 230 and 395 from the top, 350 and 400 units wide.
        stack.addActor(buildSeparator(350, 230));
        stack.addActor(createCoinsTBL());
        stack.addActor(createJumpHighTBL());
        stack.addActor(buildSeparator(400, 395));
        stack.addActor(createBtns());
        stack.addActor(createSocialBtns());

        // Runs before addScore, so isBiggest compares this run against earlier scores only.
        postScoreToFB(game.jumpHigh);
        LocalBoard.instance.addScore(game.jumpHigh);

        gameList = MoreGames.instance.gameList;
        stage.addActor(gameList);
        // Centered horizontally, with its bottom at 0.8 of the free height; a 400-unit-tall window
        // sits at (960 − 400) × 0.8 = 448.
        gameList.setPosition(
                540f / 2 - gameList.getWidth() / 2,
                (960f - gameList.getHeight()) * 0.8f);
        gameList.setVisible(false);

        fbScoreBoard = game.fbapi.getWindowScore();
        stage.addActor(fbScoreBoard);
        // Centered horizontally, 15 units above the bottom edge.
        fbScoreBoard.setPosition(
                540f / 2 - fbScoreBoard.getWidth() / 2,
                15);
        showFBScoreBoard(false);

        spinner = game.fbapi.getSpiner();
        stage.addActor(spinner);
        // The spinner is centered horizontally, 144 units below the top edge.
        spinner.setPosition(
                540f / 2 - spinner.getWidth() / 2
                , 960f - 144);
        spinner.setVisible(false);
        stage.addActor(game.fbapi.getLblMsg());

    }

    /**
     * Does nothing offline. If the fbPostScore preference is set and the player is signed in, the
     * first LocalBoard score is posted. If this run is the biggest, the preference is set whether
     * or not the player is signed in, so a later visit or the score board button can post it. The
     * run is posted now only if signed in.
     */
    private void postScoreToFB(float score) {
        if (game.playServices.isInternetConnected()) {
            if (GamePreferences.instance.fbPostScore) {
                if (game.fbapi.isSignIn()) {
                    game.fbapi.postScore(LocalBoard.instance.scores.first().floatValue(), game.playServices);
                }
            }
            if (LocalBoard.instance.isBiggest(score)) {
                GamePreferences.instance.saveFBPostScore(true);
                if (game.fbapi.isSignIn()) {
                    game.fbapi.postScore(score, game.playServices);
                }
            }
        }
    }

    @Override
    public void render(float delta) {
        // act runs actions and animations before draw, so each frame shows the updated state.
        stage.act(delta);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true re-centers the camera on the 540×960 area after each resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Only the stage and the skin made in show() are disposed; the overlays added to the stage
        // come from MoreGames and fbapi.
        stage.dispose();
        skinUI.dispose();
    }


    private Image createBG() {
        return new Image(Assets.instance.assetRegions.bg);
    }

    private Table createMedalTBL() {
        Table tbl = new Table();
        tbl.add(new Image(skinUI, "medal"));
        // The medal sits 120 units below the top, above the title at 200.
        tbl.top().padTop(120);
        return tbl;
    }

    /**
     * Draws a horizontal line: an empty label whose background, the "highscore" drawable, is
     * stretched to w × 3 and tinted grey. The style is copied first so that setting background
     * does not alter the skin's shared label style.
     */
    private Table buildSeparator(float w, float top) {
        Table tbl = new Table();
        Label lbl = new Label("", skinUI);
        lbl.setColor(0.75f, 0.75f, 0.75f, 1);
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skinUI.newDrawable(
                "highscore");
        tbl.add(lbl).height(3).width(w).pad(0.0f, 0.0f, 0.0f, 1.0f);
        tbl.top().padTop(top);
        return tbl;
    }

    private Table createTitle() {
        Table tbl = new Table();
        Label label = new Label("MISSION " + game.currentMission, skinUI);
        label.setColor(Color.GOLDENROD);
        label.setScale(3);
        tbl.add(label);
        tbl.align(Align.center);
        tbl.top().padTop(200);
        return tbl;
    }

    private Table createCoinsTBL() {

        Table tbl = new Table();
        tbl.add(new Image(skinUI, "coin"));

        // The target grows by COIN_LEVEL_GAP per mission after the first; mission 3 shows COIN_WIN
        // + 2 × COIN_LEVEL_GAP.
        String text = game.coins + "/" + (Constants.COIN_WIN + ((game.currentMission - 1) * Constants.COIN_LEVEL_GAP));

        tbl.add(new Label(text, skinUI)).padLeft(20);
        tbl.center().top().padTop(250);
        return tbl;
    }

    private Table createJumpHighTBL() {

        Table tbl = new Table();
        tbl.add(new Image(skinUI, "jump"));
        // Two decimals in the default locale, so a height of 12.345 shows as "12.35m".
        tbl.add(new Label(String.format("%.2f", game.jumpHigh) + "m", skinUI)).padLeft(15);
        tbl.center().top().padTop(300);

        return tbl;
    }

    private Table createBtns() {

        Table tbl = new Table();
        // Each cell gets 35 units on both sides, so neighbors are 70 apart; the first cell drops
        // its left pad and the last its right pad so the row's outer edges sit flush.
        tbl.defaults().padLeft(35).padRight(35);

        tbl.add(createRePlayBtn()).padLeft(0);
        tbl.add(createMenuBtn());

        // Only a win adds the next-mission button, giving four buttons instead of three.
        if (isWin)
            tbl.add(createPlayBtn());

        tbl.add(createMoreGamesBtn()).padRight(0);
        tbl.center().top().padTop(450);
        return tbl;
    }

    private Button createMoreGamesBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "games");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Toggles the game list and always hides the score board, so the two overlays do
                // not show together.
                gameList.setVisible(!gameList.isVisible());
                showFBScoreBoard(false);
            }
        });
        return btn;
    }

    private Button createMenuBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "menu");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new Menu(game));
            }
        });
        return btn;
    }

    private Button createPlayBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "play");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The Play constructor stores this number back into game.currentMission.
                game.setScreen(new Play(game, game.currentMission + 1));
            }
        });

        return btn;
    }

    private Button createRePlayBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "replay");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new Play(game, game.currentMission));
            }
        });

        return btn;
    }

    private Table createSocialBtns() {

        Table tbl = new Table();
        tbl.defaults().padLeft(35).padRight(35);

        tbl.add(createFBShareBtn()).padLeft(0);
        tbl.add(createFBInviteBtn());
        // On a win the rating button ends the row; otherwise the score board button is last and
        // takes the zero right pad.
        if (isWin) {
            tbl.add(createFBScoreBoardBtn());
            tbl.add(createRatingBtn()).padRight(0);
        } else {
            tbl.add(createFBScoreBoardBtn()).padRight(0);
        }

        tbl.center().top().padTop(550);
        return tbl;
    }

    private Button createRatingBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "rate");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Hides both overlays first; online it opens the store page for the running
                // platform, offline it shows a message through fbapi.
                gameList.setVisible(false);
                showFBScoreBoard(false);

                if (game.playServices.isInternetConnected()) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("https://itunes.apple.com/app/id1273938467");
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.norratec.jumpTH");
                    }
                } else {
                    game.fbapi.showMsg("No Internet Connection...", 4);
                }
            }
        });

        return btn;
    }

    private Button createFBScoreBoardBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "scoreboard");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Toggles the score board. Opening happens only online: any pending best score is
                // posted, scores are fetched, and the window is shown. Offline, pressing it while
                // closed only hides the game list.
                gameList.setVisible(false);

                if (fbScoreBoard.isVisible())
                    showFBScoreBoard(false);
                else {
                    if (game.playServices.isInternetConnected()) {
                        if (GamePreferences.instance.fbPostScore) {
                            game.fbapi.postScore(LocalBoard.instance.readScores().first(), game.playServices);
                        }
                        game.fbapi.getScores(game.playServices);
                        showFBScoreBoard(true);
                    }
                }
            }
        });

        return btn;
    }

    private Button createFBInviteBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "social");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Hides both overlays before sending the game request.
                gameList.setVisible(false);
                showFBScoreBoard(false);
                game.fbapi.gameRequest(game.playServices);
            }
        });
        return btn;
    }

    private Button createFBShareBtn() {
        Button btn = ComFunctions.createBtn(skinUI, "fb-share");
        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Only the game list is hidden; the score board stays as it is.
                gameList.setVisible(false);
                game.fbapi.getTextandshareScreenShot(game.playServices);
            }
        });
        return btn;
    }

    /**
     * A row with the more-games and rating buttons, 80 units apart, 650 below the top.
     */
    private Table CreateMoreBtns() {
        Table tbl = new Table();
        tbl.defaults().padLeft(40).padRight(40);

        tbl.add(createMoreGamesBtn());
        tbl.add(createRatingBtn());

        tbl.center().top().padTop(650);
        return tbl;
    }

    private void showFBScoreBoard(boolean isShow) {
        if (isShow)
            fbScoreBoard.setVisible(true);
        else
            fbScoreBoard.setVisible(false);
    }
}
