/*
 * Feeds a sectioned list of vehicle self-check items. Group titles come from groups, and each
 * group's items come from details, keyed by group index. The SectionRecyclerAdapter base asks for
 * group and child counts and then calls bindGroupView and bindChildView. Child binding sets the
 * texts, a click callback and a status label whose text and color depend on checkType and on each
 * item's check result.
 */
package com.sf.itsp.adapter;

import android.text.TextUtils;
import android.view.View;

import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.VehicleApprovalDetailInfo;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆自检详情的adapter.
 */
public class VehicleApprovalDetailAdapter extends SectionRecyclerAdapter {

    private List<String> groups = new ArrayList<String>();

    /**
     * Keys must cover 0 to groups.size()-1. getChildCount and bindChildView call get(groupIndex)
     * with no null check, so a missing key throws NullPointerException.
     */
    private Map<Integer, List<VehicleApprovalDetailInfo>> details = new LinkedHashMap<Integer, List<VehicleApprovalDetailInfo>>();

    private OnDetailClickListener itemClickListener;
    
    private int checkType;

    /**
     * The caller's list and map are stored by reference, replacing the empty defaults, so changes
     * the caller makes appear on the next refresh. getDetails also returns this same map.
     */
    public VehicleApprovalDetailAdapter(List<String> groups,
                                        LinkedHashMap<Integer, List<VehicleApprovalDetailInfo>> details,int checkType) {
        this.groups = groups;
        this.details = details;
        this.checkType = checkType;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupIndex) {
        return details.get(groupIndex).size();
    }

    @Override
    public void bindGroupView(SectionViewHolder viewHolder, int groupIndex, boolean isOpen) {
        viewHolder.titleView.setText(groups.get(groupIndex));
        // A group with an empty title hides its header text.
        viewHolder.titleView.setVisibility(TextUtils.isEmpty(groups.get(groupIndex)) ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void bindGroupFooter(SectionViewHolder holder, int groupIndex) {
        // nothing need to do
    }

    @Override
    public void bindChildView(SectionViewHolder viewHolder, int groupIndex, int childIndex,
                             int dataIndex) {
    	
    	if (viewHolder.sectionLayout != null) {
    		// The tag holds the flat data index that the base supplies, not the group and child
    		// pair.
    		viewHolder.sectionLayout.setTag(dataIndex);
    	}
        // Declared final so the click listener below can capture this item.
        final VehicleApprovalDetailInfo detail = details.get(groupIndex).get(childIndex);
        viewHolder.titleView.setText(detail.getCheckDetail());
        viewHolder.subTitleView.setText(detail.getStandardDetail());
        if (viewHolder.sectionLayout != null) {
            viewHolder.sectionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onDetailClick(detail);
                    }
                }
            });
        }
        //checkType为0时，检查结果为2不显示，其余显示已自检；否则按检查结果显示
        if(checkType == 0){
            if(detail.getCheckResult() ==2){
                viewHolder.statusTv.setVisibility(View.GONE);
            }else{
                viewHolder.statusTv.setVisibility(View.VISIBLE);
                viewHolder.statusTv.setText(R.string.already_self_check);
            }
        }else{
            // Results other than 0, 1 and 3 hide the label.
            if(detail.getCheckResult() == 0){
                //显示正常
                viewHolder.statusTv.setVisibility(View.VISIBLE);
                viewHolder.statusTv.setText(checkType == 1 ? R.string.already_self_check : R.string.isNormal );
                viewHolder.statusTv.setTextColor(TransitApplication.getInstance().getResources().getColor(R.color.app_blue_new));
            }else if(detail.getCheckResult() == 3){
                //显示已自检已修改
                viewHolder.statusTv.setVisibility(View.VISIBLE);
                viewHolder.statusTv.setText(R.string.already_self_check_modify);
                viewHolder.statusTv.setTextColor(TransitApplication.getInstance().getResources().getColor(R.color.app_blue_new));
            }else if(detail.getCheckResult() == 1){
                //显示异常
                viewHolder.statusTv.setVisibility(View.VISIBLE);
                viewHolder.statusTv.setText(checkType == 1 ? R.string.already_self_check : R.string.isAbnormal);
                viewHolder.statusTv.setTextColor(checkType == 1 ? TransitApplication.getInstance().getResources().getColor(R.color.app_blue_new) : TransitApplication.getInstance().getResources().getColor(R.color.app_red));
            }else{
                viewHolder.statusTv.setVisibility(View.GONE);
            }
        }
    }

    public void setOnDetailClickListener(OnDetailClickListener detailListener) {
        this.itemClickListener = detailListener;
    }

    /**
     * Receives the item behind the clicked child row; no callback is made while no listener is
     * set.
     */
    public interface OnDetailClickListener {
        public void onDetailClick(VehicleApprovalDetailInfo detail);
    }

    public Map<Integer, List<VehicleApprovalDetailInfo>> getDetails() {
        return details;
    }

}
