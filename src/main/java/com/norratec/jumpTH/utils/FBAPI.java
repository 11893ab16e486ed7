/*
 * Wraps the gdx-facebook library so the game can share a screenshot with a message, invite
 * friends, fetch the app's score list and post the player's score. Each public action first checks
 * the connection through IPlayServices and sets up the library lazily if the constructor skipped
 * it. It signs in with the permission set it needs when the current login lacks it, then issues
 * the Graph request from the sign-in callback. Results are shown through a fading message label, a
 * spinner and a score window. The screen that uses them adds all three to its stage through the
 * getters. The two permission flags are mutually exclusive, so switching between read and publish
 * actions triggers a new sign-in.
 */
package com.norratec.jumpTH.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.norratec.jumpTH.model.AnimatedImage;

import de.tomgrill.gdxfacebook.core.GDXFacebook;
import de.tomgrill.gdxfacebook.core.GDXFacebookCallback;
import de.tomgrill.gdxfacebook.core.GDXFacebookConfig;
import de.tomgrill.gdxfacebook.core.GDXFacebookError;
import de.tomgrill.gdxfacebook.core.GDXFacebookGameRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookGraphRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookMultiPartRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;
import de.tomgrill.gdxfacebook.core.GameRequestResult;
import de.tomgrill.gdxfacebook.core.JsonResult;
import de.tomgrill.gdxfacebook.core.SignInMode;
import de.tomgrill.gdxfacebook.core.SignInResult;

public class FBAPI  {
	private String TAG = "gdxFacebook";
	private GDXFacebook gdxFacebook;
	/**
	 * Used both as the library's APP_ID and as the first segment of the scores node in doGetScore.
	 */
	private String fbAppID = "YOUR_FACEBOOK_APP_ID" ;
	
	private Window windowScore;
	private Table tblScoreRows;
	private Table tblContainer;
	private ScrollPane scroll;
	
	private String defaultText = "Jump To The Heaven Game";
	private String fbMsg;
	/**
	 * Appended after the user's text on every shared screenshot, so each post ends with the three
	 * store lines.
	 */
	private String msgSuffix = "iOS " + Constants.JTH_iOS +"\n" +
			"Android " + Constants.JTH_ANDROID+"\n" +
			"Amazon https://shop.example/dp/ITEM000000";
	
