/*
 * Shows a vertical list of bundle APK entries that XBapkLoader delivers, with a spinner until
 * loading ends and a no-data view on failure or an empty result. initView builds the views and the
 * adapter; initData then starts the load, and each later onResume rechecks which listed packages
 * are installed so rows reflect installs made elsewhere. The explore card leads to a category list
 * screen, and back closes with an animation.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.XBapkAdapter;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.XBapkInfo;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.main.list.PopularAndNewListActivity;

import app.util.FontUtil;
import app.util.AppUtils;

import java.util.ArrayList;

import tools.EventLogger;

import xbapk.XBapkListCallback;
import xbapk.XBapkLoader;

public class XBapkListActivity extends HappyBaseActivity implements View.OnClickListener{
    private ImageView avBlack;
    private RecyclerView avRecycler;
    private ProgressWheel allversionProgressbar;
    private LinearLayout ll_nodata;
    private TextView title;
    /**
     * Created in initView before initData starts the load; getData fills it and onResume reads its
     * current data back.
     */
    private XBapkAdapter adapter;
    private Typeface typeRegular;
    private FrameLayout fl_ad_mtg;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_xbapklist);
        typeRegular= FontUtil.getTypeface();
        avBlack=findViewById(R.id.iv_back);
        avBlack.setOnClickListener(this);
        title=findViewById(R.id.tv_title);
        title.setTypeface(typeRegular, Typeface.BOLD);
        title.setSelected(true);
        title.setText("Bundle APKs Installer");
        ImageView iv_search=findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        FrameLayout fl_download=findViewById(R.id.fl_download);
        fl_download.setVisibility(View.GONE);
        avRecycler=findViewById(R.id.rv_xbapk);
        allversionProgressbar=findViewById(R.id.pw_xbapk);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        avRecycler.setLayoutManager(linearLayoutManager);
        avRecycler.setHasFixedSize(true);
        adapter=new XBapkAdapter(this);
        avRecycler.setAdapter(adapter);
        fl_ad_mtg=findViewById(R.id.fl_ad_mtg);

        ll_nodata=findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        TextView tv_title=findViewById(R.id.tv_name);
        tv_title.setTypeface(typeRegular,Typeface.BOLD);
        TextView tv_desc=findViewById(R.id.tv_desc);
        tv_desc.setTypeface(typeRegular,Typeface.BOLD);

        CardView cv_explore=findViewById(R.id.cv_explore);
        cv_explore.setOnClickListener(this);
        TextView tv_explore=findViewById(R.id.tv_explore);
        tv_explore.setTypeface(typeRegular,Typeface.BOLD);
        tv_explore.setText(getResources().getString(R.string.xbapks17));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finishHaveAnimation();
                break;
            // Opens the category list with a Category built here, titled "Data games" with url id
            // "autoone", passed as "what_caretory".
            case R.id.cv_explore:
                EventLogger.logEvent("xapks_callback_xapklist_enter_datagame");
                Intent intent=new Intent(HMApplication.getInstance(),PopularAndNewListActivity.class);
                Category category=new Category();
                category.setTitle("Data games");
                category.setUrl_id("autoone");
                intent.putExtra("what_caretory",category);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
    /**
     * Refreshes each row's installed flag from AppUtils.isInstalled by package name, then redraws
     * all rows; any exception, such as an item that is not an XBapkInfo, is ignored and the list
     * stays as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            if(adapter!=null){
                ArrayList list=adapter.getAdapterData();
                if(list!=null && list.size()>0){
                    // The adapter data is a raw list, so each element is cast to XBapkInfo.
                    for (int i=0;i<list.size();i++){
                        ((XBapkInfo)list.get(i)).setInstalled(AppUtils.isInstalled(((XBapkInfo)list.get(i)).getPackageName()));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the list load after the base class's own data setup.
     */
    @Override
    protected void initData() {
        super.initData();
        getData();
        loadMTGAd();
    }

    private void loadMTGAd() {
    }
    /**
     * Both outcomes hide the spinner; only a success touches the adapter.
     */
    private void getData() {
        XBapkLoader.loadXBapkList(new XBapkListCallback() {
            @Override
            public void onLoaded(ArrayList<XBapkInfo> xBapkInfoArrayList) {
                // The loaded list is handed to the adapter with a false flag, then all rows
                // redraw.
                adapter.addDataList(xBapkInfoArrayList,false);
                adapter.notifyDataSetChanged();
                allversionProgressbar.setVisibility(View.GONE);
                // An empty list shows the same no-data view as a failure.
                ll_nodata.setVisibility(xBapkInfoArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                // On failure the empty-state view replaces the spinner.
                allversionProgressbar.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
