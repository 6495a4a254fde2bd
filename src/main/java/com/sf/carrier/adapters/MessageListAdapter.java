/*
 * Shows push messages in a RecyclerView, each row with an optional delete checkbox, an unread
 * marker, a title, a date, the text and a type icon. Tapping the checkbox area flips the item's
 * checked flag and moves selectedCount, reporting to SelectionListener. Tapping the content marks
 * an unread item read, saves it through DatabaseHelper, cancels its notification, then opens a
 * screen picked by type code. After each bind and each read, UnreadListener hears whether any
 * unread item remains.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.carrier.activities.ContestDetailActivity;
import com.sf.carrier.activities.MultiContestDetailActivity;
import com.sf.carrier.activities.TaskAssignmentActivity;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.setting.WebActivity;
import com.sf.framework.util.NotificationUtil;
import com.sf.itsp.activities.GoToDriverTaskForDriverActivity;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.domain.PushMessageTitleType;
import com.sf.trtms.enterprise.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public UnreadListener unreadListener;
    public SelectionListener selectionListener;

    /**
     * Held by reference: setMessages stores the caller's list and getMessages hands back that same
     * list, so edits on either side are seen on the next bind.
     */
    private List<MessageItem> messages = new ArrayList<>();
    /**
     * Counts rows checked through checkbox clicks and is compared with getItemCount() to detect
     * that all rows are checked.
     */
    private int selectedCount = 0;

    public void setUnreadListener(UnreadListener listener) {
        unreadListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

    /**
     * Redraws every row; selectedCount is left as it was.
     */
    public void setMessages(List<MessageItem> newMessages) {
        this.messages = newMessages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs on every bind, so the listener hears the unread state each time a row is drawn, not
        // only when it changes.
        updateUnreadState();

        final MessageItem item = messages.get(position);

        if (viewHolder instanceof MessageViewHolder) {
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;

            holder.checkContainer
                    .setVisibility(item.isShowDeleteCb() ? View.VISIBLE : View.GONE);
            // Checkbox state is restored from the item, so a recycled holder never shows another
            // row's tick.
            holder.checkBox.setChecked(item.isChecked());
            holder.unreadSymbol.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);

            bindItemText(holder, item);

            int resourceId = item.getType().equals("30009") ? R.drawable.message_list_notice_icon : R.drawable.message_list_icon;
            holder.iconView.setImageResource(resourceId);

            // New listeners are set on each bind and capture this item and holder, so a recycled
            // holder acts on the item it was last bound to.
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = holder.checkBox.isChecked();
                    // The box and the item flag are flipped together so the choice survives
                    // rebinding, which reads isChecked() back from the item.
                    holder.checkBox.setChecked(!isChecked);
                    item.setChecked(!isChecked);

                    if (holder.checkBox.isChecked()) {
                        selectedCount += 1;
                        if (selectionListener != null) {
                            // E.g. 3 rows with 2 checked: checking the third makes selectedCount
                            // 3, equal to getItemCount(), so onAllSelected(true) fires, followed
                            // by onSelectionChanged(true), which fires on every check.
                            if (getItemCount() == selectedCount) {
                                selectionListener.onAllSelected(true);
                            }

                            selectionListener.onSelectionChanged(true);
                        }
                    } else {
                        selectedCount -= 1;

                        if (selectionListener != null) {
                            // Any uncheck reports not-all-selected; onSelectionChanged(false)
                            // fires only when the count drops to 0, e.g. going from 1 checked to
                            // none.
                            selectionListener.onAllSelected(false);
                            if (selectedCount == 0) {
                                selectionListener.onSelectionChanged(false);
                            }
                        }
                    }
                }
            });

            holder.readContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first click on an unread item updates the flag, the marker, the
                    // database and the notification; navigation below runs on every click.
                    if (!item.isRead()) {
                        item.setRead(true);
                        holder.unreadSymbol.setVisibility(View.INVISIBLE);
                        DatabaseHelper.getInstance().updateMessageItem(item);
                        markAsRead(item.getId().intValue());

                        updateUnreadState();
                    }

                    handleItemClick(item);
                }
            });
        }
    }

    /**
     * Screens are started from the application context rather than an Activity, which is why each
     * Intent adds FLAG_ACTIVITY_NEW_TASK; codes not listed open nothing.
     */
    private void handleItemClick(MessageItem item) {
        Context app = TransitApplication.getInstance();

        final String type = item.getType();

        switch (type) {
            // These three codes open the driver task screen for the item's bizId and deptCode.
            case "10004":
            case "10005":
            case "10013":
                Intent intent = GoToDriverTaskForDriverActivity.createIntent(app, item.getBizId(), item.getDeptCode());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                break;
            case "10015":
                /**
                 * 去指派
                 */
                Intent intent2Task = new Intent(app, TaskAssignmentActivity.class);
                intent2Task.putExtra("driverTaskId", item.getBizId());
                intent2Task.putExtra("dept_Code", item.getDeptCode());
                // The state travels as the enum ordinal, so the receiver reads an int whose
                // meaning depends on TaskStateType's declaration order.
                intent2Task.putExtra("task_state", TaskStateType.UnAssignment.ordinal());
                intent2Task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent2Task);
                break;
            case "30000":
            case "30001":
            case "30002":
            case "30003":
            case "30004":
                // A non-zero bizId opens one contest by that id. With bizId 0, a non-empty package
                // code opens the multi-contest screen keyed by the transaction number; with
                // neither, nothing opens.
                if (item.getBizId() != 0L) {
                    Intent intent2contest = new Intent(app, ContestDetailActivity.class);
                    intent2contest.putExtra("contestManagerId", item.getBizId());
                    intent2contest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent2contest);
                } else {
                    if (!TextUtils.isEmpty(item.getPackageCode())) {
                        Intent intent2multiContest = new Intent(app, MultiContestDetailActivity.class);
                        intent2multiContest.putExtra("contestManagerId", item.getTransactionNumber());
                        intent2multiContest.putExtra("package_code", item.getPackageCode());
                        intent2multiContest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(intent2multiContest);
                    }
                }
                break;
            case "30009":
                openWebPage(app, item);
                break;
            default:
                break;
        }
    }

    private void openWebPage(Context app, MessageItem item) {
        String url = item.getUrl();
        Intent intent = new Intent(app, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleStr", item.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    private void bindItemText(MessageViewHolder holder, MessageItem item) {
        // First match wins: a type that PushMessageTitleType maps to something other than DEFAULT
        // uses that title; else "30000" picks win_bid_notice when the message contains the marker
        // text, unpaid_bid_notice otherwise; else "30009" shows the item's own title.
        if (PushMessageTitleType.getPushMessageTitleType(item.getType()) != PushMessageTitleType.DEFAULT) {
            holder.titleView.setText(PushMessageTitleType.getPushMessageTitleType(item.getType()).getTitle());
        } else if ("30000".equals(item.getType())) {
            holder.titleView.setText(item.getMessage().contains("中标") ? R.string.win_bid_notice : R.string.unpaid_bid_notice);
        } else if ("30009".equals(item.getType())) {
            holder.titleView.setText(item.getTitle());
        }
        // Formats createTime in the default time zone as month, day, hour and minute; e.g. 5 March
        // at 14:07 becomes 03月05日  14:07.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getCreateTime().getTime());
        holder.dateView.setText(new SimpleDateFormat("MM月dd日  HH:mm").format(calendar.getTime()));
        holder.contentView.setText(item.getMessage());
    }

    private void updateUnreadState() {
        if (messages == null || unreadListener == null) {
            return;
        }

        // Stops at the first unread item and reports true; false is reported only after every item
        // is found read, which includes an empty list.
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isRead()) {
                unreadListener.onUnreadStateChanged(true);
                return;
            }
        }

        unreadListener.onUnreadStateChanged(false);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        View checkContainer;

        CheckBox checkBox;

        View readContainer;
        View unreadSymbol;

        ImageView iconView;
        TextView titleView;
        TextView dateView;
        TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            checkContainer = itemView.findViewById(R.id.ll_cb);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);

            readContainer = itemView.findViewById(R.id.ll_read_content);
            unreadSymbol = itemView.findViewById(R.id.v_unread_symbol);

            iconView = (ImageView) itemView.findViewById(R.id.iv_msg_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_msg_data);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

    public interface UnreadListener {
        public void onUnreadStateChanged(boolean unread);
    }

    public interface SelectionListener {
        /**
         * onSelectionChanged(true) comes with every check and onSelectionChanged(false) only when
         * no row stays checked; onAllSelected(false) comes with every uncheck.
         */
        public void onSelectionChanged(boolean selected);

        public void onAllSelected(boolean all);
    }

    /**
     * Sets the counter directly, since the adapter never derives it from the items' flags; use it
     * after changing checked flags in bulk.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Only cancels the system notification with this id; the read flag and database are updated by
     * the caller.
     */
    private void markAsRead(int id) {
        NotificationUtil.getInstance(TransitApplication.getInstance()).cancelNotification(id);
    }
}
