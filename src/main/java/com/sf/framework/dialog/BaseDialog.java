/*
 * Base for dialogs that share one frame holding a title bar, a content area and two buttons, and
 * that read all their text, styles and click handlers from a builder. The frame is inflated once,
 * and each subclass supplies only a content layout and binds its own views and bean into it.
 * Subclasses must put their builder into the arguments under the key "DialogBuilder" before the
 * dialog is shown, because bindData reads it from there. Inherited view creation runs initViews
 * before bindData, so every view reference exists before any builder value is applied.
 */
package com.sf.framework.dialog;

import android.app.FragmentManager;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.DialogBean;
import com.sf.trtms.enterprise.R;

public abstract class BaseDialog<K extends DialogBean, T extends BaseDialogBuilder> extends ItspBaseDialog {
  /**
   * The tag is a class simple name plus the instance hash code, so two open dialogs of this family
   * get different fragment tags.
   */
  private static final String dialogTag = SwapNormalDialog.class.getSimpleName();

  private TextView titleView;
  private TextView confirmView;
  private TextView cancelView;
  private RelativeLayout titleLayout;

  protected T builder;

  /**
   * Shows the dialog under the instance-specific tag; the inherited show skips the call if this
   * fragment is already added.
   */
  public void showDialog(FragmentManager manager) {
    show(manager, dialogTag + hashCode());
  }

  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dialog_base, container);
  }

  @Override
  public void initViews(View view) {
    // The title is bound first because inflateContent needs titleLayout to find where to insert
    // the content.
    bindTitle((ViewGroup) view);
    View content = inflateContent((ViewGroup) view);
    initContentViews(content);
    bindCancelButton(view);
    bindConfirmButton(view);
  }

  /**
   * Returns null without inflating when the fragment has no activity or is not added;
   * initContentViews then receives that null.
   */
  private View inflateContent(@NonNull ViewGroup view) {
    if (getActivity() == null || !isAdded()) {
      return null;
    }
    View content = LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), null, false);
    if (content == null) {
      throw new NullPointerException(dialogTag + "Add a Content Failed!");
    }
    LinearLayout layout = ((LinearLayout) view.findViewById(R.id.ll_swap_dialog_content));

    // the content is placed directly below the title bar
    int titleIndex = layout.indexOfChild(titleLayout);

    layout.addView(content, titleIndex + 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    return content;
  }

  protected abstract @LayoutRes
  int getContentLayoutId();

  protected void bindConfirmButton(@NonNull View view) {
    confirmView = ((TextView) view.findViewById(R.id.tv_dialog_confirm));
  }

  protected void bindCancelButton(@NonNull View view) {
    cancelView = ((TextView) view.findViewById(R.id.tv_dialog_cancel));
  }

  protected abstract void bindContent(K content);

  protected abstract void initContentViews(View view);

  protected void bindTitle(@NonNull ViewGroup view) {
    titleView = ((TextView) view.findViewById(R.id.tv_dialog_title));
    titleLayout = ((RelativeLayout) view.findViewById(R.id.rl_dialog_title));
  }

  @Override
  public void bindData() {
    // A null builder skips every apply step, which leaves the frame's default title and button
    // texts in place.
    builder = getArguments().getParcelable("DialogBuilder");
    if (builder != null) {
      applyTitle();
      // The unchecked cast assumes the builder's bean is the K this subclass declares.
      bindContent((K) builder.getBean());
      applyCancelButton();
      applyConfirmButton();
    }
  }

  /**
   * The second button of the builder always drives the confirm view, with its text, background
   * resource and listener.
   */
  protected void applyConfirmButton() {
    confirmView.setText(builder.getSecondButtonText());
    confirmView.setBackgroundResource(builder.getSecondButtonCode());
    confirmView.setOnClickListener(builder.getSecondButtonListener());
  }

  /**
   * The first button of the builder always drives the cancel view.
   */
  protected void applyCancelButton() {
    cancelView.setText(builder.getFirstButtonText());
    cancelView.setBackgroundResource(builder.getFirstButtonCode());
    cancelView.setOnClickListener(builder.getFirstButtonListener());
  }

  protected void applyTitle() {
    titleView.setText(builder.getTitle());
  }

}
