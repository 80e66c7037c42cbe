/*
 * Runs a search screen with a list of recommended and history keys, a live suggestion list fed
 * while typing, and a paged result list, plus a voice-input button, a download badge and ads.
 * Every search goes through addNewSearchKeyWorld, whether it is typed, tapped, spoken or passed in
 * the SEARCH_KEY extra. That method saves the key, writes it into commit_et and, for a new
 * keyword, resets page to 1 and calls loadingResultsData. Result callbacks drop pages for stale
 * keywords, replace or append the list, then may trigger an interstitial. The boolean_r_key flag
 * lets text changes made by code bypass the suggestion watcher, while search_keyword, page and
 * showtime are shared by the watcher, load-more and result callbacks.
 */
package com.evdabex.app.hmmvp.hmsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.hmsearch.LXCKeyAdapter;
import com.evdabex.app.adapter.hmsearch.RecommendAndHistoryAdapter;
import com.evdabex.app.adapter.hmsearch.SearchResultAdapter;
import com.evdabex.app.bean.SearchKey;
import com.evdabex.app.gg.pure.PureAd;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.SearchKeyListListener;
import com.evdabex.app.hmmvp.community.SearchSuggestListener;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.secmtp.sdk.nativead.api.NativeAd;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import listener.RecommendSearchKeyListener;
import searchapi.SearchHistoryApi;
import searchapi.SearchKeyApi;

import data.ListCallback;

import adloader.InterstitialAdManager;
import adloader.NativeAdLoader;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Implements View.OnClickListener so that onClick can serve the voice, back, download and search
 * buttons registered in initSearchData.
 */
public class SearchResultActivity extends HappyBaseActivity implements View.OnClickListener {

