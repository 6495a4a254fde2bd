/*
 * Alert dialog that adds a single-line text field with an optional prefix and label to the parent
 * AlertMessageDialog. The setters only store values, and bindData, after the parent's own binding,
 * shows each part only if its value was set. The field displays upper-case, and getInputText
 * returns the upper-cased raw text.
 */
package com.sf.framework.dialog;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.framework.util.UpperCaseTransformation;
import com.sf.trtms.enterprise.R;

public class EditTextDialog extends AlertMessageDialog {
  private EditText editText;
  private String prefix;
  private TextView prefixView;
  private String text;
  /**
   * A boxed Integer, so that null can mean no input type was requested.
   */
  private Integer inputType;
  private String label;
  private TextView labelView;
  private InputFilter[] filters;

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.edit_dialog, container);
  }

  @Override
  public void initViews(View view) {
    // The parent binds its own views first, then this class finds its extra views in the same
    // layout.
    super.initViews(view);
    editText = ((EditText) view.findViewById(R.id.edit_message));
    prefixView = ((TextView) view.findViewById(R.id.text_prefix));
    labelView = ((TextView) view.findViewById(R.id.edit_message_label));
    editText.setTransformationMethod(new UpperCaseTransformation());
  }

  @Override
  public void bindData() {
    super.bindData();
    // The prefix is shown only when non-empty, but text and label are checked only for null, so an
    // empty string still makes those views visible.
    if(!TextUtils.isEmpty(prefix)) {
      prefixView.setText(prefix);
      prefixView.setVisibility(View.VISIBLE);
    }

    if(text != null){
      editText.setText(text);
      editText.setVisibility(View.VISIBLE);
    }

    if(label != null){
      labelView.setText(label);
      labelView.setVisibility(View.VISIBLE);
    }

    if(inputType != null) {
      editText.setInputType(inputType);
    }

    if (filters != null) {
      editText.setFilters(filters);
    }
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Upper-cases the stored text itself, so typing "ab12" returns "AB12" whatever the view
   * displays. It needs the views to exist, so it is valid only after initViews.
   */
  public String getInputText() {
    return editText.getText().toString().toUpperCase();
  }

  public EditText getEditText() {
    return editText;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setInputType(int inputType) {
    this.inputType = inputType;
  }

  /**
   * Replaces any filters already on the field when bindData runs, instead of adding to them.
   */
  public void setFilters(InputFilter[] filters) {
    this.filters = filters;
  }
}
