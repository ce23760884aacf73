/*
 * Hosts the libGDX MainGame in an Android activity and acts as its auth manager, native services
 * and ad platform. onCreate first builds a ConstraintLayout holding the game view and creates the
 * game. It then wires Firebase Messaging, starts the banner, interstitial and rewarded ad loads,
 * and prepares a text field and send button that join the layout only during a text input session.
 * Banner and interstitial loads walk a three-unit fallback chain on failure, while the rewarded ad
 * uses one unit and reloads after each dismissal. Facebook login fetches the profile with a Graph
 * request and passes it to MainGame.loginRequest with the listener kept in loginCallback. A global
 * layout listener tracks the soft keyboard and moves or removes the input views, sharing
 * rootLayout, messageInput and textInputListener with showMessageInput and hideKeyboard.
 */
package com.cyvaren.jalvonor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.Application;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import com.badlogic.gdx.Gdx;

import app.game.GameScreen;
import app.game.GameConfig;
import app.game.GameState;
import app.prefs.SessionPrefs;
import lang.StringKeys;
import resources.Strings;
import device.DeviceInfo;
import review.RateManager;
import review.RateManagerFactory;
import review.ReviewInfo;
import ads.AdCallback;
import ads.AdPlatform;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import tasks.TaskListener;
import tasks.TaskResult;
import android.view.ContextThemeWrapper;
import org.json.JSONObject;
import app.auth.AuthListener;
import services.AuthManager;
import services.NativeServices;
import services.TextInputListener;

public class AndroidLauncher extends AndroidApplication implements AuthManager, NativeServices, AdPlatform {

	/**
	 * Replaced in onCreate by the ANDROID_ID secure setting; this value remains only if that
	 * lookup throws.
	 */
	private String androidId = "com.example";
	private String emptyText = "";
	/**
	 * Banner units form a fallback chain tried in the order First, Second, Last;
	 * bannerAdUnitCurrent names the unit the next load uses and is compared with equals to pick
	 * the next step.
	 */
	private String bannerAdUnitLast = "ca-app-pub-0000000000000000/0000000001";
	private String bannerAdUnitSecond = "ca-app-pub-0000000000000000/0000000002";
	private String bannerAdUnitFirst = "ca-app-pub-0000000000000000/0000000003";
	/**
	 * Starts equal to bannerAdUnitFirst, so the first banner load uses the top of the chain.
	 */
	private String bannerAdUnitCurrent = "ca-app-pub-0000000000000000/0000000003";

	/**
	 * Interstitial units follow the same First, Second, Last chain as the banner units, except
	 * that interstitialAdUnitCurrent is reset to First each time an ad is shown.
	 */
	private String interstitialAdUnitLast = "ca-app-pub-0000000000000000/0000000004";
	private String interstitialAdUnitSecond = "ca-app-pub-0000000000000000/0000000005";
	private String interstitialAdUnitFirst = "ca-app-pub-0000000000000000/0000000006";
	private String interstitialAdUnitCurrent = "ca-app-pub-0000000000000000/0000000006";

	/**
	 * The rewarded ad has a single unit and no fallback.
	 */
	private String rewardedAdUnit = "ca-app-pub-0000000000000000/0000000007";

	/**
	 * The visibility the game last asked for; it is stored even while no AdView exists, so a
	 * banner that loads later applies it in onAdLoaded.
	 */
	private boolean bannerVisible = false;
	private boolean fcmRegistered = false;

