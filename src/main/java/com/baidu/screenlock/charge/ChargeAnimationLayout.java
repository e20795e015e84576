/*
 * Hosts a charging screen built from stacked layers: a full-screen wallpaper image or looping
 * video at the back, an SVGA animation and a charge progress view placed from bottom-anchored
 * configs, a shimmering hint text, and in apply mode a sound toggle. Rule files and the wallpaper
 * are read on a thread pool, and the results reach the main thread through ChargeHandler messages
 * 0 (SVGA), 1 (progress view) and 2 (wallpaper). setup must run before the content setters,
 * because it fixes the mode, density, navigation bar offset and helpers that the layout code
 * reads. Touch and scroll handling is delegated to the edit or apply helper according to the mode.
 */
package com.baidu.screenlock.charge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.nd.s.R;

import com.baidu.screenlock.core.lock.widget.ShimmerTextView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import felinkad.device.util.NavigationBarUtil;
import felinkad.image.BitmapUtil;
import felinkad.util.DensityUtils;
import felinkad.util.FileUtils;
import felinkad.util.ThreadPool;

import java.io.FileInputStream;

public class ChargeAnimationLayout extends FrameLayout implements ChargeApplyHelper.Callback {
	/**
	 * MODE_EDIT routes every touch to the edit helper, and MODE_APPLY routes touches to the apply
	 * helper and adds sound and unlock callbacks. MODE_PREVIEW creates no helper and keeps the
	 * default FrameLayout touch handling.
	 */
	public enum Mode {
		MODE_EDIT, MODE_PREVIEW, MODE_APPLY
	}

	/**
	 * Type 0 is the progress view and 1 the SVGA layer. onAnimationStart also fires when a layer
	 * is cleared by an empty name, and onAnimationEnd reports an SVGA layer that could not be
	 * loaded. The name is the resource directory or, once known, the SVGA file path.
	 */
	public interface SvgaCompletionListener {
		void onAnimationStart(String configName, int type);
		void onAnimationEnd(String configName, int type);
	}

	public interface UnlockListener {
		void onUnlock();
	}

	SVGAParser svgaParser;
	Handler handler;
	String progressName;
	String chargeAniName;
	ChargeAnimationView chargeView;
	private SVGAImageView svgaImage;
	SVGADrawable svgaDrawable;
	SvgaConfig svgaConfig;
	ChargeResource chargeConfig;
	Bitmap wallpaper;
	ImageView wallpaperView;
	ChargeEditHelper editHelper;
	ChargeApplyHelper applyHelper;
	ChargeConfigParser.UserAction userActionConfig;
	Mode mode;
	SvgaCompletionListener svgaListener;
	UnlockListener unlockListener;
	TextureView textureView;
	VideoPlayerManager voicePlayer;
	ImageView voiceButton;
	ShimmerTextView rightText;
	boolean isLightBackground;
	float density;
	float scale;
	int navBarHeight;

	/**
	 * True when setChargeAni receives the same name as before, which lets showSvga restart the
	 * already decoded drawable instead of parsing the file again.
	 */
	boolean sameChargeAni = false;
	/**
	 * Source video size in pixels, used by adjustVideoLayout to centre-crop the TextureView.
	 */
	int videoWidth = 0, videoHeight = 0;
	/**
	 * Set by setVideo so the next onLayout recomputes the video crop even when the layout bounds
	 * did not change.
	 */
	boolean videoLayoutPending = false;
	int pendingOffset = 0;

	public ChargeAnimationLayout(@NonNull Context context) {
		super(context);
		initHandler();
	}

	public ChargeAnimationLayout(@NonNull Context context, AttributeSet
			attrs) {
		super(context, attrs);
		initHandler();
	}

	/**
	 * Apply-helper callback that forwards to the unlock listener and always reports the unlock as
	 * handled, whatever the type.
	 */
	@Override
	public boolean onUnlock(int type) {
		if (this.unlockListener != null) {
			unlockListener.onUnlock();
		}
		return true;
	}

