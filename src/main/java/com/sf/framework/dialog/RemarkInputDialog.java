package com.sf.framework.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sf.trtms.enterprise.R;

/**
 * Dialog that lets the user enter a remark.
 */
public class RemarkInputDialog extends AlertMessageDialog {


    /**
     * Remark shown in the input when the dialog opens
     */
    private String remark;
    /**
     * Set in initViews; getRemark must not be called before that.
     */
    private EditText inputView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.remark_input_dialog, parent);
    }

    @Override
    public void initViews(View dialogView) {
        super.initViews(dialogView);
        inputView= (EditText) dialogView.findViewById(R.id.remark_input_edit_text);
        // Applied only once here, so setRemark must be called before the views are created. A null
        // remark shows an empty field.
        inputView.setText(remark);
    }

    //Returns the remark entered by the user
    public String getRemark() {
        return inputView.getText().toString();
    }

    public void setRemark(String remark){
        this.remark=remark;
    }
}
