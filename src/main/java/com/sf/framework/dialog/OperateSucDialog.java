/*
 * Shows a success tip and, two seconds after show, closes itself, sets RESULT_OK on the target
 * activity and finishes that activity. setTarget must be called before show: initViews copies
 * tipText into the view, and the delayed task uses targetActivity without a null check.
 */
package com.sf.framework.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class OperateSucDialog extends ItspBaseDialog {
    TextView tipView;
    Activity targetActivity;
    String tipText;
    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.dialog_abandon_quote_suc, container);
    }

    @Override
    public void initViews(final View dialogView) {
        tipView = (TextView) dialogView.findViewById(R.id.suc_tip);
        tipView.setText(tipText);
    }

    /**
     * Stores the activity to finish and the tip text. The text reaches the screen only if it is
     * set before initViews runs.
     */
    public void  setTarget(Activity act,String tip)
    {
        targetActivity = act;
        tipText = tip;
    }

    @Override
    public void bindData() {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

        // A Handler built with no arguments binds to the calling thread's looper. show must
        // therefore be called on a thread with a looper, normally the main thread, and the delayed
        // task runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left within the two seconds, after its state was saved.
                dismissAllowingStateLoss();
                Intent intent = new Intent();
                targetActivity.setResult(Activity.RESULT_OK,intent);
                targetActivity.finish();
            }
        },2000);
    }


}