	@Override
	public void onHostViewAdded(View host) {
	}

	public void setOnSvgaCompletionListener(SvgaCompletionListener
													listener) {
		this.svgaListener = listener;
	}

	/**
	 * Runs from both constructors, so the handler is bound to the constructing thread's looper and
	 * the wallpaper view is the first child, at the back of the stacking order.
	 */
	private void initHandler() {
		handler = new ChargeHandler();

		initWallpaperView();
	}

	public void setup(Mode mode, float scale, String userAction) {
		this.mode = mode;
		density = getContext().getResources().getDisplayMetrics().density;
		// Config dimensions are multiplied by this combined value, the display density times the
		// requested scale.
		density *= scale;
		this.scale = scale;
		userActionConfig = ChargeConfigParser.parseUserAction(userAction);

		if (mode == Mode.MODE_EDIT) {
			if (this.editHelper == null) {
				this.editHelper = new ChargeEditHelper(this);
			}
		} else if (mode == Mode.MODE_APPLY) {
			// A new apply helper is created on each apply-mode call, while the edit helper is
			// reused once it exists.
			this.applyHelper = new ChargeApplyHelper(this);
			this.applyHelper.setCallback(this);

			//铃铛prepare
			initVoiceButton();
		}

		// Only apply mode lifts the bottom-anchored layers above a navigation bar; edit and
		// preview use zero.
		if (mode == Mode.MODE_APPLY) {
			if (NavigationBarUtil.hasNavigationBar(getContext())) {
				navBarHeight = NavigationBarUtil.getNavigationBarHeight(getContext());
			} else {
				navBarHeight = 0;
			}
		} else {
			navBarHeight = 0;
		}

		// The hint text is created only once, so its bottom margin uses the density and navigation
		// bar height of the first call. In apply mode it is attached to the helper created just
		// above.
		if (rightText == null) {
			initProgressText();
		}
	}

