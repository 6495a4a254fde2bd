/*
 * Binds address items into a recycler list and reports taps through an optional listener. Each
 * bound row stores its position as its view tag and shares this adapter as click handler, so
 * onClick reads the tag back and passes it on with the row view.
 */
package com.sf.framework.adapter;

import android.view.View;

import com.sf.framework.domain.BookAddressDetails;
import com.sf.framework.view.recycler.ItemViewHolder;
import com.sf.framework.view.recycler.BaseRecyclerAdapter;
import com.sf.trtms.enterprise.R;

public class BookAddressAdapter extends
		BaseRecyclerAdapter<BookAddressDetails, ItemViewHolder>implements View.OnClickListener{


	@Override
	protected int getItemLayout(int position) {
		return R.layout.ui_item_address;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {

		BookAddressDetails item=getItem(position);

		holder.setText(R.id.tv_address, item.getAddress());
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
	}

	//选中项回调接口
	public interface OnAddressClickListener {
		void onAddressClick(View itemView, int position);
	}

	//点击回掉监听
	private OnAddressClickListener listener;

	public void setListener(OnAddressClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if (listener != null) {
			listener.onAddressClick(v, (int) v.getTag());
		}
	}
}
