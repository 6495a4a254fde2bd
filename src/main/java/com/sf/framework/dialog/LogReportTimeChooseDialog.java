/*
 * Lets the user pick one or more of the last five days, today included, for a log report. Each
 * checkbox is labelled with a formatted date, and only today's box starts checked. On confirm, the
 * labels of the checked boxes are passed to the TimeSelectListener and the dialog is dismissed.
 * The callback must be set before the user confirms.
 */
package com.sf.framework.dialog;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class LogReportTimeChooseDialog extends ItspBaseDialog {

  private CheckBox firstItem;
  private CheckBox secondItem;
  private CheckBox thirdItem;
  private CheckBox fourthItem;
  private CheckBox fifthItem;
  private Button cancelButton;
  private Button positiveButton;
  private TimeSelectListener callback;

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.log_report_time_choose_dialog_layout, container);
  }

  @Override
  public void initViews(View view) {
    firstItem = (CheckBox) view.findViewById(R.id.first_item);
    // Today is checked by default, so an untouched dialog reports a single date.
    firstItem.setText(DateTimeUtil.formatDate(DateTimeUtil.nowDate()));
    firstItem.setChecked(true);
    secondItem = (CheckBox) view.findViewById(R.id.second_item);
    // The boxes count back one day each: second is 1 day ago, and fifth is 4 days ago.
    secondItem.setText(DateTimeUtil.formatDate(DateTimeUtil.subtractDaysFromToday(1)));
    thirdItem = (CheckBox) view.findViewById(R.id.third_item);
    thirdItem.setText(DateTimeUtil.formatDate(DateTimeUtil.subtractDaysFromToday(2)));
    fourthItem = (CheckBox) view.findViewById(R.id.forth_item);
    fourthItem.setText(DateTimeUtil.formatDate(DateTimeUtil.subtractDaysFromToday(3)));
    fifthItem = (CheckBox) view.findViewById(R.id.fifth_item);
    fifthItem.setText(DateTimeUtil.formatDate(DateTimeUtil.subtractDaysFromToday(4)));
    cancelButton = (Button) view.findViewById(R.id.cancel_button);
    positiveButton = (Button) view.findViewById(R.id.positive_button);

    setupListeners();
    // Repeats the non-cancelable setting that the base onStart also applies.
    setCancelable(false);
  }

  private void setupListeners() {
    bindCheckedListener(firstItem);
    bindCheckedListener(secondItem);
    bindCheckedListener(thirdItem);
    bindCheckedListener(fourthItem);
    bindCheckedListener(fifthItem);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The list order fixes the output order from newest to oldest. For example, if today and 2
        // days ago are checked, the callback gets those two formatted dates in that order.
        List<CheckBox> list = new ArrayList<>();
        list.add(firstItem);
        list.add(secondItem);
        list.add(thirdItem);
        list.add(fourthItem);
        list.add(fifthItem);
        List<String> checkedList = new ArrayList<>();
        for (CheckBox checkBox : list) {
          if (checkBox.isChecked()) {
            checkedList.add(checkBox.getText().toString());
          }
        }

        // The chosen values are the checkbox label strings, not date objects. If nothing is
        // checked, an empty list is passed.
        callback.onTimesChosen(checkedList);

        dismiss();
      }
    });
  }


  private void bindCheckedListener(final CheckBox checkBox) {
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkBox.setChecked(isChecked);
      }
    });
  }

  /**
   * Empty, because initViews already sets every label and listener.
   */
  @Override
  public void bindData() {

  }

  public void setCallback(TimeSelectListener callback) {
    this.callback = callback;
  }

  public interface TimeSelectListener {
    void onTimesChosen(List<String> list);
  }

  public void showDialog(FragmentManager manager) {
    // Uses a fixed tag, unlike BaseDialog.showDialog, so every instance shares the same tag.
    show(manager, "anything");
  }
}
