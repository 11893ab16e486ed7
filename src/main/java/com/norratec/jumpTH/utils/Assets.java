/*
 * Singleton that owns the game's AssetManager. init queues three texture atlases, thirteen sounds
 * and a UI skin, then blocks in finishLoading until all are ready. createAssets then wraps them in
 * AssetRegions (filtered regions and animations) and AssetSound, which the rest of the game reads
 * through instance. The order must be init, then createAssets, before any access to assetRegions
 * or assetSound. dispose releases everything the manager loaded and nulls it, so nothing here
 * works afterwards.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader.SkinParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class Assets implements Disposable, AssetErrorListener {

	public static final String TAG = Assets.class.getName();
	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	public static final Assets instance = new Assets();

	private AssetManager assetManager;

	public AssetRegions assetRegions;
	public AssetSound assetSound;

	private Assets() {

	}

	public void init(AssetManager assetManager) {
		this.assetManager = assetManager;

		// Registered before anything is queued, so failures during loading reach error below.
		assetManager.setErrorListener(this);

		assetManager.load(Constants.ATLAS, TextureAtlas.class);
		assetManager.load(Constants.ATLAS_EXPL, TextureAtlas.class);
		assetManager.load(Constants.ATLAS_MOREGAMES, TextureAtlas.class);

		assetManager.load("sfx/bird.mp3", Sound.class);
		assetManager.load("sfx/coin.mp3", Sound.class);
		assetManager.load("sfx/highJump.mp3", Sound.class);
		assetManager.load("sfx/jump.mp3", Sound.class);
		assetManager.load("sfx/bubble.mp3", Sound.class);
		assetManager.load("sfx/levelUp.mp3", Sound.class);
		assetManager.load("sfx/stoneFallsandBreaks.mp3", Sound.class);
		assetManager.load("sfx/electricity001.mp3", Sound.class);
		assetManager.load("sfx/game_over.mp3", Sound.class);
		assetManager.load("sfx/jingleWin.mp3", Sound.class);
		assetManager.load("sfx/tap.wav", Sound.class);
		assetManager.load("sfx/bomb_explosion.mp3", Sound.class);
		assetManager.load("sfx/whislte.mp3", Sound.class);

		// SkinParameter names the atlas that the skin's drawables are read from, so the skin
		// loader loads that atlas along with it.
		assetManager.load(Constants.SKIN_UI_LIBGDX, Skin.class, new SkinParameter(
				Constants.ATLAS_UI_LIBGDX));

		// Blocks until every queued asset is loaded, so createAssets can call get as soon as init
		// returns.
		assetManager.finishLoading();
	}

	public void createAssets() {
		assetRegions = new AssetRegions();
		assetSound = new AssetSound(assetManager);
	}

	/**
	 * Advances loading by one step and returns true once the queue is empty; after init's
	 * finishLoading there is nothing left, so it returns true at once.
	 */
	public boolean getUpdate() {
		return assetManager.update();
	}

	public float getProgress() {
		return assetManager.getProgress();
	}

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		// Only logs the failing file name and cause; the load is not retried.
		Gdx.app.error(TAG, "Couldn't load asset '" + asset.fileName + "'",
				throwable);
	}

	@Override
	public void dispose() {
		// Disposing the manager unloads all its assets, so the regions, sounds and skin obtained
		// from it must not be used afterwards.
		assetManager.dispose();
		assetManager = null;
		Gdx.app.error(TAG, "dispose assetManager");
	}

	/**
	 * A non-static inner class. Its constructor reads the outer assetManager, so it can only be
	 * built after init.
	 */
	public class AssetRegions {
		public final TextureAtlas atlasMoreGames;
		public final TextureAtlas atlasExpl;
		public final Skin skinLibgdx;
		public final AtlasRegion bg;

		public final AtlasRegion fall, jump, p1, p2, p3, p4, p5, hitground,
				faint, fence, jellyelectrcity, bubble, cloud_1, cloud_2,
				cloud_3;

		public final Animation girlJump;
		public final Animation girlFall;
		public final Animation girlHitGround;
		public final Animation girlFaint;
		public final Animation platform;
		public final Animation platform_break;

		public final AtlasRegion coin_1, coin_2, coin_3, coin_4;
		public final Animation coins;
		public final AtlasRegion trampoline_1;

		public final Animation trampoline;

		public final AtlasRegion woopecker;
		public final Animation bird;

		public final AtlasRegion b_bird;
		public final Animation blue_bird;
		public final AtlasRegion life;

		public final AtlasRegion magnet;
		public final AtlasRegion smallBubble;
		public final AtlasRegion bullet;
		public final Animation girlIDLE;

		public final Animation fireBullet;

		public final Animation aniExpl;
		public final AtlasRegion expl;

		@SuppressWarnings("unchecked")
		public AssetRegions() {
			TextureAtlas atlas = assetManager.get(Constants.ATLAS);
			// Linear filtering on every page makes regions scale smoothly when drawn at a size
			// other than their pixel size.
			for (Texture t : atlas.getTextures()) {
				t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}

			atlasMoreGames = assetManager.get(Constants.ATLAS_MOREGAMES);
			for (Texture t : atlasMoreGames.getTextures()) {
				t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}

			atlasExpl = assetManager.get(Constants.ATLAS_EXPL);
			for (Texture t : atlasExpl.getTextures()) {
				t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}

			skinLibgdx = assetManager.get(Constants.SKIN_UI_LIBGDX, Skin.class);
			// The default font's texture is filtered here, apart from the skin atlas pages below.
			skinLibgdx.getFont("default-font").getRegion().getTexture()
					.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			for (Texture t : skinLibgdx.getAtlas().getTextures()) {
				t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}

			bg = atlas.findRegion("bg");
			fall = atlas.findRegion("fall");
			jump = atlas.findRegion("jump");
			p1 = atlas.findRegion("p1");
			p2 = atlas.findRegion("p2");
			p3 = atlas.findRegion("p3");
			p4 = atlas.findRegion("p4");
			p5 = atlas.findRegion("p5");
			hitground = atlas.findRegion("hitground");
			faint = atlas.findRegion("faint");
			fence = atlas.findRegion("fence");
			jellyelectrcity = atlas.findRegion("jellyelectrcity");
			bubble = atlas.findRegion("bubble");
			cloud_1 = atlas.findRegion("cloud-1");
			cloud_2 = atlas.findRegion("cloud-2");
			cloud_3 = atlas.findRegion("cloud-3");

			// The frames are all indexed "jump" regions, followed by the region findRegion("jump")
			// returns. The same array is then cleared and refilled for each of the following
			// animations.
			Array<AtlasRegion> array = atlas.findRegions("jump");
			array.add(jump);
			girlJump = new Animation(5f, array);

			array.clear();
			// Two copies of one region make a still image; whatever the state time, the same
			// picture is shown.
			array.add(fall);
			array.add(fall);
			girlFall = new Animation(5f, array);

			array.clear();
			array.add(hitground);
			array.add(hitground);
			girlHitGround = new Animation(5f, array);

			array.clear();
			array.add(faint);
			array.add(faint);
			girlFaint = new Animation(5f, array);

			array.clear();
			array.add(p1);
			array.add(p1);
			platform = new Animation(5f, array);

			array.clear();
			array.add(p1);
			array.add(p2);
			array.add(p3);
			array.add(p4);
			array.add(p5);
			// Five frames at 0.2 s each play once over 1.0 s; NORMAL mode then holds on p5.
			platform_break = new Animation(.2f, array, PlayMode.NORMAL);

			coin_1 = atlas.findRegion("Dollar-1");
			coin_2 = atlas.findRegion("Dollar-2");
			coin_3 = atlas.findRegion("Dollar-3");
			coin_4 = atlas.findRegion("Dollar-4");

			array.clear();
			array.add(coin_1);
			array.add(coin_2);
			array.add(coin_3);
			array.add(coin_4);
			// Four frames at 0.2 s each loop every 0.8 s.
			coins = new Animation(.2f, array, PlayMode.LOOP);

			trampoline_1 = atlas.findRegion("trampoline", 2);

			// array now refers to the new Array from findRegions, not the one filled above.
			array = atlas.findRegions("trampoline");
			trampoline = new Animation(1 / 30f, array);

			array = atlas.findRegions("bird");
			// After the frames findRegions returns, index 3 and then index 2 are appended, so the
			// loop steps back through them before restarting.
			array.add(atlas.findRegion("bird", 3));
			array.add(atlas.findRegion("bird", 2));
			woopecker = atlas.findRegion("bird", 1);
			bird = new Animation(.2f, array, PlayMode.LOOP);

			array.clear();
			array.add(atlas.findRegion("1"));
			array.add(atlas.findRegion("2"));
			array.add(atlas.findRegion("3"));
			b_bird = atlas.findRegion("3");
			blue_bird = new Animation(.2f, array, PlayMode.LOOP);

			life = atlas.findRegion("life");
			magnet = atlas.findRegion("magnet");
			smallBubble = atlas.findRegion("smallBubble");

			// A single frame, index 8 of the expl_01 sequence that also drives fireBullet.
			bullet = atlas.findRegion("expl_01", 8);

			array.clear();
			// Six frames at 0.55 s each give a 3.3 s loop. Idle0001 and Idle0002 appear twice, and
			// each half ends with Idle0003 or Idle0004 in turn.
			array.add(atlas.findRegion("Idle0001"));
			array.add(atlas.findRegion("Idle0002"));
			array.add(atlas.findRegion("Idle0003"));
			array.add(atlas.findRegion("Idle0001"));
			array.add(atlas.findRegion("Idle0002"));
			array.add(atlas.findRegion("Idle0004"));
			girlIDLE = new Animation(.55f, array, PlayMode.LOOP);

			array.clear();
			array = atlas.findRegions("expl_01");
			fireBullet = new Animation(.2f, array, PlayMode.LOOP);

			array.clear();
			array = atlasExpl.findRegions("expl_10");
			// Taken from the separate explosion atlas; at 0.03 s per frame in NORMAL mode it plays
			// once.
			aniExpl = new Animation(0.03f, array, PlayMode.NORMAL);

			expl = atlasExpl.findRegion("expl_10", 5);

		}
	}

	/**
	 * Each key must match a path queued in init exactly, because get fails for an asset that was
	 * never loaded.
	 */
	public class AssetSound {
		public final Sound bird, coin, highJump, jump, burst, levelUp,
				stoneFallandBreak, electricity, gameOver, jingleWin, tap,
				explosion, fireWorkWhistle;

		public AssetSound(AssetManager am) {
			bird = am.get("sfx/bird.mp3", Sound.class);
			coin = am.get("sfx/coin.mp3", Sound.class);
			highJump = am.get("sfx/highJump.mp3", Sound.class);
			jump = am.get("sfx/jump.mp3", Sound.class);
			burst = am.get("sfx/bubble.mp3", Sound.class);
			levelUp = am.get("sfx/levelUp.mp3", Sound.class);
			stoneFallandBreak = am
					.get("sfx/stoneFallsandBreaks.mp3", Sound.class);
			electricity = am.get("sfx/electricity001.mp3", Sound.class);
			gameOver = am.get("sfx/game_over.mp3", Sound.class);
			jingleWin = am.get("sfx/jingleWin.mp3", Sound.class);
			tap = am.get("sfx/tap.wav", Sound.class);
			explosion = am.get("sfx/bomb_explosion.mp3", Sound.class);
			fireWorkWhistle = am.get("sfx/whislte.mp3", Sound.class);
		}
	}

}
