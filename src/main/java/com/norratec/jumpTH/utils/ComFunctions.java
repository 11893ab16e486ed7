/*
 * Static helpers: logging to stdout, clearing the colour buffer to opaque black, and building skin
 * buttons that play the tap sound on every change event.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ComFunctions {
	public static void log(String obj) {
		System.out.println(obj);
	}

	public static void clearScreen() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	public static Button createBtn(Skin skinUI, String btnName) {
		Button btn = new Button(skinUI, btnName);
		btn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// assetSound is read when the event fires, not when the button is built. A button
				// can therefore be created before createAssets, but must not fire before it has
				// run.
				AudioManager.instance.play(Assets.instance.assetSound.tap);
			}
		});

		return btn;
	}

}