	public void setUserAction(String userAction) {
		userActionConfig = ChargeConfigParser.parseUserAction(userAction);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setChargeAni(String chargeAni) {
		// Compared before chargeAniName is overwritten, so showSvga can tell a reload of the same
		// animation.
		if (this.chargeAniName != null && this.chargeAniName.equals(chargeAni)) {
			sameChargeAni = true;
		} else {
			sameChargeAni = false;
		}

		this.chargeAniName = chargeAni;

		// An empty name removes the SVGA layer but still reports onAnimationStart with type 1.
		if (TextUtils.isEmpty(chargeAni)) {
			removeSvga();

			if (svgaListener != null) {
				svgaListener.onAnimationStart(chargeAni, 1);
			}
		} else {
			// The runnable reads the chargeAniName field when it runs, so a newer call made before
			// then decides which rule file is read. Success posts message 0 to showSvga, and a
			// null config reports onAnimationEnd on the main thread.
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String ruleJson = FileUtils.readText(chargeAniName + "/rule");
					svgaConfig = ChargeConfigParser.parseSvgaConfig(ruleJson, chargeAniName);

					if (svgaConfig != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (svgaListener != null) {
									svgaListener.onAnimationEnd(chargeAniName, 1);
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Same pattern as setChargeAni for the progress layer. Message 1 is sent even when parsing
	 * returns null, and showChargeAnimation then only reports a start with type 0.
	 */
	public void setChargeProgress(String progressName) {
		this.progressName = progressName;

		if (TextUtils.isEmpty(progressName)) {
			removeChargeView();

			if (svgaListener != null) {
				svgaListener.onAnimationStart(progressName, 0);
			}
		} else {
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					String ruleJson = FileUtils.readText(ChargeAnimationLayout.this.progressName + "/rule");
					chargeConfig = ChargeConfigParser.parseChargeResource(ruleJson, ChargeAnimationLayout.this.progressName);

					handler.sendEmptyMessage(1);
				}
			});
		}
	}

	public void setWallpaper(String wallpaperPath) {
		// An empty path hides the wallpaper view, but the decode below still runs. A decode that
		// returns null leaves the current wallpaper and view as they were.
		if (TextUtils.isEmpty(wallpaperPath)) {
			wallpaperView.setVisibility(GONE);
		}

		// The sound toggle is hidden here and is shown again only by setVideo with a non-empty
		// path.
		if (voiceButton != null) {
			voiceButton.setVisibility(INVISIBLE);
		}
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(wallpaperPath);

				if (bitmap != null) {
					// The bitmap is stored before message 2 so the handler can display it. The
					// hint colour is then chosen from the same bitmap on this worker thread.
					wallpaper = bitmap;
					handler.sendEmptyMessage(2);
					setRightTextColor();
				}
			}
		});
	}

	public void setVideo(String videoPath, int width, int height, boolean
			hasAudio) {
		// An empty path releases the player and removes the TextureView.
		if (TextUtils.isEmpty(videoPath)) {
			if (voicePlayer != null) {
				voicePlayer.release();
				voicePlayer = null;
			}

			if (textureView != null) {
				textureView.setVisibility(INVISIBLE);
				removeView(textureView);
				textureView = null;
			}
		} else {
			if (voiceButton != null) {
				voiceButton.setVisibility(VISIBLE);
			}

			// The TextureView is inserted at index 0, behind the wallpaper view, which is then
			// made invisible so the video shows through.
			if (textureView == null) {
				textureView = new TextureView(getContext());
				textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				addView(textureView, 0);
			}

			if (voicePlayer == null) {
				voicePlayer = VideoPlayerManager.getInstance();
			}

			textureView.setVisibility(VISIBLE);
			voicePlayer.play(videoPath, textureView, true, hasAudio);

			if (wallpaperView != null) {
				wallpaperView.setVisibility(INVISIBLE);
			}

			videoWidth = width;
			videoHeight = height;
			// The crop waits for onLayout because the view size may not be known yet.
			videoLayoutPending = true;//等待视图尺寸确定后，再adjust
			requestLayout();
		}
	}

	/**
	 * Runs on the main thread through message 1 and rebuilds the progress view from chargeConfig
	 * each time.
	 */
	void showChargeAnimation() {
		if (chargeConfig == null) {
			if (svgaListener != null) {
				svgaListener.onAnimationStart(progressName, 0);
			}
		} else {
			if (chargeConfig.textStyle != null) {
				// Text sizes are scaled by the same factor as the layout.
				chargeConfig.textStyle = chargeConfig.textStyle.scaled(scale);
			}

			removeChargeView();
			chargeView = new ChargeAnimationView(getContext());
			chargeView.startMonitoring(density);
			int w = (int) (chargeConfig.width * density);
			int h = (int) (chargeConfig.height * density);
			// The view is padded by 50 px above and below and by x50 on each side, with x50
			// keeping the aspect ratio. E.g. a 200x100 config at density 2 gives w=400, h=200,
			// x50=100 and params of 600x300.
			int x50 = (int) (1f * w / h * 50);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w + x50 * 2, h + 100);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			if (userActionConfig != null) {
				// The X offset is used as is, while the Y offset is multiplied by scale and
				// negated because it grows downward and a bottom margin grows upward.
				lp.leftMargin = (int) userActionConfig.progressOffsetX;
				int offsetY = (int) (-userActionConfig.progressOffsetY * scale);
				// Subtracting 50 cancels the bottom padding, so the drawn content sits at the
				// configured margin.
				lp.bottomMargin = (int) (chargeConfig.bottomMargin * density) - 50 + navBarHeight + offsetY;
			} else {
				lp.bottomMargin = (int) (chargeConfig.bottomMargin * density) - 50 + navBarHeight;
			}

			addView(chargeView, lp);
			chargeView.setOffsetY(50);
			chargeView.setChargeResource(chargeConfig);

			// The same x50/50 padding is passed to the edit helper as touch insets.
			if (mode == Mode.MODE_EDIT) {
				editHelper.setChargeView(chargeView, progressName);
				editHelper.setTouchInsets(x50, 50, x50, 50);
			} else if (mode == Mode.MODE_APPLY) {
				applyHelper.attachChargeView(chargeView);
			}

			if (svgaListener != null) {
				svgaListener.onAnimationStart(progressName, 0);
			}
		}
	}

	/**
	 * Runs on the main thread through message 0 and places the SVGA view like the progress view
	 * but without padding, reusing an existing SVGAImageView.
	 */
	void showSvga() {
		// The shared parser is created lazily and initialised with this view's context on first
		// use.
		if (svgaParser == null) {
			svgaParser = SVGAParser.Companion.shareParser();
			svgaParser.init(getContext());
		}

		int w = (int) (svgaConfig.width * density);
		int h = (int) (svgaConfig.height * density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		if (userActionConfig != null) {
			lp.leftMargin = (int) userActionConfig.svgaOffsetX;
			int offsetY = (int) (-userActionConfig.svgaOffsetY * scale);
			lp.bottomMargin = (int) (svgaConfig.bottomMargin * density) + navBarHeight + offsetY;
		} else {
			lp.bottomMargin = (int) (svgaConfig.bottomMargin * density) + navBarHeight;
		}

		if (svgaImage == null) {
			svgaImage = new SVGAImageView(getContext());
			addView(svgaImage, lp);
		} else {
			svgaImage.setLayoutParams(lp);
		}

		if (mode == Mode.MODE_EDIT) {
			editHelper.setSvgaView(svgaImage, chargeAniName);
		} else if (mode == Mode.MODE_APPLY) {
			applyHelper.attachSvgaView(svgaImage);
		}

		// Restarts without decoding only when a drawable is already set and setChargeAni saw the
		// same name.
		if (svgaImage.getDrawable() != null && sameChargeAni) {
			svgaImage.startAnimation();

			if (svgaListener != null) {
				svgaListener.onAnimationStart(svgaConfig.path, 1);
			}
		} else {
			// Stays invisible until decoding completes; a missing file or a failed open reports
			// onAnimationEnd and leaves it hidden.
			svgaImage.setVisibility(View.INVISIBLE);
			FileInputStream svgaAnimationData = null;

			if (!new java.io.File(svgaConfig.path).isFile()) {
				if (svgaListener != null) {
					svgaListener.onAnimationEnd(svgaConfig.path, 1);
				}
				return;
			}

			try {
				svgaAnimationData = new java.io.FileInputStream(svgaConfig.path);
			} catch (Exception e) {
				e.printStackTrace();
				if (svgaListener != null) {
					svgaListener.onAnimationEnd(svgaConfig.path, 1);
				}
				return;
			}

			svgaParser.decodeFromInputStream(svgaAnimationData, svgaConfig.path, new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(SVGAVideoEntity videoItem) {
					// The drawable is kept in svgaDrawable and the view is shown only after
					// playback has started.
					svgaDrawable = new SVGADrawable(videoItem);
					svgaImage.setImageDrawable(svgaDrawable);
					svgaImage.startAnimation();
					svgaImage.setVisibility(View.VISIBLE);

					if (svgaListener != null) {
						svgaListener.onAnimationStart(svgaConfig.path, 1);
					}
				}

				@Override
				public void onError() {
					if (svgaListener != null) {
						svgaListener.onAnimationEnd(svgaConfig.path, 1);
					}
				}
			}, true);
		}
	}

	/**
	 * Monitoring is stopped after removal, and in edit mode the helper's reference is cleared so
	 * it no longer points at a detached view.
	 */
	public void removeChargeView() {
		if (chargeView != null) {
			removeView(chargeView);
			chargeView.stopMonitoring();
			chargeView = null;

			if (mode == Mode.MODE_EDIT) {
				editHelper.setChargeView(null, null);
			}
		}
	}

	/**
	 * Dropping svgaImage means the next showSvga creates a new view and must decode the file
	 * again.
	 */
	public void removeSvga() {
		if (svgaImage != null) {
			removeView(svgaImage);
			svgaImage = null;

			if (mode == Mode.MODE_EDIT) {
				editHelper.setSvgaView(null, null);
			}
		}
	}

	private void initWallpaperView() {
		RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		wallpaperView = new ImageView(getContext());
		wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(wallpaperView, contentViewLayoutParams);
	}


	/**
	 * In edit mode every touch is taken from the children, so the edit helper receives all of them
	 * in onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.MODE_EDIT) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.MODE_EDIT) {
			return editHelper.onTouchEvent(event);
		} else if (mode == Mode.MODE_APPLY) {
			return applyHelper.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * In apply mode scrolling is driven by the apply helper, edit mode uses the default, and
	 * preview does nothing.
	 */
	@Override
	public void computeScroll() {
		if (mode != Mode.MODE_EDIT) {
			if (mode == Mode.MODE_APPLY) {
				if (applyHelper != null) {
					applyHelper.computeScroll();
				}
			}

			return;
		}

		super.computeScroll();
	}

	/**
	 * Message codes: 0 shows the SVGA layer, 1 the progress view and 2 the decoded wallpaper. All
	 * three run on the handler's thread, where the views may be changed.
	 */
	public class ChargeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				showSvga();
			} else if (msg.what == 1) {
				showChargeAnimation();
			} else if (msg.what == 2) {
				if (wallpaper != null) {
					wallpaperView.setVisibility(View.VISIBLE);
					wallpaperView.setImageBitmap(wallpaper);
				}
			}
		}
	}

	/**
	 * Only edit mode reports the user's offsets, converted with the current scale; other modes
	 * return null.
	 */
	public String getUserAction() {
		if (mode == Mode.MODE_EDIT) {
			return editHelper.getUserAction(scale);
		}

		return null;
	}

	/**
	 * Stops monitoring but, unlike removeChargeView, keeps the view attached.
	 */
	public void stopChargeView() {
		if (chargeView != null) {
			chargeView.stopMonitoring();
		}
	}

	void initProgressText() {
		rightText = new ShimmerTextView(getContext());
		rightText.setText(">> >> >>");
		rightText.setTextColor(Color.RED);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// E.g. density 3 and a 126 px navigation bar give a margin of 3 * 40 + 126 = 246 px.
		lp.bottomMargin = (int) (density * 40.0f + navBarHeight);
		addView(rightText, lp);
		rightText.setTextSize(20.0f);

		if (applyHelper != null) {
			applyHelper.attachHintText(rightText);
		}
	}

	/**
	 * The icon reflects the stored sound setting at creation. A click flips the setting, swaps the
	 * icon and applies the new state to the video player if one exists.
	 */
	private void initVoiceButton() {
		voiceButton = new ImageView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		lp.topMargin = DensityUtils.dipToPx(getContext(), 50.0f);
		lp.rightMargin = DensityUtils.dipToPx(getContext(), 10.0f);
		int padding = DensityUtils.dipToPx(getContext(), 10.0f);
		voiceButton.setPadding(padding, padding, padding, padding);
		addView(voiceButton, lp);

		if (AppSettings.isChargeVoiceOpen()) {
			voiceButton.setImageResource(R.drawable.charge_voice_open);
		} else {
			voiceButton.setImageResource(R.drawable.charge_voice_close);
		}

		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean open = !AppSettings.isChargeVoiceOpen();
				AppSettings.setChargeVoiceOpen(open);

				if (open) {
					voiceButton.setImageResource(R.drawable.charge_voice_open);
				} else {
					voiceButton.setImageResource(R.drawable.charge_voice_close);
				}

				if (voicePlayer != null) {
					voicePlayer.setSoundOn(open);
				}
			}
		});
	}

	public void setOnUnlockListener(UnlockListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	/**
	 * Does nothing until both the wallpaper and the hint text exist. The brightness check runs on
	 * the calling thread, and only the colour change is posted to the main thread.
	 */
	public void setRightTextColor() {
		if (wallpaper == null) {
			return;
		}

		if (rightText == null) {
			return;
		}

		isLightBackground = BitmapUtil.isLightBitmap(getContext(), wallpaper, 8, 3);
		handler.post(new Runnable() {
			@Override
			public void run() {
				int darkColor = Color.parseColor("#FFFFFF");
				int lightColor;

				// A light wallpaper gives setColor a translucent black with white, and a dark one
				// gives two greys.
				if (isLightBackground) {
					darkColor = Color.parseColor("#303048");
					lightColor = 0x3f000000;
					rightText.setColor(lightColor, 0xffffffff);
				} else {
					darkColor = 0xff5B5B5B;
					lightColor = 0xffCBCBCB;
					rightText.setColor(darkColor, lightColor);
				}
			}
		});
	}

	public void pauseAnimations() {
		// Pauses only a running animation, while resumeAnimations calls startAnimation
		// unconditionally.
		if (svgaImage != null) {
			if (svgaImage.isAnimating()) {
				svgaImage.pauseAnimation();
			}
		}

		if (chargeView != null) {
			chargeView.pauseAnimations();
		}
	}

	public void resumeAnimations() {
		if (svgaImage != null) {
			svgaImage.startAnimation();
		}

		if (chargeView != null) {
			chargeView.resumeAnimations();
		}
	}

	public void pauseVoice() {
		if (voicePlayer != null) {
			voicePlayer.pause();
		}
	}

	public void resumeVoice() {
		if (voicePlayer != null) {
			voicePlayer.resume();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The crop is recomputed when the bounds change or a new video was set, and the flag is
		// cleared afterwards so the follow-up layout does not repeat it.
		if (changed || videoLayoutPending) {
			adjustVideoLayout(right - left, bottom - top);
			videoLayoutPending = false;
		}
	}

	/**
	 * Centre-crops the TextureView: the side that would otherwise leave a gap is matched to the
	 * view, and the other side overflows equally through negative margins. E.g. a 1080x1920 view
	 * (ratio 0.5625) with a 1920x1080 video (ratio 1.78) takes the else branch and gives height
	 * 1920, width 3413 and leftMargin -1166.
	 */
	private void adjustVideoLayout(int viewWidth, int viewHeight) {
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}

		if (textureView == null) {
			return;
		}

		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}

		FrameLayout.LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		float viewRatio = viewWidth * 1.0f / viewHeight;
		float videoRatio = videoWidth * 1.0f / videoHeight;

		if (videoRatio < viewRatio) {
			//以资源的宽度为标准
			lp.width = viewWidth;
			lp.height = (int) (viewWidth / videoRatio);
			lp.topMargin = -(lp.height - viewHeight) / 2;
			lp.leftMargin = 0;
		} else {
			//以资源的高度为标准
			lp.height = viewHeight;
			lp.width = (int)(viewHeight * videoRatio);
			lp.leftMargin = -(lp.width - viewWidth) / 2;
			lp.topMargin = 0;
		}

		textureView.requestLayout();
		requestLayout();
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Log.e("jdoe", "===onVisibilityChanged:" + visibility);
	}

	/**
	 * In apply mode, attaching and detaching are announced by a broadcast whose VISIBLE extra
	 * carries the new state.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mode == Mode.MODE_APPLY) {
			sendVisibleBroadcast(false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mode == Mode.MODE_APPLY) {
			sendVisibleBroadcast(true);
		}
	}

	private void sendVisibleBroadcast(boolean visible) {
		Context context = getContext();
		Intent intent = new Intent();
		intent.setAction("ACTION_CHARGING_VISIBLE_CHANGE");
		intent.putExtra("VISIBLE", visible);

		// Send failures are caught and printed, so attach and detach never throw from here.
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
