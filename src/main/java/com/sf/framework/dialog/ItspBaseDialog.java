/*
 * Common base for this package's dialog fragments, turning view creation into three abstract steps
 * run in order: createView inflates, initViews finds views and bindData fills them. Every dialog
 * is sized to 85% of the screen width and made non-cancelable when it starts. show skips the call
 * if the fragment is already added.
 */
package com.sf.framework.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.logger.Logger2;
import com.sf.trtms.enterprise.R;

public abstract class ItspBaseDialog extends DialogFragment {
  private static final String TAG = "ItspBaseDialog";
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Subclasses change the style by overriding setupStyle, or by calling setStyle after this
    // onCreate returns.
    setupStyle();
  }

  protected void setupStyle() {
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.radiusDialog);
  }


  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Width is 85% of the display, truncated: on a 1080 px wide screen the window is 918 px
      // wide. Height wraps the content.
      dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
      // This is set again on each start, so back presses and outside touches never close the
      // dialog.
      dialog.setCancelable(false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = createView(inflater, container);
    // initViews must come before bindData, because subclasses bind data into the view fields that
    // initViews assigns.
    initViews(view);
    bindData();
    return view;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // A second show on an instance that is already added is only logged, which avoids adding the
    // same fragment twice.
    if (!isAdded()) {
      super.show(manager, tag);
    } else {
      Logger2.log(TAG,"has added");
    }
  }

  public abstract View createView(LayoutInflater inflater, ViewGroup container);

  public abstract void initViews(View view);

  public abstract void bindData();
}