	private AdView bannerView;
	private InterstitialAd interstitialAd;
	/**
	 * Package-private so RewardAdRunnable can show it; null while no rewarded ad is loaded, which
	 * is what isRewardReady reports.
	 */
	RewardedAd rewardedAd;
	/**
	 * Set by setRewardCallback; told of dismissal and of show or load failure here, and of earned
	 * rewards through RewardGrantRunnable.
	 */
	AdCallback rewardCallback;
	/**
	 * Built in onCreate with width 0 and a height of one tenth of screenHeight, then used when the
	 * banner is first added to rootLayout.
	 */
	private RelativeLayout.LayoutParams bannerLayoutParams;
	private CallbackManager callbackManager;
	/**
	 * Listener of the latest login or restoreLogin call; handed to MainGame.loginRequest once the
	 * Facebook profile arrives.
	 */
	private AuthListener loginCallback;
	private RateManager rateManager;
	/**
	 * Built once in onCreate but attached to rootLayout only between showMessageInput and the
	 * keyboard closing.
	 */
	private EditText messageInput = null;
	private FloatingActionButton sendButton = null;
	/**
	 * Non-null only during a text input session: set by showMessageInput, cleared when the
	 * keyboard hides, and checked by hideKeyboard, the text watcher and the send button.
	 */
	private TextInputListener textInputListener = null;
	/**
	 * Height of the default display in pixels, read once in onCreate.
	 */
	private float screenHeight;
	private ConstraintLayout rootLayout;


	/**
	 * Last keyboard state decided by the layout listener; it changes only on a transition.
	 */
	private boolean keyboardShown;
	/**
	 * Pixels hidden below the visible frame: root view height minus visible display frame height.
	 */
	private int keyboardHeight;
	private final int baseDp = 100;
	/**
	 * Minimum hidden height, in dp, that counts as an open keyboard: 148 dp on API 21 and above,
	 * 100 dp below.
	 */
	private final int keyboardThresholdDp;


	{
		// extra allowance on API 21 and above
		keyboardThresholdDp = baseDp + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
	}

