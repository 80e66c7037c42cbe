/*
 * Lists the user's own comments or replies from "/api/community/mine", one page per load, with the
 * kind chosen by the REPLY_TYPE argument. newInstance stores the enum name, and load lower-cases
 * it for the request, so COMMENT is sent as "comment". The first page loads when the view is
 * built, and reaching the end of the list asks for the next page. The page number and the "has
 * next page" flag of the reply's first row decide whether loading goes on.
 */
package com.evdabex.app.hmmvp.community.myreplies.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.app.R;
import com.evdabex.app.adapter.community.MessageAdapter;
import com.evdabex.app.bean.MessageBuffer;
import com.evdabex.app.hmmvp.usersystem.message.MessageListCallback;
import com.evdabex.app.hmmvp.usersystem.message.MessageManager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;


/**
 * One tab of MyreplyActivity: the user's own comments, or their replies, a page at a time.
 */
public class MyReplyFragment extends Fragment {
    public enum ReplyType {
        COMMENT, REPLY
    }

    private MessageAdapter adapter;
    private LRecyclerView list;
    /**
     * Holds the last page that was asked for, not the last one received. Load-more increments it
     * before calling load, so it moves on even when that page comes back empty.
     */
    private int page = 1;

    public static MyReplyFragment newInstance(ReplyType type) {
        MyReplyFragment fragment = new MyReplyFragment();
        Bundle args = new Bundle();
        args.putString("REPLY_TYPE", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages_item, container, false);
        adapter = new MessageAdapter(getContext());
        list = view.findViewById(R.id.l_v);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new LRecyclerViewAdapter(adapter));
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment: after the first load, the first load-more asks for page 2 and
                // leaves page at 2.
                load(++page);
            }
        });
        // The layout's progress wheel is hidden at once and is never shown again by this fragment.
        view.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        load(page);
        return view;
    }

    private void load(final int page) {
        // requireArguments throws if the fragment was made without newInstance's bundle, so always
        // create it through newInstance.
        String type = requireArguments().getString("REPLY_TYPE").toLowerCase();
        MessageManager.load("/api/community/mine", type, adapter.getAdapterData(), page, new MessageListCallback() {
            @Override
            public void onMessagesLoaded(List messages) {
                // The flag is true only for page 1. The cast expects the callback to hand over an
                // ArrayList of MessageBuffer.
                adapter.addDataList((ArrayList<MessageBuffer>) messages, page == 1);
                // Further pages are expected only when the first row reports getHasNextPage() ==
                // 1. An empty page or any other value calls setNoMore and stops load-more.
                if (!messages.isEmpty() && ((MessageBuffer) messages.get(0)).getHasNextPage() == 1) {
                    list.refreshComplete(messages.size());
                } else {
                    list.setNoMore(true);
                }
            }
        });
    }
}