	private Array<String> permissionsPublish = new Array<String>();
	private Array<String> permissionsRead = new Array<String>();
	public String screenShotName = "jumpTH_screenShot.png" ;
	private IPlayServices playServices;
	private  Label lblMsg;
	private  Skin skinLibgdx;
	private AnimatedImage spinner;
	/**
	 * Loaded as soon as the object is built, so construction needs the Gdx file system; its
	 * regions become the spinner frames, and dispose() releases them.
	 */
	private TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.internal("spinner.pack"));
	public String errorMsg = "Error, please try again!";
	
	/**
	 * Lets the public actions call init at most once after a successful setup; init appends to the
	 * permission arrays, so running it again would duplicate entries.
	 */
	public boolean inited = false;
	public boolean isLoginWithPublishPermissions = false;
	public boolean isLoginWithReadPermissions = false;
	
	/**
	 * Setup with the library is skipped when offline; the UI pieces are built regardless so that
	 * messages such as "No Internet Connection" can still be shown.
	 */
	public FBAPI(IPlayServices playServices) {
		if (playServices.isInternetConnected()){
			init(playServices);
		}
		skinLibgdx = Assets.instance.assetRegions.skinLibgdx;
		lblMsg = new Label("start sharing...", skinLibgdx);
		lblMsg.setFontScale(1.5f);
		lblMsg.setColor(Color.FIREBRICK);
		// Starts fully transparent; only showMsg makes the label visible.
		lblMsg.getColor().a =0;
		// Centres the label horizontally on x = 270, half of the 540-pixel V_WIDTH, near the
		// bottom edge.
		lblMsg.setPosition(270f - lblMsg.getWidth()/2,lblMsg.getHeight()-5f);
		createSpinner();
		initScoreBoard();
	}

	public AnimatedImage getSpiner() {
		return this.spinner;
	}
	
	public Window getWindowScore(){
		return windowScore;
	}
	
	public Label getLblMsg(){
		return lblMsg;
	}
	
	public void dispose(){
		textureAtlas.dispose();
	}
	
	/**
	 * Stores playServices for isSignIn, builds the read and publish permission lists and installs
	 * the library with the app id.
	 */
	private void init(IPlayServices playServices){
		this.playServices = playServices;
		permissionsRead.add("public_profile");
		permissionsRead.add("user_friends");
		permissionsPublish.add("publish_actions");
		
		GDXFacebookConfig config = new GDXFacebookConfig();
		config.APP_ID = fbAppID;
		gdxFacebook = GDXFacebookSystem.install(config);
		inited = true;
	}
	
	private void signInWithPublishPermissions() {
		gdxFacebook.signIn(SignInMode.PUBLISH, permissionsPublish, new GDXFacebookCallback<SignInResult>() {

			public void onError(GDXFacebookError error) {
				Gdx.app.error(TAG, "SIGN IN (publish permissions): Error login: " + error.getErrorMessage());
			}

			public void onFail(Throwable t) {
				t.printStackTrace();
			}

			public void onCancel() {
				Gdx.app.debug(TAG, "SIGN IN (publish permissions): User canceled login process");
			}

			@Override
			public void onSuccess(SignInResult result) {
				Gdx.app.debug(TAG, "SIGN IN (publish permissions): User logged in successfully");
				setPermissionsStatus(false,true);
			}
		});
	}
	
	/**
	 * Callers always pass one true and one false, so signing in for one kind of permission clears
	 * the other flag.
	 */
	private void setPermissionsStatus(boolean read, boolean publish){
		isLoginWithPublishPermissions = publish;
		isLoginWithReadPermissions = read;
	}
	
	public void getTextandshareScreenShot(IPlayServices playServices){
		if (checkinternetConnection(playServices)){
			if (!inited){
				init(playServices);
			}
			// Reset so that a message left over from an earlier share is not reused.
			fbMsg ="";
			// On Android the screenshot is taken through playServices, with ads hidden around the
			// capture so they are not in the image; this path does not prompt for text or call
			// shareScreenShot here.
			if (Gdx.app.getType() == Application.ApplicationType.Android){
				playServices.showAds(false);
				playServices.takeScreenShot(screenShotName);
				playServices.showAds(true);
			}
			else {
				Input.TextInputListener textInputListener = new Input.TextInputListener() {
					@Override
					public void input(String text) {
						Gdx.app.debug("Text", text);
						// A null text falls back to the default caption; otherwise the typed text
						// is followed by a line break so msgSuffix starts on its own line.
						if (text == null) {
							fbMsg = defaultText;
						}else {
							fbMsg = text +" \n ";
						}
						// Sharing starts only once the user confirms the dialog; canceling it
						// posts nothing.
						shareScreenShot();
					}

					@Override
					public void canceled() {
						Gdx.app.debug("Text", "Canceled share");
					}
				};
				Gdx.input.getTextInput(textInputListener, "Say something for your screenshot ", "", "Jump To The Heaven");
			}
		}
	}
	
	public void shareScreenShot() {
		showMsg("Start sharing....", 2f);
		// Posts immediately only if the current login holds publish permission; otherwise it signs
		// in with PUBLISH and posts from the success callback.
		if (gdxFacebook.isSignedIn() && isLoginWithPublishPermissions) {
			Gdx.app.debug(TAG,"direct sharing... ");
				doShareScreenShoot();
		} else {
				gdxFacebook.signIn(SignInMode.PUBLISH, permissionsPublish, new GDXFacebookCallback<SignInResult>() {

					@Override
					public void onSuccess(SignInResult result) {
						Gdx.app.debug(TAG,"loged in and sharing... ");
						setPermissionsStatus(false,true);
						doShareScreenShoot();
					}

					@Override
					public void onError(GDXFacebookError error) {
						Gdx.app.error(TAG, "SIGN IN (publish permissions): Error login for sharing: " + error.getErrorMessage());
						showMsg(errorMsg, 4f);
					}

					@Override
					public void onFail(Throwable t) {
						Gdx.app.error(TAG, "SIGN IN (publish permission): Technical error occured: " );
						t.printStackTrace();
					}

					@Override
					public void onCancel() {
						Gdx.app.debug(TAG, "SIGN IN (publish permissions): User canceled login process");
					}
				});
		}
	}
	
	/**
	 * Uploads the screenshot file as a PNG to the me/photos node with the combined message and a
	 * fixed caption, using the current access token; the spinner stays visible until one of the
	 * callbacks runs.
	 */
	private void doShareScreenShoot() {
		GDXFacebookMultiPartRequest mpr = new GDXFacebookMultiPartRequest();
		mpr.setFileHandle(getScreenShotFile(), "image/png");
		mpr.putField("message", fbMsg + msgSuffix);
		mpr.putField("caption", "Jump To The Heaven");
		mpr.setNode("me/photos");
		mpr.useCurrentAccessToken();
		spinner.setVisible(true);
		gdxFacebook.graph(mpr, new GDXFacebookCallback<JsonResult>() {

			public void onError(GDXFacebookError error) {
				Gdx.app.debug(TAG, error.getErrorMessage());
				// The file is deleted on success and on a Graph error; after onFail or onCancel it
				// stays on disk.
				getScreenShotFile().delete();
				spinner.setVisible(false);
				showMsg(errorMsg, 4f);
			}

			public void onFail(Throwable t) {
				Gdx.app.debug(TAG, t.getMessage());
				spinner.setVisible(false);
			}

			public void onCancel() {
				Gdx.app.debug(TAG, "Cancel sharing screenshoot...");
				spinner.setVisible(false);
			}

			public void onSuccess(JsonResult jsonResult) {
				showMsg("Success sharing....", 3f);
				Gdx.app.debug(TAG, "Success sharing....");
				getScreenShotFile().delete();
				spinner.setVisible(false);
				getScreenShotFile().delete();

			}
		});
	}

	/**
	 * iOS reads the screenshot from external storage and every other platform from local storage,
	 * so the file must be written to the matching location.
	 */
	private FileHandle getScreenShotFile(){
		return (Gdx.app.getType() == Application.ApplicationType.iOS) ? Gdx.files.external(screenShotName) : Gdx.files.local(screenShotName);
	}
	
	public void showMsg(String text, float duration){
		lblMsg.setText(text);
		// The first action has no duration and makes the label opaque at once; the second then
		// fades it to transparent over duration seconds, so showMsg("x", 3f) leaves the text
		// readable for a three-second fade.
		lblMsg.addAction(Actions.alpha(1));
		lblMsg.addAction(Actions.alpha(0f, duration));
		// Recentred with the label's current width, e.g. a width of 200 places it at x = 170.
		lblMsg.setPosition(270f - lblMsg.getWidth()/2f,lblMsg.getHeight()-5f);
	}
	
	private void doGameRequest(){
		 GDXFacebookGameRequest gameRequest = new GDXFacebookGameRequest();
		    gameRequest.setMessage("invited you to play");
		    gameRequest.setTitle("Invite friends to play game");

		    gdxFacebook.gameRequest(gameRequest, new GDXFacebookCallback<GameRequestResult>() {

		      @Override
		      public void onSuccess(GameRequestResult result) {
		    	  Gdx.app.debug(TAG,result.getRequestId());
		    	  Gdx.app.debug(TAG,result.getRecipients().toString());
		      }

		      @Override
		      public void onError(GDXFacebookError error) {
		    	  Gdx.app.debug(TAG, "game request: " + error.getErrorMessage());
					showMsg(errorMsg, 4f);
		      }

		      @Override
		      public void onFail(Throwable t) {
		        t.printStackTrace();
		      }

		      @Override
		      public void onCancel() {
		        // Ignore
		      }
		    });
	}
	
	public void gameRequest(IPlayServices playServices){
		if (checkinternetConnection(playServices)){
			if (!inited){
				init(playServices);
			}
			// Android invites through playServices.shareLink instead of a Facebook game request.
			if (Gdx.app.getType() == Application.ApplicationType.Android){
				playServices.shareLink();
			}else {
				if (gdxFacebook.isSignedIn() && isLoginWithPublishPermissions) {
					doGameRequest();
				} else {
					signInWithPublishPermissions();
					doGameRequest();
				}
			}
		}
	}
	
	/**
	 * Reads the app's score list from the "<appId>/scores" node; on success the "data" array of
	 * the response becomes the rows of the score window.
	 */
	private void doGetScore(){
	 GDXFacebookGraphRequest request = new GDXFacebookGraphRequest();
	  request.setMethod("GET");
	  request.useCurrentAccessToken();
	  request.setNode(fbAppID + "/" + "scores" );
	  spinner.setVisible(true);
	  gdxFacebook.graph(request, new GDXFacebookCallback<JsonResult>() {
     public void onError(GDXFacebookError error) {
          Gdx.app.debug(TAG, error.getErrorMessage());
          spinner.setVisible(false);
			showMsg(errorMsg, 4f);
        }

         public void onFail(Throwable t) {
          Gdx.app.error(TAG, "Exception occured while trying to get scores");
           t.printStackTrace();
           spinner.setVisible(false);
        }

        public void onCancel() {
          Gdx.app.debug(TAG, "get score, User cancelled request process");
          spinner.setVisible(false);
        }

        public void onSuccess(JsonResult result) {

          JsonValue root = result.getJsonValue();
          JsonValue data = root.get("data");
          makeTBLDataScore(data);
          spinner.setVisible(false);
        }
      });
	}

	public void getScores(IPlayServices playServices) {
		if (checkinternetConnection(playServices)){
			if (!inited){
				init(playServices);
			}

			if (gdxFacebook.isSignedIn() && isLoginWithReadPermissions) {
				Gdx.app.debug(TAG, "direct get score");
				doGetScore();
			} else {
				Gdx.app.debug(TAG, "login and get score");
				// The spinner is shown during sign-in as well; each failure callback hides it, and
				// on success doGetScore keeps it until the scores arrive.
				spinner.setVisible(true);
				gdxFacebook.signIn(SignInMode.READ, permissionsRead, new GDXFacebookCallback<SignInResult>() {

					public void onError(GDXFacebookError error) {
						Gdx.app.error(TAG, "SIGN IN (read permissions): Error login to get scores: " + error.getErrorMessage());
						spinner.setVisible(false);
						showMsg(errorMsg, 4f);
					}

					public void onFail(Throwable t) {
						t.printStackTrace();
						spinner.setVisible(false);
					}

					public void onCancel() {
						Gdx.app.debug(TAG, "SIGN IN (read permissions): User cancelled login process");
						spinner.setVisible(false);
					}

					@Override
					public void onSuccess(SignInResult result) {	
						Gdx.app.debug(TAG, "SIGN IN (read permissions) for getScores: " + "User signed in successfully.");
						setPermissionsStatus(true,false);
						doGetScore();
					}
				});
			}
		}
	}
	
	/**
	 * Returns false and shows a three-second notice when offline, so every public action stops
	 * before touching the library.
	 */
	private boolean checkinternetConnection(IPlayServices playServices) {
		boolean flag = true;
		if (!playServices.isInternetConnected()) {
			showMsg("No Internet Connection", 3f);
			flag = false;
		}
		return flag;
	}
	
	private void makeTBLDataScore(JsonValue data) {
		// Old rows are cleared first, so each fetch replaces the board rather than appending to
		// it.
		tblScoreRows.clearChildren();
		tblScoreRows.reset();
		String userName;
		String score;
		int i = 0;
		String rowindex;

		// Every entry must contain user.name and score. Rows follow the response order and are
		// numbered from 1; e.g. the third entry with score 42 gives "3. ", the name, and "42m".
		for (JsonValue contact : data.iterator()) {
			userName = contact.get("user").get("name").asString().trim();
			score = Integer.toString(contact.get("score").asInt());
			rowindex = Integer.toString(++i) + ". ";
			tblScoreRows.add(new Label(rowindex, skinLibgdx)).left();
			tblScoreRows.add(new Label(userName, skinLibgdx)).padLeft(0).padRight(35f).left();
			tblScoreRows.add(new Label(score + "m", skinLibgdx)).right().padLeft(25f);
			tblScoreRows.row();
		}
	}
	
	/**
	 * Builds the 459 by 288 window: a gold "High Jump" title above a scroll pane that uses the
	 * skin's "jth" style and wraps tblScoreRows, which makeTBLDataScore fills later.
	 */
	private void initScoreBoard(){
		windowScore = new Window("Facebook Scores Board", skinLibgdx);
		windowScore.setWidth(459f);
		windowScore.setHeight(288f);
		tblScoreRows = new Table();
		scroll = new ScrollPane(tblScoreRows, skinLibgdx,"jth");
		tblContainer = new Table();
		Label lbl = new Label("High Jump", skinLibgdx);
		lbl.setFontScale(1.3f);
		lbl.setColor(Color.GOLDENROD);
		tblContainer.add(lbl).padTop(10f);
		tblContainer.row();
		tblContainer.add(scroll).bottom().padTop(20f).padBottom(10f).padLeft(5f).padRight(5f);
		windowScore.add(tblContainer);
	}
	
	public void postScore(final float score, IPlayServices playServices) {
		if (checkinternetConnection(playServices)){
			if (!inited){
				init(playServices);
			}
			// A score is posted only by a user who is already signed in; when nobody is signed in
			// the call does nothing and shows no message.
			if (gdxFacebook.isSignedIn()) {
				if (isLoginWithPublishPermissions){
					doPostScore(score);
				} else {
					gdxFacebook.signIn(SignInMode.PUBLISH, permissionsPublish, new GDXFacebookCallback<SignInResult>() {

						public void onError(GDXFacebookError error) {
							Gdx.app.error(TAG, "SIGN IN (publish permissions): Error login for posting score: " + error.getErrorMessage());
							showMsg(errorMsg, 4f);
						}

						public void onFail(Throwable t) {
							t.printStackTrace();
						}

						public void onCancel() {
							Gdx.app.debug(TAG, "SIGN IN (publish permissions): User canceled login process for posting score");
						}

						@Override
						public void onSuccess(SignInResult result) {
							Gdx.app.debug(TAG, "SIGN IN (publish permissions) for postScore: User logged in successfully");
							setPermissionsStatus(false,true);
							doPostScore(score);
						}
					});
				}
			}
		}
	}
	
	 private void doPostScore(final float score){
		  
		   GDXFacebookGraphRequest requestPublish = new GDXFacebookGraphRequest();
		      requestPublish.setMethod("POST");
		      requestPublish.useCurrentAccessToken();
		      requestPublish.setNode("me/scores");
		      // Math.round on a float yields an int, so 12.5 is sent as "13" and 12.4 as "12".
		      requestPublish.putField("score",Integer.toString(Math.round(score)));
		      gdxFacebook.graph(requestPublish, new GDXFacebookCallback<JsonResult>() {

		      @Override
		      public void onSuccess(JsonResult result) {
		        JsonValue root = result.getJsonValue();
			        Gdx.app.debug(TAG, "doPostScore: " + root.toString());
			        // Only a successful post calls saveFBPostScore(false); error, fail and cancel
			        // leave that preference unchanged.
			        GamePreferences.instance.saveFBPostScore(false);
			      }

		      @Override
		      public void onError(GDXFacebookError error) {
		        Gdx.app.debug(TAG, "do post score: " + error.getErrorMessage());
		        showMsg(errorMsg, 4f);
		      }

		      @Override
		      public void onFail(Throwable t) {
		        t.printStackTrace();
		      }

		      @Override
		      public void onCancel() {
		        // Ignore
		      }
		    });
	 }
		    
		 /**
		  * Cycles through every region of the spinner atlas at 0.25 seconds per frame, in the
		  * order the atlas returns them.
		  */
		 private void createSpinner() {
			 Animation animation = new Animation<TextureRegion>(0.25f,
					 textureAtlas.getRegions());
			 spinner = new AnimatedImage(animation);
		    }
		 
		 /**
		  * Sets up the library first if needed, using the IPlayServices stored by an earlier init.
		  */
		 public boolean isSignIn(){
			if (!inited){
				init(playServices);
			} 
			return  gdxFacebook.isSignedIn();
		 }
}
