/*
 * Builds the home feature screen: horizontal app rows, a vertical category list, a direct-ad card,
 * a bookmark banner, shortcut tiles and a native ad. onViewCreated binds the views in initViewNew
 * and then starts three independent load paths through HomeDataRepository. The first fills the
 * 24-hour popular row, the second the recent-update row. The third is a chain: hot recommend,
 * free, tags, delGoogle, random sections one to three, then categories. Each step of that chain
 * starts the next one on both success and error, and every callback first checks that the fragment
 * still has a view. Clicks go to one onClick switch that opens list, detail or search activities,
 * and onDestroyView releases the delayed log upload and the native ad.
 */
package com.evdabex.app.hmmvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.SingleCategoryNameAdapter;
import com.evdabex.app.adapter.main.SixDataAdapter;
import com.evdabex.app.adapter.main.TagsAdapter;
import com.evdabex.app.bean.AdInfo;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.XBapkListActivity;
import com.evdabex.app.hmmvp.main.XBapkListBeforeActivity;
import com.evdabex.app.hmmvp.main.list.AllReviewsActivity;
import com.evdabex.app.hmmvp.main.list.AllTagsActivity;
import com.evdabex.app.hmmvp.main.list.FeatureListActivity;
import com.evdabex.app.hmmvp.main.list.PopularAndNewListActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.secmtp.sdk.nativead.api.NativeAd;

import java.util.ArrayList;

import app.util.AppUtils;
import k5.ConfigUtil;
import util.FileUtil;
import app.util.FontUtil;
import util.ImageLoader;
import app.util.PermissionUtil;

import r4.HomeDataRepository;

import r5.AppLogHelper;
import r5.DeviceLogHelper;
import r5.StatsLogHelper;
import tools.EventLogger;
import r5.UserLogHelper;

import s4.SectionCallback;

import listdata.CategoryDataCallback;
import data.ListCallback;
import t4.PopularCallback;

import adloader.NativeAdLoader;

/**
 * The fragment is its own click listener: initViewNew registers it on every clickable view. A new
 * clickable view therefore needs a setOnClickListener call there and a matching case in onClick,
 * or its taps do nothing.
 */
public class FragmentHomeFeature extends Fragment implements View.OnClickListener {

    /**
     * Load, show and destroy of the native ad all go through NativeAdLoader with this one key, so
     * they address the same slot.
     */
    private static final String HOME_TOP_NATIVE_AD_KEY = "home_top_native";
    /**
     * Holds the title that random section one returned, so the section's More button can pass the
     * same title to the list screen. It stays an empty string if that section never loaded
     * successfully. The two fields below do the same for sections two and three.
     */
    private String mTitleOne = "";
    private String mTitleTwo = "";
    private String mTitleThree = "";
    private TextView title_tags, title_hotrecommend, title_free, tv_more_tags, tv_more_hotrecommend,
            tv_more_free;
    private RecyclerView sixdata_recycleview_tags, sixdata_recycleview_hotrecommend,
            sixdata_recycleview_free;
    private LinearLayout ll_title_tags, ll_moredata_tags, ll_title_hotrecommend,
            ll_moredata_hotrecommend,
            ll_title_free,
            ll_moredata_free;

    /**
     * The banner card is shown only when the popular-row response carries both a bookmark title
     * and a URL. Otherwise it is set to GONE.
     */
    private CardView bookmark_banner_cv;

    private ImageView bookmark_banner_iv;

    /**
     * Assigned only in the popular-row success callback, and only in the same case that makes the
     * banner visible. The banner click parses it in its non-channel branch.
     */
    private String MybookMarkUrl;

    private TextView title_delgoogle, tv_more_delgoogle, title_lastedupdate, tv_more_lastedupdate,
            title_in24popupar, tv_more_in24popupar;
    private RecyclerView sixdata_recycleview_delgoogle, sixdata_recycleview_lastedupdate,
            sixdata_recycleview_in24popupar;
    private LinearLayout ll_title_delgoogle, ll_moredata_delgoogle, ll_title_lastedupdate,
            ll_moredata_lastedupdate,
            ll_title_in24popupar,
            ll_moredata_in24popupar;

    private TextView title_one, tv_more_one, title_two, tv_more_two, title_three, tv_more_three;
    private RecyclerView sixdata_recycleview_one, sixdata_recycleview_two, sixdata_recycleview_three;
    private LinearLayout ll_title_one, ll_moredata_one, ll_title_two, ll_moredata_two,
            ll_title_three,
            ll_moredata_three;

    /**
     * The popular-row section is made visible as soon as its request starts, before any response
     * arrives.
     */
    private FrameLayout fl_eight;

    private TextView title_leibie, tv_more_leibie;
    private RecyclerView feature_leibie_recycleview;
    private LinearLayout ll_title_leibie, ll_moredata_leibie;

    /**
     * The scroll view is looked up and stored, but no method here calls anything on it.
     */
    private NestedScrollView n_scrollview;


    /**
     * Card for the application-wide zhiTouAd. showZhiTou fills and shows it, and the adcentre_cv
     * case of onClick handles taps on it.
     */
    private CardView mAdcentreClick;
    private ImageView mAdcentreImage;

    private ImageView iv_icon;
    private TextView zt_title;
    private TextView zt_des;

    /**
     * The install label only receives the shared typeface here; its text comes from the layout.
     */
    private TextView tv_install;

    private ImageView iv_gbicon;

    /**
     * Shared loading indicator. Several load callbacks on both success and error paths set it to
     * GONE, so whichever of them runs first removes it and the later calls just repeat that.
     */
    private ProgressWheel progressbar;

