/*
 * Shows one wallpaper template (an image, or a video played in a texture view) and walks the user
 * from choosing it to a finished video. It can also show a horizontal template list, other users'
 * works for the template, VIP notices and a charge badge. A make click passes the login and VIP
 * checks and calls startMake, which downloads or prepares the template through the presenter.
 * Presenter callbacks then open the edit panel, the image picker and DiyCropActivity, whose
 * results return through onActivityResult. A preview request and finally convertVideo end in
 * DiyMakePreviewActivity. Both fields and presenter callbacks share currentTemplate, the make and
 * idle flags and the volume and brightness values. initToolbar, run from onActivityCreated,
 * creates editPanel before any path that uses it.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.DiyMakeEditPanel;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.ProgressView;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.photopicker.PhotoImageLoader;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorkDetail;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.LayoutWatcher;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterTextDraw;
import com.dalneno.corelib.video.VideoPlayerManager.VideoListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ryo.convert.util.MediaInfoUtil;
import com.ryo.convert.util.MediaTypeUtil;

import java.util.ArrayList;

import felinkad.app.AppContext;
import felinkad.bus.RxBus;
import felinkad.dialog.TipDialog;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.model.ErrorInfo;

/**
 * Acts as the presenter's view through DiyMakeView, whose calls (onMakeNow, pickMedia,
 * confirmGiveUp) the edit panel makes through setCallback. It also receives layout position
 * changes from LayoutWatcher in onPositionChanged.
 */
