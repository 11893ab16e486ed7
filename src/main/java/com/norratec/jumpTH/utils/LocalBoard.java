/*
 * Keeps a local list of the best five scores in a JSON file. init seeds the file with a single
 * score of 1 when it is missing, then readScores parses it into scores. addScore inserts a score
 * only when it beats the lowest stored one, re-sorts highest first, trims to five and writes the
 * file. scores is null until init runs.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.util.Comparator;

public class LocalBoard 
{
	public final static String TAG = LocalBoard.class.getName();
	public final static LocalBoard instance = new LocalBoard();
	
	public Array<Float> scores;
	private int maxScoresSaving = 5;
	private FileHandle fileHandle;
	private String initString = "[{class:java.lang.Float,value:1}]";
	
	// singleton: prevent instantiation from other classes
	private LocalBoard() 
	{
		fileHandle = Gdx.files.local("scoreboard.json");
	}
	
	public void init () 
	{
		scores = new Array<Float>();
		if(!fileHandle.exists()){
			fileHandle.writeString(initString, false);
		}
		readScores();
	}
	
	public Array<Float> readScores(){
		scores.clear();
		String scoresString = fileHandle.readString();
		Json json = new Json();
		scores = json.fromJson(scores.getClass(), scoresString);
		return scores;
	}
	
	public void addScore(float score){
		// Ascending sort puts the lowest score first for the check below; the comparator never
		// returns 0.
		scores.sort(new Comparator<Float>() {
			@Override
			public int compare(Float o1, Float o2) {
				return (o1>o2) ? 1 : -1;
			}
		});
		if(scores.first()<score){
			scores.add(score);
			scores.sort(new Comparator<Float>() {
				@Override
				public int compare(Float o1, Float o2) {
					return (o1>o2) ? -1 : 1;
				}
			});
			// Only one score is added per call, so dropping index 5 brings the list back to five.
			if(scores.size>maxScoresSaving){
				scores.removeIndex(maxScoresSaving);
			}
			writeScores();
		} 
		else
			scores.sort(new Comparator<Float>() {
				@Override
				public int compare(Float o1, Float o2) {
					return (o1>o2) ? -1 : 1;
				}
			});
	}
	
	//@param score - score of player
	private boolean canAdd(float score){
		for(float temp:scores){
			if(temp>score){		
				return false;
			}
		}
		return true;
	}
	
	private void writeScores(){
		Json json = new Json();
		String scoresString = json.toJson(scores,scores.getClass());
		fileHandle.writeString(scoresString, false);
	}
	
	/**
	 * Re-reads the file, which writeScores saves highest first. With a file of [40, 30], a score
	 * of 35 gives false.
	 */
	public boolean isBiggest(float score){
		readScores();
		return scores.first()<score;
	}
}
