/*
 * Shows one paged list of messages, either comments or replies, inside a MessagesActivity.
 * newInstance stores the type in the arguments, onCreate restores it, and onAttach keeps the host
 * activity for the adapter. onCreateView inflates and initialises the view only once, and initView
 * starts loading page 1. loadData asks MessageManager for a page, passing the adapter's current
 * data, and its callback fills the adapter and turns load-more on or off. onDestroy marks the
 * loaded messages as read, with code 2 for replies and 1 for comments.
 */
package com.evdabex.app.hmmvp.usersystem.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.R;
import com.evdabex.app.adapter.community.MessageAdapter;
import com.evdabex.app.bean.MessageBuffer;
import com.evdabex.app.customview.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class MessageReplyFragment extends Fragment {
    private static final String REPLY_TYPE = "REPLY_TYPE";

    private View homeview;
    private LinearLayout fragment_download_null_layout;
    private ProgressWheel progress_wheel;

    private LRecyclerView l_v;
    private MessageAdapter adapter;
    private MessageType type;
    /**
     * Starts at 1 and is incremented before each load-more request. Page 1 is loaded with refresh
     * true and later pages with refresh false.
     */
    private int page = 1;
    /**
     * Set in onAttach; the cast throws if the host is not a MessagesActivity.
     */
    private MessagesActivity activity;

    private void initView(View inflate) {
        adapter = new MessageAdapter(activity);
        l_v = (LRecyclerView) inflate.findViewById(R.id.l_v);
        fragment_download_null_layout = (LinearLayout) inflate.findViewById(R.id.fragment_download_null_layout);
        progress_wheel = (ProgressWheel) inflate.findViewById(R.id.progress_wheel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        l_v.setLayoutManager(layoutManager);
        l_v.setRefreshProgressStyle(22);
        l_v.setLoadingMoreProgressStyle(7);
        l_v.setHasFixedSize(true);
        // Pull-to-refresh is off, so data is fetched only by the first load and by load-more.
        l_v.setPullRefreshEnabled(false);
        l_v.setNestedScrollingEnabled(false);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_v.setAdapter(lRecyclerViewAdapter);
        // Each scroll to the end raises the page before loading it, so the first load-more asks
        // for page 2.
        l_v.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadData(page);
            }
        });
        progress_wheel.setVisibility(View.VISIBLE);
        // The wheel shown just before this stays visible until the first callback arrives.
        loadData(page);
    }

    private void loadData(int pageNum) {
        // A null type, left when there were no arguments, fails this check and loads replies.
        if (MessageType.COMMENT.equals(this.type)) {
            MessageManager.loadCommentMessages(adapter.getAdapterData(), pageNum, new MessageListCallback() {
                @Override
                public void onMessagesLoaded(List messages) {
                    progress_wheel.setVisibility(View.GONE);
                    // A null or empty page ends paging. Otherwise only the first item's
                    // getHasNextPage decides: 1 keeps load-more open and reports the item count,
                    // and any other value stops paging.
                    if (messages != null && messages.size() > 0) {
                        boolean refresh = pageNum == 1;
                        adapter.addDataList((ArrayList<MessageBuffer>) messages, refresh);
                        adapter.notifyDataSetChanged();
                        if (((MessageBuffer) messages.get(0)).getHasNextPage() == 1) {
                            l_v.refreshComplete(messages.size());
                        } else {
                            l_v.setNoMore(true);
                        }
                    } else {
                        l_v.setNoMore(true);
                    }
                }
            });
        } else {
            // Same callback handling as the comment branch, for reply messages.
            MessageManager.loadReplyMessages(adapter.getAdapterData(), pageNum, new MessageListCallback() {
                @Override
                public void onMessagesLoaded(List messages) {
                    progress_wheel.setVisibility(View.GONE);
                    if (messages != null && messages.size() > 0) {
                        boolean refresh = pageNum == 1;
                        adapter.addDataList((ArrayList<MessageBuffer>) messages, refresh);
                        adapter.notifyDataSetChanged();
                        if (((MessageBuffer) messages.get(0)).getHasNextPage() == 1) {
                            l_v.refreshComplete(messages.size());
                        } else {
                            l_v.setNoMore(true);
                        }
                    } else {
                        l_v.setNoMore(true);
                    }
                }
            });
        }
    }


    /**
     * Stores the enum name as a string, which onCreate turns back into the enum with valueOf.
     */
    public static MessageReplyFragment newInstance(MessageType messageType) {
        MessageReplyFragment fragment = new MessageReplyFragment();
        Bundle args = new Bundle();
        args.putString(REPLY_TYPE, messageType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MessagesActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays null.
        if (getArguments() != null) {
            type = MessageType.valueOf(getArguments().getString(REPLY_TYPE));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view after onDestroyView, so the list, its data and the current page
        // survive and no reload starts.
        if (homeview == null) {
            View view = inflater.inflate(R.layout.messages_item, container, false);
            homeview = view;
            initView(view);
        }
        return homeview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Marks the loaded messages read by type, and swallows any exception; a null type
            // marks nothing.
            if (MessageType.REPLY.equals(this.type)) {
                MessageManager.markAsRead(2, adapter.getAdapterData());
            } else if (MessageType.COMMENT.equals(this.type)) {
                MessageManager.markAsRead(1, adapter.getAdapterData());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so onCreateView can return it again,
        // since a view with a parent cannot be added to another container.
        if (homeview != null) {
            ViewGroup parent = (ViewGroup) homeview.getParent();
            if (parent != null) {
                parent.removeView(homeview);
            }
        }
    }

    public enum MessageType {
        COMMENT, REPLY
    }
}
