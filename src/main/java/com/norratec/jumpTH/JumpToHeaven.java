/*
 * libGDX Game root that holds the state shared by screens: one SpriteBatch, the platform services,
 * player progress fields and the isPlayScreen flag that the Android ad listener reads. create
 * loads preferences and the local board before opening the Loading screen, and render clears the
 * screen each frame before the active screen draws.
 */
package com.norratec.jumpTH;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norratec.jumpTH.screens.Loading;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.ComFunctions;
import com.norratec.jumpTH.utils.FBAPI;
import com.norratec.jumpTH.utils.GamePreferences;
import com.norratec.jumpTH.utils.IPlayServices;
import com.norratec.jumpTH.utils.LocalBoard;

public class JumpToHeaven extends Game {
	public SpriteBatch sb;
	public FBAPI fbapi=null;
	public int coins;
	public float jumpHigh;
	public int currentMission;
	public boolean isPlayScreen=false;
	public IPlayServices playServices;
	/**
	 * A null argument is replaced by a DummyRequestHandler, so playServices is non-null once
	 * constructed.
	 */
	public JumpToHeaven(IPlayServices playServices){
		if(playServices!=null)
			this.playServices=playServices;
		else this.playServices=new DummyRequestHandler();

	}

	@Override
	public void create() {

		sb = new SpriteBatch();

		GamePreferences.instance.load();
		LocalBoard.instance.init();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		setScreen(new Loading(this));

	}

	@Override
	public void render() {
		ComFunctions.clearScreen();
		super.render(); //important!
	}
	
	@Override
	public void dispose () {
		ComFunctions.log("game dispose");
		Assets.instance.dispose();
		fbapi.dispose();
		sb.dispose();

	}
}
