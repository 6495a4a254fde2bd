/*
 * Confirmation dialog whose icon, message, tip, tip color and gravity, confirm label and button
 * look are all set by chained setters before it is shown. bindData applies each value only when it
 * is set, meaning non-zero for resource ids and non-empty for strings, so the layout defaults stay
 * in place otherwise. Both buttons dismiss by default, and the confirm action can be replaced. The
 * context is needed only for the blue cancel text color.
 */
package com.sf.framework.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class ConfirmExitDialog extends ItspBaseDialog {

  private int iconRes;
  private String message;
  private String tip;
  private String confirmText;

  private ImageView iconView;
  private TextView messageView;
  protected TextView tipText;
  private Button cancelButton;
  private Button confirmButton;
  private Context context;
  /**
   * When set, the cancel button is restyled and confirm becomes a red "delete" button.
   */
  private boolean deleteMode = false;
  private boolean highlightCancel = false;
  private boolean cancelVisible = true;

  private View.OnClickListener cancelClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      dismiss();
    }
  };
  private int tipColor;
  private int tipGravity;

  private View.OnClickListener confirmClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dismiss();
    }
  };

  @Override
  protected void setupStyle() {
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LogoHeadRadiusDialog);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.ui_dialog_confirm_arrive, container);
  }

  @Override
  public void initViews(View view) {
    cancelButton = ((Button) view.findViewById(R.id.cancel_button));
    confirmButton = ((Button) view.findViewById(R.id.confirm_button));
    iconView = ((ImageView) view.findViewById(R.id.imageView));
    messageView = ((TextView) view.findViewById(R.id.make_sure_text));
    tipText = ((TextView) view.findViewById(R.id.make_sure_tip));
  }

  @Override
  public void bindData() {
    // Zero counts as unset for both resource ids and the gravity value, so the layout's own icon,
    // color and gravity remain.
    if (iconRes != 0) {
      iconView.setImageResource(iconRes);
    }
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
    }
    // The tip view becomes visible only when tip text is supplied.
    if (!TextUtils.isEmpty(tip)) {
      tipText.setText(tip);
      tipText.setVisibility(View.VISIBLE);
    }
    if (tipColor != 0) {
      // tipColor is a color resource id resolved here, not a packed color value.
      tipText.setTextColor(getResources().getColor(tipColor));
    }
    if (tipGravity != 0) {
      tipText.setGravity(tipGravity);
    }
    if (deleteMode) {
      cancelButton.setBackgroundResource(R.drawable.bg_dialog_cancel_button);
      cancelButton.setTextColor(ContextCompat.getColor(context, R.color.app_blue_new));
      confirmButton.setBackgroundResource(R.drawable.bg_red_button_radius);
      confirmButton.setText(R.string.delete);
    }
    // This runs after the delete-mode block, so a custom confirm text replaces the "delete" label.
    // For example, delete mode with confirmText "Remove" shows "Remove" on the red button.
    if (!TextUtils.isEmpty(confirmText)) {
      confirmButton.setText(confirmText);
    }

    // Uses the context passed to setContextAndHighlightCancel to look up the blue text color.
    if (highlightCancel) {
      cancelButton.setBackgroundResource(R.drawable.bg_dialog_cancel_button);
      cancelButton.setTextColor(ContextCompat.getColor(context, R.color.app_blue_new));
    }

    // GONE rather than INVISIBLE, so the confirm button can take the freed space.
    cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);

    cancelButton.setOnClickListener(cancelClickListener);
    confirmButton.setOnClickListener(confirmClickListener);
  }

  public ConfirmExitDialog setIconRes(int iconRes) {
    this.iconRes = iconRes;
    return this;
  }

  public ConfirmExitDialog setMessage(String message) {
    this.message = message;
    return this;
  }

  public ConfirmExitDialog setTip(String tip) {
    this.tip = tip;
    return this;
  }

  public ConfirmExitDialog setTipColor(int color) {
    this.tipColor = color;

    return this;
  }

  public ConfirmExitDialog setTipGravity(int gravity) {
    this.tipGravity = gravity;

    return this;
  }

  public ConfirmExitDialog setConfirmText(String confirmText) {
    this.confirmText = confirmText;
    return this;
  }

  /**
   * As with the other setters, this takes effect only if it is called before bindData runs.
   */
  public ConfirmExitDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
    this.confirmClickListener = confirmClickListener;
    return this;
  }

  /**
   * The context and the highlight flag are set together because the highlight branch needs the
   * context to resolve its color.
   */
  public ConfirmExitDialog setContextAndHighlightCancel(Context context, boolean highlightCancel) {
    this.context = context;
    this.highlightCancel = highlightCancel;
    return this;
  }

}