public class DiyMakeFragment extends BaseFragment
        implements View.OnClickListener, DiyMakeView, LayoutWatcher.Callback {
    View toolbarSeparator;
    ImageView previewImage;
    AutosizeTexture playerView;
    Toolbar toolbar;

    View templateListContainer;
    DiyTempHorizontalListView templateHList;

    View templateWorksContainer;
    View resUserNumLayout;
    TextView resUserNumText;
    HorizontalScrollView templateWorksScrollView;
    DiyTempWorksHorizontalListView templateWorksList;

    View vipChargeDescLayout;
    TextView vipChargeDesc1;
    TextView vipChargeDesc2;

    ProgressView makeButton;
    View playButton;
    View hasMusicIcon;
    View convertProgressBg;
    ArcProgress convertProgress;
    TextView templateChargeView;

    /**
     * Both subscriptions are created in initViews and disposed in onDestroyView, so bus events
     * stop reaching this fragment once its view is gone.
     */
    Disposable loadSubscription;
    Disposable editInfoSubscription;

    /**
     * The template being previewed and made. It is replaced by setTemplate, by a tap in the
     * template list, by the first list item, or by the saved state in onViewStateRestored. Most
     * methods dereference it, so they run only after one of these has set it.
     */
    private TemplateBean currentTemplate;
    private TipDialog giveUpDialog;
    private TipDialog redownloadDialog;
    private MenuItem redownloadMenuItem;
    private LayoutWatcher layoutWatcher;
    private DiyMakeEditPanel editPanel;

    /**
     * Counts download progress callbacks since onDownloadStart, so the make button redraws only
     * every 30th call.
     */
    private int downloadTick;
    /**
     * Makes the mobile-data warning dialog appear at most once per fragment instance.
     */
    private boolean wifiDialogShown = false;
    /**
     * Set false by startMake and back to true by onTemplateReady, onMakeFailed or
     * onPositionChanged. onPositionChanged moves the edit panel only while it is false.
     */
    private boolean makeEnabled = true;
    /**
     * True once the user taps the play button or accepts the mobile-data dialog. After that, the
     * first rendered frame no longer pauses playback on mobile data.
     */
    private boolean playRequested = false;
    /**
     * False while a conversion reports progress. handleBack refuses to leave the screen until
     * onVideoReady or onVideoError sets it back to true.
     */
    private boolean idle = true;
    /**
     * The three request codes must stay distinct: onActivityResult tells picked video, picked
     * pictures and the preview or crop step apart only by these values.
     */
    private int requestPickVideo = 100;
    private int requestCrop = 200;
    private int requestPickPic = 300;
    /**
     * Handed to the edit panel in initToolbar. A normal popup dismissal calls
     * handleDismiss(false), while onDestroyView calls handleDismiss(true) itself.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            editPanel.handleDismiss(false);
        }
    };
    /**
     * Audio and brightness settings sent with every make request. They arrive over the bus from
     * DiyMakeEditInfo events, are reset after each pick in onActivityResult, and are saved and
     * restored with the instance state.
     */
    private int originVolume = 0;
    private int templateVolume = 100;
    private float brightness = 0.0f;
    /**
     * Set in onCreate when the saved state holds a template. It stops the first template delivered
     * by setTemplate or showTemplateList from replacing the restored one, and is cleared by
     * whichever of those consumes it.
     */
    private boolean restoringTemplate = false;
    /**
     * Chooses, in pickMedia, between the in-app image picker and DiyMaterialPickActivity.
     */
    private boolean pickWithGallery = true;
    /**
     * Tag set on the shared video player before each preview playback starts.
     */
    private String playTag = "diy_make_play";

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is built through newPresenter, which is protected, so a subclass can
        // supply another DiyMakePresenter. Every call site casts presenter to DiyMakePresenter.
        return newPresenter();
    }

    protected DiyMakePresenter newPresenter() {
        return new DiyMakePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records that a template is being restored. The template object itself is read back
        // later in onViewStateRestored.
        if (savedInstanceState != null) {
            Parcelable tempParcel = savedInstanceState.getParcelable("currentTemplate");
            if (tempParcel != null) {
                restoringTemplate = true;
            }
        }
    }

    @Override
    protected View createView() {
        // Binds every view once. Click listeners are attached only to the make button, the play
        // button and the more button, all routed to onClick.
        View view = View.inflate(getActivity(), R.layout.diy_make_fragment, null);
        toolbar = view.findViewById(R.id.toolbar);
        toolbarSeparator = view.findViewById(R.id.toolbar_separator);
        previewImage = view.findViewById(R.id.img_preview_big);
        playerView = view.findViewById(R.id.at_player_view);
        templateListContainer = view.findViewById(R.id.ll_template_list_container);
        templateHList = view.findViewById(R.id.dthl_template_h_list);
        templateWorksContainer = view.findViewById(R.id.ll_template_works_list_container);
        resUserNumLayout = view.findViewById(R.id.layout_res_user_num);
        resUserNumText = view.findViewById(R.id.tv_res_user_num);
        templateWorksScrollView = view.findViewById(R.id.template_works_scrollview);
        templateWorksList = view.findViewById(R.id.template_works_list);
        vipChargeDescLayout = view.findViewById(R.id.layout_vip_charge_desc);
        vipChargeDesc1 = view.findViewById(R.id.tv_vip_charge_desc1);
        vipChargeDesc2 = view.findViewById(R.id.tv_vip_charge_desc2);
        makeButton = view.findViewById(R.id.tv_make);
        playButton = view.findViewById(R.id.img_play_btn);
        hasMusicIcon = view.findViewById(R.id.img_has_music);
        convertProgressBg = view.findViewById(R.id.covert_progress_bg);
        convertProgress = view.findViewById(R.id.covert_progress);
        templateChargeView = view.findViewById(R.id.diy_template_charge_view);

        makeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.more_btn).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initViews(ViewGroup container) {
        // The arguments bundle must exist. A template passed under extra_data is drawn without
        // autoplay because onResume starts playback later.
        currentTemplate = getArguments().getParcelable("extra_data");
        if (currentTemplate != null) {
            refreshView(false);
            Log.e("DiyMake","initChildView");
        }
        trackPageView(container);

        // A VIP change on the bus redraws the VIP notice and reloads template works. The isAdded
        // check skips events that arrive while the fragment is detached.
        loadSubscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onVipChanged((VipInfo) o);
            }

            public void onVipChanged(VipInfo vipInfo) {
                if (isAdded() && currentTemplate != null) {
                    DiyMakeFragment.this.refreshVipState();
                }
            }
        });

        // Edit panel settings from the bus overwrite the local volume and brightness values, which
        // onMakeNow and makeNow later copy into the request.
        editInfoSubscription = RxBus.getInstance().toObservable(DiyMakeEditInfo.class).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onEditInfoChanged((DiyMakeEditInfo) o);
            }

            public void onEditInfoChanged(DiyMakeEditInfo editInfo) {
                if (isAdded() && currentTemplate != null) {
                    originVolume = editInfo.originVolume;
                    templateVolume = editInfo.templateVolume;
                    brightness = editInfo.brightness;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // A template id takes precedence: with extra_temp_id set, one template is loaded and the
        // list type is only passed along. With neither an id nor a list type other than -1,
        // nothing is requested.
        int listType = getArguments().getInt("extra_type", -1);
        String tempId = getArguments().getString("extra_temp_id", "");
        if (!TextUtils.isEmpty(tempId)) {
            ((DiyMakePresenter) presenter).loadTemplateById(getActivity(), tempId, listType);
        } else if (listType != -1) {
            ((DiyMakePresenter) presenter).loadTemplateList(getActivity(), listType);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The options menu and the toolbar are set up here because initToolbar needs the hosting
        // activity. It also creates editPanel and the layout watcher that other methods rely on.
        setHasOptionsMenu(true);
        initToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Layout may have changed while the fragment was hidden, so the preview is resized
            // again against its grandparent view.
            adjustPreviewSize((View) previewImage.getParent().getParent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the global layout listener that initToolbar added to the activity's decor view.
        // The activity outlives this view, and the listener would otherwise keep calling
        // onPositionChanged.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        if (editInfoSubscription != null && !editInfoSubscription.isDisposed()) {
            editInfoSubscription.dispose();
        }
        if (editPanel != null) {
            editPanel.dismiss();
            // Passing true here, unlike the dismiss listener's false, lets the panel tell teardown
            // apart from an ordinary dismissal.
            editPanel.handleDismiss(true);
        }
    }

    /**
     * Receives a single template from the presenter. During restoration the delivered template is
     * dropped in favour of the restored one and the flag is cleared, so only the first delivery is
     * skipped. Either way the view refreshes with autoplay.
     */
    public void setTemplate(TemplateBean tb) {
        if (tb != null) {
            // 恢复状态时保留已恢复的模板
            if(!restoringTemplate || currentTemplate == null) {
                currentTemplate = tb;
            } else {
                restoringTemplate = false;
            }
            refreshView(true);
        }
    }

    /**
     * Fills the template strip. A tap makes the tapped template current and redraws, but only if
     * it differs from the current one, and each tapped item carries its TemplateBean in its view
     * tag. An empty or null list leaves the container hidden.
     */
    public void showTemplateList(final ArrayList<TemplateBean> list) {
        if (list != null && !list.isEmpty()) {
            templateListContainer.setVisibility(View.VISIBLE);
            templateHList.setTempList(list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateBean newTemplate = (TemplateBean) v.getTag();
                    if (currentTemplate != newTemplate) {
                        currentTemplate = newTemplate;
                        refreshView(true);
                        EventReporter.onEvent(getActivity(), 80000045, R.string.diy_make_sumarry_s_pick_temp);
                    }
                }
            });

            // 处理数据恢复时，需要在模板列表加载完成之后加载当前选中的模板位置
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms after the list is set. When restoring, the template whose id
                    // matches is highlighted. If no id matches, the restored template stays
                    // current while index 0 is highlighted. Otherwise the first item becomes
                    // current. Example: a restored id found at position 3 refreshes and selects
                    // index 3 and returns early.
                    int selectedIndex = 0;
                    if (restoringTemplate && currentTemplate != null) {
                        restoringTemplate = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (currentTemplate.id == list.get(i).id) {
                                selectedIndex = i;
                                refreshView(true);
                                templateHList.select(selectedIndex);
                                return;
                            }
                        }
                    } else {
                        currentTemplate = list.get(0);
                    }
                    refreshView(true);
                    templateHList.select(selectedIndex);
                }
            }, 200);
        }
    }

    /**
     * Closes the screen only when it was opened for a single template id, since nothing else could
     * be shown. Errors while loading a list leave the screen open.
     */
    public void onDataError(ErrorInfo error) {
        String tempId = getArguments().getString("extra_temp_id", "");

        if (!TextUtils.isEmpty(tempId)) {
            ToastUtil.show(getActivity(), R.string.diy_make_data_error);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview playback follows the fragment lifecycle: it starts on resume and is paused and
        // stopped on pause. Image templates are skipped in both cases.
        playPreview();
        Log.e("DiyMake","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePreview();
    }

    private void playPreview() {
        if (currentTemplate != null && currentTemplate.isVideo()) {
            playVideo(currentTemplate.videoUrl);
        }
    }

    private void pausePreview() {
        if (currentTemplate != null && currentTemplate.isVideo()) {
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().stop();
        }
    }

    /**
     * Image templates stop the player and hide the texture view. Video templates show the texture
     * view, with a placeholder in the preview image until the first frame renders. autoPlay is
     * false only for the initial draw from initViews. The charge badge, VIP area and redownload
     * menu item are refreshed afterwards.
     */
    private void refreshView(boolean autoPlay) {
        previewImage.setVisibility(View.VISIBLE);
        if (currentTemplate.isImage()) {
            hasMusicIcon.setVisibility(View.GONE);
            VideoPlayerManager.getInstance().stop();
            playerView.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(currentTemplate.previewUrl, previewImage, ImageOptions.DIY_MAKE_ITEM_OPTIONS);
        } else if (currentTemplate.isVideo()) {
            if (currentTemplate.hasMusic) {
                hasMusicIcon.setVisibility(View.VISIBLE);
            } else {
                hasMusicIcon.setVisibility(View.GONE);
            }
            playerView.setVisibility(View.VISIBLE);
            previewImage.setImageResource(R.drawable.ic_loading_placehold);
            if(autoPlay) {
                playVideo(currentTemplate.videoUrl);
            }

        }

        // VIP-only templates show just the VIP drawable. Other templates show the trial text with
        // no drawable.
        if (currentTemplate.vipOnly) {
            templateChargeView.setText(null);
            templateChargeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.diy_vip, 0, 0, 0);
        } else {
            templateChargeView.setText(R.string.diy_trial);
            templateChargeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        refreshVipState();
        updateRedownloadVisible();
    }

    private void refreshVipState() {
        // Templates opened by id or passed in directly show the VIP notice and request template
        // works. The reply arrives in showTemplateWorks, which swaps the notice for the works row
        // when there are works to show. Templates chosen from the list show neither.
        if (isFromTemplate()) {
            updateVipDesc();
            // 收费模板 和 免费模板  都从模板接口中查模板作品
            ((DiyMakePresenter) presenter).loadTemplateWorks(String.valueOf(currentTemplate.id));
        } else {
            // 不显示payView,也不显示模板作品
            templateWorksContainer.setVisibility(View.GONE);
            vipChargeDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the works row first. For a logged-in user the super VIP check runs after the
     * VIP check and wins if both flags are set. If neither is set, both text views keep whatever
     * they showed before. Logged-out users get two clickable offers, and free templates get the
     * trial description.
     */
    private void updateVipDesc() {
        templateWorksContainer.setVisibility(View.GONE);
        vipChargeDescLayout.setVisibility(View.VISIBLE);
        if (currentTemplate.vipOnly) {
            if (LoginManager.getInstance().isLoggedIn()) {
                if (UserPreferences.getInstance().isVip()) {
                    vipChargeDesc1.setVisibility(View.INVISIBLE);
                    vipChargeDesc2.setVisibility(View.VISIBLE);
                    vipChargeDesc2.setText(R.string.vip_charge_desc_when_is_vip);
                }
                if (UserPreferences.getInstance().isSuperVip()) {
                    vipChargeDesc1.setVisibility(View.INVISIBLE);
                    vipChargeDesc2.setVisibility(View.VISIBLE);
                    vipChargeDesc2.setText(R.string.vip_charge_desc_when_is_super_vip);
                }
            } else {
                vipChargeDesc1.setVisibility(View.VISIBLE);
                vipChargeDesc2.setVisibility(View.VISIBLE);
                String vipDesc1 = getString(R.string.vip_charge_desc);
                SpannableString vipDesc1Spa = new SpannableString(vipDesc1);
                // Colours and makes clickable the first five characters of the string resource, so
                // that resource must have at least five characters. LinkMovementMethod is what
                // routes touches to the ClickableSpan.
                vipDesc1Spa.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipDesc1Spa.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_click_open_vip);
                        // Opens the charge screen with 0 here and with 1 from the second offer
                        // below. updateDrawState removes the default link underline.
                        VipChargeActivity.start(getActivity(), 0);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipChargeDesc1.setText(vipDesc1Spa);
                vipChargeDesc1.setMovementMethod(LinkMovementMethod.getInstance());

                String vipDesc2 = getString(R.string.vip_super_charge_desc);
                SpannableString vipDesc2Spa = new SpannableString(vipDesc2);
                // Same treatment as the first offer, but over the first seven characters of the
                // second resource.
                vipDesc2Spa.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipDesc2Spa.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_click_open_super_vip);
                        VipChargeActivity.start(getActivity(), 1);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vipChargeDesc2.setText(vipDesc2Spa);
                vipChargeDesc2.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            vipChargeDesc1.setVisibility(View.INVISIBLE);
            vipChargeDesc2.setVisibility(View.VISIBLE);
            vipChargeDesc2.setText(R.string.diy_make_trial_temp_desc);
        }
    }

    public void showTemplateWorks(final TemplateWorkDetail detail) {
        // The works row replaces the VIP notice only when the detail has a positive user count and
        // a non-empty works list. Otherwise the VIP notice is redrawn.
        if (detail != null && detail.userCount > 0 && detail.works != null && !detail.works.isEmpty()) {
            templateWorksContainer.setVisibility(View.VISIBLE);
            vipChargeDescLayout.setVisibility(View.GONE);

            // Formats the user count and appends a resource suffix. Tapping the count row opens
            // the works collection for the template id in the detail.
            resUserNumText.setText(NumberFormatUtil.formatCount(detail.userCount)
                    + AppContext.getContext().getString(R.string.topic_user_num));
            View.OnClickListener jumpClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_click_open_temp_works);
                    TemplateWorksCollectionActivity.start(AppContext.getContext(), detail.templateId);
                }
            };
            resUserNumLayout.setOnClickListener(jumpClickListener);
            templateWorksList.setTempList(detail.works, null);

            // A touch that ends at or left of where it started opens the works collection. For
            // example, down at x 300 and up at 120 gives delta -180 and opens it, while up at 400
            // gives +100 and does not. A plain tap gives 0 and also opens it. Returning false lets
            // the scroll view still scroll.
            templateWorksScrollView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            float deltaX = event.getX() - downX;
                            if (deltaX <= 0) {
                                EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_click_open_temp_works);
                                TemplateWorksCollectionActivity.start(AppContext.getContext(), detail.templateId);
                            }
                            downX = 0;
                            break;
                    }
                    return false;
                }
            });

        } else {
            updateVipDesc();
        }
    }

    @Override
    public void onClick(View view) {
        // The make button needs a current template, and it resets the edit panel before the
        // checks. VIP-only templates need a login and then a VIP or super VIP flag, or the user is
        // sent to charge. Free templates need only a login. A missing login starts the login flow
        // and does not make.
        int i = view.getId();
        if (i == R.id.tv_make) {
            trackMakeClick(view.getContext());
            if (currentTemplate == null) {
                ToastUtil.show(getActivity(), R.string.diy_make_template_null);
                return;
            }
            editPanel.reset();

            boolean loginState = LoginManager.getInstance().isLoggedIn();
            if (currentTemplate.vipOnly) {
                if (!loginState) {
                    LoginHelper.loginWithCallback(getActivity(), new LoginHelper.LoginCallback(getActivity()));
                } else if (UserPreferences.getInstance().isVip() || UserPreferences.getInstance().isSuperVip()) {
                    startMake();
                } else {
                    ToastUtil.show(getActivity(), R.string.diy_make_vip_charge_first);
                    VipChargeActivity.start(getActivity());
                }
            } else {
                if (loginState) {
                    startMake();
                } else {
                    LoginHelper.loginWithCallback(getActivity(), new LoginHelper.LoginCallback(getActivity()));
                }
            }

        } else if (i == R.id.img_play_btn) {
            // Marks playback as user requested, so the first rendered frame will not pause it on
            // mobile data.
            playRequested = true;
            playPreview();

        } else if (i == R.id.more_btn) {
            openMoreTemplates();

        }
    }

    @Override
    public void onPositionChanged(boolean useOffset, int x, int y) {
        Log.e("DiyMake","x,y->"+x+","+y);
        if (makeEnabled || convertProgressBg.getVisibility() == View.VISIBLE) {
            return;
        }

        if (((DiyMakePresenter) presenter).isTemplateReady(currentTemplate) && currentTemplate.localPath != null) {
            if (useOffset) {
                editPanel.show(toolbar, x, y);
            } else {
                editPanel.show(toolbar, 0, 0);
            }
        } else {
            makeEnabled = true;
        }
    }

    /**
     * Undoes what startMake and onDownloadStart did: it unlocks the template list, re-enables the
     * button and restores its full make label.
     */
    public void onMakeFailed(int templateId, Exception e) {
        Log.e("DiyMake", "template makeNow failed:" + e.getLocalizedMessage());
        ToastUtil.showMessage(getActivity(), "下载模板时出现了点问题:"+e.getMessage());

        templateHList.setLocked(false);
        makeEnabled = true;
        makeButton.setEnabled(true);
        makeButton.setProgress(100, getString(R.string.diy_make_now));
    }

    public void onDownloadProgress(long downloaded, long total, String templateId) {
        // Redraws on the first call, on every 30th call after it and on the final chunk. For
        // example, calls 0, 30 and 60 redraw, and so does the call where downloaded equals total.
        if (downloadTick++ % 30 == 0 || downloaded == total) {
            makeButton.setProgress(toPercent(downloaded, total), getString(R.string.save_downloading));
        }
    }

    /**
     * Resets the throttle counter and disables the button, so the user cannot start a second
     * download while this one runs.
     */
    public void onDownloadStart(String templateId) {
        downloadTick = 0;
        makeButton.setEnabled(false);
        makeButton.setProgress(0, getString(R.string.diy_make_begin_download));
    }

    /**
     * Restores the make controls, then opens the edit panel only if the presenter reports the
     * current template ready. The danmu texts and label come from the template passed in. The
     * label fills the material count into one of two formats, depending on whether the template
     * takes only pictures.
     */
    public void onTemplateReady(TemplateBean template) {
        Log.e("DiyMake","template has makeNow and unzip:"+template.localPath);
        makeEnabled = true;
        templateHList.setLocked(false);
        makeButton.setEnabled(true);
        makeButton.setProgress(100, getString(R.string.diy_make_now));
        updateRedownloadVisible();

        if (((DiyMakePresenter) presenter).isTemplateReady(currentTemplate)) {
            if (template.hasDanmu()) {
                editPanel.setDanmuTexts(template.getDanmuTexts());
            }

            if (template.onlyPicture) {
                String text = String.format(getString(R.string.diy_make_add_pic_label_format), "" + template.materialCount);
                editPanel.setAddLabel(text);
            } else {
                String text = String.format(getString(R.string.diy_make_add_materials_label_format), "" + template.materialCount);
                editPanel.setAddLabel(text);
            }

            editPanel.show(toolbar, 0, 0);
        }

        EventReporter.onEvent(getActivity(), 80000046, R.string.diy_make_edit_panel_pv);
    }

    /**
     * The progress string must parse as an integer percentage. Anything else is printed and
     * ignored, but idle is still cleared, so back navigation stays blocked.
     */
    public void onConvertProgress(String progress) {
        idle = false;
        try {
            int percent = Integer.parseInt(progress);
            convertProgress.setProgress(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the busy state and hides the overlay, then opens the result preview. The current
     * template's id is used, or the extra_temp_id argument when no template is set.
     */
    public void onVideoReady(String url) {
        idle = true;
        convertProgressBg.setVisibility(View.GONE);
        Log.e("DiyMake", "video path:" + url);

        ToastUtil.show(getActivity(), R.string.diy_make_success);
        String templateId = currentTemplate != null ? ""+currentTemplate.id : getArguments().getString("extra_temp_id");
        DiyMakePreviewActivity.start(getActivity(), true, url, true, templateId);
    }

    public void onVideoError(ErrorInfo error) {
        idle = true;
        convertProgressBg.setVisibility(View.GONE);
        ToastUtil.show(getActivity(), R.string.diy_make_failure);
    }

    @Override
    public void onMakeNow(boolean isSuperPalace, boolean nativeMode) {

        if (!editPanel.getEditData().hasMaterial()) {
            ToastUtil.show(getActivity(), R.string.diy_make_add_materials_label);
            return;
        }

        DiyMakeEditInfo editInfo = editPanel.collectEditData().toEditInfo();
        editInfo.templateVolume = templateVolume;
        editInfo.originVolume = originVolume;
        editInfo.brightness = brightness;
        String templateId = currentTemplate != null ? ""+currentTemplate.id : getArguments().getString("extra_temp_id");

        ((DiyMakePresenter) presenter).openPreview(
                getActivity(), 
                currentTemplate, 
                editInfo, 
                isSuperPalace, 
                nativeMode, 
                requestCrop, 
                templateId);
    }

    @Override
    public void pickMedia() {
        EventReporter.onEvent(getActivity(), 80000046, R.string.diy_make_edit_panel_select);

        // Earlier crop results are reopened for re-cropping rather than picking anew. Otherwise
        // the picker opens with the template's material count as the limit for multi-pick
        // templates, or with 1.
        if (editPanel.getLastCropResults() != null && editPanel.getLastCropResults().length > 0 && currentTemplate != null) {
            startCropResults(editPanel.getLastCropResults());
        } else {
            int duration = 0;
            if (currentTemplate != null && currentTemplate.isVideo()) {
                // The template's own video length is measured only for DiyMaterialPickActivity.
                // The gallery path recomputes it inside onPicked.
                duration = com.dalneno.videopaper.media.MediaUtil.getDuration(currentTemplate.localPath);
            }

            if (pickWithGallery) {
                if (currentTemplate.multiPick) {
                    pickImages(currentTemplate == null ? 1 : currentTemplate.materialCount);
                } else {
                    pickImages(1);
                }
            } else {
                DiyMaterialPickActivity.start(this, duration, requestPickVideo);
            }
        }
    }

    @Override
    public void confirmGiveUp() {
        // The dialog is built once and reused. Confirming only dismisses the edit panel, and the
        // show guard prevents stacking a second dialog.
        if (giveUpDialog == null) {
            giveUpDialog = new TipDialog(getActivity(),
                    getResources().getString(R.string.diy_make_message_give_up),
                    null,
                    getResources().getString(R.string.common_button_cancel),
                    getResources().getString(R.string.common_button_give_up));
            giveUpDialog.setCancelable(true);
            giveUpDialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View view) {

                    if(editPanel != null) {
                        editPanel.dismiss();
                    }
                }

                @Override
                public void onNegativeClick(View v) {
                }
            });
        }
        if (!giveUpDialog.isShowing()) {
            giveUpDialog.show();
        }
    }

    /**
     * Performs the conversion after the preview is accepted. It checks for material, merges the
     * volume and brightness settings, closes the panel and shows the progress overlay before
     * calling convertVideo, then stops preview playback so it does not play during conversion.
     */
    private void makeNow() {

        if (!editPanel.getEditData().hasMaterial()) {
            ToastUtil.show(getActivity(), R.string.diy_make_add_materials_label);
            return;
        }

        DiyMakeEditInfo editInfo = editPanel.collectEditData().toEditInfo();
        editInfo.templateVolume = templateVolume;
        editInfo.originVolume = originVolume;
        editInfo.brightness = brightness;

        editPanel.dismiss();
        convertProgressBg.setVisibility(View.VISIBLE);
        ((DiyMakePresenter) presenter).convertVideo(getActivity(), currentTemplate, editInfo);

        VideoPlayerManager.getInstance().pause();
        VideoPlayerManager.getInstance().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the three request codes are handled. Picture results arrive as a
        // Parcelable array under DiyCropActivity.RESULT_ARRAY and are copied element by element
        // into a CropResult array. A video result arrives as one CropResult and is applied only if
        // it has a source.
        if ((requestCode == requestPickVideo || requestCode == requestCrop || requestCode == requestPickPic) && resultCode == Activity.RESULT_OK) {
            if (requestCode == requestPickVideo || requestCode == requestPickPic) {

                if(requestCode == requestPickPic) {
                    if(currentTemplate.multiPick) {
                        Parcelable[] parcelables = data.getParcelableArrayExtra(DiyCropActivity.RESULT_ARRAY);
                        CropResult[] crops = new CropResult[parcelables.length];
                        for (int i=0; i<crops.length;i++) {
                            crops[i] = (CropResult) parcelables[i];
                        }
                        if(crops != null && crops[0] != null) {
                            editPanel.setCropResults(crops, currentTemplate.hasMusic);
                        }
                    } else {
                        Parcelable[] parcelables = data.getParcelableArrayExtra(DiyCropActivity.RESULT_ARRAY);
                        CropResult[] crops = new CropResult[parcelables.length];
                        for (int i=0; i<crops.length;i++) {
                            crops[i] = (CropResult) parcelables[i];
                        }
                        if(crops != null && crops[0] != null) {
                            editPanel.setCropResults(crops, currentTemplate.hasMusic);
                        }

                    }
                } else {
                    CropResult crop = data.getParcelableExtra(DiyCropActivity.RESULT_VIDEO);
                    if(crop.source != null) {
                        editPanel.setCropResult(crop, currentTemplate.hasMusic);
                    }
                }

                // reset volume
                originVolume = 0;
                // The volumes start from defaults after every pick. templateVolume stays 100 only
                // for a video template with music whose local file the media type check reports as
                // type 1. It drops to 0 in every other case.
                templateVolume = 100;
                brightness = 0.0f;

                boolean startVideoAfterCrop = currentTemplate.isVideo() && currentTemplate.hasMusic ?
                        (1 == MediaTypeUtil.getType(currentTemplate.localPath)) : false;

                // A static edit type, or a picked file with fewer than two tracks, keeps the
                // original volume at 0.
                if(editPanel.getEditData() != null) {
                    if(editPanel.getEditData().type == TemplateBean.TYPE_STATIC) {
                        originVolume = 0;
                    } else if(MediaInfoUtil.getTrackCount(editPanel.getEditData().path) < 2) {
                        originVolume = 0;
                    }
                }

                if(!startVideoAfterCrop) {
                    templateVolume = 0;
                }
            } else if (requestCode == requestCrop) {
                // The requestCrop code is the one passed to openPreview, so an OK here means the
                // preview was accepted and conversion starts.
                if (Activity.RESULT_OK == resultCode) {
                    makeNow();
                }
            }
        }
    }

    public void onPickIntent(Intent data) {
    }

    /**
     * Lets the host activity ask whether a conversion is running.
     */
    public boolean isIdle() {
        return idle;
    }

    private void startMake() {
        // A template the presenter already reports ready is only prepared, which leads to
        // onTemplateReady. Otherwise it is downloaded, with the list locked until onTemplateReady
        // or onMakeFailed unlocks it. Either way makeEnabled stays false until one of those
        // callbacks runs.
        boolean needMake = ((DiyMakePresenter) presenter).isTemplateReady(currentTemplate);
        makeEnabled = false;
        if (needMake) {
            ((DiyMakePresenter) presenter).prepareTemplate(currentTemplate);
        } else {
            try {
                // An exception thrown while starting the download is only logged. In that case the
                // list stays locked and makeEnabled stays false.
                templateHList.setLocked(true);
                ((DiyMakePresenter) presenter).downloadTemplate(getActivity(), currentTemplate);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DiyMake", e.getLocalizedMessage());
            }
        }
    }

    private void initToolbar() {
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.diy_make_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar's back arrow first offers the event to handleBack, which may close the panel
        // or block during conversion, and finishes the activity only when it is not intercepted.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBack()) {
                    getActivity().finish();
                }
            }
        });
        toolbarSeparator.setVisibility(View.GONE);

        // init edit panel
        editPanel = new DiyMakeEditPanel(getActivity(), dismissListener);
        editPanel.setCallback(this);

        // init layout change listener
        layoutWatcher = new LayoutWatcher(getActivity(), this);
        // Registered on the decor view so any window layout change, such as the keyboard opening,
        // reaches onPositionChanged. onDestroyView removes it.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
        // init big preview image
        adjustPreviewSize((View) previewImage.getParent().getParent());

        // init make button
        int btnColor = getResources().getColor(R.color.diy_make_btn_bg);
        // The button starts at full progress with the make label. Download progress reuses the
        // same control, so 100 also serves as the idle state.
        makeButton.setColor(btnColor, btnColor, Color.WHITE);
        makeButton.setProgress(100, getString(R.string.diy_make_now));

        // init progress bar
        convertProgress.setOnCenterDraw(new CenterTextDraw(Color.WHITE, 50));
    }

    /**
     * Integer percentage with truncation, for example 512 of 2048 gives 25 and 2047 of 2048 gives
     * 99. With max 0, the float division gives NaN, cast to 0, or Infinity, cast to
     * Integer.MAX_VALUE.
     */
    private int toPercent(long progress, long max) {
        float factPercent = progress * 1.0f / max;
        factPercent *= 100;
        return (int) factPercent;
    }

    /**
     * Stops whatever the shared player was playing, tags it and starts this path unmuted in the
     * texture view. The listener is replaced on every call.
     */
    private void playVideo(String path) {
        playButton.setVisibility(View.GONE);

        VideoPlayerManager.getInstance().stop();
        VideoPlayerManager.getInstance().setTag(playTag);
        VideoPlayerManager.getInstance().play(path, playerView, true, false);
        VideoPlayerManager.getInstance().setMute(false);
        VideoPlayerManager.getInstance().setVideoListener(new VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.e("DiyMake","onSizeChange");
            }

            @Override
            public void onRenderedFirstFrame() {
                // The first frame hides the still preview. It then pauses if the one-time
                // mobile-data dialog has just been shown, or if the device is on mobile data and
                // the user has not asked to play. Both cases bring back the play button.
                previewImage.setVisibility(View.INVISIBLE);

                if (showFlowDialog()) {
                    pausePreview();
                    playButton.setVisibility(View.VISIBLE);
                } else if (isOnMobileData() && !playRequested) {
                    pausePreview();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * While converting, back is always intercepted. When idle, an open edit panel is closed and
     * the event is consumed. Only with no panel open does the caller go ahead and finish.
     */
    public boolean handleBack() {
        boolean intercept = true;
        if (idle) {
            if (editPanel.isShowing()) {
                editPanel.dismiss();
            } else {
                intercept = false;
            }
        }
        return intercept;
    }

    private void adjustPreviewSize(final View parentView) {
        // A one-shot listener: it removes itself on first layout so it does not run again on every
        // pass. It then sizes both the preview image and the player to a 9:16 width from the
        // parent's height, for example a height of 1600 gives a width of 900.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = parentView.getHeight();
                int width = (int) (height * 0.5625f);
                Log.e("DiyMake", "hidden,width, height:" + width + "," + height);
                ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
                lp.width = width;
                lp.height = height;
                previewImage.setLayoutParams(lp);

                lp = playerView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                playerView.setLayoutParams(lp);
            }
        });
    }

    private boolean isOnMobileData() {
        // Mobile data here means any available network that is not Wi-Fi.
        return (NetworkUtils.isNetworkAvailable(getActivity()) && !NetworkUtils.isWifi(getActivity()));
    }

    private boolean showFlowDialog() {
        boolean showFlowDialog;
        // Shows the warning once per fragment, only on mobile data, and returns true only on the
        // call that shows it. Accepting restarts playback and marks it user requested, and
        // cancelling leaves it paused.
        if (!wifiDialogShown && isOnMobileData()) {
            TipDialog donsumFlowDialog = new TipDialog(getActivity(), getActivity()
                    .getString(video.plugin.felink.com.lib_videodetail.R.string.video_detail_donsum_flow_dialog), null,
                    getActivity().getString(video.plugin.felink.com.lib_videodetail.R.string.video_detail_wifi_play_dialog_cancle), getActivity()
                    .getString(video.plugin.felink.com.lib_videodetail.R.string.video_detail_donsum_flow_dialog_submit));
            donsumFlowDialog.show();

            donsumFlowDialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View view) {
                    playPreview();
                    playRequested = true;
                }
                @Override
                public void onNegativeClick(View view) {}
            });
            wifiDialogShown = true;
            showFlowDialog = true;
        } else {
            showFlowDialog = false;
        }
        return showFlowDialog;
    }

    private void trackPageView(ViewGroup container) {
        // The page-view event depends on whether the screen was opened for a specific template or
        // from a list.
        if (isFromTemplate()) {
            EventReporter.onEvent(container.getContext(), 80000044, R.string.diy_make_sumarry_pv);
        } else {
            EventReporter.onEvent(container.getContext(), 80000045, R.string.diy_make_sumarry_s_pv);
        }
    }

    private void trackMakeClick(Context context) {
        if (isFromTemplate()) {
            EventReporter.onEvent(context, 80000044, R.string.diy_make_sumarry_make_btn);
        } else {
            EventReporter.onEvent(context, 80000045, R.string.diy_make_sumarry_s_make_btn);
        }
    }

    private boolean isFromTemplate() {
        // The screen counts as opened for a specific template when the arguments carry either a
        // template id or a template object.
        return getArguments().containsKey("extra_temp_id") || getArguments().containsKey("extra_data");
    }

    private void openMoreTemplates() {
        // The computed label only decides the list type passed on. Static and dynamic types are
        // passed as they are, and anything else, such as the default -1, launches with 0.
        int listType = getArguments().getInt("extra_type", -1);
        String from;
        if (listType == TemplateBean.TYPE_STATIC) {
            from = "diy_static_template";
        } else if (listType == TemplateBean.TYPE_DYNAMIC) {
            from = "diy_dynamic_template";
        } else {
            from = "diy_hot_template";
        }
        DiyTemplateTagListActivity.launch(getActivity(), "diy_hot_template".equals(from) ? 0 : listType, 0);
        EventReporter.onEvent(getActivity(),
                80000045,
                R.string.diy_make_sumarry_s_more_temp);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.template_menu, menu);
        // The redownload item is captured so updateRedownloadVisible can toggle it. Its visibility
        // is set right away in case a template is already loaded.
        redownloadMenuItem = menu.findItem(R.id.menu_template_redownload);
        super.onCreateOptionsMenu(menu, inflater);
        updateRedownloadVisible();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a template neither share nor redownload can act, so the item goes straight to
        // the default handling.
        if (currentTemplate == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.menu_template_share) {
            EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_share);
            ShareService.share(getActivity().getApplicationContext(), 3, "",
                    currentTemplate.name,
                    "",""+currentTemplate.id);
        } else if (item.getItemId() == R.id.menu_template_redownload) {
            showRedownloadDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRedownloadDialog() {
        // Built once and reused. Confirming deletes the template's local files through the
        // presenter, then simulates a make click to run the full login, VIP and download flow
        // again.
        if (redownloadDialog == null) {
            redownloadDialog = new TipDialog(getActivity(),
                    getResources().getString(R.string.diy_make_redownload_template_title),
                    getResources().getString(R.string.diy_make_redownload_template_hint),
                    getResources().getString(R.string.common_button_cancel),
                    getResources().getString(R.string.download_re_download));
            redownloadDialog.setCancelable(true);
            redownloadDialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View view) {
                    if (currentTemplate != null && presenter != null && makeButton != null) {
                        EventReporter.onEvent(AppContext.getContext(), 80000044, R.string.diy_make_sumarry_click_redownload_template);
                        ((DiyMakePresenter) presenter).deleteTemplate(currentTemplate);
                        makeButton.performClick();
                    }
                }

                @Override
                public void onNegativeClick(View view) {
                }
            });
        }
        if (!redownloadDialog.isShowing()) {
            redownloadDialog.show();
        }
    }

    private void updateRedownloadVisible() {
        // Shown only when the current template is reported ready on the device. Before the menu
        // exists or a template is chosen, it is left alone.
        if (redownloadMenuItem != null && currentTemplate != null && presenter != null) {
            if (((DiyMakePresenter) presenter).isTemplateReady(currentTemplate)) {
                redownloadMenuItem.setVisible(true);
            } else {
                redownloadMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            originVolume = savedInstanceState.getInt("originVolume");
            templateVolume = savedInstanceState.getInt("templateVolume");
            brightness = savedInstanceState.getFloat("brightness");
            boolean isEditPanelShowed = savedInstanceState.getBoolean("isEditPanelShowed");
            currentTemplate = savedInstanceState.getParcelable("currentTemplate");

            DiyMakeEditInfo editInfo = savedInstanceState.getParcelable("editInfo");
            if (editPanel != null) {
                editPanel.restoreEditInfo(editInfo);
                if (((DiyMakePresenter) presenter).isTemplateReady(currentTemplate)) {
                    if (currentTemplate.hasDanmu()) {
                        if (editInfo.danmuTexts != null
                                && currentTemplate.getDanmuTexts() != null
                                && editInfo.danmuTexts.size() == currentTemplate.getDanmuTexts().size()) {
                            for (int i = 0; i < currentTemplate.getDanmuTexts().size(); i++) {
                                ((TemplateBean.DanmuText) currentTemplate.getDanmuTexts().get(i)).text = editInfo.danmuTexts.get(i);
                            }
                        }
                        editPanel.setDanmuTexts(currentTemplate.getDanmuTexts());
                    }

                    if (isEditPanelShowed && currentTemplate.localPath != null) {
                        AppContext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editPanel.show(toolbar, 0, 0);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // collectEditData is called before getEditData so the saved edit info includes the panel's
        // latest input. The template and settings go under the keys that onCreate and
        // onViewStateRestored read.
        super.onSaveInstanceState(outState);
        outState.putInt("originVolume", originVolume);
        outState.putInt("templateVolume", templateVolume);
        outState.putFloat("brightness", brightness);
        outState.putBoolean("isEditPanelShowed", editPanel.isShowing());
        outState.putParcelable("currentTemplate", currentTemplate);

        // 手动保存editPanel中的editInfo
        editPanel.collectEditData();
        outState.putParcelable("editInfo", editPanel.getEditData().toEditInfo());
    }


    private void pickImages(int count) {
        // Sets a static event id on the picker activity before launching it. The picker allows
        // mixed images and videos up to two minutes, without camera, crop or GIFs, and starts with
        // empty selected and excluded lists.
        MultiImagePickerActivity.statEventId = 82000007;

        ImagePicker.with(new PhotoImageLoader())
                .maxCount(count)
                .spanCount(3)
                .multiMode(true)
                .showImage(true)
                .showCamera(false)
                .crop(false)
                .showVideo(true)
                .maxVideoDuration(120000L)
                .showGif(false)
                .mixMode(true)
                .preview(true)
                .selectedImages(new ArrayList<ImageItem>())
                .excludedImages(new ArrayList<ImageItem>())
                .start(getActivity(), new OnImagePickListener() {
            @Override
            public void onPicked(ArrayList<ImageItem> pickImages) {
                // An empty pick or a missing template ends here. The paths keep the picker's
                // order, which becomes the material order in the crop screen.
                if (pickImages == null || pickImages.size() <= 0 || currentTemplate == null) {
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                for(int i = 0; i < pickImages.size(); i++) {
                    paths.add(pickImages.get(i).path);
                }

                // 视频暂时不支持多选，如果选择视频只截取第一个
                int count = currentTemplate == null ? 1 : currentTemplate.materialCount;
                int duration = 0;
                if (currentTemplate != null && currentTemplate.isVideo()) {
                    duration = com.dalneno.videopaper.media.MediaUtil.getDuration(currentTemplate.localPath);
                }
                // The first item's MIME type decides the route. Pictures go to the crop screen
                // with all paths and the template's crop size under requestPickPic. A video sends
                // only the first path, with the template video's duration, under requestPickVideo.
                CropResult.Type mediaType = getMediaType(pickImages.get(0).mimeType);
                if(mediaType == CropResult.Type.PIC) {
                    EventReporter.onEvent(AppContext.getContext(), 80000046, R.string.diy_make_panel_pick_pic);
                    DiyCropActivity.start(DiyMakeFragment.this,
                            mediaType,
                            paths,
                            0,
                            requestPickPic,
                            count,
                            currentTemplate.cropWidth,
                            currentTemplate.cropHeight);
                } else {
                    EventReporter.onEvent(AppContext.getContext(), 80000046, R.string.diy_make_panel_pick_video);
                    DiyCropActivity.start(DiyMakeFragment.this,
                            mediaType,
                            pickImages.get(0).path,
                            duration,
                            requestPickVideo);
                }
            }
        });
    }

    private CropResult.Type getMediaType(String mimeType) {
        // A null, empty or non-image MIME type is treated as video, so "image/jpeg" gives PIC and
        // "video/mp4" or null gives VIDEO.
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            return CropResult.Type.PIC;
        } else {
            return CropResult.Type.VIDEO;
        }
    }

    private void startCropResults(CropResult[] lastCrops) {
        // Reopens the crop screen on the original sources of the previous crops, skipping entries
        // without an original path, and passes the old crop results along as well.
        ArrayList<String> oldPics = new ArrayList<>();
        for(int i = 0; i<lastCrops.length; i++) {
            if(!TextUtils.isEmpty(lastCrops[i].originPath)) {
                String path = lastCrops[i].originPath;
                if (!TextUtils.isEmpty(path)) {
                    oldPics.add(path);
                }
            }
        }

        int count = currentTemplate != null ? currentTemplate.materialCount : 0;
        // A template material count of 0 or less falls back to the number of recovered paths. For
        // example, count 0 with three old paths gives 3, while count 4 stays 4.
        count = count > 0 ? count : oldPics.size();

        DiyCropActivity.start(this,
                CropResult.Type.PIC,
                oldPics,
                0,
                requestPickPic,
                count,
                currentTemplate.cropWidth,
                currentTemplate.cropHeight,
                lastCrops);
    }
}
