/*
 * Shared compile-time values for the game: the world and viewport size, physics scaling and
 * gravity, spawn probabilities, coin amounts, asset and skin paths, the preferences name, store
 * links and the collision category bits. The class has only static final fields, so other code
 * reads them directly and never builds an instance.
 */
package com.norratec.jumpTH.utils;

public class Constants {
	/**
	 * The world is UNIT_WIDTH by UNIT_HEIGHT units; times PPM (100) that gives 540 by 960,
	 * matching V_WIDTH and V_HEIGHT.
	 */
	public static final float UNIT_WIDTH = 5.4f;
	public static final float UNIT_HEIGHT = 9.6f;
	public static final float PPM = 100;
	/**
	 * PTM is the reciprocal of PPM (100 * 0.01 = 1), so multiplying by it turns pixels back into
	 * world units.
	 */
	public static final float PTM = 0.01f;
	
	/**
	 * The negative sign makes gravity pull toward decreasing y.
	 */
	public static final float GRAVITY = -3.8f;
	
	public static final float V_WIDTH = 540f;
	public static final float V_HEIGHT = 960f;
	
	//number of generating objects random variables
	public static final float PERCENT_GENERATING_BULLET = 0.2f; //20%
	public static final float PERCENT_GENERATING_BIRD = 0.45f; //45%
	public static final float PERCENT_GENERATING_SPRING = 0.2f; //20%
	public static final float PERCENT_GENERATING_HEART = 0.12f; //12%
	public static final float PERCENT_GENERATING_MAGNET = 0.15f; //15%
	public static final float PERCENT_GENERATING_STATIC_MAGNET = 0.2f; //20%
	public static final float PERCENT_GENERATING_STATIC_BULLET = 0.25f; //25%
	public static final float PERCENT_GENERATING_COINS = 0.75f; //75%

	public static final float LOW_DOWN_LIMIT = 0.70f;
	/**
	 * Derived from LOW_DOWN_LIMIT, so it tracks any change to it: 0.70 - 0.05 = 0.65.
	 */
	public static final float LOW_DOWN_REMOVE = LOW_DOWN_LIMIT - 0.05f;

	
	public static final float GIRL_HEIGHT =105;
	public static final float HIT_FORCE_BIRD_X = 200;
	public static final float HIT_FORCE_BIRD_Y = 300;
	public static final float MTP = 100; //metter to pixel
	public static final int MAX_BUBBLES = 2;
	
	public static final String ATLAS = "girl.pack";
	public static final String ATLAS_EXPL = "explosion.pack";
	public static final String ATLAS_HUD = "ui/hud.pack";
	public static final String ATLAS_MENU = "ui/menu.pack";
	public static final String ATLAS_UI_LIBGDX = "ui/uiskin.atlas";
	public static final String ATLAS_RESULT = "ui/result.pack";
	public static final String ATLAS_MOREGAMES = "moregames.pack";
	
	public static final int NUMBER_OF_LEVELS = 30;
	public static final int COIN_LEVEL_GAP = 10;
	public static final int COIN_MAX_BUIL = 5;
	public static final int COIN_BUIL_CLOUD = 10;
	public static final int COIN_WIN = 30;
	
	public static final String SKIN_UI_LIBGDX ="ui/uiskin.json";
	public static final String SKIN_HUD ="ui/hud.json";
	public static final String SKIN_MENU ="ui/menu.json";
	public static final String SKIN_RESULT ="ui/result.json";
	
	public static final String PREFERENCES = "jumptoheaven.prefs";
	
	public static final float PLATFORM_MOVE_PERCENT = 0.5f;
	public static final float PLATFORM_PULVERIZE_PERCENT = 0.5f;
	public static final String JTH_ANDROID = "https://play.example/store/apps/details?id=app.example.game";
	public static final String JTH_iOS = "https://apps.example/app/id0000000000";
	
		
	// Physic Constants
	public static final short NOTHING_BIT = 0;
	public static final short GROUND_BIT = 1;
	public static final short CLOUD_BIT = 2;
	public static final short HEAVEN_CLOUD_BIT = 128;
	public static final short GIRL_BIT = 4;
	public static final short COIN_BIT = 8;
	public static final short SPRING_BIT = 16;
	public static final short HEART_BIT = 64;
	public static final short MAGNET_BIT = 256;
	public static final short BIRD_BIT = 32;
	public static final short BULLET_BIT = 512;
}
