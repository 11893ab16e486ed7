/*
 * Android activity that hosts the libGDX game inside a RelativeLayout with an AdMob banner pinned
 * to the top, and serves the game's IPlayServices calls. Ad visibility and transparency requests
 * are turned into message codes and posted to handler, which applies them to adView; the ad
 * listener updates adView too and sets adRequested once a load succeeds. Connectivity checks query
 * the system ConnectivityManager. Screenshot and link sharing go through the Facebook ShareDialog,
 * which onCreate builds after initializing the SDK.
 */
package com.norratec.jumpTH;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norratec.jumpTH.utils.ComFunctions;
import com.norratec.jumpTH.utils.IPlayServices;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidLauncher extends AndroidApplication  implements IPlayServices{

	private static final String TAG = "AndroidLauncher";
	private AdView adView;
	private AdRequest.Builder builder;

	/**
	 * Message codes sent to handler; ALPHA_ADS dims the banner to alpha_value and NOALPHA_ADS
	 * restores full opacity.
	 */
	private final int SHOW_ADS=1;
	private final int HIDE_ADS=0;
	private final int ALPHA_ADS=2;
	private final int NOALPHA_ADS=3;
	private final float alpha_value = 0.15f;

	/**
	 * Becomes true only after an ad finishes loading; until then every SHOW_ADS message sends
	 * another load request.
	 */
	private boolean adRequested = false;

	private JumpToHeaven game;

	ShareDialog shareDialog;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		RelativeLayout layout = new RelativeLayout(this);

		FacebookSdk.sdkInitialize(getApplicationContext());
		shareDialog = new ShareDialog(this);
		game = new JumpToHeaven(this);
		View gameView = initializeForView(game, config);
		layout.addView(gameView);

		initAds(layout);
	}

	@Override
	public void showAds(boolean show) {
		// Posts a message instead of touching adView here, since the caller may be the render
		// thread and Android views must be changed on the thread that owns them.
		handler.sendEmptyMessage(show? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void transparentAds(boolean transparent) {
		handler.sendEmptyMessage(transparent? ALPHA_ADS : NOALPHA_ADS);
	}

	@Override
	public boolean isInternetConnected() {
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null &&
				activeNetwork.isConnected();
	}

	@Override
	public void takeScreenShot(String screenShotName) {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(),
				Gdx.graphics.getBackBufferHeight(), true);

		Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
		// The byte count matches the RGBA8888 pixmap: 4 bytes per pixel, so 720 by 1280 gives
		// 3,686,400 bytes.
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		PixmapIO.writePNG(Gdx.files.local(screenShotName), pixmap);
		pixmap.dispose();

		FileHandle file = Gdx.files.local(screenShotName);
		byte[] imageByte = file.readBytes();
		Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
		SharePhoto sharePhoto = new SharePhoto.Builder()
				.setBitmap(imageBitmap)
				.setCaption("Image Jump To The Heaven")
				.build();
		SharePhotoContent photoContent = new SharePhotoContent.Builder()
				.addPhoto(sharePhoto)
				.setShareHashtag(new ShareHashtag.Builder()
						.setHashtag("#JumpToTheHeaven")
						.build())
				.build();
		shareDialog.show(photoContent);
	}

	@Override
	public void shareLink() {

		if(ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.norratec.jumpTH"))
					.setShareHashtag(new ShareHashtag.Builder()
							.setHashtag("#JumpToTheHeaven")
							.build())
					.setQuote("Relax by Jump Jump...")
					.build();
			shareDialog.show(linkContent);


		}
	}

	/**
	 * Created along with the activity, so messages run on that thread's looper, the thread that
	 * owns adView.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// the first show request loads an ad if none has loaded yet
			if(!adRequested && msg.what == SHOW_ADS) {

				adView.loadAd(builder.build());
			}

			// Codes other than the four constants fall through and change nothing.
			switch (msg.what){
				case HIDE_ADS:
					adView.setVisibility(View.GONE);
					break;
				case SHOW_ADS:

					adView.setVisibility(View.VISIBLE);

					break;
				case ALPHA_ADS:
					adView.setAlpha(alpha_value);
					break;
				case NOALPHA_ADS:
					adView.setAlpha(1f);
					break;
			}
		}
	};

	/**
	 * Picks BANNER or SMART_BANNER at random on each launch, places the banner full width at the
	 * top center, starts a first load and sets the layout as the content view.
	 */
	private void initAds(RelativeLayout layout){
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		adView= new AdView(this);
		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdSize(MathUtils.randomBoolean()? AdSize.BANNER :AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		RelativeLayout.LayoutParams admobParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);


		admobParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		admobParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(adView,admobParams);

		// Kept in a field so handler can build later load requests from it.
		builder= new AdRequest.Builder();
		adView.loadAd(builder.build());
		setContentView(layout);

		// Both callbacks make the banner visible, so a load that completes after HIDE_ADS still
		// shows it; while the play screen is active they post ALPHA_ADS so the banner is dimmed.
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adView.setVisibility(View.VISIBLE);
				if(game.isPlayScreen)
					transparentAds(true);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				// Stops handler from requesting further loads on SHOW_ADS.
				adRequested=true;
				if(game.isPlayScreen)
					transparentAds(true);
			}
		});

	}
	/**
	 * Logs a Base64 SHA digest for each signing signature of the package, to logcat and through
	 * ComFunctions.log; if the package or the algorithm cannot be found, nothing is logged.
	 */
	private void printKeyHash(){
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.norratec.jumpTH",PackageManager.GET_SIGNATURES);
			for(Signature signature : packageInfo.signatures){
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(messageDigest.digest(),Base64.DEFAULT));
				ComFunctions.log("::KeyHash::"+Base64.encodeToString(messageDigest.digest(),Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
}
