/*
 * Builds and drives the detail page for one foreground video wallpaper: inflates the layout, plays
 * the video inline or in a full-screen preview, shows price, VIP, DIY and commodity entries, and
 * routes "set as foreground" and "give" taps through a storage-permission check, a purchase step
 * and a download. Callers run bindInfo before loadDetail, resume and pause; bindInfo stores the
 * VideoInfo and creates the GuideHandler that loadDetail and the guide animation use. Purchase and
 * download results come back as EventCenter events handled in onEvent, while the download listener
 * in startDownload ends each flow by opening the wallpaper settings screen or the gift dialog. Two
 * static flags remember, for all instances, that the user accepted mobile-data use for playing and
 * for downloading.
 */
package com.dalneno.videopaper.activity.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.reflect.CoreHelper;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.VideoDetailGuideView;
import com.dalneno.videopaper.activity.presenter.IVideoDetailItemViewForForeground;
import com.dalneno.videopaper.activity.presenter.IVideoDetailPresenter;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.activity.widget.AskFriendDialogs;
import com.dalneno.videopaper.activity.widget.FlowTip;
import com.dalneno.videopaper.activity.widget.GiveMenu;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import felinkad.util.CommonUtils;
import felinkad.util.FileUtils;
import felinkad.util.PermissionUtils;
import felinkad.util.ShareCodec;
import felinkad.util.ThreadPool;
import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.constant.WallpaperTypes;
import felinkad.record.RecordManager;
import felinkad.files.FileNames;
import felinkad.dialog.TipDialog;
import felinkad.zip.ZipUtils;
import felinkad.download.DownloadManager;
import felinkad.popup.PopupHelper;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.music.MusicCollectionActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 详情页抽象基类
 */
