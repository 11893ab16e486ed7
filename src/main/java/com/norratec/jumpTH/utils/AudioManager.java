/*
 * Singleton that plays sounds and looping music, each only when its GamePreferences flag is on and
 * at the preference volume. It remembers the last music passed in so pauseMusic can pause it.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioManager {

	public static final AudioManager instance = new AudioManager();
	private Music playingMusic;

	public void setPlayingMusic(Music playingMusic) {
		this.playingMusic = playingMusic;
	}

	private AudioManager() {

	}

	public void play(Sound sound) {
		if (GamePreferences.instance.sound) {
			sound.play(GamePreferences.instance.volSound);
		}
	}

	public void play(Music music) {
		// Stored before the flag check, so pauseMusic and getPlayingMusic see it even when music
		// is off.
		playingMusic = music;
		if (GamePreferences.instance.music) {
			music.setLooping(true);
			music.setVolume(GamePreferences.instance.volMusic);
			music.play();
		}
	}

	public void pauseMusic() {
		if (playingMusic != null) {
			playingMusic.pause();
		}
	}

	public Music getPlayingMusic() {
		return playingMusic;
	}

}
