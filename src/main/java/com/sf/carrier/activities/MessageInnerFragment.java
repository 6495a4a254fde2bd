/*
 * Shows one category of stored messages in a pull-to-refresh list and lets a host toggle checkbox
 * selection and delete the checked items. The type is put into the fragment arguments by
 * newInstance and read back in onCreateView. That type drives every database read in
 * reloadMessages, which the swipe listener and outside callers share. The messages list is used by
 * both selection and deletion, so both need onCreateView to have run first; before that, messages
 * is still null.
 */
package com.sf.carrier.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.adapters.MessageListAdapter;
import com.sf.framework.util.NotificationUtil;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class MessageInnerFragment extends Fragment {

    private List<MessageItem> messages;
    private int messageType;
    /**
     * The adapter exists from construction, so getAdapter works before the view is built. Each
     * reload passes new data into this same adapter rather than replacing it.
     */
    private MessageListAdapter adapter = new MessageListAdapter();

    public MessageInnerFragment() {
    }

    /**
     * The type goes through arguments rather than a constructor because the framework recreates
     * fragments with the empty constructor, and only the bundle survives that.
     */
    public static MessageInnerFragment newInstance(int messageType) {
        MessageInnerFragment fragment = new MessageInnerFragment();
        final Bundle args = new Bundle();
        args.putInt("message_type", messageType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.enterprise_carrier_inner_message_fragment, null);
        // This is read before the reload below, because the query uses this type.
        messageType = getArguments().getInt("message_type");
        initRecycler(rootView);
        reloadMessages();
        return rootView;
    }

    public void reloadMessages() {
        messages = DatabaseHelper.getInstance().getMessageItems(messageType);
        adapter.setMessages(messages);
    }

    private void initRecycler(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadMessages();
                // The reload is synchronous, so the spinner can be stopped right after it.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public MessageListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets every message's checkbox visibility and checked state together. The adapter's count
     * becomes the full size when checking all and zero otherwise; for example, checking 5 messages
     * gives 5. On an empty list, only the redraw happens.
     */
    public void setSelectionMode(boolean checkable, boolean isChecked) {
        for (int i = 0; i < messages.size(); i++) {
            MessageItem messageItem = messages.get(i);
            messageItem.setShowDeleteCb(checkable);
            messageItem.setChecked(isChecked);
            adapter.setSelectedCount(isChecked ? messages.size() : 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the checked items and cancels each one's notification, using its id as an int. It
     * then removes them from the adapter's list and passes the removed items to saveMessageItems.
     * When nothing is left, the listeners are told there is no unread state and no full selection.
     */
    public void deleteSelected() {
        List<MessageItem> deletedMessages = new ArrayList<>();
        MessageItem item;
        for (int i = 0; i < messages.size(); i++) {
            item = messages.get(i);
            if (item.isChecked()) {
                deletedMessages.add(item);
                NotificationUtil.getInstance(getContext()).cancelNotification(item.getId().intValue());
            }
        }
        adapter.getMessages().removeAll(deletedMessages);
        adapter.notifyDataSetChanged();
        DatabaseHelper.getInstance().saveMessageItems(deletedMessages);
        if (adapter.getMessages().isEmpty()) {
            adapter.unreadListener.onUnreadStateChanged(false);
            adapter.selectionListener.onAllSelected(false);
        }
    }

}