	/**
	 * Asks for POST_NOTIFICATIONS only on API 33 and above, only when it is not yet granted, and
	 * only when the system reports that no rationale should be shown; otherwise nothing happens.
	 * The answer returns to onRequestPermissionsResult under request code 1234.
	 */
	private void requestNotificationPermission(){
		if(Build.VERSION.SDK_INT >= 33){
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
					PackageManager.PERMISSION_GRANTED){
				if(!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1234);
				}
			}
		}
	}


	/**
	 * Assigned in onCreate; the ad, input and notification handlers dereference it, so they assume
	 * onCreate has run.
	 */
	public static MainGame game;

	/**
	 * Loads an interstitial from interstitialAdUnitCurrent; on success the ad is kept for
	 * showInterstitialAd and gets a callback that clears it once shown and starts the next load.
	 */
	private void loadInterstitialAd(){
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this,interstitialAdUnitCurrent, adRequest,
				new InterstitialAdLoadCallback(){
					public void onAdLoaded(InterstitialAd initialInterstitialAd){
						// The interstitialAd reference will be null until
						// an ad is loaded.
						interstitialAd = initialInterstitialAd;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent(){
								// Called when fullscreen content is dismissed.
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError){
								// Called when fullscreen content failed to show.
								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent(){
								// Called when fullscreen content is shown.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								interstitialAd = null;
								// Restarting at First means earlier failures stop holding later
								// loads on a fallback unit once an ad has shown; the immediate
								// load keeps one ad ready for the next showInterstitialAd.
								interstitialAdUnitCurrent = interstitialAdUnitFirst;
								loadInterstitialAd();
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError){
						// Fall back to the next ad unit
						interstitialAd = null;
						// Advances one step per failure and retries: if First fails, Second is
						// tried; if Second fails, Last is tried; if Last fails there is no retry,
						// and interstitialAdUnitCurrent stays at Last for later loads until an ad
						// is shown.
						if(interstitialAdUnitCurrent.equals(interstitialAdUnitFirst)){

							interstitialAdUnitCurrent = interstitialAdUnitSecond;
							loadInterstitialAd();

						}
						else if(interstitialAdUnitCurrent.equals(interstitialAdUnitSecond)){
							interstitialAdUnitCurrent = interstitialAdUnitLast;
							loadInterstitialAd();


						}

					}
				});
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode while keeping the layout
	 * stable; called when the keyboard appears.
	 */
	private void hideSystemUi(){
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	}

	/**
	 * Loads a rewarded ad from the single unit. Dismissal notifies rewardCallback, clears the ad
	 * and loads the next one; a show failure notifies the callback but keeps the ad; a load
	 * failure clears the ad and notifies the callback.
	 */
	private void loadRewardedAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(this, rewardedAdUnit,
				adRequest, new RewardedAdLoadCallback(){
					@Override
					public void onAdLoaded(RewardedAd ad) {
						rewardedAd = ad;
						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent(){
								if(rewardCallback!=null){
									rewardCallback.onDismissed();
								}
								// Cleared before reloading so isRewardReady returns false until
								// the new ad arrives.
								rewardedAd = null;
								loadRewardedAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError){
								// rewardedAd is left set here, so isRewardReady still returns true
								// after a failed show.
								if(rewardCallback!=null){
									rewardCallback.onDismissed();
								}

							}

							@Override
							public void onAdShowedFullScreenContent(){
								// Called when ad is shown.

							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// No retry is made; the game learns of the failure through the same
						// onDismissed call used after a shown ad.
						rewardedAd = null;
						if(rewardCallback!=null){
							rewardCallback.onDismissed();
						}

					}
				});
	}

	/**
	 * Shows the loaded interstitial; when none is loaded it only starts a load, so that call shows
	 * nothing. The field is checked again on the UI thread because the shown-ad callback clears
	 * it, and game.resetSession runs only when an ad is about to show.
	 */
	@Override
	public void showInterstitialAd(){

		if(interstitialAd != null){
			runOnUiThread(new Runnable(){
				public void run(){
					if(interstitialAd != null){
						game.resetSession();
						interstitialAd.show(AndroidLauncher.this);
					}
				}
			});
		}
		else{
			runOnUiThread(new Runnable(){
				public void run(){
					loadInterstitialAd();
				}
			});

		}

	}

	/**
	 * Records the topic with SessionPrefs only after Firebase confirms the subscription; on
	 * failure nothing is recorded.
	 */
	private void subscribeToTopic(String topic){
		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>(){
			@Override
			public void onComplete(@NonNull Task<Void> task){

				if(task.isSuccessful()){
					SessionPrefs.setTopicLocale(topic);
				}

			}
		});
	}

	/**
	 * Both parameters are ignored; the listing opened is this app's own package. The market: URI
	 * targets an installed store app, and when no activity handles it the web listing opens
	 * instead; if that also has no handler the exception propagates.
	 */
	@Override
	public void openStore(String androidPackageName, String iosAppId){
		final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		}
		catch(ActivityNotFoundException anfe){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}

	}

	private void facebookLogout(){

		LoginManager.getInstance().logOut();

	}


	/**
	 * Stores the flag at once, then on the UI thread changes the AdView only when its state
	 * differs: VISIBLE is set from GONE and GONE from VISIBLE, so an INVISIBLE banner or a missing
	 * AdView is left alone.
	 */
	@Override
	public void setBannerVisible(boolean visible){
		bannerVisible = visible;
		runOnUiThread(new Runnable(){
			@Override
			public void run(){

				if(bannerView != null && ((visible && bannerView.getVisibility() == View.GONE) || (!visible && bannerView.getVisibility() == View.VISIBLE))){
					bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
					if(game.getScreen() instanceof GameScreen && ((GameScreen)game.getScreen()).awaitingInput){

					}
				}

			}

		});

	}

	/// facebook

	private void loadFacebookUser(AccessToken token, boolean sessionExist){

		// Prepare the user profile data request.
		GraphRequest request = GraphRequest.newMeRequest(token,
				new GraphRequest.GraphJSONObjectCallback(){
					@Override
					public void onCompleted(JSONObject user, GraphResponse response){

						// Log in with the returned profile, otherwise log out of Facebook.
						if(token != null && token.getUserId() != null && user != null){
							try{
								// Any profile field missing from the response becomes null; the
								// picture URL is read only when picture, data and url all exist.
								final String authId = user.has("id") ? user.getString("id") : null;
								final String firstName = user.has("first_name") ? user.getString("first_name") : null;
								final String lastName = user.has("last_name") ? user.getString("last_name") : null;
								final String email = user.has("email") ? user.getString("email") : null;
								String pictureUrl = null;
								if(user.has("picture")){
									if(user.getJSONObject("picture").has("data")){
										if(user.getJSONObject("picture").getJSONObject("data").has("url")){
											pictureUrl = user.getJSONObject("picture").getJSONObject("data").getString("url");
										}
									}
								}
								// sessionExist is false after an interactive login and true when
								// restoring a cached token.
								MainGame.loginRequest.login(GameConfig.AuthProvider.Facebook, sessionExist, GameState.localUserId, authId, firstName, lastName, email, pictureUrl, loginCallback);

							}
							catch(Exception e){
								// A JSON error logs out of Facebook without calling loginCallback.
								e.printStackTrace();
								facebookLogout();
							}

						}
						else{
							// Without a token, a user id or a profile, the Facebook session is
							// dropped and loginCallback is not called.
							facebookLogout();
						}

					}
				});

		// Set parameters for the request.
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id, first_name, last_name, email, name, picture");
		request.setParameters(parameters);

		// Execute the request asynchronously.
		request.executeAsync();
	}

	/**
	 * For Facebook, the listener is stored and any cached token is dropped before the login
	 * starts. The result arrives through onActivityResult, which feeds callbackManager and so the
	 * callback registered below.
	 */
	@Override
	public void login(GameConfig.AuthProvider authProvider, AuthListener authListener){

		if(authProvider == GameConfig.AuthProvider.Select){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){

				}
			});

		}
		else if(authProvider == GameConfig.AuthProvider.Facebook){
			loginCallback = authListener;

			if(AccessToken.getCurrentAccessToken() != null){
				LoginManager.getInstance().logOut();
			}

			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "gaming_user_picture"));

			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
				@Override
				public void onSuccess(LoginResult loginResult){

					AccessToken token = loginResult.getAccessToken();
					boolean tokenValid = token != null && !token.isExpired();
					// A null or expired token ends here without calling authListener.
					if(tokenValid){
						loadFacebookUser(token, false);
					}

				}

				@Override
				public void onCancel(){

				}

				@Override
				public void onError(FacebookException e){
					// Only authorization errors drop the cached token; other errors and
					// cancellation are ignored, and authListener is not told.
					if(e instanceof FacebookAuthorizationException){
						if(AccessToken.getCurrentAccessToken() != null){
							LoginManager.getInstance().logOut();
						}
					}

				}
			});
		}

	}

	/**
	 * Only Facebook is handled. A cached, unexpired token reloads the profile with sessionExist
	 * true; otherwise Facebook is logged out and the listener receives the localized
	 * session-closed message.
	 */
	@Override
	public void restoreLogin(GameConfig.AuthProvider authProvider, AuthListener authListener){
		if(authProvider != null && authProvider == GameConfig.AuthProvider.Facebook){
			AccessToken token = AccessToken.getCurrentAccessToken();
			boolean tokenValid = token != null && !token.isExpired();

			loginCallback = authListener;
			if(tokenValid){
				loadFacebookUser(token, true);
			}
			else{
				facebookLogout();
				if(loginCallback != null){
					loginCallback.onServerMessage(Strings.get(StringKeys.StringKey.keyFacebookSessionClosed));
				}
			}
		}
	}
	/// banner


	public void loadBannerAd(){
		// At most one AdView exists; onAdFailedToLoad destroys it and nulls the field before
		// retrying, so the next call gets past this check.
		if(bannerView != null){
			return;
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				bannerView = new AdView(AndroidLauncher.this);

				// A generated id is needed because ConstraintSet refers to views by id.
				bannerView.setId(View.generateViewId());
				bannerView.setAdUnitId(bannerAdUnitCurrent); // add banner ad unit id
				bannerView.setAdSize(AdSize.BANNER); // set the ad size


				bannerView.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded(){
						// Code to be executed when an ad finishes loading.
						bannerView.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
						Log.d("Banner", "banner onAdLoaded");

						// The banner is added to the layout only once an ad has loaded, so
						// removing it on failure is harmless if it was never added. A refresh
						// loads into the banner already there.
						if(bannerView.getParent() == null){
							rootLayout.addView(bannerView, bannerLayoutParams);
						}
						// Pins the banner's left, right and bottom to the parent (id 0 is
						// ConstraintSet.PARENT_ID), so with width 0 it spans the full width along
						// the bottom edge.
						ConstraintSet set = new ConstraintSet();
						set.clone(rootLayout);
						set.connect(bannerView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
						set.connect(bannerView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
						set.connect(bannerView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
						set.applyTo(rootLayout);

						bannerView.setBackgroundColor(Color.TRANSPARENT);
						// Posts a second visibility pass, which changes nothing when the
						// visibility set above already matches bannerVisible.
						setBannerVisible(bannerVisible);


					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError){
						Log.d("Banner", "banner onAdFailedToLoad adError: " + adError.getMessage());
						// Code to be executed when an ad request fails.
						rootLayout.removeView(bannerView);
						bannerView.destroy();
						bannerView = null;
						// Same chain as the interstitial: if First fails, Second is tried; if
						// Second fails, Last is tried; if Last fails, no banner is shown and
						// bannerView stays null.
						if(bannerAdUnitCurrent.equals(bannerAdUnitFirst)){

							bannerAdUnitCurrent = bannerAdUnitSecond;
							loadBannerAd();

						}
						else if(bannerAdUnitCurrent.equals(bannerAdUnitSecond)){
							bannerAdUnitCurrent = bannerAdUnitLast;
							loadBannerAd();


						}

					}

					@Override
					public void onAdOpened(){
					}

					@Override
					public void onAdClicked(){
					}

					@Override
					public void onAdClosed(){
					}
				});
				// Create ad request
				AdRequest adRequest = new AdRequest.Builder().build();

				bannerView.loadAd(adRequest);
			}

		});

	}

	/**
	 * Posts the first interstitial load to the UI thread.
	 */
	public void preloadInterstitialAd(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				loadInterstitialAd();
			}
		});

	}

	/**
	 * Must run after setContentView, since only then is the first child of the content view
	 * rootLayout; the listener also reads messageInput, which onCreate creates before calling
	 * this.
	 */
	public final void watchKeyboardVisibility(){

		final View contentView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			// One Rect is reused by every layout pass.
			private final Rect r = new Rect();

			@Override
			public void onGlobalLayout(){
				// Convert the dp to pixels.
				int keyboardThresholdPxInt = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keyboardThresholdDp, contentView.getResources().getDisplayMetrics());

				// Calculate the keyboard height.
				contentView.getWindowVisibleDisplayFrame(r);
				// Example: a root height of 2000 px and a visible frame of 1200 px give 800 px,
				// which is above 296, so the keyboard counts as shown.
				keyboardHeight = contentView.getRootView().getHeight() - (r.bottom - r.top);

				// Determine if the keyboard is visible or not based on the keyboard height.
				boolean newKeyboardShown = keyboardHeight >= keyboardThresholdPxInt;

				// If the keyboard visibility state has not changed, ignore this layout pass.
				if(newKeyboardShown == keyboardShown){
					Log.d("Keyboard state", "Ignoring global layout change...");
					return;
				}

				// Set the new keyboard visibility state.

				keyboardShown = newKeyboardShown;

				Log.d("Keyboard state", "isShown: " + newKeyboardShown + " s: " + (contentView.getRootView().getHeight() - keyboardHeight - messageInput.getHeight()) + ", lp: " + messageInput.getHeight());

				if(keyboardShown){
					hideSystemUi();
					// Keyboard shown: move the input above the keyboard
					ConstraintSet set = new ConstraintSet();
					set.clone(rootLayout);
					// Top margin = root height − keyboard height − input height − 10. Example:
					// 2000 − 800 − 120 − 10 = 1070, leaving the field's bottom 10 px above the
					// keyboard. This replaces the off-screen margin set by showMessageInput.
					set.setMargin(messageInput.getId(),
							ConstraintSet.TOP,

							contentView.getRootView().getHeight() - keyboardHeight - messageInput.getHeight() - 10);

					set.applyTo(rootLayout);
				}
				else{
					// Keyboard hidden: remove the input views
					rootLayout.removeView(messageInput);
					rootLayout.removeView(sendButton);
					textInputListener = null;
				}

			}
		});
	}

	/**
	 * Asks rateManager for review info, then launches the review flow with it; the flow's outcome
	 * is ignored, and a failed request is only logged.
	 */
	public void showRateDialog(){
		rateManager.requestReviewFlow().addOnCompleteListener(new TaskListener<ReviewInfo>(){
			@Override
			public void onComplete(TaskResult<ReviewInfo> task){
				if(task.isSuccessful()){
					// We can get the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();
					rateManager.launchReviewFlow(AndroidLauncher.this, reviewInfo).addOnCompleteListener(new TaskListener<Void>(){
						@Override
						public void onComplete(TaskResult<Void> endTask){
							// Nothing to do once the review flow has finished.
						}
					});
				}
				else{
					Gdx.app.log("ANDROID RATE", "showRateApp başarısız!!!");
				}
			}
		});

	}

	/**
	 * Only Facebook sessions are logged out; other providers are ignored.
	 */
	@Override
	public void logout(GameConfig.AuthProvider authProvider){

		if(authProvider == GameConfig.AuthProvider.Facebook){
			facebookLogout();
		}

	}

	@Override
	public void askNotificationPermission(){
		requestNotificationPermission();
	}

	/**
	 * GameState.topicLocale is read as the previously stored topic; with none stored, the new
	 * topic is subscribed directly.
	 */
	@Override
	public void subscribe(final String topic){
		if(GameState.topicLocale != null){
			// The new topic is subscribed only after leaving the stored topic succeeds. If the
			// unsubscribe fails, no topic is subscribed.
			FirebaseMessaging.getInstance().unsubscribeFromTopic(GameState.topicLocale).addOnCompleteListener(new OnCompleteListener<Void>(){
				@Override
				public void onComplete(@NonNull Task<Void> task){
					if(task.isSuccessful()){
						SessionPrefs.clearTopicLocale();
						subscribeToTopic(topic);
					}

				}
			});
		}
		else{
			subscribeToTopic(topic);
		}

	}

	@Override
	public void openRateDialog(){
		showRateDialog();
	}


	/**
	 * Does nothing outside a text input session; once the keyboard closes, the layout listener
	 * removes the input views.
	 */
	@Override
	public void hideKeyboard(){
		if(textInputListener == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}

	@Override
	public void onMenuShown(){

	}

	/**
	 * Forwarding to callbackManager delivers Facebook login results to the callback registered in
	 * login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		callbackManager.onActivityResult(requestCode, resultCode, intent);

		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Runs onBackPressed on the UI thread, whichever thread calls goBack.
	 */
	@Override
	public void goBack(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				onBackPressed();
			}

		});

	}

	/**
	 * Order matters here. The game is created and wired before its view, rootLayout exists before
	 * the ads load and the banner is added to it, and the keyboard listener is attached last, once
	 * rootLayout is the content view and messageInput exists.
	 */
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Notification channels exist only from API 26; earlier versions skip this.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// Create channel to show notifications.
			String channelId = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.default_notification_channel_name);
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_LOW));
		}

		Display d = getWindowManager().getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;


		// Example: a screenHeight of 2000 px gives a banner 200 px tall.
		bannerLayoutParams = new RelativeLayout.LayoutParams(0, (int)(screenHeight * 0.1f));

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		try{
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(NullPointerException nullE){
			nullE.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}


		// The last argument is true when the screen size class is below LARGE, that is, small or
		// normal screens.
		game = new MainGame(new AndroidPlatform(this), new DeviceInfo("com.example.jalvonor", androidId, Build.MODEL, 27, Application.ApplicationType.Android.name(), String.valueOf(Build.VERSION.SDK_INT), Build.DEVICE), Application.LOG_INFO, null, (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE);
		// The game reaches these services only through these three fields, set right after
		// construction.
		game.authManager = this;
		game.nativeServices = this;
		game.adPlatform = this;

		final Intent intent = getIntent();
		if(intent.getExtras() != null && intent.getExtras().containsKey("action")){
			// The "action" extra must exactly match a MessageType constant name; any other (a
			// newer kind of notification) opens the app as a plain start.
			try{
				// handleNotification runs here on the UI thread before the game view exists,
				// whereas onNewIntent posts it to the game thread.
				game.handleNotification(MainGame.MessageType.valueOf(intent.getExtras().getString("action")), intent.getExtras().containsKey("action_id") ? intent.getExtras().getString("action_id") : null);
			}
			catch(IllegalArgumentException e){
				e.printStackTrace();
			}

		}


		rootLayout = new ConstraintLayout(this);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){

			}
		});

		ConstraintSet set = new ConstraintSet();
		set.clone(rootLayout);

		// initializeForView returns the libGDX view that runs the game with the immersive config.
		View gameView = initializeForView(game, config);
		gameView.setId(View.generateViewId());

		rootLayout.addView(gameView);

		set = new ConstraintSet();
		set.clone(rootLayout);
		// Pinning all four sides to the parent makes the game view fill rootLayout.
		set.connect(gameView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
		set.connect(gameView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
		set.connect(gameView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
		set.connect(gameView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
		set.applyTo(rootLayout);
		setContentView(rootLayout);

		// rateManager and callbackManager must exist before showRateDialog, login or
		// onActivityResult use them.
		rateManager = RateManagerFactory.create(this);
		callbackManager = CallbackManager.Factory.create();

		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>(){
			@Override
			public void onComplete(@NonNull Task<String> task){
				// A failed token fetch is only logged; the topics below are then not subscribed.
				fcmRegistered = task.isSuccessful();
				if(!fcmRegistered){
					Gdx.app.error("FirebaseMessaging registration failed: ", "Fetching FCM registration token failed", task.getException());
					return;
				}

				// Get new FCM registration token
				String token = task.getResult();

				// The FCM token is stored in GameState.fcmToken.
				GameState.fcmToken = token;

				// These subscriptions to the two fixed topics are not checked for success.
				FirebaseMessaging.getInstance().subscribeToTopic("jalvonor");
				FirebaseMessaging.getInstance().subscribeToTopic("android");
				Gdx.app.log("FirebaseMessaging token msg", "FCM Message: " + token);
			}
		});

		// Ads start after rootLayout exists, since the banner's onAdLoaded adds the banner to it.
		loadBannerAd();
		preloadInterstitialAd();
		loadRewardedAd();

		// Created here but not added to the layout; showMessageInput attaches it.
		messageInput = new EditText(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light));
		messageInput.setId(View.generateViewId());
		// Done replaces the Enter key, and the no-extract flag keeps the system from swapping in
		// its fullscreen editor in landscape.
		messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		messageInput.setTypeface(Typeface.DEFAULT);
		messageInput.setHint("Message");
		// Width 0 lets the constraints set in showMessageInput size the field between the parent's
		// start and the send button.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		messageInput.setLayoutParams(layoutParams);
		messageInput.setPadding(20, 20, 20, 20);
		messageInput.setBackgroundColor(Color.parseColor("#ffffff"));
		messageInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){

			}

			@Override
			public void afterTextChanged(Editable s){

				// Forwards the whole text after every edit, including changes made by setText in
				// showMessageInput and clearMessageInput, but only while a listener is set.
				if(s != null){
					String text = s.toString();
					if(textInputListener != null && text != null){
						textInputListener.onTextChanged(text);
					}

				}

			}

		});
		sendButton = new FloatingActionButton(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_DayNight));
		sendButton.setId(View.generateViewId());
		sendButton.setImageResource(R.drawable.send);
		sendButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
		sendButton.setSize(FloatingActionButton.SIZE_MINI);
		sendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Outside a session the click does nothing. After onSend the keyboard is hidden,
				// which makes the layout listener remove both views and clear the listener.
				if(textInputListener != null){
					textInputListener.onSend();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
				}

			}
		});
		sendButton.setColorFilter(Color.WHITE);
		sendButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#307cf6")));


		// Permits every operation, disk and network included, on the thread that runs onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		watchKeyboardVisibility();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Intents carrying an action are forwarded to the game.
		if(intent.getExtras() != null && intent.getExtras().containsKey("action")){
			// Handle it on the game thread
			Gdx.app.postRunnable(new Runnable(){
				@Override
				public void run(){
					// Unlike in onCreate, this runs on the game thread and reads the new intent;
					// an action matching no MessageType constant throws IllegalArgumentException,
					// which is printed and ignored.
					try{
						game.handleNotification(MainGame.MessageType.valueOf(intent.getExtras().getString("action")), intent.getExtras().containsKey("action_id") ? intent.getExtras().getString("action_id") : null);
					}
					catch(IllegalArgumentException e){
						e.printStackTrace();
					}

				}
			});

		}


	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Only request code 1234 from requestNotificationPermission is matched, and neither a grant
	 * nor a denial triggers any action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
			case 1234:{
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0){
					if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

					}


				}
				return;
			}
		}

	}

	@Override
	protected void onResume(){
		super.onResume();

	}

	@Override
	protected void onStart(){
		super.onStart();


	}

	@Override
	protected void onStop(){
		super.onStop();


	}


	/**
	 * Reflects the last transition seen by the layout listener.
	 */
	@Override
	public boolean isKeyboardShown(){
		return keyboardShown;
	}

	/**
	 * Storing a callback also acts as the show request: when an ad is loaded it is shown at once
	 * on the UI thread, and otherwise the callback is only kept for later events.
	 */
	@Override
	public void setRewardCallback(final AdCallback adCallback){
		this.rewardCallback = adCallback;
		if(this.rewardedAd != null){
			runOnUiThread(new RewardAdRunnable(this, adCallback));
		}

	}

	/**
	 * setText("") fires the text watcher, so an active listener receives an empty string.
	 */
	@Override
	public void clearMessageInput(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(messageInput != null){
					try{

						messageInput.setText("");
					}catch(ArrayIndexOutOfBoundsException aex){
						aex.printStackTrace();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		});
	}


	@Override
	public boolean isRewardReady(){
		return rewardedAd != null;
	}

	/**
	 * Opens a text input session: resets the views and sets the listener, hint, text and length
	 * cap. It then places the field off-screen at screenHeight beside the send button and forces
	 * the keyboard open, whose layout pass moves the field above it.
	 */
	@Override
	public void showMessageInput(final String title, final String hint, final String text, final TextInputListener listener,
								 final int maxLength){
		// Returns without effect before onCreate has created messageInput.
		if(messageInput == null){
			return;
		}

		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Removing first avoids adding a view that already has a parent, which addView
				// rejects with IllegalStateException.
				if(messageInput.getParent() != null || rootLayout.findViewById(messageInput.getId()) != null){
					rootLayout.removeView(messageInput);
					rootLayout.removeView(sendButton);
				}

				// The listener is set before setText, so the text watcher hands the initial text
				// to this listener.
				textInputListener = listener;
				try{
					messageInput.setHint(hint);
				}catch(ArrayIndexOutOfBoundsException aex){
					aex.printStackTrace();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					messageInput.setText(text);
				}catch(ArrayIndexOutOfBoundsException aex){
					aex.printStackTrace();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// Example: a maxLength of 40 caps the field at 40 characters.
				messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
				// Puts the cursor after the preset text; a null text leaves the cursor where
				// setText put it.
				if(text != null)
					messageInput.setSelection(text.length());
				rootLayout.addView(sendButton);
				rootLayout.addView(messageInput);
				ConstraintSet set = new ConstraintSet();
				set.clone(rootLayout);

				// The send button is pinned to the parent's end with a 10 px margin and centred
				// vertically on the field by its top and bottom constraints.
				set.connect(sendButton.getId(), ConstraintSet.END, 0, ConstraintSet.END, 10);
				set.connect(sendButton.getId(), ConstraintSet.TOP, messageInput.getId(), ConstraintSet.TOP, 0);
				set.connect(sendButton.getId(), ConstraintSet.BOTTOM, messageInput.getId(), ConstraintSet.BOTTOM, 0);

				set.applyTo(rootLayout);
				set = new ConstraintSet();
				set.clone(rootLayout);

				set.connect(messageInput.getId(), ConstraintSet.START, 0, ConstraintSet.START, 10);
				set.connect(messageInput.getId(), ConstraintSet.END, sendButton.getId(), ConstraintSet.START, 10);
				// Example: a screenHeight of 2000 puts the field's top 2000 px down, off-screen,
				// until the keyboard listener replaces this margin.
				set.connect(messageInput.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, (int)screenHeight);

				set.applyTo(rootLayout);
				messageInput.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED opens the keyboard, and the resulting layout change drives the
				// listener set up in watchKeyboardVisibility.
				imm.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);
			}
		});
	}

}