public abstract class VideoDetailViewForForeground extends IVideoDetailItemViewForForeground implements View
		.OnClickListener, DetailPreviewView.Callback, EventListener {

	/**
	 * Action codes carried from a click through setForegroundWithPermission, the purchase events
	 * and startDownload; ACTION_GIVE skips the already-downloaded shortcut and ends in the gift
	 * dialog, while ACTION_SET_FOREGROUND ends in the wallpaper settings screen.
	 */
	private static int ACTION_NONE = -1;
	private static int ACTION_GIVE = -2;
	private static int ACTION_SET_FOREGROUND = 0;
	protected VideoInfo infoBean;
	private Callback callback;
	FrameLayout playerContainer;
	ImageView giveView;
	TextView titleBarStub;
	TextView titleView;
	TextView musicNameView;
	VideoDetailGuideView guideView;
	VideoPlayerView player;  // 视频播放
	LinearLayout topLayout;
	private PopupWindow tipPopup;

	protected IVideoDetailPresenter presenter;
	protected boolean hideVideoPlayer = false;  // 是否隐藏视频播放
	protected int dataType = 0;
	private Activity realActivity;
	/**
	 * Static, so it is shared by every detail view; playWithoutFlowWarning sets it, and after that
	 * no later tap or init prompts about mobile data for playback.
	 */
	public static boolean flowConfirmed = false;
	/**
	 * Download counterpart of flowConfirmed, set or cleared only by the mobile-data prompt in
	 * confirmDownload and shared by all instances.
	 */
	private static boolean downloadFlowConfirmed = false;

	private View userInfoLayout;
	private View rightLayout;
	private View authorizeDiyLayout;
	private View diyImageView;
	private View commodityLayout;
	private TextView commodityTitleView;
	private View previewLayout;
	private View foregroundLayout;
	private TextView priceView;
	private ImageView vipView;
	private ImageView vipFreeView;
	private DetailPreviewView previewView;

	private TipDialog askFriendDialog;
	private GiveMenu givePopup;
	private TipDialog downloadDialog;
	private FlowTip flowTipDialog;
	private Context resourceContext;
	/**
	 * Position handed to the player on each loadDetail before preparePlay.
	 */
	private int seekDuration = 0;  // 视频初始化播放位置
	/**
	 * Set by suspend and cleared by resume; onLoaded reads it so a video that finishes loading
	 * while the activity is in the background is paused at once.
	 */
	private boolean pausedByActivity = false;
	/**
	 * True means the user has paused, or playback waits for mobile-data consent; togglePlayback
	 * flips it and pause resets it to false.
	 */
	private boolean playPaused = false;
	private int fromType;
	/**
	 * Price in yuan with two decimals, from toYuan in bindInfo; showBuyDialog multiplies it by the
	 * VIP discount.
	 */
	private double price;  // 视频动态壁纸价格
	private Context activityContext;
	private ProgressController downloadProgressDialog = null;

	private boolean showGuide = false;
	private boolean commodityVisible = false;

	boolean guideShowing = false;
	private GuideHandler guideHandler = null;
	/**
	 * Consumed once: loadDetail clears it after showing the ask-for dialog so later resumes do not
	 * show it again.
	 */
	private boolean askFriendOnFirstShow = false;

	public VideoDetailViewForForeground(Context context) {
		super(context);
		// init inflates the layout and calls the abstract createPresenter while the constructor
		// runs, so a subclass override runs before that subclass's own field initializers.
		init();
	}

	public VideoDetailViewForForeground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoDetailViewForForeground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setRealActivity(Activity realActivity) {
		this.realActivity = realActivity;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setSeekDuration(int seekDuration) {
		this.seekDuration = seekDuration;
	}

	public void setActivityContext(Context context) {
		this.activityContext = context;
	}

	public VideoInfo getInfoBean() {
		return infoBean;
	}

	public IVideoDetailPresenter getPresenter() {
		return presenter;
	}

	public void setShowWallpaperFriendAskForDialogFirstly(boolean showFirstly) {
		askFriendOnFirstShow = showFirstly;
	}

	/**
	 * 创建播放view
	 */
	public VideoPlayerView createPlayerView() {
		return new VideoPlayerView(getContext());
	}

	/**
	 * Views must exist before bindInfo or loadDetail, since both use these fields without null
	 * checks.
	 */
	private void initViews() {

		findViewById(R.id.iv_more).setVisibility(GONE);
		player = createPlayerView();
		playerContainer = findViewById(R.id.layout_video_player_container);
		playerContainer.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
				.LayoutParams.MATCH_PARENT));
		giveView = findViewById(R.id.iv_give);
		giveView.setOnClickListener(this);
		titleBarStub = findViewById(R.id.tv_title_bar_stub);
		titleView = findViewById(R.id.tv_title);
		musicNameView = findViewById(R.id.tv_music_name);
		topLayout = findViewById(R.id.layout_video_unit_detail_top);
		guideView = findViewById(R.id.videodetailguideView);
		authorizeDiyLayout = findViewById(R.id.video_detail_authorize_diy_rl);
		authorizeDiyLayout.setOnClickListener(this);
		diyImageView = findViewById(R.id.video_detail_authorize_diy_image_view);
		commodityLayout = findViewById(R.id.video_detail_commodity_layout);
		commodityLayout.setOnClickListener(this);
		commodityTitleView = findViewById(R.id.video_detail_commodity_title);
		rightLayout = findViewById(R.id.video_detail_authorize_right_layout);
		previewLayout = findViewById(R.id.video_detail_authorize_preview_rl);
		previewLayout.setOnClickListener(this);
		foregroundLayout = findViewById(R.id.video_detail_authorize_foreground_rl);
		foregroundLayout.setOnClickListener(this);
		userInfoLayout = findViewById(R.id.video_detail_authorize_user_info_layout);
		priceView = findViewById(R.id.video_detail_authorize_price);
		vipView = findViewById(R.id.video_detail_authorize_vip);
		vipView.setOnClickListener(this);
		vipFreeView = findViewById(R.id.video_detail_authorize_vip_free);
		vipFreeView.setOnClickListener(this);
		previewView = findViewById(R.id.video_detail_preview);
		previewView.setMode(DetailPreviewView.MODE_VIDEO);
		previewView.setCallback(this);
		setTouchGuideShow(false);
		findViewById(R.id.goBack).setOnClickListener(this);
		// playPaused starts true only when the mobile-data tip is on, the device is not on Wi-Fi
		// and no one has yet confirmed mobile-data playback; any of the three failing leaves it
		// false.
		boolean isWifi = NetworkUtils.isWifi(getContext());
		if (!AppSettings.isMobileDataTipEnabled()) {
			playPaused = false;
		} else if (isWifi) {
			playPaused = false;
		} else {
			if (flowConfirmed) {
				playPaused = false;
			} else {
				playPaused = true;
			}
		}
	}

	public void setHiddenTopAndBottomMargin() {
		topLayout.setVisibility(GONE);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public int getLayoutId() {
		return R.layout.layout_video_unit_detail_for_foreground;
	}

	public void init() {
		resourceContext = getContext();
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
		initViews();
		// The presenter is created after initViews, so createPresenter can already use the views.
		presenter = createPresenter();
	}

	/**
	 * Must run before loadDetail, which reads infoBean and relies on the GuideHandler made at the
	 * end of this method.
	 */
	public void bindInfo(final VideoInfo bean, boolean showGuide) {

		infoBean = bean;
		// The parameter, not the field of the same name, decides whether the player and all the
		// bound views are filled in; with false only infoBean is stored.
		if (showGuide) {
			player.setHandleTouch(false);
			player.setLooping(true);
			player.setMetadata(bean, getSessionId());
			if (hideVideoPlayer) {
				player.setVisibility(INVISIBLE);
				titleBarStub.setVisibility(GONE);
			} else {
				player.setVisibility(VISIBLE);
				// On Android 4.2 and older the title bar stub is hidden even while the player is
				// visible.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					titleBarStub.setVisibility(GONE);
				} else {
					titleBarStub.setVisibility(VISIBLE);
				}
			}
			rightLayout.setVisibility(VISIBLE);
			userInfoLayout.setVisibility(VISIBLE);
			giveView.setVisibility(VISIBLE);
			givePopup = new GiveMenu(getContext(), new GiveMenu.Listener() {

				@Override
				public void onGiveClick() {
					EventReporter.report(AppContext.getContext(), 82600002, R.string.wallpaper_present_click_give);
					setForegroundWithPermission(ACTION_GIVE);
				}

				@Override
				public void onAskForClick() {
					EventReporter.report(AppContext.getContext(), 82600002, R.string
							.wallpaper_present_click_ask_friend_for);
					CoreHelper.askFriendFor(AppContext.getContext(), 6, "", bean.coverUrl,
							LoginManager.getInstance().getUserId(AppContext.getContext()),
							AskFriendDialogs.buildAskForExtra("", bean.id, WallpaperTypes.TYPE_FOREGROUND, bean.coverUrl,
									bean.author, -1L));
				}
			});
			titleView.setVisibility(VISIBLE);
			titleView.setText(bean.title);
			musicNameView.setVisibility(TextUtils.isEmpty(bean.musicName) ? GONE : VISIBLE);
			musicNameView.setText(bean.musicName);
			musicNameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MusicCollectionActivity.start(getContext(), bean.musicId);
				}
			});

			if (bean.diyTemplateId != 0) {
				authorizeDiyLayout.setVisibility(VISIBLE);
			} else {
				authorizeDiyLayout.setVisibility(INVISIBLE);
			}

			// Picks the last entry of type 0 unless an entry of type 2 occurs, which wins and
			// stops the scan; for types [0, 1, 0, 2, 0] the fourth entry is chosen, for [0, 1, 0]
			// the third.
			CommodityEnterBean commodityBean = null;
			for (int i = 0; i < bean.commodities.size(); i++) {
				CommodityEnterBean enterBean = bean.commodities.get(i);
				if (enterBean.type == 0) {
					commodityBean = enterBean;
				} else if (enterBean.type == 2) {
					commodityBean = enterBean;
					break;
				}
			}

			if (commodityBean != null && CoreHelper.canHandle(commodityBean.jumpUrl)) {
				((RelativeLayout.LayoutParams) commodityLayout.getLayoutParams()).addRule(RelativeLayout
						.ABOVE, R.id.video_detail_authorize_user_info_layout);
				commodityLayout.setVisibility(VISIBLE);
				commodityTitleView.setText(commodityBean.title);
				// commodityVisible is recorded here so setPreviewMode can show the commodity entry
				// again when leaving preview.
				if (commodityLayout.getVisibility() == VISIBLE) {
					commodityVisible = true;
				}
			} else {
				commodityLayout.setVisibility(GONE);
			}

			// For a paid video salePrice wins over price; for example a salePrice of 1990 shows
			// ¥19.9, and if both are 0 the price text and the price field stay unchanged.
			if (bean.isFree) {
				priceView.setText(resourceContext.getResources().getString(R.string.common_free));
				vipView.setVisibility(GONE);
				vipFreeView.setVisibility(GONE);
			} else {
				if (bean.salePrice > 0) {
					price = toYuan(bean.salePrice);
					priceView.setText("￥" + price);
				} else if (bean.price > 0) {
					price = toYuan(bean.price);
					priceView.setText("￥" + price);
				}
				if (bean.vipFree) {
					vipView.setVisibility(GONE);
					vipFreeView.setVisibility(VISIBLE);
				} else {
					vipView.setVisibility(VISIBLE);
					vipFreeView.setVisibility(GONE);
				}
			}
		}

		if (guideHandler == null) {
			guideHandler = new GuideHandler(this);
		}
	}

	/**
	 * 添加下载任务
	 */
	public void addDownloadTask() {
		try {
			String fileName = ShareCodec.buildFileName(infoBean.id, infoBean.format);
			DownloadRecord downloadRecord = DownloadRecord.create(infoBean.id, infoBean.format, infoBean.coverUrl,
					AppConfig.getVideoDir() + fileName, infoBean.title);
			RecordManager.getInstance().add(downloadRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every resume and on a reload from setOnNewIntent, so each step must tolerate being
	 * repeated for the same video.
	 */
	public void loadDetail() {

		EventReporter.report(getContext(), 82600002, R.string.foreground_wp_detail_view);

		if (player != null) {
			if (hideVideoPlayer) {
				player.setVisibility(INVISIBLE);
			} else {
				player.setVisibility(VISIBLE);
				player.setSeekPosition(seekDuration);
				player.setOnClickPlayListener(new VideoPlayerView.OnClickPlayListener() {
					@Override
					public void onClickPlay(boolean isPlaying) {
						onPlayerTapped();
					}
				});
				player.preparePlay();
			}
		}
		// The give-button tip only appears when the guide preview is not running and the
		// preference flag is set; guideShowing then lets onRenderStart show the touch guide.
		if (!showGuide && PrefUtil.isFlagSet("tag_is_show_video_detail_view_guide")) {
			guideShowing = true;
			showGuidePopup();
		}
		player.setOnLoadListener(new VideoPlayerView.OnLoadListener() {

			@Override
			public void onLoaded() {
				if (pausedByActivity) {
					VideoPlayerManager.getInstance().pause();
				}
			}

			@Override
			public void onLoading(int percent, int total) {

			}

			@Override
			public void onRenderStart() {
				// On first render with the guide tip not yet done and fromType not 15, the touch
				// guide is shown (and marked done) only if the give tip is showing; otherwise only
				// the touch-guide flag is marked done.
				boolean firstGuideTipDone = AppSettings.isFirstGuideTipDone();
				boolean firstTouchGuideDone = AppSettings.isFirstTouchGuideDone();
				if (!firstGuideTipDone && fromType != 15) {
					if (guideShowing) {
						AppSettings.setFirstGuideTipDone(true);
						showTouchGuideOfType(VideoDetailGuideView.TYPE_TOUCH);
					}
				} else {
					if (!firstTouchGuideDone) {
						AppSettings.setFirstTouchGuideDone(true);
					}
				}
				if (player != null) {
					player.onRenderHandled();
				}
			}
		});
		player.setOnPlayListener(new VideoPlayerView.OnPlayListener() {
			@Override
			public void onPlay() {
				if (showGuide) {
					onClose();
				}
			}
		});
		// Detail is fetched once per VideoInfo; the presenter is expected to set detailLoaded so
		// later resumes skip the request.
		if (!infoBean.detailLoaded) {
			// Long.parseLong throws if the id is not numeric.
			presenter.requestDetail(Long.parseLong(infoBean.id));
		}
		// Unregistering first makes the registration start from a clean state each time, since
		// this method runs on every resume.
		unregisterDownloadEvents();
		registerDownloadEvents();
		// The DIY pulse runs only when bindInfo showed the DIY entry, that is when diyTemplateId
		// is non-zero.
		if (authorizeDiyLayout.getVisibility() == VISIBLE) {
			startGuideAnimation();
		}
		// The field showGuide starts preview playback. onPlay then exits preview, and
		// onClose clears the flag so onGuideFinished fires only once.
		if (showGuide) {
			setPreviewMode(true);
			player.playInPreview();
		}

		// The ask-for dialog is built once and reused; its positive button starts the give flow.
		if (askFriendOnFirstShow && dataType == AnalyticsKeys.DATA_TYPE_ASK_FOR) {
			if (askFriendDialog == null) {
				askFriendDialog = AskFriendDialogs.createAskForDialog(activityContext, new OnClickListener() {
					@Override
					public void onClick(View v) {
						setForegroundWithPermission(ACTION_GIVE);
					}
				});
			}
			askFriendOnFirstShow = false;
			askFriendDialog.show();
		}
	}

	public void showGuidePopup() {
		try {
			// The 300 ms delay posts the tip after the current layout pass, so the anchor giveView
			// has a position when the tip is placed.
			AppContext.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tipPopup = PopupHelper.showTip(AppContext.getContext(), giveView, 0, null);
				}
			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One pulse scales the DIY icon to 120% around its centre for 300 ms and back for 300 ms; the
	 * delayed message 1 makes GuideHandler call this method again after 1 s, so the pulse repeats
	 * until cancelGuideAnimation removes that message.
	 */
	public void startGuideAnimation() {
		Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		diyImageView.startAnimation(animation);
		guideHandler.sendEmptyMessageDelayed(1, 1000);
	}

	public void cancelGuideAnimation() {
		// Only stops the next pulse; a pulse already running plays to its end.
		guideHandler.removeMessages(1);
	}

	public void onGuideVisibilityChanged(boolean visible) {

	}

	/**
	 * Leaves preview, stops the guide pulse, resets playPaused so the next tap on return starts
	 * playback, and drops the event registrations that resume adds back.
	 */
	public void pause() {
		cancelGuideAnimation();
		if (previewView.getVisibility() == View.VISIBLE) {
			setPreviewMode(false);
		}
		playPaused = false;
		if (player != null) {
			player.onViewPause();
		}
		if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
			setTouchGuideShow(false);
		}
		unregisterDownloadEvents();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterDownloadEvents();
		if (givePopup != null) {
			givePopup.close();
		}
		if (askFriendDialog != null && askFriendDialog.isShowing()) {
			askFriendDialog.dismiss();
		}
		if (tipPopup != null && tipPopup.isShowing()) {
			tipPopup.dismiss();
		}
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	private void registerDownloadEvents() {
		EventCenter.getInstance().register("event_download_state_changed", this);
		EventCenter.getInstance().register("event_download_progress", this);
		EventCenter.getInstance().register("event_download_finish", this);
		EventCenter.getInstance().register("event_download_failed", this);
		EventCenter.getInstance().register("event_buy_video_complete", this);
		EventCenter.getInstance().register("event_buy_video_query_complete", this);
	}

	private void unregisterDownloadEvents() {
		EventCenter.getInstance().unregister("event_download_state_changed", this);
		EventCenter.getInstance().unregister("event_download_progress", this);
		EventCenter.getInstance().unregister("event_download_finish", this);
		EventCenter.getInstance().unregister("event_download_failed", this);
		EventCenter.getInstance().unregister("event_buy_video_complete", this);
		EventCenter.getInstance().unregister("event_buy_video_query_complete", this);
	}

	/**
	 * With the mobile-data tip on, off Wi-Fi and before any consent, the first tap asks; accepting
	 * plays and sets flowConfirmed, and if the dialog cannot be shown playback starts anyway.
	 */
	public void onPlayerTapped() {
		boolean isWifi = NetworkUtils.isWifi(getContext());
		if (AppSettings.isMobileDataTipEnabled()) {
			if (!flowConfirmed && !isWifi) {
				try {
					TipDialog dialog = new TipDialog(activityContext,
							getContext().getString(R.string.video_detail_donsum_flow_dialog),
							null,
							getContext().getString(R.string.video_detail_wifi_play_dialog_cancle),
							getContext().getString(R.string.video_detail_donsum_flow_dialog_submit));
					dialog.show();
					dialog.setListener(new TipDialog.Listener() {
						@Override
						public void onPositiveClick(View view) {
							playPaused = false;
							playWithoutFlowWarning();
						}

						@Override
						public void onNegativeClick(View view) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					playPaused = false;
					playWithoutFlowWarning();
				}
			} else {
				togglePlayback();
			}
		} else {
			togglePlayback();
		}
	}

	/**
	 * Flips the paused flag first, then acts on its new value: a tap while playing pauses, a tap
	 * while paused resumes.
	 */
	private void togglePlayback() {
		playPaused = !playPaused;
		if (playPaused) {
			player.pausePlay();
		} else {
			playWithoutFlowWarning();
		}
	}

	/**
	 * 播放视频，不提示用户正在使用流量
	 */
	private void playWithoutFlowWarning() {
		flowConfirmed = true;
		// A player that has never started is started; one already started is resumed from where it
		// stopped.
		if (!player.isStarted) {
			player.startPlay();
		} else {
			player.resumePlay();
		}
	}

	/**
	 * Clears pausedByActivity before loadDetail so the onLoaded callback set there does not pause
	 * the new playback.
	 */
	public void resume() {
		pausedByActivity = false;
		presenter.onResume();
		loadDetail();
	}

	public void release() {
		if (player != null) {
			player.releasePlay();
		}
		CoreHelper.onDetailReleased();
	}

	@Override
	public void onEvent(String event, final Bundle data) {
		// Only events whose identification matches this video's title, id and format are
		// forwarded; a missing state defaults to 6.
		if ("event_download_state_changed".equals(event)) {
			if (data != null) {
				String identification = data.getString("identification");
				if (TextUtils.equals(identification, FileNames.buildIdentification(infoBean.title,
						Long.parseLong(infoBean.id), infoBean.format))) {
					int state = data.getInt("state", 6);
					int progress = data.getInt("progress");
					String filepath = data.getString("filepath");
					getPresenter().onDownloadStateChanged(state, progress, identification, filepath);
				}
			}
		} else if ("event_download_progress".equals(event)) {
			AppContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Created on the first progress event and reused after that. It is
						// dismissed and cleared on failure, on finish, or in saveDownloadedFile
						// when auto-save is on.
						if (downloadProgressDialog == null) {
							downloadProgressDialog = new ProgressController(activityContext);
							downloadProgressDialog.setCancelable(false);
							Log.d("lh123", "EVENT_DOWNLOAD_PROGRESS activityContext:" + activityContext);
							downloadProgressDialog.start();
						}
						// With auto-save the download is the whole bar, so a fraction of 0.5 shows
						// 50; without it the bar only reaches 15, so 0.5 becomes 7.5 and is shown
						// as 7.
						float downloadPercent = data.getFloat("progress", 0.0f);
						if (AppSettings.isAutoSaveToLocal()) {
							downloadPercent = downloadPercent * 100;
						} else {
							downloadPercent = downloadPercent * 0.15f * 100;
						}

						downloadProgressDialog.update((int) downloadPercent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if ("event_download_finish".equals(event)) {
			// With auto-save the progress dialog is closed inside saveDownloadedFile after the
			// copy starts; otherwise it is closed here.
			if (AppSettings.isAutoSaveToLocal()) {
				saveDownloadedFile(data);
			} else {
				AppContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downloadProgressDialog != null) {
							downloadProgressDialog.finish();
							downloadProgressDialog = null;
						}
					}
				});
			}
		} else if ("event_download_failed".equals(event)) {
			AppContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (downloadProgressDialog != null) {
						if (downloadProgressDialog.isShowing()) {
							downloadProgressDialog.finish();
						}
						downloadProgressDialog = null;
					}
					ToastUtil.show(R.string.save_download_failed);
				}
			});
		} else if ("event_buy_video_complete".equals(event)) {
			if (data == null) {
				return;
			}
			// A completed purchase supplies the download URL, which confirmDownload then uses for
			// the action carried in DownloadForType.
			String url = data.getString("DownloadUrl");
			int downloadType = data.getInt("DownloadForType");
			infoBean.downloadUrl = url;
			confirmDownload(downloadType);
		} else if ("event_buy_video_query_complete".equals(event)) {
			String url = data.getString("DownloadUrl");
			int downloadType = data.getInt("DownloadForType");
			// An empty URL from the purchase-state query means the video is not bought yet, so the
			// buy dialog is shown for the same action.
			if (TextUtils.isEmpty(url)) {
				showBuyDialog(downloadType);
			} else {
				infoBean.downloadUrl = url;
				confirmDownload(downloadType);
			}
		}
	}

	/**
	 * Copies the downloaded file from SrcPath to DstPath on the UI thread, asks the media scanner
	 * to index it, deletes the source and shows a toast; any failure is printed and ends the copy.
	 */
	private void saveDownloadedFile(final Bundle data) {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (downloadProgressDialog != null) {
						if (downloadProgressDialog.isShowing()) {
							downloadProgressDialog.finish();
						}
						downloadProgressDialog = null;
					}
					final String srcPath = data.getString("SrcPath");
					final String dstPath = data.getString("DstPath");
					// For DstPath "/a/b/c.mp4" the folder is "/a/b" and the scanned name "c.mp4";
					// without a slash both are empty, so the folder check uses an empty path.
					if (null != dstPath) {
						//不存在创建文件夹
						int lastIndex = dstPath.lastIndexOf("/");
						String dirPath = "";
						if (lastIndex != -1) {
							dirPath = dstPath.substring(0, lastIndex);
						}
						File ioFile = new File(dirPath);
						if (!ioFile.exists()) {
							if (!ioFile.mkdirs()) {//文件夹创建失败
								ToastUtil.show(resourceContext.getString(R.string.save_to_album_failed));
								return;
							}
						}

						FileInputStream in = new FileInputStream(srcPath);
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(dstPath);
							byte[] buf = new byte[1024];
							int bytesRead;
							// Copies in 1 KB chunks until read returns -1 at end of file.
							while ((bytesRead = in.read(buf)) != -1)
								out.write(buf, 0, bytesRead);
							out.flush();
						} finally {
							if (out != null) {
								out.close();
							}
							in.close();
						}

						String fileName = "";
						if (lastIndex != -1) {
							fileName = dstPath.substring(lastIndex + 1);
						}
						//加入系统多媒体库
						AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + AppConfig.ALBUM_PATH + fileName)));
						if (!TextUtils.isEmpty(srcPath)) {
							File file = new File(srcPath);
							if (file.exists()) {
								file.delete();
							}
						}
						ToastUtil.show(resourceContext.getString(R.string.save_success_tips, AppConfig.ALBUM_PATH));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Marks the activity-driven pause so a video that finishes loading later is paused in
	 * onLoaded, then lets the presenter, the player and the download manager suspend.
	 */
	public void suspend() {
		pausedByActivity = true;
		IVideoDetailPresenter presenter = getPresenter();
		if (presenter != null) {
			presenter.onSuspend(infoBean);
		}
		if (player != null) {
			player.suspendPlay();
		}
		DownloadManager.getInstance(activityContext).onSuspend();
	}

	public void onDestroyed() {
		CoreHelper.onDetailDestroyed();
	}

	public void onShown() {

	}

	public void setOnNewIntent(boolean needReload) {
		if (needReload) {
			loadDetail();
		}
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBack) {
			if (callback != null) {
				callback.onBackClicked();
			}
		} else if (v.getId() == R.id.iv_give) {//礼物popwindow
			if (tipPopup != null && tipPopup.isShowing()) {
				tipPopup.dismiss();
			}
			if (givePopup != null) {
				EventReporter.report(AppContext.getContext(), 82600002, R.string
						.wallpaper_present_click_icon);
				givePopup.show(giveView, 0, 0);
			}
		} else if (v.getId() == R.id.video_detail_authorize_preview_rl) {
			EventReporter.report(getContext(), 82600002, R.string.foreground_wp_detail_click_preview);
			setPreviewMode(true);

		} else if (v.getId() == R.id.video_detail_authorize_foreground_rl) {
			EventReporter.report(getContext(), 82600002, R.string.foreground_wp_detail_click_set_fg);
			setForegroundWithPermission(ACTION_SET_FOREGROUND);

		} else if (v.getId() == R.id.video_detail_authorize_vip || v.getId() == R.id.video_detail_authorize_vip_free) {
			EventReporter.report(getContext(), 82600002, R.string.foreground_wp_detail_click_vip_hint);
			// Entrance 1 is passed for the plain VIP badge and 0 for the VIP-free badge.
			int entrance = v.getId() == R.id.video_detail_authorize_vip ? 1 : 0;
			CoreHelper.openVip(getContext(), entrance);

		} else if (v.getId() == R.id.video_detail_authorize_diy_rl) {
			EventReporter.report(getContext(), 82600002, R.string.foreground_wp_detail_click_diy);
			cancelGuideAnimation();
			// Compares the template id as text, so this branch is taken when diyTemplateId is
			// -999.
			if (("-999").equals("" + infoBean.diyTemplateId)) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.tile.DiyTileMakeActivity");
				CommonUtils.startActivitySafely(activityContext, intent);

			} else if (80031 == infoBean.diyTemplateType) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.coolalbum.DiyCoolAlbumActivity");
				intent.putExtra("none_arg", 1);
				intent.putExtra("extra_temp_id", "" + infoBean.diyTemplateId);
				CommonUtils.startActivitySafely(activityContext, intent);

			} else if (TemplateBean.TYPE_STATIC == infoBean.diyTemplateType || TemplateBean.TYPE_DYNAMIC == infoBean.diyTemplateType) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity");
				intent.putExtra("extra_temp_id", "" + infoBean.diyTemplateId);
				intent.putExtra("extra_type", -1);
				CommonUtils.startActivitySafely(activityContext, intent);

			} else {
				Toast.makeText(activityContext, R.string.video_detail_no_support_diy_template_type,
						Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.video_detail_commodity_layout) {
			EventReporter.report(getContext(), 82600002, R.string
					.foreground_wp_detail_click_recommend);
			// Same selection as in bindInfo: the type-2 entry if one exists, otherwise the last
			// type-0 entry.
			CommodityEnterBean target = null;
			for (int i = 0; i < infoBean.commodities.size(); i++) {
				CommodityEnterBean commodityBean = infoBean.commodities.get(i);
				if (commodityBean.type == 0) {
					target = commodityBean;
				} else if (commodityBean.type == 2) {
					target = commodityBean;
					break;
				}
			}

			if (target != null) {
				CoreHelper.openCommodity(activityContext, WallpaperTypes.TYPE_FOREGROUND, Long.valueOf(infoBean.id)
						, target);
			}
		}
	}

	/**
	 * Preview hides every overlay control and dismisses the give tip; leaving it shows them again,
	 * and the commodity entry only if bindInfo showed it.
	 */
	public void setPreviewMode(boolean isPreview) {
		if (isPreview) {
			previewView.setVisibility(VISIBLE);
			userInfoLayout.setVisibility(GONE);
			giveView.setVisibility(GONE);
			commodityLayout.setVisibility(GONE);
			rightLayout.setVisibility(GONE);
			if (tipPopup != null && tipPopup.isShowing()) {
				tipPopup.dismiss();
			}
			notifyContainerVisibility(false);
		} else {
			previewView.setVisibility(GONE);
			userInfoLayout.setVisibility(VISIBLE);
			giveView.setVisibility(VISIBLE);
			if (commodityVisible) {
				commodityLayout.setVisibility(VISIBLE);
			}
			rightLayout.setVisibility(VISIBLE);
			notifyContainerVisibility(true);
		}
	}

	/**
	 * Starts from the grandparent and stops at the first AbsVideoDetailActivityContainer found
	 * upward; if none exists nothing is notified.
	 */
	private void notifyContainerVisibility(boolean isVisible) {
		View view = (View) getParent();
		if (view != null) {
			ViewParent parent = view.getParent();
			while (parent != null) {
				if (parent instanceof AbsVideoDetailActivityContainer) {
					if (isVisible) {
						((AbsVideoDetailActivityContainer) parent).showOverlay();
					} else {
						((AbsVideoDetailActivityContainer) parent).hideOverlay();
					}
					break;
				}
				parent = parent.getParent();
			}
		}
	}

	@Override
	public void onClose() {
		setPreviewMode(false);
		if (showGuide) {
			showGuide = false;
			if (callback != null) {
				callback.onGuideFinished();
			}
		}
	}

	@Override
	public void onPreviewStart() {

	}

	@Override
	public void onPreviewStop() {

	}

	@Override
	public void onPreviewRefresh() {

	}

	@Override
	public void onLoadFinish() {

	}

	@Override
	public void onApply() {
		EventReporter.report(getContext(), 82600002, R.string
				.foreground_wp_detail_click_set_fg_when_preview);
		setPreviewMode(false);
		setForegroundWithPermission(ACTION_SET_FOREGROUND);
	}

	@Override
	public void onShareClick() {

	}

	public interface Callback {
		void onBackClicked();

		void onGuideFinished();
	}

	public DetailPreviewView getDetailPreviewView() {
		return previewView;
	}

	/**
	 * Holds the view weakly, so a pending pulse message does not keep a detached view in memory;
	 * once the view is collected, the message does nothing.
	 */
	private static class GuideHandler extends Handler {
		private WeakReference<VideoDetailViewForForeground> view;

		GuideHandler(VideoDetailViewForForeground view) {
			this.view = new WeakReference<VideoDetailViewForForeground>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoDetailViewForForeground view = this.view.get();
			if (view != null) {
				switch (msg.what) {
					case 1:
						view.startGuideAnimation();
						break;
				}
			}
		}

	}

	/**
	 * Without storage permission the method only asks or sends the user to settings and returns,
	 * so the tap must be repeated after granting; below Android 6 it only shows the toast. With
	 * permission, a local copy is used for setting, while giving and missing files go through
	 * purchase or download.
	 */
	private void setForegroundWithPermission(final int action) {
		if (!PermissionUtils.hasPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ToastUtil.show(R.string.video_detail_need_storage_permission);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (null != realActivity) {
					String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
					if (realActivity.shouldShowRequestPermissionRationale(permissions[0])) {
						realActivity.requestPermissions(permissions, 1001);
					} else {
						// When the preference named after the permission exists and is false, the
						// permission request is skipped and the app settings page is opened;
						// otherwise the system request is made with code 1001.
						if (PreferenceStore.getInstance(AppContext.getContext()).getPreferences().contains(permissions[0]) &&
								!PreferenceStore.getInstance(AppContext.getContext()).getPreferences()
										.getBoolean(permissions[0], false)) {
							PermissionUtils.openAppSettings(activityContext, activityContext.getPackageName());
						} else {
							realActivity.requestPermissions(permissions, 1001);
						}
					}
				} else {
					PermissionUtils.openAppSettings(activityContext, activityContext.getPackageName());
				}
			}
			return;
		} else {
			if (isDownloaded(infoBean) && ACTION_GIVE != action) {
				startDownload(action);
			} else {
				// The video counts as paid when not free and its effective price, salePrice if
				// positive else price, is above 0; logged-out users log in first, and both paths
				// report back through the buy events in onEvent.
				if (!infoBean.isFree && (infoBean.salePrice > 0 ? infoBean.salePrice : infoBean.price) > 0) {
					if (!CoreHelper.isLoggedIn()) {
						CoreHelper.buyAfterLogin(activityContext, infoBean, action);
					} else {
						CoreHelper.queryBuyState(activityContext, infoBean, action);
					}
				} else {
					confirmDownload(action);
				}
			}
		}
	}

	private void showBuyDialog(final int action) {
		EventReporter.report(AppContext.getContext(), 82600002, R.string
				.foreground_wp_detail_pay_show_dialog);

		// Non-VIP users pay the full price; VIPs pay price times the VIP discount, rounded to two
		// places, so 19.9 with a discount of 0.8 shows 15.92.
		boolean vip = CoreHelper.isLoggedIn() && CoreHelper.isVip();
		double discount = vip ? CoreHelper.getVipDiscount() : 1;
		SpannableString confirm = new SpannableString(resourceContext.getResources().getString(vip ? R.string
						.wallpaper_detail_vip_buy_now : R.string.wallpaper_detail_buy_now
				, CommonUtils.round(discount * price, 2)));
		// The span ranges depend on the chosen string: characters 0 to 4 (or 0 to 9 for VIP) get
		// black 14sp text, and from index 5 (or 10) to the end the second colour at 16sp, leaving
		// one character unstyled between them.
		confirm.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, vip ? 9 : 4, Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		confirm.setSpan(new AbsoluteSizeSpan(14, true), 0, vip ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		confirm.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), vip ? 10 : 5, confirm.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		confirm.setSpan(new AbsoluteSizeSpan(16, true), vip ? 10 : 5, confirm.length(), Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString cancel = new SpannableString(resourceContext.getResources().getString(R.string
				.wallpaper_detail_buy_vip));
		if (infoBean.vipFree) {
			cancel = new SpannableString(resourceContext.getResources().getString(R.string
					.wallpaper_detail_vip_free));
		}
		cancel.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, cancel.length(), Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		cancel.setSpan(new AbsoluteSizeSpan(16, true), 0, cancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TipDialog dialog = new TipDialog(resourceContext, resourceContext.getResources().getString(R.string
				.wallpaper_detail_charge_tip), cancel, resourceContext.getResources().getString(R.string
				.common_button_cancel), confirm, true, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int entrance = 0;
				// The VIP button opens the VIP page with entrance 0 when the video is VIP-free and
				// 1 otherwise; only the latter is reported.
				if (!infoBean.vipFree) {
					entrance = 1;
					EventReporter.report(getContext(), 82600002, R.string
							.foreground_wp_detail_click_open_super_vip);
				}
				CoreHelper.openVip(getContext(), entrance);
			}
		});
		dialog.show();
		dialog.setListener(new TipDialog.Listener() {
			@Override
			public void onPositiveClick(View view) {
				// The payment result arrives later as event_buy_video_complete; the flow tip
				// prepared here is shown by the download listener when that download finishes.
				CoreHelper.pay(activityContext, infoBean, action);
				showFlowTipDialog();
			}

			@Override
			public void onNegativeClick(View view) {

			}
		});
	}

	private void confirmDownload(final int action) {
		// Off Wi-Fi the first download asks for consent; accepting sets the shared flag so later
		// downloads skip the prompt, declining keeps it false.
		if ((!NetworkUtils.isWifi(getContext()) && !downloadFlowConfirmed)) {
			downloadDialog = new TipDialog(activityContext,
					getContext().getResources().getString(R.string.video_detail_download_tip),
					null,
					getContext().getResources().getString(R.string.video_detail_circle_play_dialog_not),
					getContext().getResources().getString(R.string.video_detail_circle_play_dialog_putin));
			downloadDialog.show();
			downloadDialog.setListener(new TipDialog.Listener() {
				@Override
				public void onPositiveClick(View view) {
					downloadFlowConfirmed = true;
					startDownload(action);
				}

				@Override
				public void onNegativeClick(View view) {
					downloadFlowConfirmed = false;
				}
			});
		} else {
			startDownload(action);
		}
	}

	private void startDownload(final int action) {
		// An existing local copy is only reused for setting; giving always downloads again, and
		// the gift dialog opens in onFinished.
		if (isDownloaded(infoBean) && ACTION_GIVE != action) {
			addDownloadTask();
			openDownloadedVideo();
		} else {
			// Without a download URL, from the detail request or a purchase event, nothing is
			// started and a toast is shown.
			if (TextUtils.isEmpty(infoBean.downloadUrl)) {
				ToastUtil.show(R.string.video_detail_download_url_invalidate);
				return;
			}

			AnalyticsKeys.reportResource(infoBean.id, WallpaperTypes.TYPE_FOREGROUND,
					String.valueOf(AnalyticsKeys.SOURCE_DETAIL), AnalyticsKeys.ACTION_DOWNLOAD_START,
					AnalyticsKeys.VALUE_NONE, AnalyticsKeys.VALUE_NONE, infoBean.isFree ? AnalyticsKeys.PAY_FREE :
							AnalyticsKeys.PAY_CHARGE);

			DownloadManager.getInstance(activityContext).setListener(new DownloadManager.DownloadListener() {
				@Override
				public void onTaskComplete(String taskId) {
					// The task id parts are used as id, wallpaper type and free flag ("1" means
					// free); a malformed id is caught and only printed.
					String[] parts = ShareCodec.parseTaskId(taskId);
					try {
						if (parts != null) {
							int videoType = Integer.parseInt(parts[1]);
							if (WallpaperTypes.TYPE_FOREGROUND == videoType) {
								boolean isFree = "1".equals(parts[2]);
								AnalyticsKeys.reportResource(parts[0], WallpaperTypes.TYPE_FOREGROUND,
										String.valueOf(AnalyticsKeys.SOURCE_DETAIL),
										AnalyticsKeys.ACTION_DOWNLOAD_SUCCESS, AnalyticsKeys.VALUE_NONE,
										AnalyticsKeys.VALUE_NONE,
										isFree ?
												AnalyticsKeys.PAY_FREE : AnalyticsKeys.PAY_CHARGE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinished() {
					AppContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// At most one gift dialog is open at a time. The field downloadDialog
							// holds this dialog (or the mobile-data prompt that came before it).
							if (action == ACTION_GIVE) {
								if (null == downloadDialog || !downloadDialog.isShowing()) {
									downloadDialog = AskFriendDialogs.showGiveDialog(activityContext, infoBean.id,
											WallpaperTypes.TYPE_FOREGROUND, infoBean.coverUrl, infoBean.author);
								}
							} else {
								// A pending flow tip from showBuyDialog is shown instead of
								// opening the video; its confirm button opens the video, and once
								// dismissed it is cleared so later downloads open the video
								// directly.
								if (null != flowTipDialog && !flowTipDialog.isShowing()) {
									flowTipDialog.show();
								} else {
									if (isDownloaded(infoBean)) {
										VideoDetailViewForForeground.this.openDownloadedVideo();
									}
								}
							}
						}
					});
				}

				@Override
				public void onStateChanged(boolean downloading) {

				}
			});
			// The download record is added and event_download_add posted after start, so listeners
			// see a task that already exists.
			DownloadManager.getInstance(activityContext).prepare(infoBean);
			DownloadManager.getInstance(activityContext).start(infoBean);
			addDownloadTask();
			EventCenter.getInstance().post("event_download_add", null);
		}
	}

	/**
	 * The video counts as present when either the plain file or the same path with ".zip" exists
	 * in the video folder; any exception while building the path gives false.
	 */
	private boolean isDownloaded(VideoInfo info) {
		try {
			String path = AppConfig.getVideoDir() + ShareCodec.buildFileName(info.id, info.format);
			String zipPath = path + ".zip";
			File fileUnzipped = new File(path);
			File fileZipped = new File(zipPath);
			return fileUnzipped.exists() || fileZipped.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Does nothing unless activityContext is an Activity, since the settings screen is started for
	 * a result with request code 601.
	 */
	private void openDownloadedVideo() {
		if (activityContext instanceof Activity) {
			final String path = AppConfig.getVideoDir() + ShareCodec.buildFileName(infoBean.id, infoBean.format);
			File file = new File(path);
			if (file.exists()) {
				CoreHelper.openWallpaperSetting((Activity) activityContext, infoBean.id, path, 601);
			} else {
				File fileZipped = new File(path + ".zip");
				if (fileZipped.exists()) {
					// Unzipping runs on the thread pool; on success the settings screen opens on
					// the UI thread and the zip is deleted, and if unzip returns null nothing is
					// opened and the zip is kept.
					ThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							String unzippedPath = ZipUtils.unzip(path + ".zip", path,
									false);
							if (null != unzippedPath) {
								AppContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CoreHelper.openWallpaperSetting((Activity) activityContext, infoBean.id, path,
												601);
									}
								});
								FileUtils.deleteFile(path + ".zip");
							}
						}
					});
				}
			}
		}
	}

	private void showTouchGuideOfType(int type) {
		setTouchGuideShow(true);
		guideView.setType(type);
	}

	public View getGlobalLayout() {
		return foregroundLayout;
	}

	public void setForeground() {
		setForegroundWithPermission(ACTION_SET_FOREGROUND);
	}

	public void setIsShowGuide(boolean showGuide) {
		this.showGuide = showGuide;
	}

	/**
	 * Resumes the player 500 ms later on the UI thread; the player must already exist.
	 */
	public void playDelayed() {
		AppContext.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				player.resumePlay();
			}
		}, 500);
	}

	public void hideTouchGuide(){
		if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
			setTouchGuideShow(false);
			// The first-guide flag is marked done only when the guide was actually on screen.
			AppSettings.setFirstGuideTipDone(true);
		}
	}
	private void setTouchGuideShow(boolean show) {
		if (show) {
			guideView.setVisibility(VISIBLE);
			guideView.setDoDraw(true);
		} else {
			guideView.setVisibility(GONE);
			guideView.setDoDraw(false);
		}
	}

	public void refreshPlayState() {
		player.refreshPlayState();
	}

	public void releaseDownloader() {
		DownloadManager.getInstance(activityContext).release();
	}

	/**
	 * 分转元
	 */
	private double toYuan(double price) {
		// Converts fen to yuan; 1990 becomes 19.9 and 1999 becomes 19.99 after rounding to two
		// places.
		double yuan = 1.0d * price / 100;
		return CommonUtils.round(yuan, 2);
	}

	private void showFlowTipDialog() {
		// The FlowTip arrives through the callback and is stored in flowTipDialog; its dismiss
		// listener clears the field so onFinished does not try to show a closed tip.
		FlowTip.create(3, new FlowTip.Listener() {
			@Override
			public void onCreated(FlowTip flowTip) {
				flowTipDialog = flowTip;
				if (null != flowTipDialog) {
					flowTipDialog.setOnConfirmListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isDownloaded(infoBean)) {
								openDownloadedVideo();
							}
						}
					});
					flowTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							flowTipDialog = null;
						}
					});
				}
			}
		});
	}

	/**
	 * Called from init during construction, so implementations must not depend on fields that
	 * their own subclass has not yet initialised.
	 */
	public abstract IVideoDetailPresenter createPresenter();

	/**
	 * Passed to the player with the video metadata in bindInfo.
	 */
	public abstract String getSessionId();
}
