/*
 * Fragment that shows one category's entries sorted as popular or newest, in a single-column list
 * that loads more pages on scroll. newInstance packs the sort type and category into arguments,
 * onCreate restores them, and onCreateView inflates the layout once and runs initView, which maps
 * the sort type to an order string and fetches page 1. Each load-more raises data_page and fetches
 * the next page through CategoryRepository, appending results until a page ends the list. The host
 * must be PopularAndNewListActivity, which the adapter also receives.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.PopularNewListdapter;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.EvdaBex;

import java.util.ArrayList;

import data.ListCallback;
import listdata.CategoryRepository;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class PopularNewListFragment extends Fragment {

    /**
     * Argument key holding the SortType name; the category travels under the separate
     * "this_category" key.
     */
    private static final String CATEGORY_KEY = "CATEGORY_KEY";
    private Category this_category;
    private SortType type;
    private int data_page;
    /**
     * Order string sent with each request: "popular" or "new", set from type in initView.
     */
    private String order_type = "";
    private PopularNewListdapter adapter;
    private LRecyclerView l_RecyclerView;
    private ProgressBar progressbar;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Host activity cast in onAttach; used as the context for the adapter and for inflation.
     */
    private PopularAndNewListActivity caretoryListActivity;

    /**
     * Root view kept across view destruction, so the list and its loaded pages survive when the
     * fragment's view is recreated.
     */
    private View partentview;


    private void googleGG() {
        FrameLayout fl_tops = (FrameLayout) View.inflate(caretoryListActivity, R.layout.layout_top_welcome, null).findViewById(R.id.fl_tops);

        if(type == SortType.POPULAR){//热门流行界面

        }else{//最新界面

        }
    }

    public enum SortType {
        POPULAR, NEW;
    }


    private void initView(View parentview) {

        l_RecyclerView = (LRecyclerView) parentview.findViewById(R.id.pop_new_recycler);
        progressbar = (ProgressBar) parentview.findViewById(R.id.pop_new_progress);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(HMApplication.getInstance());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        l_RecyclerView.setLayoutManager(mLinearLayoutManager);
        l_RecyclerView.setRefreshProgressStyle(22);
        l_RecyclerView.setLoadingMoreProgressStyle(7);
        l_RecyclerView.setHasFixedSize(true);
        l_RecyclerView.setPullRefreshEnabled(false);

        // Without a category the adapter gets an empty id, while the repository still receives the
        // null category.
        String category = "";
        if (this_category != null) {
            category = this_category.getUrl_id();
        }
        adapter = new PopularNewListdapter(caretoryListActivity, caretoryListActivity,category);
        mLRecyclerViewAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(adapter);

        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);

        // This mapping must run before the first loadData call below, which sends order_type.
        switch (type) {
            case POPULAR://流行
                order_type = "popular";
                break;
            case NEW://最新
                order_type = "new";
                break;
            default:
                break;
        }
        data_page = 1;
        // Each scroll to the end asks for the next page, 2, then 3 and so on; data_page is never
        // lowered.
        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                data_page++;
                loadData(data_page);
            }
        });

        googleGG();

        loadData(data_page);
    }

    /**
     * Requests one page of this category in the chosen order and appends the result; a failure
     * hides the progress bar and ends load-more.
     */
    private void loadData(int page) {
        CategoryRepository.load(order_type, this_category, new ListCallback() {
            @Override
            public void onSuccess(ArrayList record) {
                ArrayList<EvdaBex> mReadTime = record;
                progressbar.setVisibility(View.GONE);
                adapter.addDataList(mReadTime, false);
                adapter.notifyDataSetChanged();

                l_RecyclerView.refreshComplete(mReadTime.size());
                // An empty page, or the last item's has-next-page flag being 0, ends load-more.
                if (mReadTime.isEmpty() || mReadTime.get(mReadTime.size() - 1).getHasnextpage() == 0) {
                    l_RecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(String error) {
                progressbar.setVisibility(View.GONE);
                l_RecyclerView.setNoMore(true);
            }
        }, page);


    }

    /**
     * 获取实例
     */
    public static PopularNewListFragment newInstance(SortType type, Category category) {
        PopularNewListFragment result = new PopularNewListFragment();
        Bundle bundle = new Bundle();
        // The sort type is stored by its enum name so onCreate can rebuild it with
        // SortType.valueOf.
        bundle.putString(CATEGORY_KEY, type.name());
        bundle.putParcelable("this_category", category);
        result.setArguments(bundle);

        return result;
    }

    //当Fragment与Activity发生关联时调用。
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity.
        caretoryListActivity = (PopularAndNewListActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, type and this_category stay null.
        if (getArguments() != null) {
            type = SortType.valueOf(getArguments().getString(CATEGORY_KEY));
            this_category = getArguments().getParcelable("this_category");
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and sets up the list only on the first call; later calls return the cached view
        // with its loaded data.
        if (null == partentview) {

            partentview = inflater.inflate(R.layout.layout_pop_new_list, container, false);
            initView(partentview);
        }
        return partentview;
    }

    //当Fragment中的布局被移除时调用。
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != partentview) {
            // Detaches the cached root from its old container, since a view that still has a
            // parent cannot be added to a new one when onCreateView returns it again.
            ViewGroup parent = (ViewGroup) partentview.getParent();
            if (null != parent) {
                parent.removeView(partentview);
            }
        }

    }
}
