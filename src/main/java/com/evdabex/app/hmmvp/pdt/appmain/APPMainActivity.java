/*
 * Shows the detail page for one app item passed in the launching intent. The page has a collapsing
 * header with icon, name and author, a favourite toggle, toolbar actions for search, download
 * manager and share, and a three-tab pager of latest mods, versions and reviews. initView reads
 * the item and builds the views. loadTopdata later fills the header once, with either a video
 * preview or a top ad slot. The back key and the toolbar arrow both go through backJ, and window
 * focus changes toggle a no-network banner.
 */
package com.evdabex.app.hmmvp.pdt.appmain;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.usersystem.collect.CollectManager;

import app.util.AppUtils;
import app.util.LayoutUtil;
import org.xutils.common.util.DensityUtil;
import app.util.FontUtil;
import util.ImageLoader;
import util.LifecycleHelper;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import tools.EventLogger;

/**
 * Through APPMainView, loadTopdata is called on this activity. The activity itself is the click
 * listener for the search, download, share and play icons.
 */
public class APPMainActivity extends HappyBaseActivity implements View.OnClickListener, APPMainView {
    /**
     * Read by the share action, the tab fragments and the favourite callbacks, and set to null in
     * onDestroy.
     */
    public EvdaBex evdaBex;
    private Toolbar mToolbar;
    private FrameLayout head_layout;
    private ImageView iv_favorite;
    private ImageView iv_play;
    private FrameLayout fl_icon, fl_video, fl_mtg;
    private ImageView iv_videobg;
    private ImageView iv_screenhot;
    private String videoLinkUrl;
    /**
     * Copied from the item's is_gomain flag. When it is true, leaving this page opens HomeActivity
     * before finishing.
     */
    private boolean isGoHome = false;
    /**
     * Guards loadTopdata so the header is filled only on the first call.
     */
    private boolean loadOtherData = false;
    private LinearLayout ll_noNetWord;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView originalIcon;
    private TextView originalName;
    private TextView originalAuthor;
    /**
     * Current favourite state. The add and remove callbacks update it, and the click listener
     * reads it to choose which request to send.
     */
    private boolean collected;
    private Intent intent;


    /**
     * The back key and toolbar navigation both end here, so the two exits behave the same.
     */
    private void backJ() {
        if (isGoHome) {
            startActivity(new Intent(APPMainActivity.this, HomeActivity.class));
            finishHaveAnimation();
        } else {
            finishHaveAnimation();
        }
    }

