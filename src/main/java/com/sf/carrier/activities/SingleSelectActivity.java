/*
 * Base grid screen from which the user picks one item that is returned to the caller. Subclasses
 * supply the intent parsing, the items, the adapter and the selected index. onCreate calls
 * readIntent before building the grid, so anything it stores is in place when createItems,
 * createAdapter and getSelectedIndex run. Tapping an item whose code is not -1 puts it under the
 * "reason_type" extra, sets RESULT_OK and finishes.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sf.carrier.adapters.SingleSelectAdapter;
import com.sf.framework.view.recycler.touch.ItemTouchAdapter;
import com.sf.itsp.domain.SingleSelectItem;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * Common activity for selecting a single item from a grid.
 */
public abstract class SingleSelectActivity<T extends SingleSelectItem> extends NavigateActivity {

  protected RecyclerView recyclerView;
  public final int spanCount = 3;
  private SingleSelectAdapter<T> adapter;

  private T selectedItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntent();
    initRecyclerView();
    setupClickListener();
  }

  private void setupClickListener() {
    recyclerView.addOnItemTouchListener(new ItemTouchAdapter() {
      @Override
      public void onItemClick(View view, int position) {
        // A tap on an item whose code is -1 only records it in selectedItem; the activity stays
        // open and no result is set.
        selectedItem = (T) adapter.getItem(position);
        if (selectedItem.getItemCode() != -1) { //如果有数据（选择项不是"无"）,点击item就直接返回
          Intent data = new Intent();
          data.putExtra("reason_type", selectedItem);
          setResult(RESULT_OK, data);
          finish();
        }
      }
    });
  }

  private void initRecyclerView() {
    recyclerView = (RecyclerView) findViewById(R.id.task_type_recycler_view);
    GridLayoutManager manager = new GridLayoutManager(this, getSpanCount());
    recyclerView.setLayoutManager(manager);
    adapter = createAdapter();
    adapter.setItems(createItems());
    // The int passed here comes from the subclass's getSelectedIndex().
    adapter.notifyIfEmpty(getSelectedIndex());
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected int getNavigateBarId() {
    return  R.id.navigation_bar;
  }

  /**
   * Column count of the grid; subclasses may override the default of 3.
   */
  protected int getSpanCount() {
    return 3;
  }

  protected abstract List<T> createItems();

  protected abstract SingleSelectAdapter<T> createAdapter();

  protected abstract void readIntent();

  protected abstract int getSelectedIndex();
}
