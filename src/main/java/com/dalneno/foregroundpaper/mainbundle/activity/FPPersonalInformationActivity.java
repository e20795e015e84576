/*
 * Shows the user's nickname, account ID, avatar and signature, and lets the user change the
 * avatar, nickname or signature, or log out. Account work runs on ThreadPool and reports back
 * through the handler field with four message codes. Each of those messages first stops the
 * progress display, then reloads the avatar, sets the nickname, shows an error, or finishes the
 * activity after logout. Avatar changes go from the image picker to uploadAvatar, which checks and
 * downsamples the file before the upload task starts. A signature save skips the message codes and
 * posts its toast to the handler as a Runnable.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu91.account.login.LoginManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.util.ImageFileUtils;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.base.FPBaseActivity;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.event.AccountChangeEvent;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.views.CircleBorderTransformation;
import felinkad.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改图像
 *
 */
public class FPPersonalInformationActivity extends FPBaseActivity implements View.OnClickListener {

    /**
     * Passes a null signature, so initViews leaves the signature box as the layout defines it.
     */
    public static void launch(Activity activity, String nickName, String avatarUrl, String accountID) {
        launch(activity, nickName, avatarUrl, null, accountID);
    }

    /**
     * Each extra is read back in initViews under the same key: nickName becomes the shown nickname
     * and avatarUrl is passed to loadAvatar as a URL or file path.
     */
    public static void launch(Activity activity, String nickName, String avatarUrl, String sign, String accountID) {
        Intent intent = new Intent(activity, FPPersonalInformationActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("imagePath", avatarUrl);
        intent.putExtra("accountID", accountID);
        intent.putExtra("sign",sign);
        activity.startActivity(intent);
    }

    private TextView accountIdView;
    private TextView nickNameView;
    private ImageView avatarView;
    private EditText signEditText;
    private View saveSignButton;
    private ProgressController progress;
    /**
     * Values for Message.what, each matched by one branch of handleMessage below.
     */
    private final int messageAvatarUpdated = 0;
    private final int messageNickNameUpdated = 1;
    private final int messageError = 2;
    private final int messageExit = 3;
    /**
     * Built with no Looper argument, so messages run on the thread that builds the activity. Every
     * message, errors included, first calls progress.finish. Both update codes broadcast on
     * EventBus and EventCenter so that other screens can refresh their account data.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.finish();
            if (msg.what == messageAvatarUpdated) {
                // msg.obj is the local path of the picked image that uploadAvatar sent, so the new
                // avatar is drawn from that file.
                loadAvatar((String) msg.obj);
                EventBus.getDefault().post(new AccountChangeEvent("changeAccountInfo"));
                EventCenter.getInstance().post("event_userinfo_update", null);
            } else if (msg.what == messageNickNameUpdated) {
                nickNameView.setText((String) msg.obj);
                nickNameView.postInvalidate();
                EventBus.getDefault().post(new AccountChangeEvent("changeAccountInfo"));
                EventCenter.getInstance().post("event_userinfo_update", null);
            } else if (msg.what == messageExit) {
                EventBus.getDefault().post(new AccountChangeEvent("exit"));
                // Result code 1 lets the launching activity see that the user logged out.
                setResult(1);
                finish();
            } else if (msg.what == messageError) {
                ToastUtil.show((String) msg.obj);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_personal_infomation);
        initViews();
        EventReporter.onEvent(this, 121006, "进入");
    }

    private void initViews() {
        progress = new ProgressController(this);
        avatarView = findViewById(R.id.iv_icon);
        nickNameView = findViewById(R.id.tv_user_name);
        accountIdView = findViewById(R.id.tv_account_id);
        signEditText = findViewById(R.id.personal_info_sign_edittext);
        saveSignButton = findViewById(R.id.personal_info_sign_savebtn);
        // Without an intent the views keep their layout text. A null "sign" extra leaves the
        // signature box unchanged.
        if (getIntent() != null) {
            nickNameView.setText(getIntent().getStringExtra("nickName"));
            accountIdView.setText(getIntent().getStringExtra("accountID"));
            loadAvatar(getIntent().getStringExtra("imagePath"));
            String sign = getIntent().getStringExtra("sign");
            if (sign != null) {
                signEditText.setText(sign);
                // Puts the cursor after the existing signature so typing appends to it.
                signEditText.setSelection(sign.length());
            }
        }
        avatarView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        saveSignButton.setOnClickListener(this);
        findViewById(R.id.btn_user_logout).setOnClickListener(this);
    }

    private void loadAvatar(String url) {
        try {
            // A null or empty URL starts no load, and the view keeps whatever the layout set.
            if (!TextUtils.isEmpty(url)) {
                // Disk and memory caches are both bypassed, so a new avatar is always fetched
                // again. avatar_normal shows while loading and on error.
                RequestOptions options = RequestOptions
                        .circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CircleBorderTransformation(1, Color.parseColor("#000000")))
                        .error(getResources().getDrawable(R.drawable.avatar_normal))
                        .placeholder(R.drawable.avatar_normal)
                        .skipMemoryCache(true);

                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(avatarView);
            }
        } catch (Exception e) {
            // A failed load setup is only logged, and the screen stays usable.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_icon) {
            // A null or empty pick is ignored. Only the first image is used, even if several come
            // back.
            ImagePicker.pick(this, new OnImagePickListener() {
                @Override
                public void onPicked(ArrayList<ImageItem> images) {
                    if (images == null || images.isEmpty()) {
                        return;
                    }
                    final ImageItem pickedImage = images.get(0);
                    uploadAvatar(FPPersonalInformationActivity.this, pickedImage.path);

                }
            }, true);
            EventReporter.onEvent(this, 121006, "换头像");
        } else if (view.getId() == R.id.tv_user_name) {
            EventReporter.onEvent(this, 121006, "换名字");
            // The dialog's edit box starts with the nickname currently shown.
            View nickNameModelView = LayoutInflater.from(this).inflate(R.layout.fp_dialog_modify_nickname, null);
            final EditText nickNameEdit = nickNameModelView.findViewById(R.id.et_text_content);
            final String originalNickName = nickNameView.getText().toString();
            nickNameEdit.setText(originalNickName);
            nickNameEdit.setMaxLines(1);
            nickNameEdit.setSingleLine();
            new AlertDialog.Builder(this)
                    .setView(nickNameModelView)
                    .setPositiveButton(R.string.fp_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String nickName = nickNameEdit.getText().toString().trim();
                            // The input is trimmed before the check. For example, if the original
                            // is "Tom", the input "  Tom " becomes "Tom" and sends no request. An
                            // all-space input becomes empty and also sends nothing.
                            if (!nickName.equals(originalNickName) && !TextUtils.isEmpty(nickName)) {
                                showLoading(R.string.fp_user_info_account_modify_placeholder);
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The checks short-circuit, so modifyNickName runs only
                                        // when the helper is available and the user is logged in.
                                        // Any false result gives an error message. Its text
                                        // depends on whether the network is up.
                                        if (LoginHelper.isAvailable() && LoginHelper.isLoggedIn(FPPersonalInformationActivity.this) && LoginHelper.modifyNickName(FPPersonalInformationActivity.this, handler, nickName)) {
                                            Message message = Message.obtain();
                                            message.what = messageNickNameUpdated;
                                            message.obj = nickName;
                                            handler.sendMessage(message);
                                        } else {
                                            Message message = Message.obtain();
                                            message.what = messageError;
                                            message.obj = getString(NetworkUtils.isNetworkAvailable(FPPersonalInformationActivity.this) ? R.string.fp_user_info_account_modify_nickname_error : R.string.fp_network_error);
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                            // The dialog closes at once. The outcome arrives later through the
                            // handler.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.fp_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else if (view.getId() == R.id.btn_user_logout) {

            // Logout and clearing the VIP flag run on the pool. The exit message then finishes the
            // activity on the handler's thread.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.logout(FPPersonalInformationActivity.this);
                    UserPreferences.getInstance().setVip(false);
                    Message message = Message.obtain();
                    message.what = messageExit;
                    handler.sendMessage(message);
                }
            });

            EventReporter.onEvent(this, 121006, "退出登陆");
        } else if (view.getId() == R.id.personal_info_sign_savebtn) {
            final String signText=signEditText.getText().toString();
            // Only an empty string is rejected. The text is not trimmed, so a signature of spaces
            // is saved.
            if (TextUtils.isEmpty(signText)){
                ToastUtil.show(this,"签名不能为空!");
            }else{
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as the failure text. It is swapped for the success text only if
                        // saveUserInfo returns without throwing. A mutable buffer is used because
                        // the captured variable must be final.
                        final StringBuffer result=new StringBuffer("签名保存失败");
                        try {
                            LoginManager.getInstance().getUserInfo().sign=signText;
                            LoginManager.getInstance().saveUserInfo(FPPersonalInformationActivity.this,handler);
                            result.delete(0,result.length());
                            result.append("签名保存成功!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted as a Runnable, so handleMessage does not run and progress.finish
                        // is not called on this path.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(FPPersonalInformationActivity.this,result.toString());

                            }
                        });
                    }
                });

            }

        }
    }

    /**
     * A file that is not an image gets a toast. A file that decodes to null is never uploaded and
     * gets the avatar error.
     */
    public void uploadAvatar(final Context context, final String filePath) {
        final Uri fileUri = Uri.fromFile(new File(filePath));
        if (fileUri != null) {
            if (ImageFileUtils.isImage(context, fileUri)) {
                showLoading(R.string.fp_user_info_account_modify_placeholder);
                // Decoding happens on the calling thread, bounded to about 120x120, before the
                // upload task is queued. Only the resulting bitmap is sent.
                final Bitmap bitmap = decodeSampledBitmap(filePath, 120, 120);
                if (bitmap != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            String reqPostFix = ImageFileUtils.getSuffix(filePath);
                            // Success needs a non-empty return from LoginHelper.uploadAvatar. The
                            // upload also gets the file's suffix.
                            if (LoginHelper.isAvailable() && LoginHelper.isLoggedIn(context) && !TextUtils.isEmpty(LoginHelper.uploadAvatar(context, handler, bitmap, reqPostFix))) {
                                Message message = Message.obtain();
                                message.what = messageAvatarUpdated;
                                message.obj = filePath;
                                handler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = messageError;
                                message.obj = getString(NetworkUtils.isNetworkAvailable(context) ? R.string.fp_user_info_account_modify_head_icon_error : R.string.fp_network_error);
                                handler.sendMessage(message);
                            }
                        }
                    });
                } else {
                    // Goes through the handler so that the progress display is also finished for
                    // this error.
                    handler.obtainMessage(messageError, getString(R.string.fp_user_info_account_modify_head_icon_error)).sendToTarget();
                }
            } else {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes pixels
     * with the chosen sample size. A maxWidth or maxHeight of zero throws ArithmeticException.
     */
    public static Bitmap decodeSampledBitmap(String srcPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        // Integer division happens before Math.ceil. For example, a 1000x600 file with 120x120
        // limits gives w=8 and h=5, so inSampleSize is 8. An unreadable file reports an outWidth
        // of -1, which gives 0 and leaves the sample size unset.
        int w = (int) Math.ceil(newOpts.outWidth / maxWidth);
        int h = (int) Math.ceil(newOpts.outHeight / maxHeight);
        if (w > 1 || h > 1) {
            newOpts.inSampleSize = w > h ? w : h;
        }
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * Both showLoading overloads do nothing until initViews has created progress.
     */
    public void showLoading() {
        if (progress != null) {
            progress.start();
        }
    }

    /**
     * This is the overload that the nickname and avatar flows call. It only updates the status
     * with the given string resource.
     */
    public void showLoading(int resId) {
        if (progress != null) {
            progress.updateStatus(resId);
        }
    }

}