    /**
     * If the intent carries update_mucollect, the collection is synced first, and then the
     * favourite state is queried. The click listener is installed only when that query answers, so
     * the icon has no click handler until its state is known.
     */
    private void checkCollectResult(Intent intent) {
        if (intent.getBooleanExtra("update_mucollect", false)) {
            CollectManager.syncCollect(evdaBex.getPackagename());
        }

        CollectManager.isCollected(evdaBex.getPackagename(), new ResultCallback() {
            @Override
            public void onResult(boolean isCollected) {
                if (isCollected) {
                    iv_favorite.setImageResource(R.drawable.collected_mod_iv);
                } else {
                    iv_favorite.setImageResource(R.drawable.noncollected_mod_iv);
                }
                collected = isCollected;
                iv_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collected) {
                            //取消收藏
                            CollectManager.removeCollect(evdaBex.getPackagename(), new ResultCallback() {
                                @Override
                                public void onResult(boolean isCancelCollect) {
                                    // On a false result the flag and icon are set back to
                                    // collected.
                                    if (isCancelCollect) {
                                        collected = false;
                                        iv_favorite.setImageResource(R.drawable.noncollected_mod_iv);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Canceled_successfully), Toast.LENGTH_SHORT).show();
                                    } else {
                                        collected = true;
                                        iv_favorite.setImageResource(R.drawable.collected_mod_iv);
                                    }
                                }
                            });
                        } else {
                            CollectManager.addCollect(evdaBex.getPackagename(), new ResultCallback() {
                                @Override
                                public void onResult(boolean isDoCollect) {
                                    // On a false result the flag and icon are set back to not
                                    // collected.
                                    if (isDoCollect) {
                                        collected = true;
                                        iv_favorite.setImageResource(R.drawable.collected_mod_iv);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Collected_successfully), Toast.LENGTH_SHORT).show();
                                    } else {
                                        collected = false;
                                        iv_favorite.setImageResource(R.drawable.noncollected_mod_iv);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Lets the content draw under a transparent status bar, then pushes the toolbar and the small
     * header icon down by the status bar height so the bar does not cover them.
     */
    private void loadBlurAndSetStatusBar() {
        //设置状态栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        // A non-positive height falls back to 20 dp converted to pixels, for example 60 px at
        // density 3.
        if (statusBarHeight <= 0) {
            statusBarHeight = DensityUtil.dip2px(20);
        }
        ((CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams()).setMargins(0, statusBarHeight, 0, 0);
        AppUtils.setViewMargins(fl_icon, 0, statusBarHeight, 0, 0);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_appmain);
        // Pads the coordinator's bottom by the navigation bar inset so content ends above that
        // bar; the other paddings are kept as they are.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.coordinator), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });


        intent = getIntent();
        // Expects a bundle extra named "bundle" that holds the item under the key "hotapp".
        evdaBex = intent.getBundleExtra("bundle").getParcelable("hotapp");
        if (evdaBex == null) {
            finishNoAnimation();
            // Everything below uses evdaBex, so the page closes before any view is bound.
            return;
        }
        String pdt_appname = evdaBex.getAppname();
        evdaBex.setAppname(pdt_appname);

        isGoHome = evdaBex.isIs_gomain();
        //字体设置
        Typeface tf = FontUtil.getTypeface();

        fl_video = findViewById(R.id.fl_video);
        iv_videobg = findViewById(R.id.iv_videobg);
        iv_screenhot = findViewById(R.id.iv_screenshot);
        iv_play = findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);

        fl_mtg = findViewById(R.id.fl_mtg);

        AppBarLayout appBar = findViewById(R.id.app_bar);
        mToolbar = findViewById(R.id.toolbar);
        fl_icon = findViewById(R.id.fl_icon);
        ImageView mImageView = findViewById(R.id.icon);
        final ImageView iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ImageView iv_downManage = findViewById(R.id.iv_down);
        iv_downManage.setOnClickListener(this);
        ImageView iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        // mToolbar must be bound before this call and before loadBlurAndSetStatusBar adjusts its
        // margins.
        setSupportActionBar(mToolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backJ();
            }
        });

        ll_noNetWord = findViewById(R.id.ll_nonetword);
        ll_noNetWord.setVisibility(View.GONE);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        head_layout = findViewById(R.id.head_title);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The small toolbar icon appears once the app bar has scrolled up by at least half
                // the header height. For example, with a 400 px header it shows at offset -200 or
                // lower.
                if (verticalOffset <= -(head_layout.getHeight() / 2)) {
                    mCollapsingToolbarLayout.setTitle("");
                    fl_icon.setVisibility(View.VISIBLE);

                } else {
                    mCollapsingToolbarLayout.setTitle("");
                    fl_icon.setVisibility(View.GONE);
                }
            }


        });

        //应用信息部分
        originalIcon = findViewById(R.id.icon_tip);
        originalName = findViewById(R.id.name_tip);
        originalAuthor = findViewById(R.id.author);

        originalName.setTypeface(tf, Typeface.BOLD);
        originalAuthor.setTypeface(tf);

        originalName.setText(evdaBex.getAppname());
        String author = evdaBex.getAuthor();
        originalAuthor.setText(author);
        // An author equal to "ZT" is shown as empty text.
        if ("ZT".equals(author)) {
            originalAuthor.setText("");
        }

        // The same icon is loaded into the header and into the collapsed toolbar icon.
        ImageLoader.loadIcon(this, evdaBex.getIcon(), originalIcon);
        ImageLoader.loadIcon(this, evdaBex.getIcon(), mImageView);


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager2 = findViewById(R.id.view_page2);

        // -1 is ViewPager2's default offscreen limit. Swiping is turned off, so pages change only
        // through the TabLayout.
        viewPager2.setOffscreenPageLimit(-1);
        viewPager2.setUserInputEnabled(false);
        final String[] TABS = new String[]{"Latest", "Versions", "Reviews"};

        viewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public int getItemCount() {
                return TABS.length;
            }

            @Override
            public Fragment createFragment(int position) {
                // Position 0 builds the latest-mod list from the whole item. Positions 1 and
                // higher pass only the package name, and any position other than 0 or 1 gives the
                // reviews tab. The version and review tabs log their click event each time their
                // fragment is created, not on every tab selection.
                if (position == 0) {
                    return FragmentModList.newInstance(evdaBex);
                } else if (position == 1) {
                    EventLogger.logEvent("allversiontab_click");
                    return FragmentModListMoreVersion.newInstance(evdaBex.getPackagename());
                }
                EventLogger.logEvent("reviewstab_click");
                return FragmentModsReview.newInstance(evdaBex.getPackagename());
            }
        });

        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Titles come from the same TABS array that getItemCount uses, so the tab count
                // and the page count match.
                tab.setText(TABS[position]);
            }
        }).attach();

        // Runs after mToolbar and fl_icon are bound, because it sets margins on both.
        loadBlurAndSetStatusBar();

        // iv_favorite must be found before checkCollectResult, whose callback sets its image and
        // click listener.
        iv_favorite = findViewById(R.id.iv_favorite);
        //检查收藏按钮
        checkCollectResult(intent);
    }


    @Override
    public void loadTopdata(String imgUrl, String videoLinkUrl, String adType) {
        // Only the first call has any effect. A null imgUrl hides the video frame and passes
        // adType to refreshModlistTopAd. Otherwise the ad frame is hidden, the preview image is
        // loaded, and the play icon is hidden when there is no video link.
        if (!loadOtherData) {
            loadOtherData = true;
            if (imgUrl == null) {
                fl_video.setVisibility(View.GONE);
                refreshModlistTopAd(adType);
            } else {
                fl_mtg.setVisibility(View.GONE);
                //视频
                fl_video.setVisibility(View.VISIBLE);
                // Kept for the play icon, whose click opens this link in WebViewActivity.
                this.videoLinkUrl = videoLinkUrl;
                if (this.videoLinkUrl == null || this.videoLinkUrl.isEmpty()) {
                    iv_play.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(HMApplication.getInstance(), imgUrl, iv_videobg);
            }
        }
    }

    public void refreshModlistTopAd(String AdType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索
                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                startActivityAnimation();
                break;
            case R.id.iv_down://下载管理
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Opening the download manager resets the application's download counter to 0.
                HMApplication.getInstance().downloadCount = 0;
                break;
            case R.id.iv_share://分享
                // Any exception while building or sending the share text is swallowed, so a failed
                // share leaves the page unchanged.
                try {
                    EventLogger.logEvent("share_appmain");
                    String url = app.util.AppConfig.getShareHost();
                    String appName = evdaBex.getAppname();
                    // Link shape is share host + "/" + appname_id + "-mod/" + package + "/", for
                    // example host/42-mod/com.example.game/.
                    String link = url + "/" + evdaBex.getAppname_id() + "-mod/" + evdaBex.getPackagename() + "/";
                    String DEFAULT_SHARE_TEXT = "Found a wonderful mods for " + appName + " from @AppVault\n" + link;
                    String SHARE_TITLE = "Share ‘" + appName + "’ via";
                    LayoutUtil.shareText(this, DEFAULT_SHARE_TEXT, SHARE_TITLE);
                } catch (Exception ignored) {
                }
                break;
            case R.id.iv_play:  //视频
                EventLogger.logEvent("pdt_topvideo_click");
                Intent intent_video = new Intent(HMApplication.getInstance(), WebViewActivity.class);
                intent_video.putExtra("viewlink", videoLinkUrl);
                intent_video.putExtra("IsVerified", true);
                intent_video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_video);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        evdaBex = null;
        LifecycleHelper.with(APPMainActivity.this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and routed through backJ, so it can open HomeActivity. Other
            // keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                backJ();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check covers focus changes when initView returned before binding the banner. On
        // each focus gain the banner is flipped only when its visibility disagrees with current
        // network availability.
        if (null != ll_noNetWord && hasFocus) {
            if (ll_noNetWord.getVisibility() == View.GONE && !AppUtils.isNetworkAvailable(this)) {
                ll_noNetWord.setVisibility(View.VISIBLE);
            } else if (ll_noNetWord.getVisibility() == View.VISIBLE && AppUtils.isNetworkAvailable(this)) {
                ll_noNetWord.setVisibility(View.GONE);
            }
        }
    }
}
