/*
 * Shows one game's detail page and plays its preview video inline. initView reads the intent
 * extras and asks the presenter for app data. setAppInfo fills the header, screenshots,
 * description, events, recommendations and tab strip, then requests SDK data. Its callback,
 * setSdkInfo, adds the voucher and gift tabs with their adapters, which setGiftInfo and
 * setTicketInfo later refill. A tab choice goes through checkVisible, which shows the one section
 * whose label matches. The ExoPlayer exists only between onStart and onStop; the pending fields
 * carry position, play state and mute across rebuilds after a retry or a return from fullscreen.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.common.Constant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.mvp.presenter.AppDetailPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.adapter.AppDetailTimeLineAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonCouponsAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.CommonGiftAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.DetailPictureAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.RecommendGameAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.TitleNavigateAdapter;
import com.lorretra.xymarket.mobile.ui.view.DownloadProgressButton;
import com.lorretra.xymarket.mobile.ui.view.ExpandableTextView;
import com.lorretra.xymarket.mobile.ui.view.RoundedImageView;
import com.lorretra.xymarket.mobile.utils.ImageLoaderUtils;
import com.lorretra.xymarket.mobile.utils.OpUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xymarket.mobile.utils.ViewUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GameTicketEntity;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.ui.fragment.GiftAndTicketFragment;
import com.lorretra.xysdk.utils.TipsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements BaseView.AppDetailView {
    /**
     * Scroll offset in pixels (scrollY of the NestedScrollView) from which the top title is shown.
     * It is read by the scroll listener that setSdkInfo attaches.
     */
    private static final int SCROLL_THRESHOLD = 200;
    TextView tvName;
    View descParent;
    TextView tvGameDesc;
    ImageView ivTag;
    RoundedImageView ivIcon;
    TextView tvDesc;
    FlexboxLayout flCategory;
    DownloadProgressButton btnDownload;
    TextView tvExpand;
    NestedScrollView scrollView;
    View btnBack;
    TextView tvTopTitle;
    RecyclerView rcvRecommend;
    LinearLayout llRecommend;
    TextView btnBook;
    ExpandableTextView tvGiftMore;

    RecyclerView rcvNavigation;
    RecyclerView rcvPicture;
    View timelineParent;
    RecyclerView rcvTimeline;
    ExpandableTextView tvTimelineMore;
    ExpandableTextView tvTicketMore;
    View ticketParent;
    RecyclerView rcvTicket;
    RecyclerView rcvGift;
    View giftParent;
    TextView tvGetAll;
    View llEvent;
    View llShowEvent;
    View llMoreEvent;
    TextView tvEventName;
    TextView tvSingleEvent1;
    TextView tvSingleEvent2;
    View llMoreSingleEvent;
    TitleNavigateAdapter titleNavigateAdapter;
    DetailPictureAdapter detailPictureAdapter;
    CommonGiftAdapter commonGiftAdapter;
    CommonCouponsAdapter commonCouponsAdapter;

    /**
     * Current preview URL; an empty string means no video. initPlayerIfNeeded builds nothing while
     * it is empty, and setAppInfo compares a new URL against it to decide whether the player must
     * be rebuilt.
     */
    public String videUrl = "";
    // ================= Player =================
    private PlayerView pvVideo;
    View videoView;

    /**
     * Null whenever no player is live. Only initPlayerIfNeeded creates it and releasePlayer clears
     * it, so every control handler checks it first and does nothing when it is null.
     */
    private ExoPlayer player;
    ImageView btnMute;
    ImageView btnFullscreen;
    TextView tvVideoTime;
    View videoController;
    View playBtn;
    TextView tvVideoError;
    SeekBar sbVideoProgress;
    /**
     * Request code for the gift and voucher list screens; their result codes are handled in
     * onActivityResult. Fullscreen playback uses the separate code 12001.
     */
    int REQUEST_CODE = 11002;
    String appid = "";
    String from = "";

    String linkModule = "";
    boolean showGift = false;
    boolean bookMode = false;
    private boolean isMuted = true;
    private boolean isFullscreen = false;
    private boolean isControllerVisible = false;
    private boolean isDraggingSeekbar = false;

    /**
     * One-shot playback state that the next initPlayerIfNeeded applies and then clears as a group.
     * retryVideo fills it, and so does the fullscreen result when no player exists at that moment.
     */
    private Long pendingResumePositionMs = null;
    private Boolean pendingResumePlayWhenReady = null;
    private Boolean pendingResumeMuted = null;

    /**
     * Position and play intent captured in onPlayerError, so that retryVideo can resume from where
     * the failure happened rather than from zero.
     */
    private long videoRetryPositionMs = 0L;
    private boolean videoRetryPlayWhenReady = false;

    /**
     * Posted on pvVideo by scheduleAutoHide with a 3000 ms delay. It is removed by cancelAutoHide,
     * so any interaction that reschedules it restarts the countdown.
     */
    private final Runnable autoHideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Self-reposting tick that refreshes the time label and seek bar every 500 ms for as long as
     * pvVideo exists. Only releasePlayer removes it. updateProgress returns early while the
     * controller is hidden, so the bar is only refreshed when it can be seen.
     */
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            updateTimeText();
            updateProgress();
            if (pvVideo != null) {
                pvVideo.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_app_detailctivity;
    }

    /**
     * Created in initView before the first fetch. setAppInfo, checkVisible, the gift listeners and
     * onActivityResult all call through it, so it must be set before any presenter callback
     * arrives.
     */
    BasePresenter.AppDetailPresenter mPresenter;

    /**
     * Binds every view, reads the launch extras, starts the app-data fetch and wires the video
     * tap, scrim and seek-bar listeners. The fetch is issued before the video listeners are
     * attached, but their targets exist only once setAppInfo has built a player.
     */
    @Override
    public void initView() {
        videoView = findViewById(R.id.cl_video2);
        ivTag = findViewById(R.id.iv_tag);
        pvVideo = findViewById(R.id.pv_video);
        tvSingleEvent1 = findViewById(R.id.tv_single_event1);
        tvSingleEvent2 = findViewById(R.id.tv_single_event2);
        llMoreSingleEvent = findViewById(R.id.ll_more_single_event);
        descParent = findViewById(R.id.desc_parent);
        btnBack = findViewById(R.id.iv_back);
        ivIcon = findViewById(R.id.iv_icon);
        tvDesc = findViewById(R.id.tv_desc);
        flCategory = findViewById(R.id.fl_category);
        tvName = findViewById(R.id.tv_name);
        rcvNavigation = findViewById(R.id.rcv_navigation);
        btnDownload = findViewById(R.id.btn_download);
        rcvPicture = findViewById(R.id.rcv_picture);
        tvExpand = findViewById(R.id.tv_expand);
        tvGameDesc = findViewById(R.id.tv_game_desc);
        scrollView = findViewById(R.id.scrollview);
        tvTopTitle = findViewById(R.id.tv_top_title);
        playBtn = findViewById(R.id.btnPlay);
        btnMute = findViewById(R.id.btnMute);
        btnFullscreen = findViewById(R.id.btnFullscreen);
        tvVideoTime = findViewById(R.id.tv_video_time);
        tvVideoError = findViewById(R.id.tv_video_error);
        videoController = findViewById(R.id.video_controller);
        sbVideoProgress = findViewById(R.id.sb_video_progress);
        if (tvVideoError != null) {
            tvVideoError.setOnClickListener(v -> retryVideo());
        }
        rcvRecommend = findViewById(R.id.rcv_recommend);
        llRecommend = findViewById(R.id.ll_recommend);
        rcvTimeline = findViewById(R.id.rcv_timeline);
        timelineParent = findViewById(R.id.ll_timeline);
        tvTimelineMore = findViewById(R.id.tv_timeline_more);
        tvGiftMore = findViewById(R.id.tv_gift_more);
        tvTicketMore = findViewById(R.id.tv_ticket_more);
        ticketParent = findViewById(R.id.ll_ticket);

        rcvTicket = findViewById(R.id.rcv_ticket);
        rcvGift = findViewById(R.id.rcv_gift);
        giftParent = findViewById(R.id.ll_gift);
        tvGetAll = findViewById(R.id.btn_get_all);
        llEvent = findViewById(R.id.ll_event);
        llShowEvent = findViewById(R.id.ll_show_event);
        llMoreEvent = findViewById(R.id.ll_more_event);
        tvEventName = findViewById(R.id.tv_event_name);
        btnBook = findViewById(R.id.btn_book);
        // A missing string extra yields null. getModule tolerates a null linkModule through
        // TextUtils.isEmpty, while appid and from go to the presenter as they are.
        appid = getIntent().getStringExtra("appId");
        from = getIntent().getStringExtra("from");
        linkModule = getIntent().getStringExtra("module");
        // showGift makes setSdkInfo preselect the gift tab once that tab exists. bookMode is only
        // the initial value: setAppInfo overwrites it from the app's own flag.
        showGift = getIntent().getBooleanExtra("show", false);
        bookMode = getIntent().getBooleanExtra("book",false);
        mPresenter = new AppDetailPresenterImpl(this);
        mPresenter.fetchAppInfoData(appid, from, bookMode);

        btnBack.setOnClickListener((v) -> onBackPressed());

        // Toggle controller on tap.
        View videoContainer = findViewById(R.id.cl_video);
        if (videoContainer != null) {
            videoContainer.setClickable(true);
            // Taps anywhere on the video container flip the custom controller. toggleController
            // ignores taps while the error text is showing, so that text stays the only target for
            // starting a retry.
            videoContainer.setOnClickListener(v -> toggleController());
        }

        View scrim = findViewById(R.id.video_controller_scrim);
        if (scrim != null) {
            scrim.setOnClickListener(v -> hideController());
        }

        // Seek bar
        if (sbVideoProgress != null) {
            // The bar works in thousandths of the duration. updateProgress and seekToProgress both
            // convert with the same 1000 scale, so changing it here means changing both.
            sbVideoProgress.setMax(1000);
            sbVideoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic updates from updateProgress also fire this callback with
                    // fromUser false. Returning early keeps them from restarting the auto-hide
                    // timer every 500 ms.
                    if (!fromUser) {
                        return;
                    }
                    // The actual seek happens when the user stops touching.
                    scheduleAutoHide();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While dragging, updateProgress skips its update so the thumb is not pulled
                    // back to the playing position. Cancelling the auto-hide keeps the controller
                    // on screen for the whole drag.
                    isDraggingSeekbar = true;
                    cancelAutoHide();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isDraggingSeekbar = false;
                    // Seeking happens once, on release, from the final thumb value. The auto-hide
                    // countdown is then restarted.
                    seekToProgress(seekBar.getProgress());
                    scheduleAutoHide();
                }
            });
        }
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates through the int
     * cast. For example, 6 dp at density 2.0 gives 12 px, and at 1.5 it gives 9 px.
     */
    private static int dpToPx(Context ctx, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                ctx.getResources().getDisplayMetrics()
        );
    }

    /**
     * Builds the player only when the view exists, no player is live and videUrl is non-empty and
     * valid. Any later call is therefore a no-op until releasePlayer runs. onStart, setAppInfo and
     * retryVideo all call it, so a call from onStart before any app data has arrived creates
     * nothing.
     */
    private void initPlayerIfNeeded() {
        if (pvVideo == null) return;
        if (player != null) return;
        if (TextUtils.isEmpty(videUrl)) return;
        // An invalid URL leaves the player null and shows the invalid-address message in place of
        // the video.
        if (!isValidVideoUrl(videUrl)) {
            showVideoError("视频地址无效");
            return;
        }

        hideVideoError();

        // Rounds the container's corners to 6 dp, falling back to the PlayerView itself if the
        // container is missing. The outline provider reads the view's width and height each time
        // the outline is computed, so the clip follows later size changes.
        final int videoRadiusPx = dpToPx(this, 6);
        final View videoContainer = findViewById(R.id.cl_video);
        final View radiusTarget = videoContainer != null ? videoContainer : pvVideo;
        radiusTarget.post(() -> {
            radiusTarget.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), videoRadiusPx);
                }
            });
            radiusTarget.setClipToOutline(true);
        });

        // The built-in Media3 controller is turned off; play, mute, fullscreen, time and seek are
        // handled by this activity's own views.
        pvVideo.setUseController(false);

        // Autoplay is decided once per player: it happens only on Wi-Fi. The same flag also sets
        // whether the centre play button starts out visible.
        final boolean allowAutoPlay = isOnWifi();

        player = new ExoPlayer.Builder(this).build();
        pvVideo.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    hideVideoError();
                }
                updateCenterPlayButtonUi();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updateCenterPlayButtonUi();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (player != null) {
                    // Saves where playback stood when it failed, clamped to non-negative, together
                    // with the play intent. retryVideo restores both.
                    videoRetryPositionMs = Math.max(0, player.getCurrentPosition());
                    videoRetryPlayWhenReady = player.getPlayWhenReady();
                }
                showVideoError("视频加载失败，点击重试");
                updateCenterPlayButtonUi();
            }
        });

        MediaItem item = MediaItem.fromUri(videUrl);
        player.setMediaItem(item);
        player.prepare();

        // Restore a pending playback state (return from fullscreen or retry).
        if (pendingResumePositionMs != null
                || pendingResumePlayWhenReady != null) {
            if (pendingResumePositionMs != null) {
                player.seekTo(Math.max(0, pendingResumePositionMs));
            }
            if (pendingResumePlayWhenReady != null) {
                player.setPlayWhenReady(pendingResumePlayWhenReady);
            }
            if (pendingResumeMuted != null) {
                isMuted = pendingResumeMuted;
            }
            pendingResumePositionMs = null;
            pendingResumePlayWhenReady = null;
            pendingResumeMuted = null;
        } else {
            player.setPlayWhenReady(allowAutoPlay);
        }

        // Volume is either 0 or 1. isMuted starts true, so a fresh page plays silently until the
        // user unmutes.
        player.setVolume(isMuted ? 0f : 1f);
        updateMuteUi();

        if (playBtn != null) {
            playBtn.setVisibility(allowAutoPlay ? View.GONE : View.VISIBLE);
        }
        updateCenterPlayButtonUi();
        hideController();

        // Hides the default controller view if the layout still contains one, so that it cannot
        // overlay the custom controls.
        View controller = pvVideo.findViewById(androidx.media3.ui.R.id.exo_controller);
        if (controller != null) {
            controller.setVisibility(View.GONE);
        }

        // Wire buttons
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                    player.play();
                    if (playBtn instanceof ImageView) {
                        ((ImageView) playBtn).setImageResource(R.drawable.exo_styled_controls_pause);
                    }
                } else if (player.isPlaying()) {
                    player.pause();
                    if (playBtn instanceof ImageView) {
                        ((ImageView) playBtn).setImageResource(R.drawable.exo_styled_controls_play);
                    }
                } else {
                    player.play();
                    if (playBtn instanceof ImageView) {
                        ((ImageView) playBtn).setImageResource(R.drawable.exo_styled_controls_pause);
                    }
                }
                showController();
            }
        });
        btnMute.setOnClickListener(v -> toggleMute());
        btnFullscreen.setOnClickListener(v -> toggleFullscreen());

        updateMuteUi();
        updateFullscreenUi();

        // Start periodic ui updates
        if (pvVideo != null) {
            // Removing before posting keeps a single update loop even when the player is rebuilt
            // without an intervening releasePlayer.
            pvVideo.removeCallbacks(timeUpdater);
            pvVideo.post(timeUpdater);
        }
    }

    /**
     * Shows or hides the mute button, fullscreen button and time label together, skipping any that
     * the layout lacks.
     */
    private void syncExtraControlsVisibility(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (btnMute != null) btnMute.setVisibility(v);
        if (btnFullscreen != null) btnFullscreen.setVisibility(v);
        if (tvVideoTime != null) tvVideoTime.setVisibility(v);
    }

    /**
     * Does nothing while the error text is visible. Otherwise the isControllerVisible flag decides
     * whether to show or hide the controller.
     */
    private void toggleController() {
        if (tvVideoError != null && tvVideoError.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isControllerVisible) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * Returns early on error. The flag is set first because updateProgress at the end only runs
     * while the controller counts as visible. scheduleAutoHide then hides everything again after 3
     * s without input.
     */
    private void showController() {
        if (tvVideoError != null && tvVideoError.getVisibility() == View.VISIBLE) {
            return;
        }
        isControllerVisible = true;
        if (videoController != null) videoController.setVisibility(View.VISIBLE);
        if (playBtn != null) playBtn.setVisibility(View.VISIBLE);
        updateCenterPlayButtonUi();
        syncExtraControlsVisibility(true);
        scheduleAutoHide();
        updateTimeText();
        updateProgress();
    }

    /**
     * The centre play button is hidden only while the video is actually playing. When paused,
     * ended or without a player it stays visible, which keeps a way to start playback. Any pending
     * auto-hide is cancelled because the controller is already hidden.
     */
    private void hideController() {
        isControllerVisible = false;
        if (videoController != null) videoController.setVisibility(View.GONE);
        if (playBtn != null && player != null && player.isPlaying()) {
            playBtn.setVisibility(View.GONE);
        }
        syncExtraControlsVisibility(false);
        cancelAutoHide();
    }

    /**
     * The icon reflects isPlaying, not the play intent. A buffering player that is set to play
     * therefore still shows the play icon.
     */
    private void updateCenterPlayButtonUi() {
        if (playBtn instanceof ImageView && player != null) {
            ((ImageView) playBtn).setImageResource(
                    player.isPlaying()
                            ? R.drawable.exo_styled_controls_pause
                            : R.drawable.exo_styled_controls_play
            );
        }
    }

    /**
     * Cancelling first leaves at most one pending hide, so each call pushes the hide 3000 ms past
     * the latest interaction.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        if (pvVideo != null) {
            pvVideo.postDelayed(autoHideControllerRunnable, 3000);
        }
    }

    private void cancelAutoHide() {
        if (pvVideo != null) {
            pvVideo.removeCallbacks(autoHideControllerRunnable);
        }
    }

    /**
     * Maps position to the 0..1000 scale. Example: 30000 ms of 120000 ms gives 30000*1000/120000 =
     * 250. At the end the position is taken as the full duration so the bar fills. An unknown or
     * non-positive duration resets the bar to 0, and the result is clamped to 0..1000.
     */
    private void updateProgress() {
        if (!isControllerVisible) return;
        if (player == null || sbVideoProgress == null) return;
        if (isDraggingSeekbar) return;

        long durationMs = player.getDuration();
        long currentMs = player.getCurrentPosition();
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            currentMs = durationMs;
        }
        if (durationMs <= 0) {
            sbVideoProgress.setProgress(0);
            return;
        }
        int progress = (int) Math.min(1000, Math.max(0, (currentMs * 1000) / durationMs));
        sbVideoProgress.setProgress(progress);
    }

    /**
     * Inverse of updateProgress. Example: progress 250 of a 120000 ms video gives 120000*250/1000
     * = 30000 ms, clamped to 0..duration. Nothing happens while the duration is unknown. The label
     * and bar are refreshed at once instead of waiting for the next 500 ms tick.
     */
    private void seekToProgress(int progress) {
        if (player == null) return;
        long durationMs = player.getDuration();
        if (durationMs <= 0) return;

        long target = (durationMs * progress) / 1000;
        target = Math.max(0, Math.min(durationMs, target));
        player.seekTo(target);
        updateTimeText();
        updateProgress();
    }

    private void hideDefaultTimeSeparator(View controller) {
        if (controller == null) return;
        ViewParent parent = controller.getParent();
        if (!(parent instanceof ViewGroup)) return;

        ViewGroup vg = (ViewGroup) parent;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (!(child instanceof TextView)) continue;
            CharSequence cs = ((TextView) child).getText();
            if (cs == null) continue;
            String txt = cs.toString().trim();
            if (".".equals(txt) || "·".equals(txt) || "•".equals(txt)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The duration is rounded up and the position rounded to the nearest second, then capped at
     * the duration. Example: 125400 ms of 125400 ms shown as 61600 ms gives "01:02 / 02:06". At
     * the end the position equals the duration. Hours are added to both halves once the duration
     * reaches 3600 s, so both halves keep the same width.
     */
    private void updateTimeText() {
        if (tvVideoTime == null || player == null) return;

        long durationMs = player.getDuration();
        long currentMs = player.getCurrentPosition();
        if (durationMs <= 0) {
            tvVideoTime.setText("00:00 / 00:00");
            return;
        }

        long durationSec = (long) Math.ceil(durationMs / 1000.0);
        durationSec = Math.max(0, durationSec);
        long currentSec;
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            currentSec = durationSec;
        } else {
            currentSec = Math.max(0, Math.round(currentMs / 1000.0));
            currentSec = Math.min(currentSec, durationSec);
        }

        boolean needHour = durationSec >= 3600;
        String curStr = formatTime(currentSec, needHour);
        String durStr = formatTime(durationSec, needHour);
        tvVideoTime.setText(curStr + " / " + durStr);
    }

    /**
     * Example: 3725 s gives "01:02:05" with hours. Without hours only minutes within the hour and
     * seconds appear, which updateTimeText keeps correct by choosing hours whenever the duration
     * is 3600 s or more.
     */
    private String formatTime(long totalSec, boolean needHour) {
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        if (needHour) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Returns when there is no player, so the mute flag only changes while a player exists to
     * apply it.
     */
    private void toggleMute() {
        if (player == null) return;
        isMuted = !isMuted;
        player.setVolume(isMuted ? 0f : 1f);
        updateMuteUi();
    }

    private void updateMuteUi() {
        if (btnMute == null) return;
        int res = isMuted
                ? R.drawable.exo_icon_volume_up
                : R.drawable.exo_icon_volume_off;
        btnMute.setImageResource(res);
    }

    /**
     * Replaces all controls with the message and stops the auto-hide timer. While the message is
     * visible, showController and toggleController refuse to act, and a tap on it calls
     * retryVideo.
     */
    private void showVideoError(String msg) {
        if (tvVideoError != null) {
            tvVideoError.setText(msg);
            tvVideoError.setVisibility(View.VISIBLE);
        }
        if (videoController != null) videoController.setVisibility(View.GONE);
        if (playBtn != null) playBtn.setVisibility(View.GONE);
        if (btnMute != null) btnMute.setVisibility(View.GONE);
        if (btnFullscreen != null) btnFullscreen.setVisibility(View.GONE);
        if (tvVideoTime != null) tvVideoTime.setVisibility(View.GONE);
        cancelAutoHide();
    }

    /**
     * Only hides the message; the controls stay hidden until showController runs again.
     */
    private void hideVideoError() {
        if (tvVideoError != null) {
            tvVideoError.setVisibility(View.GONE);
        }
    }

    /**
     * Re-validates the URL first. The position and play state from the last failure, plus the
     * current mute, go into the pending fields. The player must be released before
     * initPlayerIfNeeded, because that method builds nothing while a player exists.
     */
    private void retryVideo() {
        if (!isValidVideoUrl(videUrl)) {
            showVideoError("视频地址无效");
            return;
        }
        pendingResumePositionMs = Math.max(0, videoRetryPositionMs);
        pendingResumePlayWhenReady = videoRetryPlayWhenReady;
        pendingResumeMuted = isMuted;
        releasePlayer();
        hideVideoError();
        initPlayerIfNeeded();
    }

    private boolean isValidVideoUrl(String url) {
        if (url == null || url.trim().isEmpty()) return false;
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            if (uri.getHost() == null) return false;
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Hands the URL, position, play intent and mute to FullscreenPlayerActivity under request
     * 12001. The inline player is left as it is; the returned state is applied in
     * onActivityResult.
     */
    private void toggleFullscreen() {
        if (player == null) return;
        long position = player.getCurrentPosition();
        boolean playWhenReady = player.getPlayWhenReady();
        Intent intent = new Intent(this, FullscreenPlayerActivity.class);
        intent.putExtra(FullscreenPlayerActivity.EXTRA_URL, videUrl);
        intent.putExtra(FullscreenPlayerActivity.EXTRA_POSITION, position);
        intent.putExtra(FullscreenPlayerActivity.EXTRA_PLAY_WHEN_READY, playWhenReady);
        intent.putExtra(FullscreenPlayerActivity.EXTRA_MUTED, isMuted);
        startActivityForResult(intent, 12001);
    }

    private void updateFullscreenUi() {
        if (btnFullscreen == null) return;
        btnFullscreen.setImageResource(
                isFullscreen
                        ? R.drawable.exo_icon_fullscreen_exit2
                        : R.drawable.exo_icon_fullscreen_enter2
        );
    }

    /**
     * True only when the active network reports Wi-Fi transport. A missing service, no active
     * network, missing capabilities or any exception all give false, which turns autoplay off.
     */
    private boolean isOnWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;

            Network network = cm.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return false;

            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Detaches the view before releasing the player, then stops both the auto-hide and the
     * time-update runnables. With no player it still removes the callbacks, so repeated calls have
     * no further effect.
     */
    private void releasePlayer() {
        if (pvVideo != null) {
            pvVideo.setPlayer(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        cancelAutoHide();
        if (pvVideo != null) {
            pvVideo.removeCallbacks(timeUpdater);
        }
    }

    /**
     * Pairs with onStop so the player exists only while the activity is started. After a stop,
     * this rebuilds it from videUrl, applying any pending state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initPlayerIfNeeded();
    }

    @Override
    protected void onStop() {
        releasePlayer();
        super.onStop();
    }

    /**
     * The list is filtered in place, dropping "draw" entries, and the section is hidden if nothing
     * remains. One event fills the single row. Two or more show the first two titles as separate
     * links plus a more entry that opens EventActivity with the whole filtered list. The more
     * entry sends appInfo, so appInfo must already be set, as setAppInfo does before calling this
     * method.
     */
    private void initEventView(List<AppDetailInfo.EventBean> list) {
        if (list == null || list.isEmpty()) {
            llEvent.setVisibility(View.GONE);
            return;
        }
        // Drop events of type "draw"
        list.removeIf((item) -> "draw".equals(item.getType()));
        if(list.isEmpty()){
            llEvent.setVisibility(View.GONE);
            return;
        }

        llEvent.setVisibility(View.VISIBLE);
        if (list.size() > 1) {
            llMoreEvent.setVisibility(View.VISIBLE);
            llMoreEvent.setOnClickListener((view) -> {
                Intent i = new Intent(this, EventActivity.class);
                i.putParcelableArrayListExtra("eventList", new ArrayList<>(list));
                i.putExtra("INFO", appInfo);
                startActivity(i);
            });
        } else {
            llMoreEvent.setVisibility(View.GONE);
        }
        if (list.size() < 2) {
            llShowEvent.setOnClickListener((view) -> {
                OpUtils.openWebView(this, list.get(0).getActivityurl(), "活动详情");
            });
            tvEventName.setText(list.get(0).getTitle());
        } else {
            llMoreSingleEvent.setVisibility(View.VISIBLE);
            tvSingleEvent1.setOnClickListener((view) -> {
                OpUtils.openWebView(this, list.get(0).getActivityurl(), "活动详情");
            });
            tvSingleEvent1.setText(list.get(0).getTitle());
            tvSingleEvent2.setOnClickListener((view) -> {
                OpUtils.openWebView(this, list.get(1).getActivityurl(), "活动详情");
            });
            tvSingleEvent2.setText(list.get(1).getTitle());
        }
    }

    @Override
    public String getModule() {
        // Builds the module tag passed to downloads, recommendations, category links and the gift
        // fragment. Example: linkModule "home" gives "home-AppDetailActivity", and a null or empty
        // one gives "AppDetailActivity".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(linkModule)) {
            builder.append(linkModule + "-");
        }
        builder.append("AppDetailActivity");
        return builder.toString();
    }


    @Override
    public void setGiftInfo(List<GiftListResult.GiftBean> result) {
        // Refills the gift adapter with the addAll flag set to true, then re-runs checkVisible for
        // the current tab so the get-all button reflects the new claim state. This relies on
        // commonGiftAdapter from setSdkInfo and titleNavigateAdapter from setAppInfo.
        runOnUiThread(() -> {
            commonGiftAdapter.addAll(result, true);
            checkVisible(titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex()));
        });
    }

    @Override
    public void setTicketInfo(List<TicketListResult.TicketBean> result) {
        // Same refresh path as setGiftInfo, for vouchers; it relies on commonCouponsAdapter having
        // been created in setSdkInfo.
        runOnUiThread(() -> {
            commonCouponsAdapter.addAll(result, true);
            checkVisible(titleNavigateAdapter.getLstData().get(titleNavigateAdapter.getCurrentIndex()));
        });

    }

    AppDetailInfo appDetailInfo;
    /**
     * First apk entry of the detail result. The click handlers, the SDK callback and
     * onActivityResult all read it, so it is only usable after setAppInfo has run with a non-empty
     * apk list.
     */
    AppBean.AppInfo appInfo;

    /**
     * Without any apk entry the video is torn down and hidden and nothing else is filled. The tab
     * adapter is then never created, so later callbacks that use it depend on this method having
     * got past that return.
     */
    @Override
    public void setAppInfo(AppDetailInfo result) {
        appDetailInfo = result;

        if (appDetailInfo == null || appDetailInfo.getApk() == null || appDetailInfo.getApk().isEmpty()) {
            videUrl = "";
            releasePlayer();
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
            hideVideoError();
            return;
        }
        appInfo = appDetailInfo.getApk().get(0);
        tvName.setText(appInfo.getName());
        tvTopTitle.setText(appInfo.getName());
        // The server's book flag replaces the launch extra. It decides here whether the download
        // button is bound, and in setSdkInfo whether the book button is refreshed.
        bookMode = appInfo.isBookMode();
        // Dashes in the download count become spaces and the download suffix is appended. The
        // green span runs from 0 to before_line.length(), so only the count part is coloured and "
        // / size / version" keeps the default colour.
        String before_line = StringUtils.getAppDownloadTimes(appInfo.getDownloadTimes()).replace("-", " ") + "下载";
        String second_line = " / " + StringUtils.getAppSize(appInfo.getApkSize()) + " / " + appInfo.getVersionName();
        tvDesc.setText(StringUtils.getSpannableColorString(R.color.main_color_green, before_line + second_line, 0, before_line.length(), this));
        ImageLoaderUtils.display(this, ivIcon, appInfo.getIconUrl());
        // The category chips are generated first, and bindCategoryClicks then walks the children
        // that exist at that point. Badges that setSdkInfo later inserts at index 0 carry their
        // own listeners.
        ViewUtils.genCategory(flCategory, appInfo.getCategoryMark(), 20, R.layout.item_category_detail, 0);
        bindCategoryClicks();
        if (!bookMode) {
            appInfo.setModule(getModule());
            ViewUtils.bindingDownloadBtn(btnDownload, appInfo);
        }
        // The tag table is cached globally. When it is missing it is fetched, and the
        // updateTagView callback then runs updateTagIcon; otherwise the icon is resolved at once.
        if (Constant.gameTagsBean == null) {
            mPresenter.fetchGameTag();
        } else {
            updateTagIcon();
        }

        // Four cases. An empty URL releases the player and hides the video area. An invalid URL
        // keeps the area visible with the invalid-address message. A changed URL releases the
        // player before storing the new URL and building. The same URL only ensures a player
        // exists, so a repeat call does not interrupt playback that is already running.
        final String newUrl = appInfo.getVideo() == null ? "" : appInfo.getVideo().trim();
        if (TextUtils.isEmpty(newUrl)) {
            videUrl = "";
            releasePlayer();
            hideVideoError();
            videoView.setVisibility(View.GONE);
        } else if (!isValidVideoUrl(newUrl)) {
            videUrl = newUrl;
            releasePlayer();
            videoView.setVisibility(View.VISIBLE);
            showVideoError("视频地址无效");
        } else if (!newUrl.equals(videUrl)) {
            releasePlayer();
            videUrl = newUrl;
            videoView.setVisibility(View.VISIBLE);
            hideVideoError();
            initPlayerIfNeeded();
        } else {
            videUrl = newUrl;
            videoView.setVisibility(View.VISIBLE);
            hideVideoError();
            initPlayerIfNeeded();
        }
        detailPictureAdapter = new DetailPictureAdapter(this, StringUtils.parseScreenShotUrl(appInfo.getScreenshotsUrl()));
        rcvPicture.setAdapter(detailPictureAdapter);
        rcvPicture.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvGameDesc.setText(appInfo.getDescription());
        // The description starts collapsed to 5 lines. The post lets the layout run before the
        // line count is read; if there are no more than 5 lines, the expand control stays hidden.
        // Expanding lifts the limit and hides the control, so the text then stays expanded. Taps
        // on the text are forwarded to the control.
        tvGameDesc.setMaxLines(5);
        tvExpand.setText("展开");
        initEventView(result.getEvents());

        tvGameDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvExpand.performClick();
            }
        });
        tvGameDesc.post(() -> {
            Layout layout = tvGameDesc.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines > tvGameDesc.getMaxLines()) {
                    //显示
                    tvExpand.setVisibility(View.VISIBLE);
                    tvExpand.setOnClickListener((arg) -> {
                        if (tvGameDesc.getMaxLines() <= 5) {
                            tvGameDesc.setMaxLines(Integer.MAX_VALUE);
                            tvExpand.setText(" 收起");
                            tvExpand.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //隐藏
                    tvExpand.setVisibility(View.GONE);
                }
            }
        });
        RecommendGameAdapter recommendGameAdapter = new RecommendGameAdapter(this, appDetailInfo.getPop(), getModule());
        rcvRecommend.setAdapter(recommendGameAdapter);
        // A horizontal GridLayoutManager with span count 3 lays the recommendations out in three
        // rows that scroll sideways.
        rcvRecommend.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false));
        // The introduction tab is always first, and the server-list tab is added only when servers
        // exist. setSdkInfo appends the voucher and gift tabs later. checkVisible matches these
        // exact label strings, so a label changed here must be changed there too.
        titleNavigateAdapter = new TitleNavigateAdapter(this,
                new LinkedList<>(), R.dimen.dimen_size_17,
                R.dimen.dimen_size_17, getResources().getDimensionPixelSize(R.dimen.common_padding_28));
        titleNavigateAdapter.add("游戏介绍");
        if(appDetailInfo.getServers()!= null && !appDetailInfo.getServers().isEmpty()){
            titleNavigateAdapter.add("开服表");
            var appDetailTimeLineAdapter = new AppDetailTimeLineAdapter(this, appDetailInfo.getServers());
            rcvTimeline.setAdapter(appDetailTimeLineAdapter);
            rcvTimeline.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // More than 5 servers: the list is capped at 5 and a more link sends the adapter's
            // list data to TimeLineActivity. With 5 or fewer, the link is hidden.
            if (appDetailInfo.getServers().size() > 5) {
                appDetailTimeLineAdapter.setMax(5);
                tvTimelineMore.setVisibility(View.VISIBLE);
                tvTimelineMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(AppDetailActivity.this, TimeLineActivity.class);
                        i.putParcelableArrayListExtra("serverList", new ArrayList<>(appDetailTimeLineAdapter.getLstData()));
                        startActivity(i);
                    }
                });
            } else {
                tvTimelineMore.setVisibility(View.GONE);
            }
        }
        rcvNavigation.setAdapter(titleNavigateAdapter);
        rcvNavigation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleNavigateAdapter.setListener(new TitleNavigateAdapter.OnChoiceListener() {
            @Override
            public void onChoice(String item) {
                checkVisible(item);
            }
        });
        // Shows the introduction section at first, since it is always at index 0. fetchSdkInfo
        // then leads to setSdkInfo, which may add more tabs.
        checkVisible(titleNavigateAdapter.getLstData().get(0));
        mPresenter.fetchSdkInfo(appInfo.getAppid(), appInfo.getId(), from);
        appInfo.isBookMode();
    }
    /**
     * Each non-blank TextView chip opens GameCategoryActivity, with its trimmed text passed as
     * both tag arguments; children that are not TextViews are left unbound.
     */
    private void bindCategoryClicks() {
        if (flCategory == null) {
            return;
        }
        for (int i = 0; i < flCategory.getChildCount(); i++) {
            View child = flCategory.getChildAt(i);
            if (child instanceof TextView) {
                final String tag = ((TextView) child).getText().toString().trim();
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                child.setOnClickListener(v ->
                        GameCategoryActivity.start(
                                v.getContext(),
                                tag,
                                tag,
                                getModule()
                        )
                );
            }
        }
    }

    /**
     * Scans the cached tag groups with key "tag" and shows the image of any tag whose name equals
     * one of the app's categories. The break only leaves the category loop, so a later matching
     * tag loads its image into the same view again. appInfo must already be set.
     */
    private void updateTagIcon() {
        if (Constant.gameTagsBean == null) {
            ivTag.setVisibility(View.GONE);
            return;
        }
        for (var item : Constant.gameTagsBean.getItems()) {
            if (item.getKey().equals("tag")) {
                for (var tag : item.getValues()) {
                    // Match the app's categories against the tag names
                    for (var category : appInfo.getCategoryArray()) {
                        if (category.equals(tag.getName()) && !TextUtils.isEmpty(tag.getImageurl())) {
                            ImageLoaderUtils.display(this, ivTag, tag.getImageurl());
                            ivTag.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one section is visible, chosen by the tab label; an unknown label hides them all.
     * The get-all button appears only on the gift tab, and only when more than one gift is still
     * claimable. Example: 3 gifts with one already claimed give a count of 2, so the button shows.
     * The count is captured when the tab is checked and passed on as text.
     */
    private void checkVisible(String item) {
        //检查需要显示的内容，并隐藏掉不需呀显示的内容
        descParent.setVisibility(item.equals("游戏介绍") ? View.VISIBLE : View.GONE);
        timelineParent.setVisibility(item.equals("开服表") ? View.VISIBLE : View.GONE);
        ticketParent.setVisibility(item.equals("代金券") ? View.VISIBLE : View.GONE);
        giftParent.setVisibility(item.equals("礼包") ? View.VISIBLE : View.GONE);
        if(item.equals("代金券")){
            tvGetAll.setVisibility(View.GONE);
        }
        if(item.equals("开服表") || item.equals("游戏介绍")){
            tvGetAll.setVisibility(View.GONE);
        }
        if (item.equals("礼包")) {
            int giftCount = getGiftCountByPresenter();
            if (giftCount > 1) {
                tvGetAll.setVisibility(View.VISIBLE);
                // Requires login before building the get-all fragment. Once all gifts are taken,
                // the listener re-fetches gift data, which returns through setGiftInfo and re-runs
                // this check.
                tvGetAll.setOnClickListener((arg) -> {
                    if (!checkLogin()) {
                        return;
                    }
                    var frg = GiftAndTicketFragment.newGetAllGiftInstance(this,
                            appInfo.getName(), appInfo.getId(),
                            appInfo.getFrom(),
                            String.valueOf(giftCount),
                            appInfo.getIconUrl(),
                            appInfo.getAppid(),
                            getModule()
                    );
                    frg.setOnGetAllGiftListener(new GiftAndTicketFragment.OnGetAllGiftListener() {
                        @Override
                        public void onGetAll() {
                            mPresenter.fetchGiftData(appInfo.getId(), appInfo.getFrom());
                        }
                    });
                });
            } else {
                tvGetAll.setVisibility(View.GONE);
            }
        }

    }

    /**
     * All UI work runs through runOnUiThread. In book mode the booking state and module are copied
     * into appInfo before the book and download buttons are refreshed.
     */
    @Override
    public void setSdkInfo(AppDetailResult result) {
        //          sdk的信息需要更新到gift/ticket adapter里面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bookMode) {
                    //刷新book
                    appInfo.setBooking(result.getBooking());
                    appInfo.setModule(getModule());
                    ViewUtils.updateBookAndDownloadBtn(btnBook,null,
                            btnDownload,appInfo);
                }
                // Each support flag equal to 1 adds a badge with its own click action at index 0
                // of the category row. The coin badge is inserted after the month-card badge, so
                // it ends up first.
                if (result.getInfo().getPremium() == 1) {
                    var tv = (TextView) LayoutInflater.from(AppDetailActivity.this).inflate(R.layout.item_category_detail_support, flCategory, false);
                    tv.setOnClickListener((view) -> {
                        OpUtils.openMonthlyCard(AppDetailActivity.this);
                    });
                    tv.setText("支持逍遥月卡");
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    int padding = getResources().getDimensionPixelSize(R.dimen.director_margin);
                    layoutParams.setMargins(0, padding / 2, padding, padding / 2);
                    tv.setLayoutParams(layoutParams);
                    flCategory.addView(tv, 0, layoutParams);

                }
                if (result.getInfo().getXypoint() == 1) {
                    var tv = (TextView) LayoutInflater.from(AppDetailActivity.this).inflate(R.layout.item_category_detail_support, flCategory, false);
                    tv.setOnClickListener((view) -> {
                        OpUtils.openRecharge(AppDetailActivity.this);
                    });
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    int padding = getResources().getDimensionPixelSize(R.dimen.director_margin);
                    layoutParams.setMargins(0, padding / 2, padding, padding / 2);
                    tv.setLayoutParams(layoutParams);
                    tv.setText("支持逍遥币");
                    flCategory.addView(tv, 0, layoutParams);
                }
                // Adds the voucher tab and adapter when vouchers exist. More than 3 are capped at
                // 3, with a more link that opens the voucher list for result, so a refresh code
                // from that screen triggers a re-fetch in onActivityResult.
                if (result.getTickets() != null && !result.getTickets().isEmpty()) {
                    titleNavigateAdapter.add("代金券");
                    commonCouponsAdapter = new CommonCouponsAdapter(AppDetailActivity.this);
                    commonCouponsAdapter.addAll(result.getTickets());
                    rcvTicket.setAdapter(commonCouponsAdapter);
                    rcvTicket.setLayoutManager(new LinearLayoutManager(AppDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                    if (result.getTickets().size() > 3) {
                        commonCouponsAdapter.setMax(3);
                        tvTicketMore.setVisibility(View.VISIBLE);
                        tvTicketMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(AppDetailActivity.this, GiftAndTicketActivity.class);
                                i.putExtra("mode", GiftAndTicketActivity.VIEW_MODE_TICKET);
                                i.putExtra("INFO", appInfo);
                                startActivityForResult(i, REQUEST_CODE);
                            }
                        });
                    } else {
                        tvTicketMore.setVisibility(View.GONE);
                    }
                    commonCouponsAdapter.setListener(new CommonCouponsAdapter.OnTicketClickListener() {
                        @Override
                        public void onTicketClick(TicketListResult.TicketBean bean,
                                                  int index,
                                                  boolean isNoMoreTicket,
                                                  boolean alreadyGot,
                                                  boolean isOutDate) {
                            // Tapping a voucher only shows the tip text that
                            // CommonCouponsAdapter.getGiftAction builds for that voucher.
                            TipsUtils.showCenterTips(AppDetailActivity.this, CommonCouponsAdapter.getGiftAction(bean, AppDetailActivity.this));
                        }
                    });
                }
                // Adds the gift tab and adapter after the voucher tab, so when both exist the gift
                // tab is last. The 3-item cap and the more link work as they do for vouchers.
                if (result.getGifts() != null && !result.getGifts().isEmpty()) {
                    titleNavigateAdapter.add("礼包");
                    commonGiftAdapter = new CommonGiftAdapter(AppDetailActivity.this);
                    commonGiftAdapter.addAll(result.getGifts());
                    rcvGift.setAdapter(commonGiftAdapter);
                    rcvGift.setLayoutManager(new LinearLayoutManager(AppDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                    if (result.getGifts().size() > 3) {
                        commonGiftAdapter.setMax(3);
                        tvGiftMore.setVisibility(View.VISIBLE);
                        tvGiftMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(AppDetailActivity.this, GiftAndTicketActivity.class);
                                i.putExtra("mode", GiftAndTicketActivity.VIEW_MODE_GIFT);
                                i.putExtra("INFO", appInfo);
                                startActivityForResult(i, REQUEST_CODE);

                            }
                        });
                    } else {
                        tvGiftMore.setVisibility(View.GONE);
                    }
                    commonGiftAdapter.setListener(new CommonGiftAdapter.OnGiftClickListener() {
                        @Override
                        public void onGiftClick(GiftListResult.GiftBean bean, int index,
                                                boolean alreadyGot, boolean isGotAll, boolean isOutDate) {
                            // A gift the user already holds is not claimed again. Its code is
                            // copied to the clipboard as plain text and a confirmation tip is
                            // shown.
                            if (alreadyGot) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, bean.getCode());
                                cm.setPrimaryClip(clipData);
                                TipsUtils.showCenterTips(AppDetailActivity.this, "复制成功");
                                return;
                            }
                            // An unclaimed gift that is still available opens the claim fragment
                            // once login is confirmed. A non-empty returned code means the claim
                            // succeeded, so gift data is re-fetched and comes back through
                            // setGiftInfo.
                            if (!isGotAll && !alreadyGot && checkLogin()) {
                                if (!checkLogin()) {
                                    return;
                                }
                                GiftAndTicketFragment giftAndTicketFragment = GiftAndTicketFragment.newGiftInstance(AppDetailActivity.this,
                                        transGiftBean2NameBean(bean),
                                        appInfo.getAppid(), true, "");
                                giftAndTicketFragment.setOnBtnClickListener(new GiftAndTicketFragment.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick(String code) {
                                        if (!TextUtils.isEmpty(code)) {
                                            //领取
                                            mPresenter.fetchGiftData(appInfo.getId(), appInfo.getFrom());
                                        }
                                    }
                                });
                            }

                        }
                    });
                    // When launched with showGift, the gift tab is selected by searching for its
                    // label, because its index depends on which tabs were added before it.
                    if (showGift) {
                        for (int idx = 0; idx < titleNavigateAdapter.getLstData().size(); idx++) {
                            if (titleNavigateAdapter.getLstData().get(idx).equals("礼包")) {
                                titleNavigateAdapter.setCurrentIndex(idx);
                                break;
                            }
                        }
                    }
                }
            }
        });
        // The top title appears once the page is scrolled at least SCROLL_THRESHOLD pixels down
        // and disappears above that point. This listener is only attached once this callback has
        // run.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= SCROLL_THRESHOLD) {
                    tvTopTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTopTitle.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void updateTagView() {
        updateTagIcon();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gift and voucher list screens report what changed through their result code, so only the
        // matching list is re-fetched; any other code changes nothing.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == GiftAndTicketActivity.RESULT_REFRESH_TICKET) {
                mPresenter.fetchTicketData(appInfo.getAppid());
            } else if (resultCode == GiftAndTicketActivity.RESULT_REFRESH_GIFT) {
                mPresenter.fetchGiftData(appInfo.getId(), appInfo.getFrom());
            }
        } else if (requestCode == 12001) {
            // Fullscreen return. Missing extras default to position 0, playing and muted. With a
            // live player the state is applied at once and the pending fields are cleared again.
            // Without a player it stays pending for the next initPlayerIfNeeded.
            if (resultCode == RESULT_OK && data != null) {
                long pos = data.getLongExtra(FullscreenPlayerActivity.RESULT_POSITION, 0);
                boolean shouldPlay = data.getBooleanExtra(FullscreenPlayerActivity.RESULT_PLAY_WHEN_READY, true);
                boolean muted = data.getBooleanExtra(FullscreenPlayerActivity.RESULT_MUTED, true);

                pendingResumePositionMs = pos;
                pendingResumePlayWhenReady = shouldPlay;
                pendingResumeMuted = muted;

                if (player != null) {
                    player.seekTo(pos);
                    player.setPlayWhenReady(shouldPlay);
                    isMuted = muted;
                    player.setVolume(isMuted ? 0f : 1f);
                    updateMuteUi();
                    updateCenterPlayButtonUi();
                    showController();

                    pendingResumePositionMs = null;
                    pendingResumePlayWhenReady = null;
                    pendingResumeMuted = null;
                }
            }
        }
    }

    /**
     * Copies the gift into the fragment's bean type. total and left arrive as text and are parsed;
     * null or non-numeric text throws NumberFormatException, which is caught and leaves 0. For
     * example, "12" gives 12 and "" gives 0.
     */
    private GameGiftEntity.NameBean transGiftBean2NameBean(GiftListResult.GiftBean bean) {
        GameGiftEntity.NameBean nameBean = new GameGiftEntity.NameBean();
        nameBean.setGiftId(bean.getGiftId());
        nameBean.setGame_name(bean.getGame_name());
        nameBean.setIcon(bean.getIcon());
        nameBean.setName(bean.getName());
        nameBean.setSource(bean.getSource());
        nameBean.setContent(bean.getContent());
        nameBean.setMethod(bean.getMethod());
        nameBean.setDate(bean.getDate());
        nameBean.setCode(bean.getCode());
        String totalText = bean.getTotal();
        int total = 0;
        try {
            total = Integer.parseInt(totalText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        nameBean.setTotal(total);
        String leftText = bean.getLeft();
        int left = 0;
        try {
            left = Integer.parseInt(leftText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        nameBean.setLeft(left);
        nameBean.setCode(bean.getCode());
        nameBean.setStatus(bean.getStatus());
        return nameBean;
    }

    /**
     * When the SDK reports no login, this opens the login view and returns false so the caller
     * stops. It does not wait for the login to finish.
     */
    public boolean checkLogin() {
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(this);
            return false;
        }
        return true;
    }

    /**
     * Counts gifts that are not yet claimed, not out of stock and not expired, according to the
     * adapter's own checks. It returns 0 before setSdkInfo has created the adapter. checkVisible
     * uses this count to decide whether the get-all button is shown.
     */
    private int getGiftCountByPresenter() {
        int count = 0;
        if(commonGiftAdapter == null || commonGiftAdapter.getLstData() == null) return count;
        for (int i = 0; i < commonGiftAdapter.getLstData().size(); i++) {
            var item = commonGiftAdapter.getLstData().get(i);
            if (!commonGiftAdapter.hasGetGiftCode(item) && !commonGiftAdapter.checkOutStock(item)
                    && !commonGiftAdapter.checkOutDate(item.getDate())) {
                count += 1;
            }
        }
        return count;
    }

    private int getTicketCountByPresenter() {
        int count = 0;
        if(commonCouponsAdapter == null || commonCouponsAdapter.getLstData() == null) return count;
        for (int i = 0; i < commonCouponsAdapter.getLstData().size(); i++) {
            var item = commonCouponsAdapter.getLstData().get(i);
            if (!commonCouponsAdapter.hasGotTicket(item) && commonCouponsAdapter.checkOutDate(item.getEnddate(), item.getStartdate())) {
                count++;
            }
        }
        return count;
    }

    private GameTicketEntity.Bean transTicketBean2Bean(TicketListResult.TicketBean ticketBean,
                                                       String gameName, String icUrl) {
        GameTicketEntity.Bean bean = new GameTicketEntity.Bean();
        bean.setTicketid(ticketBean.getTicketid());
        bean.setName(ticketBean.getName());
        bean.setGameName(gameName);
        bean.setIcUrl(icUrl);
        bean.setAction(ticketBean.getAction());
        bean.setDemand(ticketBean.getDemand());
        bean.setAppcondition(ticketBean.getAppcondition());
        bean.setStartdate(ticketBean.getStartdate());
        bean.setEnddate(ticketBean.getEnddate());
        bean.setCount(ticketBean.getCount());
        bean.setGot(ticketBean.getGot());
        return bean;
    }
}
