/*
 * Builds a pop-up window of buttons that open other games' store pages. init reads moregames.json
 * into MGame entries, takes the skin and atlas from Assets, and builds gameList once. Each button
 * shows the atlas region named by gameRegion. Tapping it opens the iOS link on iOS and the Android
 * link on every other platform. Assets must be loaded before init, and gameList is null until
 * then.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

public class MoreGames {
	private FileHandle fileHandle;
	private Skin skinLibgdx;
	public Window gameList;
	private int itemsPerRow;
	private TextureAtlas textureAtlas;
	public final static MoreGames instance = new MoreGames();
	
	private Array<MGame> mGames;
	// singleton: prevent instantiation from other classes
	private MoreGames() {
		// An internal file, so the list ships read-only with the game.
		fileHandle = Gdx.files.internal("moregames.json");
		itemsPerRow = 3;
	}
	
	public void init(){
		skinLibgdx = Assets.instance.assetRegions.skinLibgdx;
		textureAtlas = Assets.instance.assetRegions.atlasMoreGames;
		mGames = new Array<MGame>();
		Json json = new Json();
		mGames = json.fromJson(mGames.getClass(), fileHandle.readString());
		gameList = createGameList();
	}
	
	private Button createBtn(final MGame mGame){
		TextureAtlas.AtlasRegion up = textureAtlas.findRegion(mGame.gameRegion);
		Drawable drawable = new TextureRegionDrawable(up);
		// The same image for the up, down and checked states, so pressing shows no change.
		Button.ButtonStyle btnStyle = new Button.ButtonStyle(drawable,drawable,drawable);
		Button button = new Button(btnStyle);
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Desktop and every other non-iOS platform also get the Android link.
				if(Gdx.app.getType()==Application.ApplicationType.iOS)
					Gdx.net.openURI(mGame.gameiOSURL);
				else
					Gdx.net.openURI(mGame.gameAndroidUrl);
			}
		});
		return button;
	}
	
	private Window createGameList(){
		Table tbl = new Table();
        for(int i=0;i<mGames.size;i++){
        	tbl.add(createBtn(mGames.get(i))).pad(20);
        	// Starts a new row after every third button: seven games give rows of 3, 3 and 1.
        	if((i+1)%itemsPerRow==0){
        		tbl.row();
        	}
        }
		// Left with an empty title bar; the "GAMES" label added next serves as the heading.
		Window window = new Window("", skinLibgdx);
        window.add(createTitle()).padTop(5).padBottom(15).row();
        final TextButton btnOKTop = new TextButton("X",skinLibgdx);
        btnOKTop.pad(15,25, 15,25);
        window.add(btnOKTop).padBottom(10).row();
        btnOKTop.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				// Only hides the window and does not remove it.
				gameList.setVisible(false);
			}
		});
        window.add(tbl).padBottom(10).row();
        final TextButton btnOK = new TextButton("X",skinLibgdx);
        btnOK.pad(15,25, 15,25);
        btnOK.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				gameList.setVisible(false);
			}
		});
        // Tints the window blue at 0.95 alpha.
        window.setColor(1 / 255f, 115 / 255f, 193 / 255f, 0.95f);
        window.add(btnOK);
        // Sizes the window to fit its title, buttons and grid.
        window.pack();
        return window;
	}
	
	private Table createTitle(){
		Table tbl = new Table();
		tbl.add(new Label("GAMES", skinLibgdx));
		return tbl;
	}

}
