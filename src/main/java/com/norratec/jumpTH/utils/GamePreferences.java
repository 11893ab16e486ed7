/*
 * Holds the game's settings and per-mission progress in one shared instance backed by libGDX
 * Preferences. load reads each setting with a default, clamps both volumes to 0..1, and parses the
 * stored mission list from JSON before adding blocked entries for level indexes it lacks. The save
 * and toggle methods change fields and flush to storage at once, and saveMissons rewrites the
 * whole mission list as JSON. Until load runs, the fields hold Java defaults and missions is
 * empty.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.norratec.jumpTH.model.Mission;

public class GamePreferences 
{
	public final static String TAG = GamePreferences.class.getName();
	/**
	 * Built when the class is first used, and the constructor calls Gdx.app, so the libGDX
	 * application must already exist by then.
	 */
	public final static GamePreferences instance = new GamePreferences();
	
	private Preferences prefs;
	
	// singleton: prevent instantiation from other classes
	private GamePreferences() 
	{
		 prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
	}
	
	public boolean sound, music, showFpsCounter,fbPostScore;
	public float volSound, volMusic;
	public int bubble;
	public String levelsString;
	public Array<Mission> missions = new Array<Mission>();

	/**
	 * Stored default unlocks only mission 1; loadMissions adds indexes 2 to 30 as blocked.
	 */
	private static final String levelsStringInit = "[{class:com.norratec.jumpTH.model.Mission,index:1,block:false,maxJumpHigh:0}]";
	
	public void load () 
	{
		sound = prefs.getBoolean("sound", true);
		music = prefs.getBoolean("music", true);
		volSound = MathUtils.clamp(prefs.getFloat("volSound", 0.8f), 0.0f, 1.0f);
		volMusic = MathUtils.clamp(prefs.getFloat("volMusic", 0.7f), 0.0f, 1.0f);
		showFpsCounter = prefs.getBoolean("showFpsCounter", false);
		levelsString = prefs.getString("levels", levelsStringInit);
		fbPostScore = prefs.getBoolean("fbPostScore", true);
		loadMissions(levelsString);
		bubble = prefs.getInteger("bubble",0);
	}
	
	private void loadMissions(String text) 
	{
		Json json = new Json();
		// Replaces the list with the parsed one; the class tags in the JSON make each entry a
		// Mission.
		missions = json.fromJson(missions.getClass(),text);
		// Added entries go to the end, so the list is not ordered by index once any are added.
		for(int i=1;i<=Constants.NUMBER_OF_LEVELS;i++){
			if(findMissionByIndex(i,missions)==false){
				Mission m = new Mission();
				m.index = i;
				m.maxJumpHigh = 0;
				m.block = true;                  
				missions.add(m);
			}
		}
	}
	
	/**
	 * Heights only go up: with a stored 12.5, passing 10 keeps 12.5. A mission can only go from
	 * blocked to unblocked, never back. An unknown index changes nothing, but the list is still
	 * written.
	 */
	public void saveMissons(int index,float maxJumpHigh,boolean block){
		for(Mission m: missions){
			if(m.index==index){
				if(maxJumpHigh>m.maxJumpHigh)
					m.maxJumpHigh = maxJumpHigh;
				if(m.block==true)
					m.block = block;
			}
		}
		Json json = new Json();
		levelsString = json.toJson(missions, missions.getClass());
		prefs.putString("levels",levelsString);
		prefs.flush();
	}
	
	/**
	 * Linear scan returning the first match, or null when no mission has that index.
	 */
	public Mission getMissionByIndex(int index){
		for(Mission m: missions)
			if(m.index==index)
				return m;
		return null;
	}
	
	public void saveBubbles(){
		// Capped above only; a negative count is stored as is.
		if(bubble>Constants.MAX_BUBBLES)      		
			bubble=Constants.MAX_BUBBLES;
		prefs.putInteger("bubble", bubble);
		prefs.flush();
	}
	
	/**
	 * Searches the array passed in, not the field, so loadMissions can check the freshly parsed
	 * list.
	 */
	public boolean findMissionByIndex(int index,Array<Mission> missions){
		boolean foundout = false;
		for(Mission m: missions)
			if(m.index==index){
				foundout = true;
				break;
			}
		return foundout;
	}
	
	public void toggleSound () {
		sound = !sound;
		prefs.putBoolean("sound", sound);
		prefs.flush();
	}
	
	public void toggleMusic () {
		music = !music;
		prefs.putBoolean("music", music);
		prefs.flush();
	}
	
	/**
	 * Writes only these five settings; levels, bubble and fbPostScore have their own save methods.
	 */
	public void saveOptions () {
		prefs.putBoolean("sound", sound);
		prefs.putBoolean("music", music);
		prefs.putFloat("volSound", volSound);
		prefs.putFloat("volMusic", volMusic);
		prefs.putBoolean("showFpsCounter", showFpsCounter);
		prefs.flush();
	}
	
	public void saveFBPostScore(boolean save){
		fbPostScore = save;
		prefs.putBoolean("fbPostScore", fbPostScore);
		prefs.flush();
	}
}
