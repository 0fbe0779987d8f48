package com.lorretra.xymarket.mobile.ui.activity;

import android.content.Intent;
import android.widget.ImageView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.lorretra.xymarket.R;

/**
 * Plays AppDetailActivity's video full screen (request 12001). It starts from the extra_* state
 * (url, position, play flag, mute) and, when left by back or the exit-fullscreen button, returns
 * RESULT_OK with the result_* state so the detail page carries on from there. Play, pause and
 * seeking use the player view's own controller; btnMute toggles the sound.
 */
public class FullscreenPlayerActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_PLAY_WHEN_READY = "extra_play_when_ready";
    public static final String EXTRA_MUTED = "extra_muted";
    public static final String RESULT_POSITION = "result_position";
    public static final String RESULT_PLAY_WHEN_READY = "result_play_when_ready";
    public static final String RESULT_MUTED = "result_muted";

    PlayerView pvVideo;
    ImageView btnMute;
    ImageView btnFullscreen;
    ExoPlayer player;
    String url;
    /**
     * The playback state, kept here while no player exists (before onStart, after onStop).
     */
    long position;
    boolean playWhenReady;
    boolean isMuted;

    @Override
    public int layoutId() {
        return R.layout.activity_video_fullscreen;
    }

    @Override
    public void initView() {
        pvVideo = findViewById(R.id.pv_video);
        btnMute = findViewById(R.id.btnMute);
        btnFullscreen = findViewById(R.id.btnFullscreen);
        // Missing extras fall back to the start, playing and muted, as the detail page reads them.
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        position = intent.getLongExtra(EXTRA_POSITION, 0);
        playWhenReady = intent.getBooleanExtra(EXTRA_PLAY_WHEN_READY, true);
        isMuted = intent.getBooleanExtra(EXTRA_MUTED, true);

        btnFullscreen.setImageResource(R.drawable.exo_icon_fullscreen_exit2);
        btnFullscreen.setOnClickListener(v -> finishWithResult());
        btnMute.setOnClickListener(v -> toggleMute());
        updateMuteUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initPlayer();
    }

    /**
     * The player is released when the screen stops, and onStart builds it again from the kept
     * state.
     */
    @Override
    protected void onStop() {
        releasePlayer();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void initPlayer() {
        if (player != null) return;
        player = new ExoPlayer.Builder(this).build();
        pvVideo.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.seekTo(position);
        player.setPlayWhenReady(playWhenReady);
        player.setVolume(isMuted ? 0f : 1f);
    }

    private void releasePlayer() {
        if (player == null) return;
        savePlayerState();
        pvVideo.setPlayer(null);
        player.release();
        player = null;
    }

    private void savePlayerState() {
        position = Math.max(0, player.getCurrentPosition());
        playWhenReady = player.getPlayWhenReady();
    }

    private void toggleMute() {
        isMuted = !isMuted;
        if (player != null) {
            player.setVolume(isMuted ? 0f : 1f);
        }
        updateMuteUi();
    }

    /**
     * While muted the volume-up icon is shown, and while sound is on the volume-off icon, as on
     * the detail page.
     */
    private void updateMuteUi() {
        btnMute.setImageResource(isMuted ? R.drawable.exo_icon_volume_up : R.drawable.exo_icon_volume_off);
    }

    private void finishWithResult() {
        if (player != null) {
            savePlayerState();
        }
        Intent data = new Intent();
        data.putExtra(RESULT_POSITION, position);
        data.putExtra(RESULT_PLAY_WHEN_READY, playWhenReady);
        data.putExtra(RESULT_MUTED, isMuted);
        setResult(RESULT_OK, data);
        finish();
    }
}
