/*
 * Runs the selected game in a GameWebview, optionally after an AdMob interstitial. onCreate sets
 * no layout; startGame, called directly or from the ad's close or failure callback, sets the
 * layout, resolves Common.GAME and creates the web view. Lifecycle callbacks forward pause, resume
 * and destroy to the web view once it exists. Back returns to a new MainActivity, because
 * MainActivity finished itself when it launched this screen.
 */
package com.galrezo.coolgames.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrezo.coolgames.App;
import com.galrezo.coolgames.R;
import com.galrezo.coolgames.ads.AdManager;
import com.galrezo.coolgames.ads.AdmobManager;
import com.galrezo.coolgames.models.Game;
import com.galrezo.coolgames.utils.Common;
import com.galrezo.coolgames.utils.GameWebview;
import com.galrezo.coolgames.utils.Strings;
import com.galrezo.coolgames.utils.WebViewCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.koushikdutta.ion.Ion;

public class PlayActivity extends Activity {
	private Activity mActivity;
	/**
	 * Stays null until startGame runs. While an interstitial is showing, lifecycle callbacks can
	 * arrive before that, which is why each use checks for null.
	 */
	private GameWebview webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		if(Common.ADMOB_GAMES_ON) {
			final AdmobManager adManager = ((App) getApplication()).getAdmobManager();

			if ((adManager != null) && adManager.adAvailable()) {

				final InterstitialAd interstitialAd = adManager.getAd();
				if(interstitialAd.isLoaded()){

					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
						}
						@Override
						public void onAdClosed() {
							startGame();
							adManager.requestNewInterstitial();
						}
						@Override
						public void onAdFailedToLoad(int errorCode) {
							startGame();
							adManager.requestNewInterstitial();
						}

					});

					interstitialAd.show();
				}else{
					// The ad is not ready, so the game starts at once without showing it.
					adManager.resetTimer();
					startGame();
				}

			} else {
				startGame();
			}
		}else{
			startGame();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is applied again each time the window regains focus, such as after a
		// dialog or the interstitial closes. The flags exist only from API 19 (KITKAT). Any
		// exception is ignored.
		if(Common.IF_FULLSCREEN){
			if (hasFocus) {
				try{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mActivity.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						);
					}
				}catch(Exception e){
				}
			}
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(Common.IF_ONBACK) {
			try{
				// Only the key-up of BACK is taken here and routed to onBackPressed. The key-down
				// still goes to super, and returning false on the up event stops the framework's
				// own back handling from running a second time.
				if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					mActivity.onBackPressed();
					return false;
				}
			}catch(Exception e){
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onPause(){
		super.onPause();
		if(webview != null){
			webview.onPause();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if(webview != null){
			webview.onResume();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
	}
	@Override
	public void onStop(){
		super.onStop();
		GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
	}

	@Override
	public void onDestroy(){
		// The web view is destroyed before super.onDestroy, while the activity is still valid.
		if(webview != null){
			webview.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		// A new MainActivity is started before super finishes this one, because the grid activity
		// was finished when the game was opened.
		Intent intent  = new Intent(PlayActivity.this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	private void startGame(){
		final AdManager customAdManager = ((App) getApplication()).getAdManager();
		if(Common.NEW_APP_GAMES_ON) {
			if (customAdManager.adAvailable()) {
				showNewAppAd();
			}
		}
		// If no game was chosen, Common.GAME is filled from the first entry of Common.GAMES. That
		// list must then hold at least one entry, or get(0) throws.
		if(Common.GAME == null){
			Common.GAME = new Game();
			Common.GAME.image = Common.GAMES.get(0).image;
			Common.GAME.link = Common.GAMES.get(0).link;
			Common.GAME.name = Common.GAMES.get(0).name;
			Common.GAME.orientation = Common.GAMES.get(0).orientation;
		}
		String url = Common.GAME.link;
		int orientation = Common.GAME.orientation;

		// The layout is set only here, so nothing in activity_play is visible until any
		// interstitial has closed.
		setContentView(R.layout.activity_play);
		RelativeLayout webviewContainer = (RelativeLayout) findViewById(R.id.webview);
		final TextView loadingText = (TextView) findViewById(R.id.text_dialog);
		loadingText.setText(getResources().getText(R.string.loading_game_text)+" "+Common.GAME.name);
		ImageView loading = (ImageView) findViewById(R.id.loading_img);

		Ion.with(loading)
			.load(Common.GAME.image);

		// The loading image and text stay visible until the web view reports that the page has
		// finished. Progress updates are ignored.
		WebViewCallbacks webviewCallbacks=new WebViewCallbacks(){

			public void onPageFinished() {
				loading.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
			}

			public void onPageProgressChanged(int newProgress) {
			}
		};
		webview = new GameWebview(mActivity, webviewContainer);
		// The orientation value goes to GameWebview along with the URL.
		webview.loadUrl(url, orientation, webviewCallbacks);
	}
	private void showNewAppAd() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The closable flag decides both cancelling and whether the close and accept buttons
		// appear. When it is false, only a tap on the image dismisses the dialog.
		if (Common.NEW_APP_CAN_CLOSE){dialog.setCancelable(true);}else{dialog.setCancelable(false);}
		dialog.setContentView(R.layout.dialog_new_app);
		final ImageView ad = (ImageView) dialog.findViewById(R.id.ad);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.NEW_APP_URL));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				mActivity.startActivity(i);
				dialog.dismiss();
			}
		});
		// The image loads asynchronously from the URL-decoded address, so the dialog can appear
		// before it is drawn.
		Ion.with(ad)
			.load(Strings.urlDecode(Common.NEW_APP_IMAGE_URL));

		if(Common.NEW_APP_CAN_CLOSE) {
			Button deny_btn = (Button) dialog.findViewById(R.id.btn_close);
			deny_btn.setVisibility(View.VISIBLE);
			deny_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			Button accept_btn = (Button) dialog.findViewById(R.id.btn_accept);
			accept_btn.setVisibility(View.VISIBLE);
			accept_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.NEW_APP_URL));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					mActivity.startActivity(i);
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
}