    /**
     * The handler is bound to the main looper, so the delayed upload runs on the UI thread, where
     * isAdded can be read safely. onDestroyView removes every pending message from it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by initViewNew 15 seconds after the view is built. The isAdded check skips the upload
     * if the fragment is detached when the delay expires.
     */
    private final Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            // 确保 Fragment 处于有效状态才执行上传
            if (!isAdded()) return;
            upLoadLog();
        }
    };

    /**
     * Chooses one of three actions for a direct ad, checked in this order. If the ad is marked
     * installed and the package named by urlScheme is present, that app is launched. If it is
     * marked downloaded and its file still exists, that APK is installed. Otherwise the detail
     * screen opens so the app can be fetched. A null adInfo does nothing. The context must be an
     * Activity, because the last branch casts it to apply the slide transition.
     */
    private void clickZhitouAdinfo(AdInfo adInfo, Context context) {
        if (adInfo != null) {

            // Each flag is confirmed against the device. A stale isInstall whose package is gone,
            // or an isDwonloaded whose file was deleted, falls through to the next branch instead.
            if (adInfo.isInstall() && AppUtils.isPackageInstalled(context, adInfo.getUrlScheme())) {
                AppUtils.launchAppByPackage(adInfo.getUrlScheme());
                EventLogger.logEvent("apkpure_open");
            } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileUtil.isFileExists(adInfo.getFile_path())) {
                // Installation uses the application instance rather than the passed context, so
                // this branch does not depend on the Activity cast used below.
                AppUtils.installApkNow(HMApplication.getInstance(), adInfo.getFile_path());
                EventLogger.logEvent("apkpure_goinstall");
            } else {

                // A minimal EvdaBex is built from the ad fields. The package name is taken from
                // urlScheme, the same value used for the installed check above.
                EventLogger.logEvent("apkpure_godownload");
                EvdaBex evdaBexBean = new EvdaBex();
                evdaBexBean.setAppname(adInfo.getHeadline());
                evdaBexBean.setPackagename(adInfo.getUrlScheme());
                evdaBexBean.setIcon(adInfo.getThumbUrl());
                evdaBexBean.setHasModList(-1);
                // OriginalActivity gets the bean inside a nested Bundle under the key "hotapp",
                // plus the iamzt flag set to true. The bookmark and shortcut cases in onClick
                // build the same extras.
                Intent intent4 = new Intent(context, OriginalActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putParcelable("hotapp", evdaBexBean);
                intent4.putExtra("bundle", bundle4);
                intent4.putExtra("iamzt", true);
                context.startActivity(intent4);
                ((Activity) context).overridePendingTransition(R.anim.activity_pull_left_in,
                        R.anim.activity_pull_left_out);
            }
        }

    }

    /**
     * Looks up every view, applies the shared typeface and registers this fragment as click
     * listener. It must run before any load method, because the load callbacks write to these
     * fields without null checks. It also schedules the delayed log upload.
     */
    private void initViewNew(View view) {

        // One Typeface instance is fetched once and reused for every title and label below.
        Typeface ttf = FontUtil.getTypeface();

        progressbar = view.findViewById(R.id.progressbar);
        //Tags
        ll_title_tags = view.findViewById(R.id.ll_title_tags);
        ll_moredata_tags = view.findViewById(R.id.ll_moredata_tags);
        // Only the More container gets the click listener; the title row and the text inside it do
        // not.
        ll_moredata_tags.setOnClickListener(this);
        title_tags = view.findViewById(R.id.title_tags);
        title_tags.setTypeface(ttf);
        tv_more_tags = view.findViewById(R.id.tv_more_tags);
        tv_more_tags.setTypeface(ttf);
        // The RecyclerView is only looked up here. Its layout manager and adapter are attached
        // later, when loadNewTags succeeds.
        sixdata_recycleview_tags = view.findViewById(R.id.sixdata_recycleview_tags);

        //HotRcommend数据+类别
        ll_title_hotrecommend = view.findViewById(R.id.ll_title_hotrecommend);
        ll_moredata_hotrecommend = view.findViewById(R.id.ll_moredata_hotrecommend);
        ll_moredata_hotrecommend.setOnClickListener(this);
        title_hotrecommend = view.findViewById(R.id.title_hotrecommend);
        title_hotrecommend.setTypeface(ttf);
        tv_more_hotrecommend = view.findViewById(R.id.tv_more_hotrecommend);
        tv_more_hotrecommend.setTypeface(ttf);
        sixdata_recycleview_hotrecommend = view.findViewById(R.id.sixdata_recycleview_hotrecommend);

        //Free
        ll_title_free = view.findViewById(R.id.ll_title_free);
        ll_moredata_free = view.findViewById(R.id.ll_moredata_free);
        ll_moredata_free.setOnClickListener(this);
        title_free = view.findViewById(R.id.title_free);
        title_free.setTypeface(ttf);
        tv_more_free = view.findViewById(R.id.tv_more_free);
        tv_more_free.setTypeface(ttf);
        sixdata_recycleview_free = view.findViewById(R.id.sixdata_recycleview_free);

        bookmark_banner_cv = view.findViewById(R.id.bookmark_banner_cv);
        // The click is registered even while the banner is hidden. Taps can only happen once
        // loadPopularIn24 has made it visible.
        bookmark_banner_cv.setOnClickListener(this);
        bookmark_banner_iv = view.findViewById(R.id.bookmark_banner_iv);

        //Most Popular In24
        ll_title_in24popupar = view.findViewById(R.id.ll_title_in24popupar);
        ll_moredata_in24popupar = view.findViewById(R.id.ll_moredata_in24popupar);
        ll_moredata_in24popupar.setOnClickListener(this);
        title_in24popupar = view.findViewById(R.id.title_in24popupar);
        title_in24popupar.setTypeface(ttf);
        tv_more_in24popupar = view.findViewById(R.id.tv_more_in24popupar);
        tv_more_in24popupar.setTypeface(ttf);
        sixdata_recycleview_in24popupar = view.findViewById(R.id.sixdata_recycleview_in24popupar);

        //delGoogle
        ll_title_delgoogle = view.findViewById(R.id.ll_title_delgoogle);
        ll_moredata_delgoogle = view.findViewById(R.id.ll_moredata_delgoogle);
        ll_moredata_delgoogle.setOnClickListener(this);
        title_delgoogle = view.findViewById(R.id.title_delgoogle);
        title_delgoogle.setTypeface(ttf);
        tv_more_delgoogle = view.findViewById(R.id.tv_more_delgoogle);
        tv_more_delgoogle.setTypeface(ttf);
        sixdata_recycleview_delgoogle = view.findViewById(R.id.sixdata_recycleview_delgoogle);

        //lastedUpdate
        ll_title_lastedupdate = view.findViewById(R.id.ll_title_lastedupdate);
        ll_moredata_lastedupdate = view.findViewById(R.id.ll_moredata_lastedupdate);
        ll_moredata_lastedupdate.setOnClickListener(this);
        title_lastedupdate = view.findViewById(R.id.title_lastedupdate);
        title_lastedupdate.setTypeface(ttf);
        tv_more_lastedupdate = view.findViewById(R.id.tv_more_lastedupdate);
        tv_more_lastedupdate.setTypeface(ttf);
        sixdata_recycleview_lastedupdate = view.findViewById(R.id.sixdata_recycleview_lastedupdate);

        fl_eight = view.findViewById(R.id.fl_eight);
        // These shortcut tiles only need a font and a listener, so they are kept as locals.
        // onClick tells them apart by view id, not by field.
        LinearLayout ll_offline = view.findViewById(R.id.ll_offline);
        TextView tv_offline = view.findViewById(R.id.tv_offline);
        LinearLayout ll_sigleplayer = view.findViewById(R.id.ll_sigleplayer);
        TextView tv_sigleplayer = view.findViewById(R.id.tv_sigleplayer);
        LinearLayout ll_paid = view.findViewById(R.id.ll_paid);
        TextView tv_paid = view.findViewById(R.id.tv_paid);
        LinearLayout ll_category = view.findViewById(R.id.ll_category);
        TextView tv_category = view.findViewById(R.id.tv_category);
        LinearLayout ll_allreviews = view.findViewById(R.id.ll_allreviews);
        TextView tv_allreviews = view.findViewById(R.id.tv_allreviews);
        LinearLayout ll_gbwhatsapp = view.findViewById(R.id.ll_gbwhatsapp);
        // The icon is kept in a field, but no method here loads an image into it.
        iv_gbicon = view.findViewById(R.id.iv_gbicon);
        TextView tv_gbwhatsapp = view.findViewById(R.id.tv_gbwhatsapp);


        LinearLayout ll_XapksInstaller = view.findViewById(R.id.ll_XapksInstaller);
        TextView tv_XapksInstaller = view.findViewById(R.id.tv_XapksInstaller);

        LinearLayout ll_ai = view.findViewById(R.id.ll_ai);
        TextView tv_ai = view.findViewById(R.id.tv_ai);

        tv_allreviews.setTypeface(ttf);
        tv_offline.setTypeface(ttf);
        tv_sigleplayer.setTypeface(ttf);
        tv_category.setTypeface(ttf);
        tv_paid.setTypeface(ttf);
        tv_gbwhatsapp.setTypeface(ttf);

        // Each tile matches one case in onClick. Removing a line here silences that tile even
        // though its case remains.
        ll_offline.setOnClickListener(this);
        ll_allreviews.setOnClickListener(this);
        ll_sigleplayer.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_paid.setOnClickListener(this);
        ll_gbwhatsapp.setOnClickListener(this);
        tv_XapksInstaller.setTypeface(ttf);
        // The installer tile leads to the permission-dependent branch in onClick.
        ll_XapksInstaller.setOnClickListener(this);

        tv_ai.setTypeface(ttf);
        ll_ai.setOnClickListener(this);


        //onePrtimary
        ll_title_one = view.findViewById(R.id.ll_title_one);
        ll_moredata_one = view.findViewById(R.id.ll_moredata_one);
        ll_moredata_one.setOnClickListener(this);
        title_one = view.findViewById(R.id.title_one);
        title_one.setTypeface(ttf);
        tv_more_one = view.findViewById(R.id.tv_more_one);
        tv_more_one.setTypeface(ttf);
        sixdata_recycleview_one = view.findViewById(R.id.sixdata_recycleview_one);
        //towPrtimary
        ll_title_two = view.findViewById(R.id.ll_title_two);
        ll_moredata_two = view.findViewById(R.id.ll_moredata_two);
        ll_moredata_two.setOnClickListener(this);
        title_two = view.findViewById(R.id.title_two);
        title_two.setTypeface(ttf);
        tv_more_two = view.findViewById(R.id.tv_more_two);
        tv_more_two.setTypeface(ttf);
        sixdata_recycleview_two = view.findViewById(R.id.sixdata_recycleview_two);
        //treePrtimary
        ll_title_three = view.findViewById(R.id.ll_title_three);
        ll_moredata_three = view.findViewById(R.id.ll_moredata_three);
        ll_moredata_three.setOnClickListener(this);
        title_three = view.findViewById(R.id.title_three);
        title_three.setTypeface(ttf);
        tv_more_three = view.findViewById(R.id.tv_more_three);
        tv_more_three.setTypeface(ttf);
        sixdata_recycleview_three = view.findViewById(R.id.sixdata_recycleview_three);
        //leibie
        ll_title_leibie = view.findViewById(R.id.ll_title_leibie);
        ll_moredata_leibie = view.findViewById(R.id.ll_moredata_leibie);

        // This More button opens the same all-category list as the ll_category shortcut tile.
        ll_moredata_leibie.setOnClickListener(this);
        title_leibie = view.findViewById(R.id.title_leibie);
        title_leibie.setTypeface(ttf);
        tv_more_leibie = view.findViewById(R.id.tv_more_leibie);
        tv_more_leibie.setTypeface(ttf);
        // Only looked up here. loadCategoryList gives it a vertical layout manager, unlike the
        // horizontal rows.
        feature_leibie_recycleview = view.findViewById(R.id.feature_leibie_recycleview);

        // 15 * 1000 ms is a 15-second delay. onViewCreated calls this method each time the view is
        // recreated, so each view instance schedules its own run, and onDestroyView removes the
        // pending one.
        mainHandler.postDelayed(uploadRunnable, 15 * 1000);


        //===============================
        n_scrollview = view.findViewById(R.id.n_scrollview);

        mAdcentreClick = view.findViewById(R.id.adcentre_cv);
        mAdcentreImage = view.findViewById(R.id.adcentre_imageview);

        iv_icon = view.findViewById(R.id.iv_icon);
        zt_title = view.findViewById(R.id.zt_title);
        zt_des = view.findViewById(R.id.zt_des);
        tv_install = view.findViewById(R.id.tv_install);

        zt_title.setTypeface(ttf);
        zt_des.setTypeface(ttf);
        tv_install.setTypeface(ttf);

        // The card's click listener is set here, but the card is only filled and made visible by
        // showZhiTou.
        mAdcentreClick.setOnClickListener(this);
    }

    /**
     * Runs outside the main chain and starts no other load. It is the only path that shows the
     * direct-ad card and decides the bookmark banner's visibility.
     */
    private void loadPopularIn24() {
        fl_eight.setVisibility(View.VISIBLE);
        HomeDataRepository.loadPopularIn24List(new PopularCallback() {
            @Override
            public void onSuccess(ArrayList dataList, String bookMarkTitle, String bookMarkUrl) {

                // The response can arrive after the view has been destroyed. Without this check,
                // the view fields would point into a dead layout, and requireContext would throw
                // if the fragment were detached.
                if (!isAdded() || getView() == null) return;

                // The direct-ad card is shown only on success. If this request fails, the card
                // keeps its layout visibility even when an ad exists.
                showZhiTou();

                progressbar.setVisibility(View.GONE);
                sixdata_recycleview_in24popupar.setVisibility(View.VISIBLE);
                ll_title_in24popupar.setVisibility(View.VISIBLE);

                title_in24popupar.setText(getString(R.string.lastpopularsix));

                // Both values must be non-null. For example, a title with a null URL hides the
                // banner and leaves MybookMarkUrl at its previous value.
                if (bookMarkTitle != null && bookMarkUrl != null) {
                    MybookMarkUrl = bookMarkUrl;
                    bookmark_banner_cv.setVisibility(View.VISIBLE);
                } else {
                    bookmark_banner_cv.setVisibility(View.GONE);
                }

                // Each success builds a new layout manager and adapter, because a
                // LinearLayoutManager cannot be shared between RecyclerViews. The other rows
                // repeat this pattern.
                LinearLayoutManager layoutManager_in24popupar = new LinearLayoutManager(requireContext());
                layoutManager_in24popupar.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_in24popupar.setLayoutManager(layoutManager_in24popupar);
                SixDataAdapter adapter = new SixDataAdapter(requireContext(), false);
                sixdata_recycleview_in24popupar.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMsg) {

                if (!isAdded() || getView() == null) return;
                // On error, only the shared progress bar is hidden. The row and its title stay as
                // the layout defined them, and the direct-ad card and banner are not touched.
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Independent load with no follow-up call. Unlike most other rows, neither callback here
     * touches the progress bar.
     */
    private void loadlastedUpdate() {
        HomeDataRepository.loadLastedUpdateList(new ListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {

                if (!isAdded() || getView() == null) return;

                sixdata_recycleview_lastedupdate.setVisibility(View.VISIBLE);
                ll_title_lastedupdate.setVisibility(View.VISIBLE);

                title_lastedupdate.setText(getString(R.string.ll_recentupdate));

                LinearLayoutManager layoutManager_lastedupdate = new LinearLayoutManager(requireContext());
                layoutManager_lastedupdate.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_lastedupdate.setLayoutManager(layoutManager_lastedupdate);
                SixDataAdapter adapter = new SixDataAdapter(requireContext(), false);
                sixdata_recycleview_lastedupdate.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMsg) {

                // Only the guard runs on error, so the recent-update row stays hidden or
                // unchanged.
                if (!isAdded() || getView() == null) return;
            }
        });
    }

    /**
     * Head of the main chain. Both callbacks call loadFree, so a failed hot-recommend request does
     * not block the rows after it.
     */
    private void loadHotRecommend() {
        HomeDataRepository.loadHotRecommendList(new ListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {

                if (!isAdded() || getView() == null) return;

                sixdata_recycleview_hotrecommend.setVisibility(View.VISIBLE);
                ll_title_hotrecommend.setVisibility(View.VISIBLE);

                title_hotrecommend.setText(getString(R.string.hotrecommend1));

                LinearLayoutManager layoutManager_hotRecommend = new LinearLayoutManager(requireContext());
                layoutManager_hotRecommend.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_hotrecommend.setLayoutManager(layoutManager_hotRecommend);
                // This is the only SixDataAdapter here built with true as its second argument;
                // every other SixDataAdapter row passes false.
                SixDataAdapter adapter = new SixDataAdapter(requireActivity(), true);
                sixdata_recycleview_hotrecommend.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();
                // Continues the chain only after this row is bound. The call sits after the guard,
                // so a detached fragment stops the chain here.
                loadFree();
            }

            @Override
            public void onError(String errorMsg) {
                // If the view is gone, the chain stops here instead of continuing to loadFree.
                if (!isAdded() || getView() == null) return;
                loadFree();
            }
        });
    }

    /**
     * Second step of the main chain. Both paths hide the progress bar and then move on to
     * loadNewTags.
     */
    private void loadFree() {

        HomeDataRepository.loadFreeList(new ListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {

                if (!isAdded() || getView() == null) return;

                // The next request starts before this row is bound. The binding below still
                // completes within this same callback.
                loadNewTags();

                progressbar.setVisibility(View.GONE);
                sixdata_recycleview_free.setVisibility(View.VISIBLE);
                ll_title_free.setVisibility(View.VISIBLE);

                title_free.setText(getString(R.string.freefreefree));
                LinearLayoutManager layoutManager_free = new LinearLayoutManager(requireContext());
                layoutManager_free.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_free.setLayoutManager(layoutManager_free);
                SixDataAdapter adapter = new SixDataAdapter(requireContext(), false);
                sixdata_recycleview_free.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onError(String errorMsg) {

                if (!isAdded() || getView() == null) return;

                progressbar.setVisibility(View.GONE);

                // Free failed, so the chain continues to tags.
                loadNewTags();
            }
        });
    }


    /**
     * Third step. It passes -1 to loadTagList unchanged and binds the result with TagsAdapter
     * instead of SixDataAdapter.
     */
    private void loadNewTags() {

        HomeDataRepository.loadTagList(-1, new ListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {

                if (!isAdded() || getView() == null) return;

                sixdata_recycleview_tags.setVisibility(View.VISIBLE);
                ll_title_tags.setVisibility(View.VISIBLE);

                title_tags.setText(getString(R.string.hot_tags));
                LinearLayoutManager layoutManager_tags = new LinearLayoutManager(requireContext());
                layoutManager_tags.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_tags.setLayoutManager(layoutManager_tags);
                TagsAdapter adapter = new TagsAdapter(requireActivity(), true);
                sixdata_recycleview_tags.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();

                // Chain continues to the delGoogle row after the tags row is bound.
                loadDelGoogle();

            }

            @Override
            public void onError(String errorMsg) {

                if (!isAdded() || getView() == null) return;

                //没获取到
                loadDelGoogle();
            }
        });

    }

    /**
     * Fourth step. Both success and error hide the progress bar and continue to random section
     * one.
     */
    private void loadDelGoogle() {
        HomeDataRepository.loadDelGoogleList(new ListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {

                if (!isAdded() || getView() == null) return;

                progressbar.setVisibility(View.GONE);
                sixdata_recycleview_delgoogle.setVisibility(View.VISIBLE);
                ll_title_delgoogle.setVisibility(View.VISIBLE);

                title_delgoogle.setText(getString(R.string.deletedgoogleplayapps));

                LinearLayoutManager layoutManager_delgoogle = new LinearLayoutManager(requireContext());
                layoutManager_delgoogle.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_delgoogle.setLayoutManager(layoutManager_delgoogle);
                SixDataAdapter adapter = new SixDataAdapter(requireActivity(), false);
                sixdata_recycleview_delgoogle.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();

                load1SuiJi();


            }

            @Override
            public void onError(String errorMsg) {

                if (!isAdded() || getView() == null) return;

                progressbar.setVisibility(View.GONE);

                load1SuiJi();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Most cases build an Intent from the application
     * context, start it, and then apply the slide-in transition to the host activity.
     * requireActivity throws if the fragment is detached at that moment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_moredata_hotrecommend:
                //List界面

                Intent featureIntent = new Intent(HMApplication.getInstance(), FeatureListActivity.class);
                // Three More buttons open FeatureListActivity and differ only in the
                // whatlistActivity extra: 10044 here, 10045 for the 24-hour row and 10046 for
                // recent updates.
                featureIntent.putExtra("whatlistActivity", 10044);
                startActivity(featureIntent);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;

            case R.id.ll_moredata_in24popupar:
                Intent in24popuparIntent = new Intent(HMApplication.getInstance(), FeatureListActivity.class);
                in24popuparIntent.putExtra("whatlistActivity", 10045);
                startActivity(in24popuparIntent);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            case R.id.ll_moredata_lastedupdate:
                Intent lastedupdateIntent = new Intent(HMApplication.getInstance(), FeatureListActivity.class);
                lastedupdateIntent.putExtra("whatlistActivity", 10046);
                startActivity(lastedupdateIntent);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            // The tags More button passes no extras; AllTagsActivity opens as it is.
            case R.id.ll_moredata_tags:
                Intent tagsIntent = new Intent(HMApplication.getInstance(), AllTagsActivity.class);
                startActivity(tagsIntent);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            case R.id.ll_moredata_free:
                //List界面
                Category category = new Category();
                category.setTitle(getString(R.string.freefreefree));
                category.setUrl_id("paid");
                category.setType("cat");
                Intent intentdd = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                intentdd.putExtra("what_caretory", category);
                startActivity(intentdd);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            case R.id.ll_moredata_delgoogle:
                Intent intentdeddd = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                // Same target activity as the free row, but with url_id "is_off_shelf" and type
                // "list".
                Category categorys = new Category();
                categorys.setTitle(getString(R.string.deletedgoogleplayapps));
                categorys.setUrl_id("is_off_shelf");
                categorys.setType("list");
                intentdeddd.putExtra("what_caretory", categorys);
                startActivity(intentdeddd);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            case R.id.ll_moredata_leibie:
                //类别
                Intent intent_flist = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);

                // No url_id is set. The type "allcategoryname" alone describes this list, the same
                // as in the ll_category case.
                Category list_fight = new Category();
                list_fight.setTitle(getString(R.string.allcategory_title));
                list_fight.setType("allcategoryname");

                intent_flist.putExtra("what_caretory", list_fight);
                startActivity(intent_flist);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;

            case R.id.ll_moredata_one:
                Intent intentOne = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);

                // Random sections pass the title received from their load call plus a fixed
                // url_id: "autoone", "autotwo" or "autothree". No type is set for them.
                Category data = new Category();
                data.setTitle(mTitleOne);
                data.setUrl_id("autoone");

                intentOne.putExtra("what_caretory", data);
                startActivity(intentOne);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;
            case R.id.ll_moredata_two:
                Intent intentTwo = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                Category datatwo = new Category();
                datatwo.setTitle(mTitleTwo);
                datatwo.setUrl_id("autotwo");

                intentTwo.putExtra("what_caretory", datatwo);
                startActivity(intentTwo);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;
            case R.id.ll_moredata_three:
                Intent intentThree = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                Category datathree = new Category();
                datathree.setTitle(mTitleThree);
                datathree.setUrl_id("autothree");

                intentThree.putExtra("what_caretory", datathree);
                startActivity(intentThree);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;

            // Acts only when zhiTouAd is set. Ad type "2" launches the app or opens its store
            // page. Type "0" runs clickZhitouAdinfo after the storage permission check. Any other
            // type does nothing.
            case R.id.adcentre_cv:
                // HomeAdCentre_App_OnClick

                if (HMApplication.getInstance().zhiTouAd != null) {
                    if ("2".equals(HMApplication.getInstance().zhiTouAd.getAdType())) {

                        if (AppUtils.isPackageInstalled(getActivity(), HMApplication.getInstance().zhiTouAd.getUrlScheme())) {
                            AppUtils.launchAppByPackage(HMApplication.getInstance().zhiTouAd.getUrlScheme());
                        } else {
                            // The store page URL is the fixed details prefix with the urlScheme
                            // value appended as the package id.
                            AppUtils.openUrl(getActivity(), "https://play.google.com/store/apps/details?id=" + HMApplication.getInstance().zhiTouAd.getUrlScheme());
                        }
                    } else if ("0".equals(HMApplication.getInstance().zhiTouAd.getAdType())) {
                        // Storage permission is required before the ad flow can launch, install or
                        // open the detail screen. Without it, a permission request is made
                        // instead.
                        if (PermissionUtil.hasStoragePermission(HMApplication.getInstance())) {
                            if (HMApplication.getInstance().zhiTouAd != null) {
                                clickZhitouAdinfo(HMApplication.getInstance().zhiTouAd, getContext());
                            }
                        } else {
                            // Only onGranted is overridden here, so any other result of the
                            // request takes no action in this fragment.
                            PermissionUtil.requestStoragePermission(getActivity(), new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onGranted() {

                                    // zhiTouAd is read again because it is a shared field on the
                                    // application and can change while the permission request is
                                    // open.
                                    if (HMApplication.getInstance().zhiTouAd != null) {
                                        clickZhitouAdinfo(HMApplication.getInstance().zhiTouAd, getContext());
                                    }
                                }
                            });
                        }
                    }
                }


                break;


            case R.id.bookmark_banner_cv:

                EventLogger.logEvent("home_bookmark_click");
                // The channel string decides the branch. One channel always opens a fixed app's
                // detail page; every other channel opens MybookMarkUrl in whatever app handles
                // ACTION_VIEW.
                boolean isGB = "GBwhatsapp".equals(AppUtils.getChannel());
                try {
                    if (isGB) {
                        EvdaBex evdaBex = new EvdaBex();

                        evdaBex.setPackagename("com.gbwhatsapp");
                        evdaBex.setAppname("GB Whatsapp");
                        evdaBex.setIcon("https://cdn.example/CDN/gbwhatsapp.png");
                        evdaBex.setAuthor("GB Whatsapp");

                        Intent intent = new Intent(HMApplication.getInstance(), OriginalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotapp", evdaBex);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("iamzt", true);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Any exception from parsing the URL or from startActivity, such as no app
                        // handling the URI, is swallowed by the empty catch. The transition below
                        // is applied either way.
                        Uri content_url = Uri.parse(MybookMarkUrl);
                        intent.setData(content_url);
                        startActivity(intent);

                    }

                } catch (Exception ignore) {

                }
                // The transition runs outside the try block, so it is applied even when no
                // activity was started.
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;


            // This shortcut passes a literal English title rather than a string resource, along
            // with url_id "offline".
            case R.id.ll_offline:

                EventLogger.logEvent("home_offline_click");
                Intent intent_flist_offline = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                Category list_fight_offline = new Category();
                list_fight_offline.setTitle("Offline");
                list_fight_offline.setUrl_id("offline");
                intent_flist_offline.putExtra("what_caretory", list_fight_offline);
                startActivity(intent_flist_offline);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;


            case R.id.ll_allreviews:
                //全部reviews跳转到
                EventLogger.logEvent("home_allreviews_click");
                // Opens the full review list with no extras.
                startActivity(new Intent(HMApplication.getInstance(), AllReviewsActivity.class));
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;

            case R.id.ll_sigleplayer:

                // Passes the literal title "Single player" and url_id "single-player", again
                // without a type.
                EventLogger.logEvent("home_singerplayer_click");
                Intent intent_flist_single = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                Category list_fight_single = new Category();
                list_fight_single.setTitle("Single player");
                list_fight_single.setUrl_id("single-player");
                intent_flist_single.putExtra("what_caretory", list_fight_single);
                startActivity(intent_flist_single);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;

            case R.id.ll_category:
                EventLogger.logEvent("home_category_click");
                // Builds the same Category as the ll_moredata_leibie case. Here it is wrapped in a
                // try block, so any exception is dropped without opening the list.
                try {
                    Intent intent_flist_category = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                    Category list_fight_category = new Category();
                    list_fight_category.setTitle(getString(R.string.allcategory_title));
                    list_fight_category.setType("allcategoryname");
                    intent_flist_category.putExtra("what_caretory", list_fight_category);
                    startActivity(intent_flist_category);
                    requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                } catch (Exception e) {

                }
                break;

            case R.id.ll_paid:
                EventLogger.logEvent("home_paid_click");
                Category list_fight_paid = new Category();
                list_fight_paid.setTitle(getString(R.string.paid));
                // Paid and the free row's More button share url_id "paid" and type "cat" and
                // differ only in their title.
                list_fight_paid.setUrl_id("paid");
                list_fight_paid.setType("cat");
                Intent intent_flist_paid = new Intent(HMApplication.getInstance(), PopularAndNewListActivity.class);
                intent_flist_paid.putExtra("what_caretory", list_fight_paid);
                startActivity(intent_flist_paid);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;

            // Opens the same fixed detail page as the channel branch of the bookmark banner. An
            // exception is swallowed, and the transition is still applied.
            case R.id.ll_gbwhatsapp:

                EventLogger.logEvent("home_gbwhatsapp_click");
                try {
                    EvdaBex evdaBex = new EvdaBex();

                    evdaBex.setPackagename("com.gbwhatsapp");
                    evdaBex.setAppname("GB Whatsapp");
                    evdaBex.setIcon("https://cdn.example/CDN/gbwhatsapp.png");
                    evdaBex.setAuthor("GB Whatsapp");

                    Intent intent = new Intent(HMApplication.getInstance(), OriginalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", evdaBex);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);

                } catch (Exception ignore) {
                }
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                break;

            case R.id.ll_XapksInstaller:
                EventLogger.logEvent("xapks_click_installer_feature");
                // Android 11+ needs all-files access before the installer list can be opened
                if (Build.VERSION.SDK_INT >= 30) {
                    // On API 30 and above, both checks must pass. If either fails,
                    // XBapkListBeforeActivity opens instead of the list. xapks_enter_installer is
                    // logged only when the list itself opens.
                    if (Environment.isExternalStorageManager() && PermissionUtil.hasManageStoragePermission(requireActivity())) {
                        startActivity(new Intent(HMApplication.getInstance(), XBapkListActivity.class));
                        requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                        EventLogger.logEvent("xapks_enter_installer");
                    } else {
                        startActivity(new Intent(HMApplication.getInstance(), XBapkListBeforeActivity.class));
                        requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                    }
                } else {
                    // Below API 30, the ordinary storage permission alone decides between the list
                    // and the intermediate screen.
                    if (PermissionUtil.hasStoragePermission(HMApplication.getInstance())) {
                        startActivity(new Intent(HMApplication.getInstance(), XBapkListActivity.class));
                        requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                        EventLogger.logEvent("xapks_enter_installer");
                    } else {
                        startActivity(new Intent(HMApplication.getInstance(), XBapkListBeforeActivity.class));
                        requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);
                    }
                }
                break;

            case R.id.ll_ai:
                EventLogger.logEvent("home_ai_click");
                Intent intent = new Intent(HMApplication.getInstance(), SearchResultActivity.class);
                // The shortcut opens the search results screen with the fixed query "AI" under
                // SEARCH_KEY.
                intent.putExtra("SEARCH_KEY", "AI");
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.activity_pull_left_in, R.anim.activity_pull_left_out);

                break;

        }
    }


    /**
     * Fifth step of the main chain. It requests random section "1", writes the returned title to
     * both the header and mTitleOne, hides the progress bar, and continues to section two on
     * success or error.
     */
    private void load1SuiJi() {
        HomeDataRepository.loadRandomSection("1", new SectionCallback() {
            @Override
            public void onSuccess(ArrayList dataList, String title) {
                if (!isAdded() || getView() == null) return;

                progressbar.setVisibility(View.GONE);
                sixdata_recycleview_one.setVisibility(View.VISIBLE);
                ll_title_one.setVisibility(View.VISIBLE);
                title_one.setText(title);
                // The title is stored so the More button of this section can reuse it. If this
                // section fails, mTitleOne keeps its previous value, which is "" on a fresh
                // fragment.
                mTitleOne = title;

                LinearLayoutManager layoutManager_one = new LinearLayoutManager(requireContext());
                layoutManager_one.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_one.setLayoutManager(layoutManager_one);
                SixDataAdapter adapter = new SixDataAdapter(requireActivity(), false);
                sixdata_recycleview_one.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();

                load2SuiJi();
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded() || getView() == null) return;

                progressbar.setVisibility(View.GONE);

                load2SuiJi();
            }
        });
    }

    /**
     * Requests random section "2" and stores its title in mTitleTwo. Unlike section one, neither
     * callback here touches the progress bar.
     */
    private void load2SuiJi() {

        HomeDataRepository.loadRandomSection("2", new SectionCallback() {
            @Override
            public void onSuccess(ArrayList dataList, String title) {

                if (!isAdded() || getView() == null) return;

                sixdata_recycleview_two.setVisibility(View.VISIBLE);
                ll_title_two.setVisibility(View.VISIBLE);
                title_two.setText(title);
                mTitleTwo = title;

                LinearLayoutManager layoutManager_two = new LinearLayoutManager(requireContext());
                layoutManager_two.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_two.setLayoutManager(layoutManager_two);
                SixDataAdapter adapter_two = new SixDataAdapter(requireActivity(), false);
                sixdata_recycleview_two.setAdapter(adapter_two);
                adapter_two.addDataList(dataList, true);
                adapter_two.notifyDataSetChanged();


                // Continues the chain to section three once this row is bound.
                load3SuiJi();

            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded() || getView() == null) return;

                load3SuiJi();
            }
        });

    }

    /**
     * Requests random section "3" and stores its title in mTitleThree. Either outcome moves on to
     * loadCategoryList.
     */
    private void load3SuiJi() {
        HomeDataRepository.loadRandomSection("3", new SectionCallback() {
            @Override
            public void onSuccess(ArrayList dataList, String title) {
                if (!isAdded() || getView() == null) return;
                sixdata_recycleview_three.setVisibility(View.VISIBLE);
                ll_title_three.setVisibility(View.VISIBLE);
                title_three.setText(title);
                mTitleThree = title;
                LinearLayoutManager layoutManager_three = new LinearLayoutManager(requireContext());
                layoutManager_three.setOrientation(RecyclerView.HORIZONTAL);
                sixdata_recycleview_three.setLayoutManager(layoutManager_three);
                SixDataAdapter adapter_three = new SixDataAdapter(requireContext(), false);
                sixdata_recycleview_three.setAdapter(adapter_three);
                adapter_three.addDataList(dataList, true);
                adapter_three.notifyDataSetChanged();
                loadCategoryList();
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded() || getView() == null) return;
                loadCategoryList();
            }
        });

    }

    /**
     * Last step of the main chain. It binds category names in a vertical list through
     * SingleCategoryNameAdapter.
     */
    private void loadCategoryList() {

        HomeDataRepository.loadCategories(new CategoryDataCallback() {
            @Override
            public void onLoaded(ArrayList dataList) {
                if (!isAdded() || getView() == null) return;
                feature_leibie_recycleview.setVisibility(View.VISIBLE);
                ll_title_leibie.setVisibility(View.VISIBLE);
                title_leibie.setText(getString(R.string.allcategory_title));
                LinearLayoutManager layoutManager_leibie = new LinearLayoutManager(requireContext());
                layoutManager_leibie.setOrientation(RecyclerView.VERTICAL);
                feature_leibie_recycleview.setLayoutManager(layoutManager_leibie);
                SingleCategoryNameAdapter adapter = new SingleCategoryNameAdapter(requireContext());
                feature_leibie_recycleview.setAdapter(adapter);
                adapter.addDataList(dataList, true);
                adapter.notifyDataSetChanged();
            }

            // Empty, and it does not check fragment state, so a failure leaves the category
            // section as the layout defined it and the chain ends here.
            @Override
            public void onError() {

            }
        });

    }

    /**
     * Reads zhiTouAd from the application instance and shows the card with the ad's thumbnail.
     * Headline, description and icon are filled only for ad types "0" and "2", the same two types
     * onClick acts on. When there is no ad, the card keeps its layout visibility.
     */
    private void showZhiTou() {
        if (HMApplication.getInstance().zhiTouAd != null) {
            mAdcentreClick.setVisibility(View.VISIBLE);
            //显示图片
            ImageLoader.loadImage(getContext(), HMApplication.getInstance().zhiTouAd.getThumbUrl(), mAdcentreImage);


            String adType = HMApplication.getInstance().zhiTouAd.getAdType();

            // For any other ad type, the card shows only the thumbnail, and its title, description
            // and icon views keep their previous contents.
            if ("0".equals(adType) || "2".equals(adType)) {
                zt_title.setText(HMApplication.getInstance().zhiTouAd.getHeadline());
                zt_des.setText(HMApplication.getInstance().zhiTouAd.getDescription());
                ImageLoader.loadIcon(getContext(), HMApplication.getInstance().zhiTouAd.getImgUrl(), iv_icon);

            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_featured_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViewNew must run first, because every loader below writes to the fields it sets.
        initViewNew(view);
        // The three loaders and the ad request start without waiting for each other, so their
        // callbacks can arrive in any order.
        loadPopularIn24();
        loadlastedUpdate();
        loadHotRecommend();
        loadNativeAd();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed log upload.
        mainHandler.removeCallbacksAndMessages(null);
        // Destroys the ad held under the same key used for load and show. Load callbacks still in
        // flight are stopped by their own getView checks.
        NativeAdLoader.get(HOME_TOP_NATIVE_AD_KEY).destroy();
        super.onDestroyView();
    }

    /**
     * No request is made at all when the layout has no ad_container.
     */
    private void loadNativeAd() {
        if (!isAdded() || getView() == null) return;
        final ViewGroup adContainer = getView().findViewById(R.id.ad_container);
        if (adContainer == null) return;
        NativeAdLoader.get(HOME_TOP_NATIVE_AD_KEY).load(getContext(), new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // The listener looks up context, view and container again instead of reusing
                // adContainer, because the view captured at request time may have been destroyed
                // by the time the ad arrives.
                final Context context = getContext();
                final View rootView = getView();
                if (context == null || rootView == null || !isAdded()) return;
                ViewGroup container = rootView.findViewById(R.id.ad_container);
                if (container == null) return;
                // The ad layout is inflated against the container for its layout params but not
                // attached. Both the container and the inflated view are passed to show.
                View adView = LayoutInflater.from(context).inflate(R.layout.layout_native_ad, container, false);
                NativeAdLoader.get(HOME_TOP_NATIVE_AD_KEY).show(context, container, nativeAd, adView);
            }

            @Override
            public void onAdFailed() {
                View rootView = getView();
                if (rootView == null || !isAdded()) return;
                ViewGroup container = rootView.findViewById(R.id.ad_container);
                if (container == null) return;
                // On failure, the container is emptied and set to GONE, so the page keeps no blank
                // slot for the ad.
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uploads four log groups only when ConfigUtil reports a launch count of exactly 10. At 9, 11
     * or any other count nothing is sent. It is called only from uploadRunnable, 15 seconds after
     * the view is built.
     */
    private void upLoadLog() {
        if (ConfigUtil.getLaunchCount() == 10) {
            DeviceLogHelper.upload();
            AppLogHelper.upload();
            UserLogHelper.upload();
            StatsLogHelper.upload();
        }

    }

}
