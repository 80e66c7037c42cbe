/*
 * Shows a vertical list of category names for either games or apps, loaded through
 * CategoryRepository. newInstance stores the chosen CategoryType's name in the fragment arguments,
 * and onCreate turns it back into the enum. onCreateView inflates the layout only once and caches
 * it, and initView wires the adapter and starts the load that matches the type. The host must be a
 * PopularAndNewListActivity, because onAttach casts the context to it and the adapter receives
 * that activity.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.SingleCategoryNameAdapter;

import java.util.ArrayList;

import listdata.CategoryDataCallback;
import listdata.CategoryRepository;

public class ALLCatsListFragment extends Fragment {
    /**
     * Key under which newInstance writes type.name() and onCreate reads it back.
     */
    private static final String CATEGORY_KEY = "CATEGORY_KEY";
    private RecyclerView recycle_view;
    /**
     * Cached root view, so repeated onCreateView calls reuse it instead of inflating and loading
     * again.
     */
    private View partentview;
    private SingleCategoryNameAdapter sixDataAdapter;

    public enum CategoryType {
        GAME,
        APP
    }
    /**
     * Stays null unless the fragment came from newInstance, and a switch on a null enum throws
     * NullPointerException.
     */
    private CategoryType type;
    private ProgressBar progressbar;
    private PopularAndNewListActivity caretoryListActivity;

    private void initView(View view) {
        recycle_view = view.findViewById(R.id.recycle_view);
        progressbar = view.findViewById(R.id.progressbar);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HMApplication.getInstance());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycle_view.setLayoutManager(mLayoutManager);
        // The host activity is already set here, because onAttach always runs before onCreateView.
        sixDataAdapter = new SingleCategoryNameAdapter(caretoryListActivity);
        recycle_view.setAdapter(sixDataAdapter);

        switch (type) {
            case GAME:
                loadData(true);
                break;
            case APP:
                loadData(false);
                break;
        }

    }

    private void loadData(boolean isGame) {
        CategoryRepository.loadCategories(isGame, new CategoryDataCallback() {
            @Override
            public void onLoaded(ArrayList data) {
                // Both outcomes hide the progress bar; on failure the list simply stays empty.
                progressbar.setVisibility(View.GONE);
                sixDataAdapter.addDataList(data, true);
                sixDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(HMApplication.getInstance(), R.string.appdetail_fail, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static ALLCatsListFragment newInstance(CategoryType type) {
        ALLCatsListFragment fragment = new ALLCatsListFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_KEY, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        caretoryListActivity = (PopularAndNewListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The round trip holds because newInstance writes exactly the enum's name; an unknown
            // string would make valueOf throw IllegalArgumentException.
            type = CategoryType.valueOf(getArguments().getString(CATEGORY_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (partentview == null) {
            partentview = inflater.inflate(R.layout.fragment_all_xxx, container, false);
            initView(partentview);
        }
        return partentview;
    }
}
