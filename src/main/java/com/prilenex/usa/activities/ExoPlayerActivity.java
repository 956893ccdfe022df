/*
 * Plays one live stream full-screen in landscape with ExoPlayer, taking either a serialized
 * channel or a bare stream URL from the launching intent. onCreate wires the overlay buttons,
 * attaches a player listener and starts playback; that listener drives the play/pause icon, sends
 * one success-or-error report per activity through the shared reportSent flag, and may schedule
 * the buy-pro dialog. The lifecycle methods stop the player in onStop, re-prepare it in onStart
 * and release it in onDestroy. Picture-in-picture, the rewarded-ad fullscreen offer and the player
 * banner all switch the same overlay views on and off.
 */
package com.prilenex.usa.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilenex.usa.R;
import com.prilenex.usa.ads.RewardedAdLoader;
import com.prilenex.usa.ads.ScreenMirroringAd;
import com.prilenex.usa.ads.banner.MultiBanner;
import com.prilenex.usa.billing.ProVersionDialog;
import com.prilenex.usa.dialogs.ErrorPlayingStreamDialog;
import com.prilenex.usa.dialogs.FullscreenAdDialog;
import com.prilenex.usa.server.FavoriteChannelsHelper;
import com.prilenex.usa.server.RequestUtils;
import com.prilenex.usa.server.WorldTVApiClient;
import com.prilenex.usa.server.models.ChannelsData;
import com.prilenex.usa.util.AppTargetUtil;
import com.prilenex.usa.util.FirebaseRemoteConfigUtil;
import com.prilenex.usa.util.PreferenceUtil;
import com.prilenex.usa.util.Util;
import com.prilenex.usa.views.HideViewTimeout;

import okhttp3.Response;

/** Activity for playing a video from a URI using ExoPlayer. */
public class ExoPlayerActivity extends AppCompatActivity {

  public static final String INTENT_KEY_CHANNEL_DATA = "channel";
  public static final String ARG_AD_DISPLAYED = "ad_displayed";
  public static final String ARG_STREAM_URL = "playlist_url";
  private static final String TAG = "ExoPlayerActivityLogs";
  private static final int HIDE_BUTTON_TIMEOUT_MS = 2500;

  StyledPlayerView playerView;
  ExoPlayer player;
  /**
   * Set true whenever picture-in-picture mode ends; onBackPressed reads it on releases before
   * Android S to start the channel list activity explicitly.
   */
  boolean mBackstackLost = false;
  MultiBanner multiBanner;

  ImageView playPauseBtn;
  HideViewTimeout playPauseHideView;

  ImageButton pipBtn;
  LinearLayout topRightButtons;
  HideViewTimeout topRightButtonsHideView;
  ImageButton fullscreenBtn;

  ImageButton closeStreamBtn;
  boolean reportSent = false;
  /**
   * Set only when the intent carries a raw stream URL; it suppresses both server reports.
   */
  boolean noReport;

