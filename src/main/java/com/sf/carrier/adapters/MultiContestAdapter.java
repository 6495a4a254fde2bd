/*
 * Shows MultiContestManagerExt routes in a RecyclerView. Each row has its index, a price line and
 * a quote action label whose content depends on the item's contest status and the quoteHidden
 * flag, plus start and end addresses, working days and validity dates. onCreateViewHolder inflates
 * each row and makes the adapter itself the click listener of the row root. onBindViewHolder
 * stores the position as that root's tag, and onClick reads it back to call the registered
 * OnItemClickListener.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sf.contacts.domain.MarketTaskStatusType;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateFormatUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.LineMangeCline;
import com.sf.trtmstask.task.domain.MultiContestManagerExt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 抢单竞价adapter
 */
public class MultiContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems; setItems swaps in the
     * caller's list reference rather than copying it.
     */
    protected List<MultiContestManagerExt> items = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * The application instance is used only to read string resources, so the adapter needs no
     * context from whoever creates it.
     */
    private Context context = TransitApplication.getInstance();

    //是否隐藏我的报价和对方报价
    private boolean quoteHidden;

    /**
     * item View Holder
     */
    class MultiContestItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.indexLabel) TextView  indexLabel;
        @BindView(R.id.quotePriceLabel) TextView  quotePriceLabel;
        @BindView(R.id.quoteStatusLabel) TextView  quoteStatusLabel;
        @BindView(R.id.transit_start_city) TextView  startAddress;
        @BindView(R.id.transit_end_city) TextView  endAddress;
        @BindView(R.id.tv_working_day) TextView  workingDay;
        @BindView(R.id.working_day_layout) LinearLayout  llWorkingDay;
        @BindView(R.id.tv_effective_day) TextView  effectiveDay;
        @BindView(R.id.tv_noneffective_day) TextView  nonEffectiveDay;

        /**
         * ButterKnife.bind fills the annotated fields from itemView, so they are usable as soon as
         * the constructor returns.
         */
        public MultiContestItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //每一个ITEM的根布局设置点击监听
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.requirement_detail_base_child, parent, false);
        // One listener, the adapter, serves every row; the row is told apart later by the tag set
        // in onBindViewHolder, not by the view.
        itemView.findViewById(R.id.item_root).setOnClickListener(this);

        return new MultiContestItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
        // Holders made by onCreateViewHolder are all of this type, so for them the check passes.
        if (holder instanceof MultiContestItemHolder) {
            MultiContestItemHolder multiContestItemHolder = (MultiContestItemHolder) holder;
            // The tag is rewritten on every bind because recycled rows move to new positions;
            // onClick casts it back to int.
            multiContestItemHolder.itemView.findViewById(R.id.item_root).setTag(position1);

            MultiContestManagerExt multiContestManagerExt = items.get(position1);
            // 线路序号
            multiContestItemHolder.indexLabel.setText(
                    String.format(context.getString(R.string.route_index), position1 + 1));

            // Visibility is reset first because a recycled row may still be GONE from an earlier
            // item; each branch below hides the label again where needed.
            multiContestItemHolder.quotePriceLabel.setVisibility(View.VISIBLE);
            // Status ZERO hides the price. Status ONE shows the carrier's quote only when it is
            // present and non-zero. Status TWO shows the quote, or the item's price when there is
            // no quote. Any other status shows the appointed price, else the price, else nothing.
            // quoteHidden hides the label in every branch except ZERO, which hides it anyway.
            if (multiContestManagerExt.getContestStatus()
                    == MarketTaskStatusType.CONTEST_STATUS_TYPE_ZERO.code) {
                multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
            } else if (multiContestManagerExt.getContestStatus()
                    == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code) {
                if (quoteHidden) {
                    multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
                } else {
                    // The null check comes first, so the comparison with 0 never unboxes a null
                    // quote.
                    if (multiContestManagerExt.getQuotePrice() == null
                            || multiContestManagerExt.getQuotePrice() == 0) {
                        // 承运商未报价
                        multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
                    } else {
                        // 承运商已报价
                        multiContestItemHolder.quotePriceLabel.setText(
                                String.format(context.getString(R.string.quote_price_2),
                                        "" + multiContestManagerExt.getQuotePrice()));
                    }
                }
            } else if (multiContestManagerExt.getContestStatus()
                    == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
                if (quoteHidden) {
                    multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
                } else {
                    //我的报价
                    if (multiContestManagerExt.getQuotePrice() != null
                            && multiContestManagerExt.getQuotePrice() != 0) {
                        multiContestItemHolder.quotePriceLabel.setText(
                                String.format(context.getString(R.string.quote_price_2),
                                        "" + multiContestManagerExt.getQuotePrice()));
                    } else {
                        // For example, with a null or zero quote and a price of 500, the label
                        // becomes quote_price_2 filled with "500".
                        multiContestItemHolder.quotePriceLabel.setText(String
                                .format(context.getString(R.string.quote_price_2),
                                        "" + multiContestManagerExt.getPrice()));
                    }
                }
            } else {
                if (quoteHidden) {
                    multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
                } else {
                    //如果有中标价就显示中标价，否则显示参考价,如果连参考价都没有的话就不予显示
                    if (multiContestManagerExt.getAppointPrice() != 0) {
                        //中标价
                        multiContestItemHolder.quotePriceLabel.setText(
                                String.format(context.getString(R.string.quote_price_3),
                                        "" + multiContestManagerExt.getAppointPrice()));
                    } else if (multiContestManagerExt.getPrice() != 0) {
                        //参考价
                        multiContestItemHolder.quotePriceLabel.setText(
                                String.format(context.getString(R.string.quote_price_2),
                                        "" + multiContestManagerExt.getPrice()));
                    } else {
                        // Reached only when both the appointed price and the price are 0.
                        multiContestItemHolder.quotePriceLabel.setVisibility(View.GONE);
                    }
                }
            }
            // Reset for the same recycling reason as the price label.
            multiContestItemHolder.quoteStatusLabel.setVisibility(View.VISIBLE);
            // Status ONE offers wanna_quote until a non-zero quote exists and already_quote_2
            // after that; status TWO offers modify_quote; every other status, ZERO included, hides
            // the label.
            if (multiContestManagerExt.getContestStatus()
                    == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code) {
                //未报价，显示我要报价
                if (multiContestManagerExt.getQuotePrice() == null
                        || multiContestManagerExt.getQuotePrice() == 0) {
                    multiContestItemHolder.quoteStatusLabel
                            .setText(context.getString(R.string.wanna_quote));
                } else {
                    //已报价，显示已报价
                    multiContestItemHolder.quoteStatusLabel
                            .setText(context.getString(R.string.already_quote_2));
                }
            } else if (multiContestManagerExt.getContestStatus()
                    == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
                //修改报价
                multiContestItemHolder.quoteStatusLabel
                        .setText(context.getString(R.string.modify_quote));
            } else {
                multiContestItemHolder.quoteStatusLabel.setVisibility(View.GONE);
            }
            // Applied after the status branches, so hiding quotes overrides whatever text was
            // chosen above.
            if (quoteHidden) {
                multiContestItemHolder.quoteStatusLabel.setVisibility(View.GONE);
            }
            // 首尾地址各显示一个到端
            List<LineMangeCline> crosses = multiContestManagerExt.getLineManageClines();
            // The start comes from the first cross point and the end from the last, so the list
            // needs at least one entry; with a single entry both labels show the same address.
            multiContestItemHolder.startAddress.setText(crosses.get(0).getCrossPointAddress());
            multiContestItemHolder.endAddress
                    .setText(crosses.get(crosses.size() - 1).getCrossPointAddress());

            // 执行日
            multiContestItemHolder.workingDay.setText(DateFormatUtil.formatWeekdays(multiContestManagerExt.getForWorkingDays()));

            // 生效日期
            multiContestItemHolder.effectiveDay.setText(String.format(
                    context.getString(R.string.take_effect_date),
                    DateTimeUtil
                            .formatDate(new Date(multiContestManagerExt.getEffectiveDate()))));
            // 失效日期
            multiContestItemHolder.nonEffectiveDay.setText(String.format(
                    context.getString(R.string.take_noneffect_date),
                    DateTimeUtil
                            .formatDate(new Date(multiContestManagerExt.getExpiryDate()))));

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The new list is used as given, and notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<MultiContestManagerExt> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh anything; the flag is read on the next bind, so visible rows change only
     * when they are rebound, for example by a later setItems.
     */
    public void setQuoteHidden(boolean quoteHidden) {
        this.quoteHidden = quoteHidden;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is registered.
        if (listener != null) {
            // The view passed on is the row root, whose tag holds the position from its latest
            // bind.
            listener.onItemClick(v, (int)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
