/*
 * Previews a screenshot and offers to close it, send it as feedback, or share it through WeChat.
 * setContextAndPhoto must run before the view is created, because initViews loads photoPath into
 * the preview with Glide using context. bindData then builds the WeChat API handle that the share
 * button checks. Close and feedback always dismiss the dialog, while share dismisses it only after
 * launching the chooser.
 */
package com.sf.framework.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sf.framework.activities.FeedbackActivity;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.library.common.context.GlobalContext;
import com.sf.reactnative.RnFeedbackActivity;
import com.sf.trtms.enterprise.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ScreenShotDialog extends ItspBaseDialog {

    private View closeView;
    private ImageView screenShotView;

    private Button feedbackButton;
    private Button transmitButton;

    private String photoPath;
    private Context context;
    private String shareUrl;
    private IWXAPI weixinApi;

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.LogoHeadRadiusDialog);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.ui_dialog_screen_shot, container);
    }

    @Override
    public void initViews(View dialogView) {
        setCancelable(true);

        feedbackButton = (Button) dialogView.findViewById(R.id.feedback_problem_button);
        transmitButton = (Button) dialogView.findViewById(R.id.transmit_button);

        screenShotView = (ImageView) dialogView.findViewById(R.id.screen_shot_image_view);
        closeView = dialogView.findViewById(R.id.iv_close);

        // getDialog can return null, hence the check. Outside taps do not close the dialog, but
        // the back key still does because of setCancelable(true).
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image loads,
        // and dontAnimate skips the fade-in.
        Glide.with(context).load(photoPath).dontAnimate().thumbnail(0.1f).into(screenShotView);

        bindClicks();
    }

    @Override
    public void bindData() {
        // The share button needs weixinApi, which is built here from the value
        // AppUtil.getHttpServer returns.
        shareUrl = AppUtil.getHttpServer(GlobalContext.getContext());
        weixinApi = WXAPIFactory.createWXAPI(GlobalContext.getContext(), shareUrl, false);
    }

    private void bindClicks() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 16 the older feedback screen opens without the photo. From API 16 on,
                // the React Native screen receives the path in the "feedback_photo_path" extra.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //FeedbackActivity获取不到图片路径
                    startActivity(new Intent(context, FeedbackActivity.class));
                } else {
                    Intent intent = new Intent(context, RnFeedbackActivity.class);
                    intent.putExtra("feedback_photo_path", photoPath);
                    startActivity(intent);
                }
                dismiss();
            }
        });
        transmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing app and an unsupported API level show the same install prompt, and
                // both leave the dialog open.
                if (!weixinApi.isWXAppInstalled()) {
                    ToastUtil.showLongToast(getString(R.string.install_weixin_first));
                } else if (!weixinApi.isWXAppSupportAPI()) {
                    ToastUtil.showLongToast(getString(R.string.install_weixin_first));
                } else {
                    Uri uri = Uri.fromFile(new File(photoPath));
                    Intent intent = new Intent();
                    // Targets the WeChat image-share component directly and passes the screenshot
                    // as a file Uri in EXTRA_STREAM.
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    Intent chooser = Intent.createChooser(intent, getString(R.string.share_str));
                    startActivity(chooser);
                    dismiss();
                }
            }
        });
    }

    public ScreenShotDialog setContextAndPhoto(Context context, String photoPath) {
        this.photoPath = photoPath;
        this.context = context;
        return this;
    }

    /**
     * Reloads the preview, so context and screenShotView must already be set. Call it only after
     * setContextAndPhoto and initViews.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        Glide.with(context).load(photoPath).dontAnimate().thumbnail(0.1f).into(screenShotView);
    }
}