  ImageButton favoriteButton;
  boolean isFavorite = false;
  /**
   * Set by onPlayerError, after which startPip only shows the "not available" toast.
   */
  boolean pipDisabled = false;
  boolean askedFullscreenWithRewardedAd = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_exo_player);

    topRightButtons = findViewById(R.id.top_right_buttons);
    playerView = findViewById(R.id.player_view);
    closeStreamBtn = findViewById(R.id.close_stream);
    playPauseBtn = findViewById(R.id.play_pause);
    favoriteButton = findViewById(R.id.favorite);
    pipBtn = findViewById(R.id.pip_btn);
    fullscreenBtn = findViewById(R.id.fullscreen_btn);
    multiBanner = findViewById(R.id.multi_banner);
    // Screen mirroring receives startPip as a callback, so the video can keep running in a small
    // window.
    findViewById(R.id.cast_btn).setOnClickListener(view -> ScreenMirroringAd.startScreenMirroring(this, this::startPip));

    if (multiBanner != null){
      multiBanner.setVisibility(View.GONE);
    }

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Extras may hold a ChannelsData under "channel", an ad flag, and a stream URL that takes
    // priority over the channel.
    Bundle bundle = getIntent().getExtras();
    ChannelsData channelsData = (ChannelsData) bundle.getSerializable(INTENT_KEY_CHANNEL_DATA);
    boolean adDisplayed = bundle.getBoolean(ARG_AD_DISPLAYED, false);
    String streamUrl = bundle.getString(ARG_STREAM_URL);
    if (streamUrl != null) {
      // With a raw URL, an empty ChannelsData stands in so later getId() and isNsfw() calls have
      // an object; favorites are hidden because it names no real channel.
      channelsData = new ChannelsData();
      noReport = true;
      favoriteButton.setVisibility(View.GONE);
    }

    topRightButtonsHideView = new HideViewTimeout(topRightButtons, new Handler(Looper.getMainLooper()));
    closeStreamBtn.setOnClickListener(v -> onBackPressed());

    // Both HideViewTimeout helpers post to the main looper, so their delayed work touches views on
    // the UI thread.
    playPauseHideView = new HideViewTimeout(playPauseBtn, new Handler(Looper.getMainLooper()));

    isFavorite = FavoriteChannelsHelper.getInstance(this).isFavorite(this, channelsData.getId());
    player = new ExoPlayer.Builder(this).build();
    Log.d(TAG, "onCreate: player: " + player);
    // The first overlay timeout is 5000 ms, longer than the 2500 ms used after touches and after
    // leaving picture-in-picture.
    showControls(5000);
    playerView.setPlayer(player);
    favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border));
    favoriteButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
    // channelsData is reassigned above, so the lambdas and listeners below need this separate
    // effectively-final copy.
    ChannelsData finalChannelsData = channelsData;
    favoriteButton.setOnClickListener(view -> {
      // Flips the local flag first and then persists and redraws from it, so the icon always
      // matches what was just stored.
      isFavorite = !isFavorite;
      FavoriteChannelsHelper.getInstance(this).setFavorite(this, finalChannelsData.getId(), isFavorite);
      favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, isFavorite ? R.drawable.ic_favorite  : R.drawable.ic_favorite_border));
      favoriteButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
    });

    // The play/pause button starts with a transparent image; the real icon comes from
    // updatePlayPauseIcons once the listener reports a state.
    playPauseBtn.setImageDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));

    playPauseBtn.setOnClickListener(view -> {
      if (player.isPlaying()) {
        player.pause();
      } else {
        player.play();
      }
      // Reads isPlaying again after the call instead of assuming the toggle took effect.
      updatePlayPauseIcons(player.isPlaying());
    });

    pipBtn.setOnClickListener(view -> startPip());

    // Marked as played before playback starts; onPlayerError resets it to false if the stream
    // fails.
    PreferenceUtil.getInstance(this).setStreamSuccessfullyPlayed(true);
    fullscreenBtn.setVisibility(View.GONE);

    // start playback:

    player.addListener(new Player.Listener() {
      @Override
      public void onIsPlayingChanged(boolean isPlaying) {
        Log.d(TAG, "onIsPlayingChanged: ");
        updatePlayPauseIcons(isPlaying);
        if (isPlaying) {
          reportPlaySuccess(finalChannelsData, adDisplayed);
          // When the remote config LiveData emits, the dialog is posted only for NSFW channels,
          // for users without pro, and while the remote flag is on.
          FirebaseRemoteConfigUtil.getInstance().configLoaded().observe(ExoPlayerActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean configLoaded) {
              if (finalChannelsData.isNsfw() && !PreferenceUtil.getInstance(ExoPlayerActivity.this).isProVersion() && FirebaseRemoteConfigUtil.getInstance().subscribeForPCategory()) {
                postBuyProDialog();
              }
            }
          });
        }
      }

      @Override
      public void onPlayerError(PlaybackException error) {
        Log.e(TAG, "onPlayerError: ", error);
        pipDisabled = true;
        PreferenceUtil.getInstance(ExoPlayerActivity.this).setStreamSuccessfullyPlayed(false);
        // Reporting and the error dialog run on the UI thread because they touch reportSent and
        // show a dialog.
        runOnUiThread(() -> {
          // This shares reportSent with reportPlaySuccess, so only the first result (success or
          // error) is ever sent for this activity.
          if (!reportSent && !noReport) {
            reportSent = true;
            WorldTVApiClient.reportChannel(ExoPlayerActivity.this, finalChannelsData, adDisplayed, error.getErrorCodeName(), false,  new RequestUtils.OnServerResponseListener() {
              @Override
              public void success(Response response) {
              }

              @Override
              public void failure(Exception e) {
              }
            });
          }
          // Going back from the error dialog uses the same path as the close button, including the
          // relaunch logic in onBackPressed.
          ErrorPlayingStreamDialog.create(new ErrorPlayingStreamDialog.OnEventListener() {
            @Override
            public void onGoBackClicked() {
              ExoPlayerActivity.this.onBackPressed();
            }
          }).show(ExoPlayerActivity.this);
        });
      }
    });

    MediaItem media;
    if (streamUrl != null) {
      media = MediaItem.fromUri(streamUrl);
    } else {
      media = MediaItem.fromUri(channelsData.getStreamUrl());
    }

    // A failure while setting or preparing the media is sent to Crashlytics and closes the
    // activity instead of leaving a blank player.
    try {
      player.setMediaItem(media);
      player.prepare();
      player.play();
    } catch (Exception e) {
      Log.e(TAG, "onCreate: ", e);
      FirebaseCrashlytics.getInstance().recordException(e);
      finish();
    }
    showBanner();
    if (!PreferenceUtil.getInstance(this).canShowBanner() || PreferenceUtil.getInstance(this).isProVersion()) {
      fullscreenBtn.setVisibility(View.GONE);
    }
    fullscreenBtn.setOnClickListener(v -> {
      askedFullscreenWithRewardedAd = true;
      // Unlocking pauses playback before the rewarded ad so audio does not play under it;
      // cancelling changes nothing.
      FullscreenAdDialog dialog = new FullscreenAdDialog(new FullscreenAdDialog.OnEventListener() {

        @Override
        public void onUnlockClicked() {
          player.pause();
          showRewardedAdForFullscreen(finalChannelsData);
        }

        @Override
        public void onCancel() {
        }
      });
      dialog.show(ExoPlayerActivity.this);
    });
  }

  private void showRewardedAdForFullscreen(ChannelsData channelsData) {
    RewardedAdLoader.getInstance().showRewardedAd(this, new RewardedAdLoader.OnEventListener() {
      @Override
      public void onAdDismissed(boolean rewarded) {
        Log.d(TAG, "onUserEarnedReward: ");
        if (rewarded) {
          Util.debugToast(ExoPlayerActivity.this, "reward earned");
          // Stores a time 3,600,000 ms (one hour) ahead, then broadcasts "pro_trial_change" with
          // active=true so listeners can react to the trial.
          PreferenceUtil.getInstance(ExoPlayerActivity.this).setIsTemporarilyPro(System.currentTimeMillis() + 3600000);
          Intent intent = new Intent("pro_trial_change");
          intent.putExtra("active", true);
          LocalBroadcastManager.getInstance(ExoPlayerActivity.this).sendBroadcast(intent);
          fullscreenBtn.setVisibility(View.GONE);
          multiBanner.setVisibility(View.GONE);
        }
        // Runs whether or not a reward was earned, reopening the player on the same channel with
        // adDisplayed false.
        ActivityUtils.INSTANCE.startExoPlayerActivity(getApplicationContext(), channelsData, false);
      }
    });
  }

  /**
   * Called from onCreate, onStart and on leaving picture-in-picture; the banner becomes visible
   * only after config loads, banners are allowed and the remote player-banner switch is on.
   */
  public void showBanner() {
    Log.d(TAG, "showBanner: ");
    if (multiBanner != null){
      multiBanner.onStart(this);
    }
    FirebaseRemoteConfigUtil.getInstance().configLoaded().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean configLoaded) {
        if (PreferenceUtil.getInstance(ExoPlayerActivity.this).canShowBanner() && FirebaseRemoteConfigUtil.getInstance().bannerInPlayerOn()) {
          runOnUiThread(() -> {
            multiBanner.setVisibility(View.VISIBLE);
            multiBanner.setCustomPadding(10, 0);
            multiBanner.setBackgroundColor(ExoPlayerActivity.this, android.R.color.black);
            // Adding the banner as a lifecycle observer lets it follow this activity's start, stop
            // and destroy events.
            getLifecycle().addObserver(multiBanner);
          });
        }
      }
    });
  }

  /**
   * Hands the same delay to both overlay groups, the play/pause button and the top-right buttons.
   */
  private void showControls(int delayMs) {
    playPauseHideView.hideDelayed(delayMs);
    topRightButtonsHideView.hideDelayed(delayMs);
  }

  private void updatePlayPauseIcons(boolean isPlaying) {
    if (isPlaying) {
      playPauseBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause));
    } else {
      playPauseBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play));
    }
  }

  public void reportPlaySuccess(ChannelsData channelsData, boolean adDisplayed) {
    // With noReport set, neither this nor the error path ever reports; success sends a null error
    // code and true.
    if (!reportSent && !noReport) {
      reportSent = true;
      WorldTVApiClient.reportChannel(this, channelsData, adDisplayed,null, true,  new RequestUtils.OnServerResponseListener() {
        @Override
        public void success(Response response) {

        }

        @Override
        public void failure(Exception e) {
        }
      });
    }
  }

  @Override
  public void onUserLeaveHint() {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // From Android S onward only the default back handling runs.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
      if (mBackstackLost) {
        Log.d(TAG, "onBackPressed: finish");
        if (AppTargetUtil.isWorldTvVariant()) {
          startActivity(new Intent(getApplicationContext(), ChannelsActivity.class));
        } else {
          startActivity(new Intent(getApplicationContext(), TabsActivity.class));
        }
        finish();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Util.hideSystemToolbar(this);
    showBanner();
    // onStop called player.stop(), so the player is prepared again here before returning to the
    // screen.
    player.prepare();
  }

  /**
   * After 5 seconds, unless the activity has stopped, playback is paused and the buy-pro dialog is
   * shown. This Handler uses the calling thread's looper.
   */
  void postBuyProDialog() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Showing a DialogFragment after state is saved throws IllegalStateException, so the
        // dialog is dropped instead.
        if (getSupportFragmentManager().isStateSaved()) {
          return;
        }
        player.pause();
        ProVersionDialog.getBuyProDialog(ExoPlayerActivity.this).show(getSupportFragmentManager(), "BUY_PRO_DIALOG");
      }
    }, 5000);
  }


  @Override
  protected void onStop() {
    super.onStop();
    if (player != null){
      player.stop();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    player.release();
  }

  private boolean inPipMode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return this.isInPictureInPictureMode();
    }
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private void startPip() {

    // Needs the player to have had no error, API 24 or newer, and a device that declares
    // picture-in-picture support.
    if ((!pipDisabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)){
      enterPictureInPictureMode();
      playPauseBtn.setVisibility(View.GONE);
      // Play/pause and the banner are hidden for the small window; showControls and showBanner
      // bring them back on exit.
      multiBanner.setVisibility(View.GONE);
    } else {
      Toast.makeText(this, R.string.feature_not_available, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    // This two-argument overload exists in the framework only from API 26, so super is called only
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }
    Log.d(TAG, "onPictureInPictureModeChanged: isInPictureInPictureMode: " + isInPictureInPictureMode);
    if (isInPictureInPictureMode) {
      // Hides ExoPlayer's own controller so the small window shows only video.
      playerView.hideController();
    } else {
      mBackstackLost = true;
      showControls(HIDE_BUTTON_TIMEOUT_MS);
      showBanner();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Outside picture-in-picture each touch restarts the 2500 ms overlay timeout; the event is
    // still passed on.
    if (!inPipMode()) {
      showControls(HIDE_BUTTON_TIMEOUT_MS);
    }
    return super.dispatchTouchEvent(ev);
  }
}
