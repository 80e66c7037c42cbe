/*
 * Shows one server-defined list tab. onCreateView inflates a list and a spinner, onViewCreated
 * sets a LinearLayoutManager and the adapter, and load then posts "/api/list/tab" with the tab()
 * name. Subclasses change the tab name, the adapter or the whole request by overriding tab(),
 * newAdapter() or load(). Both success and error hide the spinner.
 */
package com.evdabex.app.hmmvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.list.SingleListAdapter;

import java.util.ArrayList;

import data.ListCallback;
import http.HttpClient;

/** Home's "100% working" tab: the apps the server lists for it; a tap opens the app's page. */
public class FragmentMainWorking extends Fragment {
    /** The tab's list on the server. */
    protected String tab() {
        return "100working";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.tab_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        SingleListAdapter adapter = newAdapter();
        list.setAdapter(adapter);
        // This runs once per view creation, so a rebuilt view fetches the list again.
        load(view, adapter);
    }

    /**
     * This is a hook for subclasses. The base adapter takes the activity and false.
     */
    protected SingleListAdapter newAdapter() {
        return new SingleListAdapter(requireActivity(), false);
    }

    protected void load(final View view, final SingleListAdapter adapter) {
        // ListCallback.of wraps the anonymous callback before it reaches HttpClient.
        HttpClient.api("/api/list/tab", ListCallback.of(new ListCallback() {
            @Override
            public void onSuccess(ArrayList items) {
                view.findViewById(R.id.tab_progress).setVisibility(View.GONE);
                // Passes true, as the paged lists here do for page 1.
                adapter.addDataList(items, true);
            }

            @Override
            public void onError(String error) {
                // On error the spinner goes and the list stays as it was, with no message shown.
                view.findViewById(R.id.tab_progress).setVisibility(View.GONE);
            }
        }), "tab", tab());
    }
}
