/*
 * Shows the game picker: after an optional AdMob interstitial it builds a grid of games, a sharing
 * and rating bar, and several dialogs. onCreate sets the layout and then either calls startGame at
 * once or defers it to the interstitial's close or failure callback, so the grid is wired only
 * after any ad is gone. startGame either opens a link or copies the chosen entry into the shared
 * Common.GAME before starting PlayActivity and finishing this one. The visit counter and rated
 * flag in Common decide when the rate prompt appears. The +1 button is looked up in onCreate and
 * initialized again in every onResume.
 */
package com.galrezo.coolgames.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrezo.coolgames.App;
import com.galrezo.coolgames.R;
import com.galrezo.coolgames.adapters.GameImageAdapter;
import com.galrezo.coolgames.ads.AdManager;
import com.galrezo.coolgames.ads.AdmobManager;
import com.galrezo.coolgames.models.Game;
import com.galrezo.coolgames.utils.Common;
import com.galrezo.coolgames.utils.Strings;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.plus.PlusOneButton;
import com.koushikdutta.ion.Ion;

public class MainActivity extends Activity {
	/**
	 * Looked up once in onCreate; onResume always runs after onCreate, so it is set before
	 * initialize is called.
	 */
	private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private Activity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mActivity = this;

		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		//initialize FacebookSdk
		FacebookSdk.sdkInitialize(this);
		//Admob
		if(Common.ADMOB_GRID_ON) {
			// The first run skips the interstitial entirely and only records, through
			// Common.updateFirstRun, that the first run has happened.
			final AdmobManager adManager = ((App) getApplication()).getAdmobManager();

			if (Common.getFirstRun(this)) {
				Common.updateFirstRun(this);
				startGame();
			} else {
				// Each path below ends in exactly one startGame call. When the ad is shown, that
				// call waits for its close or failure callback.
				if (adManager != null && adManager.adAvailable()) {

					final InterstitialAd interstitialAd = adManager.getAd();
					if (interstitialAd.isLoaded()) {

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

						// Nothing after this line runs startGame; the listener above does it when
						// the ad closes or fails, then asks for the next interstitial.
						interstitialAd.show();
					} else {
						// The manager offered an ad that has not finished loading, so it is not
						// shown and the grid opens straight away.
						adManager.resetTimer();
						startGame();
					}

				} else {
					startGame();
				}
			}
		}else{
			startGame();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refresh the state of the +1 button each time the activity receives focus.
		mPlusOneButton.initialize(Common.GOOGLE_APP_URL, PLUS_ONE_REQUEST_CODE);
	}
	@Override
	public void onBackPressed() {
		backDialog();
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

	/**
	 * Relies on setContentView having run in onCreate, because every view here is found in
	 * R.layout.activity_main.
	 */
	private void startGame(){
		final AdManager customAdManager = ((App) getApplication()).getAdManager();
		if(Common.NEW_APP_GRID_ON) {
			if (customAdManager.adAvailable()) {
				showNewAppAd();
			}
		}
		final GridView gridView;
		ImageView fbook;
		ImageView rate;
		final ImageView arrow;
		arrow = (ImageView) findViewById(R.id.share_arrow);
		fbook = (ImageView)findViewById(R.id.share_facebook);
		rate = (ImageView)findViewById(R.id.share_rate);

		// Moves the share arrow 10 pixels to the right over 250 ms. The end listener starts the
		// same animation again, so the nudge keeps repeating for as long as the view exists.
		final TranslateAnimation slide = new TranslateAnimation(0, 10, 0, 0);
		slide.setDuration(250);
		slide.setRepeatMode(Animation.REVERSE);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				arrow.startAnimation(slide);
			}
		});
		arrow.startAnimation(slide);
		//rate click listener
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Common.updateRatedState(mActivity);
				Common.gotoAppStore(mActivity);
			}
		});

		//fbook click listener
		fbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Devices at API 15 (ICE_CREAM_SANDWICH_MR1) or newer get the Facebook invite.
				// Older devices fall back to the system share chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					inviteDialog();
				}else{
					shareDialog();
				}
			}
		});
		gridView = (GridView) findViewById(R.id.game_grid);
		GameImageAdapter imageAdapter = new GameImageAdapter(mActivity, Common.GAMES);
		gridView.setAdapter(imageAdapter);
		// A transparent selector hides the default highlight that the grid draws on a pressed
		// cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//set grid view item click
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries with orientation 5 or 6 are opened through Common.gotoAdUrl or
				// Common.gotoUrl, and this activity stays open. Any other value launches the game
				// in PlayActivity.
				if (Common.GAMES.get(position).orientation == 5){
					Common.gotoAdUrl(mActivity, Common.GAMES.get(position).link);
				}else if (Common.GAMES.get(position).orientation == 6){
					Common.gotoUrl(mActivity, Common.GAMES.get(position).link);
				}else{
					Common.addVisit(mActivity);
					// A new Game is filled field by field, so PlayActivity reads its own copy
					// through Common.GAME rather than the list entry itself.
					Common.GAME = new Game();
					Common.GAME.image = Common.GAMES.get(position).image;
					Common.GAME.link = Common.GAMES.get(position).link;
					Common.GAME.name = Common.GAMES.get(position).name;
					Common.GAME.orientation = Common.GAMES.get(position).orientation;
					Intent intent  = new Intent(mActivity, PlayActivity.class);
					mActivity.startActivity(intent);
					// Finishing here means the back handling in PlayActivity must start
					// MainActivity again to come back to the grid.
					mActivity.finish();
				}
			}
		});
		// The count is read before addVisit below, so the prompt depends on earlier visits. With
		// VIEWS_COUNT at 5, a stored count of 10 shows the dialog and 11 does not. VIEWS_COUNT
		// must not be zero, or the modulo throws.
		if(!Common.getRatedState(mActivity)) {
			if (Common.getVisitCount(mActivity) % Common.VIEWS_COUNT == 0) {
				rateDialog();
			}
		}
		Common.addVisit(mActivity);

	}

	private void shareDialog(){
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
		// The app URL is appended after a space, so the shared text reads as the share_text string
		// followed by the link.
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)+" "+Common.GOOGLE_APP_URL);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
	}

	/**
	 * Replaces the default back behaviour with a confirm dialog. It cannot be cancelled, so only
	 * its two buttons close it, and only Exit finishes the activity.
	 */
	private void backDialog(){
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_exit);

		Button close_btn = (Button) dialog.findViewById(R.id.btn_close);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button exit_btn = (Button) dialog.findViewById(R.id.btn_exit);
		exit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mActivity.finish();
			}
		});
		dialog.show();
	}
	private void rateDialog(){
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancellable, so back or an outside tap cannot dismiss it. Only Rate, which also
		// records the rated state, or Later closes it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_rate);

		Button rate_btn = (Button) dialog.findViewById(R.id.btn_rate);
		rate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Common.updateRatedState(mActivity);
				Common.gotoAppStore(mActivity);
				dialog.dismiss();
			}
		});
		Button later_btn = (Button) dialog.findViewById(R.id.btn_later);
		later_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void policyDialog(){
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_policy);
		TextView message = (TextView) dialog.findViewById(R.id.text_dialog);
		// The HTML string is parsed first, then Linkify adds links for plain addresses.
		// LinkMovementMethod is what makes those links respond to taps inside the TextView.
		message.setText(Html.fromHtml(getString(R.string.policy_message)));
		Linkify.addLinks(message, Linkify.ALL);
		message.setMovementMethod(LinkMovementMethod.getInstance());

		Button close_btn = (Button) dialog.findViewById(R.id.btn_close);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing the policy dialog is what calls Common.updateFirstRun here.
				Common.updateFirstRun(mActivity);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showNewAppAd() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// NEW_APP_CAN_CLOSE controls both this cancellable flag and whether the close and accept
		// buttons are shown. When it is false, only a tap on the image dismisses the dialog.
		if (Common.NEW_APP_CAN_CLOSE){dialog.setCancelable(true);}else{dialog.setCancelable(false);}
		dialog.setContentView(R.layout.dialog_new_app);
		final ImageView ad = (ImageView) dialog.findViewById(R.id.ad);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.NEW_APP_URL));
				// FLAG_ACTIVITY_NEW_TASK opens the target URL in a separate task from this app.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				mActivity.startActivity(i);
				dialog.dismiss();
			}
		});
		// Ion loads the image in the background from the URL-decoded address, so the dialog may
		// show before the picture arrives.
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
	private void inviteDialog(){
		String appLinkUrl = Common.FACEBOOK_INVITE_APP_URL;
		String previewImageUrl = Common.FACEBOOK_INVITE_IMAGE_URL;
		// When the Facebook invite dialog cannot be shown, the method does nothing and no fallback
		// share appears.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
				.setApplinkUrl(appLinkUrl)
				.setPreviewImageUrl(previewImageUrl)
				.build();
			AppInviteDialog.show(this, content);
		}
	}
}