    /**
     * rlv holds recommended and history keys through recommentSearchAdapter, and lianxiang_rlv
     * holds typing suggestions through recommenndKeyadapter; the code mostly toggles lianxiang_rlv
     * and ll_tujin in opposite pairs.
     */
    private RecyclerView rlv, lianxiang_rlv;
    private LinearLayout ll_noresult;
    private LRecyclerView result_lrecycleview;
    private RecommendAndHistoryAdapter recommentSearchAdapter;
    private SearchResultAdapter adapter;
    private ProgressBar progress_wheel;
    /**
     * Keyword of the current search; it starts empty, and because addNewSearchKeyWorld ignores
     * empty keys, the first real search always counts as new.
     */
    private String search_keyword = "";
    private ImageView iv_black, iv_search;
    private ImageView imageview_search;
    private EditText commit_et;
    private LinearLayout ll_noNetWord, ll_tujin;
    private FrameLayout fl_download;
    private TextView tv_download_count;
    private TextView no_result_des;
    /**
     * Result page number, starting at 1; it is reset to 1 for each new keyword and incremented by
     * load-more before the request goes out.
     */
    private int page;
    private String recommendSearchKey = null;
    /**
     * Per-activity guard so loadPelvoVikCHAPING opens at most one interstitial or PureAdDialog.
     */
    private boolean interstitialAdShowed = false;
    /**
     * Turns true on the first non-empty suggestion reply; only that first reply is checked against
     * showtime.
     */
    private boolean usOne = false;
    /**
     * Blocks a second onClearHistory reload until the first loadSearchKeys callback has arrived.
     */
    private boolean canDelete = true;
    private LXCKeyAdapter recommenndKeyadapter;
    private final RecommendSearchKeyListener recommendSearchKeyCallBack = new RecommendSearchKeyListener() {
        @Override
        public void onClearHistory() {
            if (canDelete) {
                progress_wheel.setVisibility(View.VISIBLE);
                canDelete = false;
                // Each branch of the reply passes true to addDataList, so the returned listing
                // replaces the adapter's contents rather than adding to them.
                SearchKeyApi.loadSearchKeys(true, new SearchKeyListListener() {
                    @Override
                    public void onResult(List data) {
                        progress_wheel.setVisibility(View.GONE);
                        canDelete = true;
                        if (data != null && data.size() > 0) {
                            recommentSearchAdapter.addDataList((ArrayList) data, true);
                            recommentSearchAdapter.notifyDataSetChanged();
                        } else {
                            // Null or empty data empties the recommendations and shows the
                            // results list instead.
                            recommentSearchAdapter.addDataList(new ArrayList(), true);
                            recommentSearchAdapter.notifyDataSetChanged();
                            result_lrecycleview.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }

        @Override
        public void onSearchKeyClick(SearchKey searchKey, boolean isFromRecommend) {
            // The keyboard is hidden first; isFromRecommend is passed through so the request can
            // carry the text that was typed before the tapped key replaced it.
            hideSoftInputFromWindow();
            addNewSearchKeyWorld(isFromRecommend, searchKey.getKeyWord());
        }
    };

    // Number of result pages loaded so far
    private int showtime = 0;
    /**
     * Becomes true after the single automatic retry in onError and is not reset anywhere in this
     * class, so later page-1 failures just hide the spinner.
     */
    private boolean AudoRequestSwitch = false;
    /**
     * The same key is passed to NativeAdLoader.get when loading, showing and destroying the native
     * ad.
     */
    private static final String SEARCH_NATIVE_AD_KEY = "search_result_search_terms_native";
    private FrameLayout fl_search_native;

    @Override
    protected void initView() {
        // The SEARCH_KEY extra must be read before initSearchData, which skips loading
        // recommendations when a key was passed in.
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();
        if (intent != null) {
            recommendSearchKey = intent.getStringExtra("SEARCH_KEY");
        }
        initSearchData();
        ll_noNetWord = (LinearLayout) findViewById(R.id.ll_noNetWord);
        ll_noNetWord.setVisibility(View.GONE);
        // A passed-in key starts a search at once; this runs after initSearchData because
        // addNewSearchKeyWorld uses the views looked up there.
        if (recommendSearchKey != null) {
            addNewSearchKeyWorld(false, recommendSearchKey);
        }
    }

    // Set before changing the text from code so the suggestion lookup is skipped once
    private boolean boolean_r_key = false;

    /**
     * Null and empty keys are ignored after the suggestion list gives way to ll_tujin, and a
     * repeat of search_keyword only rewrites the edit box. A new key resets paging and requests
     * page 1; for example, searching "cat" while "cat" is current saves it to history again and
     * reloads nothing.
     */
    private void addNewSearchKeyWorld(boolean isFromRecommend, String searchKeyWorld) {
        if (ll_tujin.getVisibility() == View.GONE) {
            ll_tujin.setVisibility(View.VISIBLE);
            lianxiang_rlv.setVisibility(View.GONE);
        }
        if (searchKeyWorld == null) {
            return;
        }
        if (!"".equals(searchKeyWorld)) {
            SearchHistoryApi.saveSearchKey(searchKeyWorld);
            if (search_keyword.equals(searchKeyWorld)) {
                // Setting the flag before setText makes the TextWatcher return early for this
                // change instead of fetching suggestions for text written by code.
                boolean_r_key = true;
                commit_et.setText(search_keyword);
                commit_et.setSelection(search_keyword.length());
            } else {
                String originsearchKeyWorld = "";
                if (isFromRecommend) {
                    // Read before the setText below, because that call overwrites the typed text
                    // that the request needs as the original keyword.
                    originsearchKeyWorld = commit_et.getText().toString();
                }
                boolean_r_key = true;
                // search_keyword is updated before the request so that the callback's
                // stale-keyword check accepts only this search's pages.
                search_keyword = searchKeyWorld;
                commit_et.setText(searchKeyWorld);
                commit_et.setSelection(search_keyword.length());
                // Page 1 makes the success callback replace the list and clear the no-more state
                // instead of appending.
                page = 1;
                progress_wheel.setVisibility(View.VISIBLE);
                result_lrecycleview.setVisibility(View.GONE);
                if (rlv.getVisibility() == View.VISIBLE) {
                    rlv.setVisibility(View.GONE);
                }
                loadingResultsData(isFromRecommend, originsearchKeyWorld, searchKeyWorld);
            }
        }
    }

    private void initSearchData() {
        rlv = (RecyclerView) findViewById(R.id.rlv);
        progress_wheel = (ProgressBar) findViewById(R.id.progress_wheel);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        imageview_search = (ImageView) findViewById(R.id.imageview_search);
        imageview_search.setOnClickListener(this);
        commit_et = (EditText) findViewById(R.id.commit_et);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        fl_download = findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        try {
            // The voice button stays visible only when a recognizer exists and some activity
            // resolves ACTION_RECOGNIZE_SPEECH; any exception during the check hides it.
            if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext()) || !AppUtils.isActivityResolvable(getApplicationContext(), RecognizerIntent.ACTION_RECOGNIZE_SPEECH)) {
                iv_search.setVisibility(View.GONE);
            } else {
                iv_search.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            iv_search.setVisibility(View.GONE);
        }
        result_lrecycleview = (LRecyclerView) findViewById(R.id.result_lrecycleview);
        result_lrecycleview.setVisibility(View.GONE);
        fl_search_native = findViewById(R.id.fl_search_native);
        recommentSearchAdapter = new RecommendAndHistoryAdapter(this);
        recommentSearchAdapter.addrecommendSearchKeyListener(recommendSearchKeyCallBack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HMApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        rlv.setAdapter(recommentSearchAdapter);
        rlv.setNestedScrollingEnabled(false);
        // Recommendations load only when no key came in the intent. A null or empty reply shows
        // the result list instead, and a filled one also tries to reveal the native ad.
        if (recommendSearchKey == null) {
            SearchKeyApi.loadSearchKeys(false, new SearchKeyListListener() {
                @Override
                public void onResult(List data) {
                    progress_wheel.setVisibility(View.GONE);
                    if (data != null && data.size() > 0) {
                        recommentSearchAdapter.addDataList((ArrayList) data, true);
                        recommentSearchAdapter.notifyDataSetChanged();
                        showSearchTermsNativeAd();
                        return;
                    }
                    result_lrecycleview.setVisibility(View.VISIBLE);
                }
            });
        }
        // The ad request goes out alongside the recommendation request, so either may finish
        // first; the ad container stays hidden unless it has a view and the recommendation list is
        // the visible section.
        loadMTGAd();


        ll_noresult = (LinearLayout) findViewById(R.id.ll_noresult);
        no_result_des = (TextView) findViewById(R.id.no_result_des);
        ll_noresult.setVisibility(View.GONE);
        page = 1;
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        result_lrecycleview.setLayoutManager(layoutManager2);
        result_lrecycleview.setRefreshProgressStyle(22);
        result_lrecycleview.setLoadingMoreProgressStyle(7);
        result_lrecycleview.setHasFixedSize(true);
        // Pull-to-refresh is off, so this list only grows through load-more.
        result_lrecycleview.setPullRefreshEnabled(false);
        adapter = new SearchResultAdapter(this, this);
        LRecyclerViewAdapter mLRecycleAdapter = new LRecyclerViewAdapter(adapter);
        result_lrecycleview.setAdapter(mLRecycleAdapter);
        result_lrecycleview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request; for example, after page 1 this asks for
                // page 2 of the current keyword and the callback appends it.
                page++;
                loadingResultsData(false, "", search_keyword);
            }
        });

        commit_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key comes without a KeyEvent; a hardware Enter comes
                    // with one. Returning false leaves the default editor handling in place.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideSoftInputFromWindow();
                        addNewSearchKeyWorld(false, v.getText().toString());
                    }
                }
                return false;
            }
        });
        ll_tujin = (LinearLayout) findViewById(R.id.ll_tujin);
        lianxiang_rlv = (RecyclerView) findViewById(R.id.lianxiang_rlv);
        lianxiang_rlv.setVisibility(View.GONE);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        lianxiang_rlv.setLayoutManager(layoutManager1);
        recommenndKeyadapter = new LXCKeyAdapter(this, recommendSearchKeyCallBack);
        lianxiang_rlv.setAdapter(recommenndKeyadapter);
        lianxiang_rlv.setNestedScrollingEnabled(false);

        commit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // A change made by addNewSearchKeyWorld clears the flag and skips exactly this one
                // callback.
                if (boolean_r_key) {
                    boolean_r_key = false;
                    return;
                }
                // With zero characters the suggestion list gives way to ll_tujin, one character
                // changes neither, and two or more fetch suggestions for the current text.
                if (commit_et.getText().toString().length() == 0 || commit_et.getText().toString().length() == 1) {
                    if (commit_et.getText().toString().length() == 0) {
                        lianxiang_rlv.setVisibility(View.GONE);
                        ll_tujin.setVisibility(View.VISIBLE);
                    }
                } else {
                    SearchKeyApi.loadSuggestKeys(s.toString(), new SearchSuggestListener() {
                        @Override
                        public void onResult(List suggestData, String name) {
                            // Suggestions are shown only if the box still holds text when they
                            // arrive; an empty reply or a cleared box swaps back to ll_tujin.
                            if (suggestData != null && suggestData.size() > 0 && commit_et.getText().toString().length() != 0) {
                                // If exactly one result page has loaded, for example just after a
                                // search's first page, the first non-empty reply is discarded, but
                                // usOne still becomes true so every later reply is shown.
                                if (!usOne) {
                                    usOne = true;
                                    if (showtime != 1) {
                                        recommenndKeyadapter.setCsearchKey(name);
                                        lianxiang_rlv.setVisibility(View.VISIBLE);
                                        ll_tujin.setVisibility(View.GONE);
                                        recommenndKeyadapter.addDataList((ArrayList) suggestData, true);
                                        recommenndKeyadapter.notifyDataSetChanged();
                                    }
                                } else {
                                    recommenndKeyadapter.setCsearchKey(name);
                                    lianxiang_rlv.setVisibility(View.VISIBLE);
                                    ll_tujin.setVisibility(View.GONE);
                                    recommenndKeyadapter.addDataList((ArrayList) suggestData, true);
                                    recommenndKeyadapter.notifyDataSetChanged();
                                }
                            } else {
                                lianxiang_rlv.setVisibility(View.GONE);
                                ll_tujin.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard opens at start through showSoftInputFromWindow, which waits 100 ms.
        commit_et.setFocusable(true);
        commit_et.requestFocus();
        showSoftInputFromWindow();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // 10002 is the request code that onActivityResult matches; if starting the
                    // activity throws, the exception is swallowed and nothing else happens.
                    startActivityForResult(intent, 10002);
                } catch (Exception e) {
                }
                break;
            case R.id.iv_black:
                hideSoftInputFromWindow();
                finishHaveAnimation();
                break;
            case R.id.fl_download:
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Clearing the shared count makes onResume hide the badge when the user comes
                // back.
                HMApplication.getInstance().downloadCount = 0;
                break;
            case R.id.imageview_search:
                // The search button ignores an empty box itself, while the keyboard action path
                // leaves addNewSearchKeyWorld to drop empty text.
                if (commit_et != null && commit_et.getText().toString().length() > 0) {
                    hideSoftInputFromWindow();
                    addNewSearchKeyWorld(false, commit_et.getText().toString());

                }
                break;
        }
    }

    /**
     * Both page and search_keyword are read when the callback runs, not when the request is made,
     * so a newer search changes how a late reply is handled.
     */
    public void loadingResultsData(final boolean isFromRecommend, final String originsearchKeyWorld, final String searchKeyWorld) {
        if (searchKeyWorld == null) return;
        SearchHistoryApi.loadSearchResults(isFromRecommend, originsearchKeyWorld, searchKeyWorld, page, new ListCallback() {
            @Override
            public void onSuccess(ArrayList data) {
                // a page of a keyword searched before the current one is dropped
                if (!searchKeyWorld.equals(search_keyword)) {
                    return;
                }
                // Page 1 replaces the list and re-enables load-more, and later pages append.
                // showtime counts every successful page, so after a first page and one load-more
                // it is 2.
                if (page == 1) {
                    showtime += 1;
                    adapter.addDataList(data, true);
                    result_lrecycleview.setNoMore(false);
                } else {
                    showtime += 1;
                    adapter.addDataList(data, false);
                }
                adapter.notifyDataSetChanged();
                // Ends the list's loading state, passing the number of items this page returned.
                result_lrecycleview.refreshComplete(data.size());
                if (progress_wheel.getVisibility() != View.GONE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                if (ll_noresult.getVisibility() != View.GONE) {
                    ll_noresult.setVisibility(View.GONE);
                }
                if (result_lrecycleview.getVisibility() != View.VISIBLE) {
                    result_lrecycleview.setVisibility(View.VISIBLE);
                }
                // Every successful page goes through the interstitial check, which decides from
                // the application-wide counter whether to act.
                loadPelvoVikCHAPING();

            }

            @Override
            public void onError(String message) {
                // A first-page failure retries once when the network is up and no retry has
                // happened yet; otherwise only the spinner is hidden. A later-page failure marks
                // the list as having no more pages, and page keeps its incremented value.
                if (page == 1) {
                    if (AudoRequestSwitch || !AppUtils.isNetworkAvailable(SearchResultActivity.this)) {
                        progress_wheel.setVisibility(View.GONE);
                    } else {
                        AudoRequestSwitch = true;
                        loadingResultsData(isFromRecommend, originsearchKeyWorld, searchKeyWorld);
                    }
                } else {
                    result_lrecycleview.setNoMore(true);
                }

            }
        });
    }

    public void hideSoftInputFromWindow() {
        try {
            // Focus is cleared before the keyboard is hidden; any exception is only logged.
            commit_et.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commit_et.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftInputFromWindow() {
        try {
            // The runnable is posted 100 ms later on a Handler for the calling thread's looper. It
            // re-enables focus and then asks the input manager to show the keyboard with
            // SHOW_FORCED.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        commit_et.setFocusable(true);
                        commit_et.setFocusableInTouchMode(true);
                        commit_et.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(commit_et, InputMethodManager.SHOW_FORCED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent partial) {
        if (resultCode != RESULT_CANCELED) {
            // Only request 10002 with RESULT_OK and non-null data is handled, and the first
            // recognized phrase becomes a new search.
            if ((requestCode == 10002) && (resultCode == RESULT_OK) && null != partial) {
                List<String> text = partial.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (null != text && text.size() > 0) {
                    addNewSearchKeyWorld(false, text.get(0));
                }
            }
            super.onActivityResult(requestCode, resultCode, partial);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Destroys the native ad for this screen's key; any failure is ignored so that
            // super.onDestroy still runs.
            NativeAdLoader.get(SEARCH_NATIVE_AD_KEY).destroy();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the download badge from the shared count on every resume; zero or a negative
        // count hides it and resets the count to 0, so -2 becomes 0.
        if (tv_download_count != null) {
            int download_count = HMApplication.getInstance().downloadCount;
            if (download_count <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + download_count);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus, the offline banner is shown or hidden to match current
        // connectivity, and it changes only when its state differs.
        if (ll_noNetWord != null && hasFocus) {
            if (ll_noNetWord.getVisibility() == View.GONE && !AppUtils.isNetworkAvailable(this)) {
                ll_noNetWord.setVisibility(View.VISIBLE);
            } else if (ll_noNetWord.getVisibility() == View.VISIBLE && AppUtils.isNetworkAvailable(this)) {
                ll_noNetWord.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses.
        hideSoftInputFromWindow();
    }

    /**
     * Acts only while the application-wide searchResultCount equals 1 and always increments it
     * afterwards, so a call that sees 1 leaves 2 and the next call does not match. The
     * interstitial is tried first; PureAdDialog opens only if no interstitial was shown and the
     * ad's package isn't installed.
     */
    private void loadPelvoVikCHAPING() {
        if (HMApplication.getInstance().searchResultCount == 1) {
            InterstitialAdManager manager = InterstitialAdManager.getInstance();
            if (!interstitialAdShowed) {
                if (manager.isLoaded()) {
                    manager.show(SearchResultActivity.this);
                    interstitialAdShowed = true;
                }
            }

            PureAd pureAd = PureAdManager.getPureAd();
            if (!interstitialAdShowed && pureAd != null && !AppUtils.isAppInstalled(pureAd.getPackageName())) {
                Intent intent = new Intent(HMApplication.getInstance(), PureAdDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                interstitialAdShowed = true;
            }
        }
        HMApplication.getInstance().searchResultCount++;
    }

    /**
     * Loads the native ad into fl_search_native; a failure, or an exception while showing, empties
     * and hides the container. A loaded ad is hidden again when the recommendation list isn't the
     * visible section, and showSearchTermsNativeAd reveals it once recommendations arrive, since
     * it first checks for a child view.
     */
    private void loadMTGAd() {
        if (fl_search_native == null) {
            return;
        }
        NativeAdLoader.get(SEARCH_NATIVE_AD_KEY).load(this,
                new NativeAdLoader.NativeAdLoadListener() {
                    @Override
                    public void onAdFailed() {
                        if (fl_search_native != null) {
                            fl_search_native.removeAllViews();
                            fl_search_native.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        // A callback that arrives after the activity has started finishing is
                        // dropped.
                        if (isFinishing() || fl_search_native == null) {
                            return;
                        }
                        try {
                            View iconView = getLayoutInflater().inflate(
                                    R.layout.layout_media_search_native_ad_icon, fl_search_native, false);
                            NativeAdLoader.get(SEARCH_NATIVE_AD_KEY).show(SearchResultActivity.this, fl_search_native, ad, iconView);
                            if (!isSearchTermsSectionVisible()) {
                                fl_search_native.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            if (fl_search_native != null) {
                                fl_search_native.removeAllViews();
                                fl_search_native.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void showSearchTermsNativeAd() {
        // Shows the container only if an ad view is already inside it and the recommendation list
        // is the visible section.
        if (fl_search_native != null && fl_search_native.getChildCount() > 0 && isSearchTermsSectionVisible()) {
            fl_search_native.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when rlv is visible and the result list is absent or not visible; once a search reveals
     * results, this turns false.
     */
    private boolean isSearchTermsSectionVisible() {
        return rlv != null && rlv.getVisibility() == View.VISIBLE
                && (result_lrecycleview == null || result_lrecycleview.getVisibility() != View.VISIBLE);
    }

    private void hideSearchTermsNativeAd() {
        if (fl_search_native != null) {
            fl_search_native.setVisibility(View.GONE);
        }
    }
}
