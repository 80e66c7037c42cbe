/*
 * Shows one community subject (a post, review or request) with its paged comment list, and lets
 * the user like, report, delete, translate and reply, optionally attaching a picture. init222View
 * reads the subject from the intent, builds the list and asks the presenter for page 1. The
 * presenter then reports back through the SubjectView callbacks: getHeardData builds the header,
 * getData fills pages, and deleteResult, replyResult and reportResult handle the outcome of each
 * action. The fields page and sort_type decide what is loaded. heardBean, replySubject,
 * commentBean and imageUri carry state from one click to the next, ending in the submit branch of
 * onClick. The system-dialog receiver is registered at the end of setup and unregistered in
 * onDestroy.
 */
package com.evdabex.app.hmmvp.community.subjectt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.SpacesItemDecorationfor_subjectheard;
import com.evdabex.app.adapter.community.NineImageSubjectCommentAdapter;
import com.evdabex.app.adapter.community.SubjectPDTAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.bean.community.CommunityBean;
import com.evdabex.app.customview.CircleImageView;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.customview.community.richtext.RichFriend;
import com.evdabex.app.customview.community.richtext.RichTopic;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.pdt.ModPdtActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.LayoutUtil;
import app.util.FontUtil;
import util.ImageLoader;
import app.util.PermissionUtil;

import api.ReviewApi;

import compress.CompressCallback;
import compress.ImageCompressor;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import org.xutils.common.util.DensityUtil;

import presenter.SubjectPresenter;
import presenter.SubjectPresenterImpl;

/**
 * Acts as the SubjectView the presenter reports to and as the single OnClickListener for the
 * screen, so every clickable view here and in the header is handled by the id switch in onClick.
 */
public class SubjectPdtActivity extends HappyBaseActivity implements View.OnClickListener, SubjectView {


    private ProgressWheel progress_wheel;
    /**
     * Subject passed in under "p_community_bean". Its datatype and subject id key every comment
     * load. When it is null the activity finishes before the presenter or any view is set up.
     */
    private CommunityBean tpBean;
    private SubjectPresenter interFaceSubjectP;
    /**
     * Stays null until the presenter calls getHeardData. Header clicks read it, and the like
     * toggle changes its good count and like flag in place.
     */
    private CommunityBean heardBean;
    private SystemDialogReceiver mRecevier;
    private IntentFilter mFilter;
    private LRecyclerView l_recycleView;
    private SubjectPDTAdapter adapter;
    /**
     * One-based page of comments. It is reset to 1 on a sort change and incremented on load-more.
     * getData and getHeardData compare it with 1 to recognise a first page.
     */
    private int page;
    /**
     * Holds either "hot", the starting value, or "new". The sort handlers act only when switching
     * to the other value.
     */
    private String sort_type;
    /****
     *  bottom reply
     */
    private TextView bottom_reply;
    private Button bt_submit;
    private EditText et_content;
    private TextView reply_who;
    /**
     * Captured once from reply_who's layout text, before any replacement. Each reply therefore
     * replaces "X" in the untouched text rather than in a name shown earlier.
     */
    private String replyWhoTemplate;
    private ImageView iv_black;
    private TextView tv_title;
    private ImageView moreFounction;

    private LinearLayout ll_reply;
    private LinearLayout ll_reply_pic;
    private LinearLayout ll_commentt;

    private LinearLayout ll_input_layout;
    /**
     * True when the next submit replies to the subject through heardBean, false when it replies to
     * commentBean. It is set by replySubjectOrComment and read by the submit branch.
     */
    private boolean replySubject;
    /**
     * Comment last chosen for a reply. It is read only when replySubject is false.
     */
    private CommentBean commentBean;
    private TextView tv_zhanwei;
    private RecyclerView nine_recycleView;
    private CircleImageView userIcon;
    private TextView username;
    private RatingBar ratingBar;
    private TextView date;
    private TextView type;
    private TextView commentRtv;
    private RelativeLayout rlVideo;
    private ImageView videoPic, videoPlay;
    private ImageView iv_favour;
    private LinearLayout ll_favour;
    private TextView country;
    private TextView devicetv;
    private TextView commentCount;
    private TextView goodCount;
    private LinearLayout llAppinfo;
    private ImageView appIcon;
    private TextView appName;
    private Typeface typeface;
    private final List<RichTopic> topicList = new ArrayList<>();
    private final List<RichFriend> friendList = new ArrayList<>();
    private RelativeLayout rl_subject_heard;
    /**
     * Wraps adapter so that a header view can sit above the comments. getHeardData checks its
     * header view so that a second header is never added.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ImageView iv_image;
    private ImageView reply_pic;
    /**
     * Absolute path of the picture to attach to the next reply, or null for none. It is set on the
     * UI thread after a pick, and cleared by a long press on the preview, by a pick that yields no
     * path, or by a successful reply.
     */
    private String imageUri = null;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. Only the "homekey" reason triggers AppUtils.g, the
     * same call made before leaving via iv_black and before opening the picker. "recentapps" and
     * any other reason do nothing.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        private final String reasonExtraName = "reason";
        private final String recentAppsReason = "recentapps";
        private final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-system-dialogs action is examined. A missing reason extra is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonExtraName);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        AppUtils.hideKeyboard(SubjectPdtActivity.this);
                    } else if (reason.equals(recentAppsReason)) {

                    }
                }
            }
        }
    }

    /**
     * Routes row actions from SubjectPDTAdapter to the presenter or ReviewApi, and sort taps back
     * into the paging state of this activity.
     */
    private final SubjectPDTAdapter.SubjectPdtListener setsubjectPdtListener = new SubjectPDTAdapter.SubjectPdtListener() {
        @Override
        public void onReport(CommentBean commentBean) {
            if (commentBean != null) {
                // Reports a comment by its own dataType and reply id, while the subject report in
                // showReportPop uses the subject id. Both results arrive in reportResult.
                interFaceSubjectP.report(commentBean.getdataType(), commentBean.getCommentReplyId());
            }
        }

        @Override
        public void onDelete(CommentBean commentBean, int position) {
            // The progress shown here is hidden again in deleteResult. Passing false with a null
            // subject and the row position tells deleteResult to remove just that row.
            interFaceSubjectP.showProgress(true);
            interFaceSubjectP.delete(false, null, commentBean, position);
        }

        @Override
        public void onLikeChanged(boolean isHeardBean, CommentBean commentBean) {
            // The flag selects downvote when true and upvote when false. Both calls pass false as
            // the first argument, where the header's own like toggle passes true.
            if (isHeardBean) {
                ReviewApi.downvote(false, commentBean.getdataType(), commentBean.getCommentReplyId());
            } else {
                ReviewApi.upvote(false, commentBean.getdataType(), commentBean.getCommentReplyId());
            }
        }

        @Override
        public void onReplyClick(CommentBean commentBean) {
            // Stored before the input opens, so that the submit branch can send this comment's
            // type and reply id.
            SubjectPdtActivity.this.commentBean = commentBean;
            replySubjectOrComment(commentBean.getNickName(), false);
        }

        @Override
        public void onHotClick() {
            // A tap on the sort that is already active does nothing. Switching resets page to 1,
            // so getData replaces the list instead of appending. For example, at page 3 of "new",
            // tapping hot loads page 1 of "hot".
            if (sort_type.equals("new")) {
                sort_type = "hot";
                page = 1;
                interFaceSubjectP.showProgress(true);
                adapter.getSort(sort_type);
                interFaceSubjectP.loadComments(tpBean.getDatatype(), tpBean.getSubject_id(), sort_type, page);
            }
        }

        @Override
        public void onNewClick() {
            // Mirror of onHotClick for the other direction. Only a change from "hot" to "new"
            // reloads.
            if (sort_type.equals("hot")) {
                sort_type = "new";
                page = 1;
                interFaceSubjectP.showProgress(true);
                adapter.getSort(sort_type);
                interFaceSubjectP.loadComments(tpBean.getDatatype(), tpBean.getSubject_id(), sort_type, page);
            }
        }

        @Override
        public void onTranslate(CommentBean commentBean) {
            if (commentBean != null) {
                // Opens the comment text in WebViewActivity through the translate URL from
                // AppUtils, with the "istranslage" extra set to true.
                Intent intent = new Intent(HMApplication.getContext(), WebViewActivity.class);
                intent.putExtra("viewlink", AppUtils.buildTranslateUrl(commentBean.getComment()));
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

    };

    @Override
    protected void initView() {
        // The layout must be set before init222View looks up any view.
        setContentView(R.layout.activity_detail_subject);
        init222View();
    }

    private void init222View() {
        typeface = FontUtil.getTypeface();
        // The paging fields are set before the bean check, so they hold defaults even when the
        // activity finishes early.
        page = 1;
        sort_type = "hot";
        tpBean = getIntent().getParcelableExtra("p_community_bean");
        // Without a subject nothing can load, so the method returns before the presenter exists.
        // onDestroy and stopWatch check for null for this reason.
        if (tpBean == null) {
            finishHaveAnimation();
            return;
        }
        bottom_reply = (TextView) findViewById(R.id.bottom_reply);
        bottom_reply.setTypeface(typeface);
        interFaceSubjectP = new SubjectPresenterImpl(this);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(typeface);
        findViewById(R.id.iv_white).setVisibility(View.GONE);
        findViewById(R.id.tv_white).setVisibility(View.GONE);

        // The title follows the datatype. Any other value leaves the text from the layout.
        switch (tpBean.getDatatype()) {
            case "post":
                tv_title.setText(getText(R.string.social_subject_relation_games));
                break;
            case "review":
                tv_title.setText(getText(R.string.social_subject_reviews));
                break;
            case "request":
                tv_title.setText(getText(R.string.social_subject_requests));
                break;
        }
        l_recycleView = (LRecyclerView) findViewById(R.id.l_recycleView);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        // INVISIBLE keeps the bar's space in the layout. getHeardData makes it visible once the
        // author's name has been filled in.
        ll_reply.setVisibility(View.INVISIBLE);
        ll_reply.setOnClickListener(this);
        ll_input_layout = (LinearLayout) findViewById(R.id.ll_input_layout);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        reply_who = (TextView) findViewById(R.id.reply_who);
        tv_zhanwei = (TextView) findViewById(R.id.tv_zhanwei);
        tv_zhanwei.setOnClickListener(this);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        reply_pic = (ImageView) findViewById(R.id.reply_pic);
        ll_reply_pic = (LinearLayout) findViewById(R.id.ll_reply_pic);
        // A long press on the preview drops the attached picture. Returning false leaves the event
        // unconsumed.
        reply_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ll_reply_pic.setVisibility(View.GONE);
                imageUri = null;
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        l_recycleView.setLayoutManager(layoutManager);
        l_recycleView.setRefreshProgressStyle(22);
        l_recycleView.setLoadingMoreProgressStyle(7);
        l_recycleView.setHasFixedSize(true);
        // Pull-to-refresh is off, so the only reload paths are load-more at the bottom and a sort
        // change.
        l_recycleView.setPullRefreshEnabled(false);
        l_recycleView.setNestedScrollingEnabled(false);
        adapter = new SubjectPDTAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_recycleView.setAdapter(mLRecyclerViewAdapter);
        adapter.setsubjectPdtListener(setsubjectPdtListener);
        // page is bumped before the request. Because it is no longer 1, getData appends the
        // result.
        l_recycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                interFaceSubjectP.loadComments(tpBean.getDatatype(), tpBean.getSubject_id(), sort_type, page);
            }
        });

        // First request: page 1 in "hot" order. The header arrives through getHeardData and the
        // rows through getData.
        interFaceSubjectP.showProgress(true);
        interFaceSubjectP.loadComments(tpBean.getDatatype(), tpBean.getSubject_id(), sort_type, page);
        // Paired with stopWatch in onDestroy.
        startWatch();
    }

    @Override
    public void progressShow(boolean isShow) {
        if (isShow) {
            progress_wheel.setVisibility(View.VISIBLE);
        } else {
            progress_wheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void getHeardData(final CommunityBean commetntBean) {
        // heardBean is updated on every call, but the header is built only for page 1 and only
        // while no header exists. The build is posted to the main looper, so it runs on the UI
        // thread whichever thread delivers the data.
        this.heardBean = commetntBean;
        if (commetntBean != null && page == 1 && mLRecyclerViewAdapter.getHeaderView() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    View view = View.inflate(SubjectPdtActivity.this, R.layout.my_heard_subject, null);
                    initHeard(view, commetntBean);
                    mLRecyclerViewAdapter.addHeaderView(view);
                    // Puts the author's nickname in place of "X" in the bottom bar. This happens
                    // once, because the header check above blocks later runs.
                    String string = bottom_reply.getText().toString();
                    string = string.replace("X", commetntBean.getNickName());
                    bottom_reply.setText(string);
                    ll_reply.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Binds the header layout to the subject and sends its clicks to onClick. The views kept in
     * fields here, such as goodCount and iv_favour, are later updated by the like toggle.
     */
    private void initHeard(View view, CommunityBean bean) {
        rl_subject_heard = (RelativeLayout) view.findViewById(R.id.rl_subject_heard);
        userIcon = (CircleImageView) view.findViewById(R.id.user_icon);
        username = (TextView) view.findViewById(R.id.username);
        username.setTypeface(typeface);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        date = (TextView) view.findViewById(R.id.date);
        type = (TextView) view.findViewById(R.id.type);
        date.setTypeface(typeface);
        type.setTypeface(typeface);

        moreFounction = (ImageView) view.findViewById(R.id.more_show);
        TextView subject_tv = (TextView) view.findViewById(R.id.subject_tv);
        subject_tv.setTypeface(typeface);
        commentRtv = (TextView) view.findViewById(R.id.comment_flag);
        commentRtv.setTypeface(typeface);
        rlVideo = (RelativeLayout) view.findViewById(R.id.rl_video);
        videoPic = (ImageView) view.findViewById(R.id.video_pic);
        videoPlay = (ImageView) view.findViewById(R.id.video_play);

        country = (TextView) view.findViewById(R.id.country);
        devicetv = (TextView) view.findViewById(R.id.deviceType);
        country.setTypeface(typeface);
        devicetv.setTypeface(typeface);

        commentCount = (TextView) view.findViewById(R.id.commentCount);
        goodCount = (TextView) view.findViewById(R.id.goodCount);
        commentCount.setTypeface(typeface);
        goodCount.setTypeface(typeface);
        ll_favour = (LinearLayout) view.findViewById(R.id.ll_favour);
        iv_favour = (ImageView) view.findViewById(R.id.iv_favour);
        ll_favour.setOnClickListener(this);
        ll_commentt = (LinearLayout) view.findViewById(R.id.ll_comment);
        ll_commentt.setOnClickListener(this);
        // The icon reflects the like state at bind time. The toggle in onClick switches it
        // afterwards.
        if (bean.isZanEd()) {
            iv_favour.setImageResource(R.mipmap.subject_like_heard);
        } else {
            iv_favour.setImageResource(R.mipmap.subject_unlick_heard);
        }
        goodCount.setText(bean.getGoodCount());
        commentCount.setText(bean.getCommentCount());
        llAppinfo = (LinearLayout) view.findViewById(R.id.ll_app_info);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appName = (TextView) view.findViewById(R.id.app_name);
        appName.setTypeface(FontUtil.getTypeface());
        String usernaIcon = bean.getUsernameIcon();
        // A non-empty avatar URL is loaded. Otherwise iconNumber 0 to 3 selects a default face,
        // and any other number leaves the layout's image.
        if (usernaIcon != null && !"".equals(usernaIcon)) {
            ImageLoader.loadImage(this, usernaIcon, userIcon);
        } else {
            switch (bean.getIconNumber()) {
                case 0:
                    userIcon.setImageResource(R.mipmap.default_face1);
                    break;
                case 1:
                    userIcon.setImageResource(R.mipmap.default_face2);
                    break;
                case 2:
                    userIcon.setImageResource(R.mipmap.default_face3);
                    break;
                case 3:
                    userIcon.setImageResource(R.mipmap.default_face4);
                    break;
            }
        }
        username.setText(bean.getNickName());
        // The rating bar is shown only for reviews. The rating string is parsed as an integer, so
        // "4" shows 4 stars. A value that fails to parse is swallowed and leaves the bar
        // unchanged.
        if ("review".equals(bean.getDatatype())) {
            ratingBar.setVisibility(View.VISIBLE);
            try {
                ratingBar.setRating(Integer.valueOf(bean.getRating()));
            } catch (Exception e) {
            }
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        date.setText(bean.getDate());
        type.setText(bean.getDatatype());
        moreFounction.setOnClickListener(this);
        subject_tv.setOnClickListener(this);
        commentRtv.setText(bean.getComment());
        // The video block appears only for a non-empty link. Its play button opens that link in
        // WebViewActivity from onClick.
        if (bean.getVideoLink() != null && !"".equals(bean.getVideoLink())) {
            rlVideo.setVisibility(View.VISIBLE);
            ImageLoader.load(this, bean.getVideoPic(), videoPic);
            videoPlay.setOnClickListener(this);
        } else {
            rlVideo.setVisibility(View.GONE);
        }

        nine_recycleView = (RecyclerView) view.findViewById(R.id.nine_recycleview);
        // Pictures go in a three-column grid with 8 dp spacing converted to pixels. A null or
        // empty array hides the grid.
        if (bean.getPics() != null && bean.getPics().length > 0) {
            nine_recycleView.setVisibility(View.VISIBLE);
            nine_recycleView.addItemDecoration(new SpacesItemDecorationfor_subjectheard(DensityUtil.dip2px(8)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            nine_recycleView.setLayoutManager(gridLayoutManager);
            nine_recycleView.setNestedScrollingEnabled(false);
            NineImageSubjectCommentAdapter nine_adapter = new NineImageSubjectCommentAdapter(this);
            nine_recycleView.setAdapter(nine_adapter);
            nine_adapter.addData(bean.getPics());
            nine_adapter.notifyDataSetChanged();

        } else {
            nine_recycleView.setVisibility(View.GONE);
        }

        //app info
        if (bean.getModPackageName() != null && !"".equals(bean.getModPackageName())) {
            llAppinfo.setVisibility(View.VISIBLE);
            appName.setText(bean.getAppTitle());
            ImageLoader.load(this, bean.getAppIcon(), appIcon);
        } else if (bean.getOriginalPackageName() != null && !"".equals(bean.getOriginalPackageName())) {
            llAppinfo.setVisibility(View.VISIBLE);
            appName.setText(bean.getAppTitle());
            ImageLoader.load(this, bean.getAppIcon(), appIcon);
        } else {
            llAppinfo.setVisibility(View.GONE);
        }
        llAppinfo.setOnClickListener(this);
        country.setText(bean.getCountry());
        devicetv.setText(bean.getDevice());
        commentCount.setText(bean.getCommentCount());
        goodCount.setText(bean.getGoodCount());
    }

    @Override
    public void getData(List<CommentBean> list) {
        interFaceSubjectP.showProgress(false);
        if (list != null && list.size() > 0) {
            adapter.addDataList((ArrayList<CommentBean>) list, page == 1 ? true : false);
            adapter.notifyDataSetChanged();
            l_recycleView.refreshComplete(list.size());
        } else {
            l_recycleView.setNoMore(true);
        }
    }

    @Override
    public void deleteResult(boolean isSubject, boolean isSuccess, CommentBean s_bean, int position) {
        interFaceSubjectP.showProgress(false);
        if (isSuccess) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.appdetail_sucess), Toast.LENGTH_SHORT).show();
            if (isSubject) {
                finishHaveAnimation();
            } else {
                ArrayList<CommentBean> commentBeans = adapter.getAdapterData();
                if (commentBeans != null && adapter != null && l_recycleView != null) {
                    commentBeans.remove(s_bean);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, commentBeans.size() - position);

                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.appdetail_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void replyResult(boolean isSuccess, CommentBean replyBean) {

        // On success the reply goes to the top of the list and the text and picture are cleared.
        // On failure both are kept, so the same reply can be sent again.
        if (isSuccess) {
            if (replyBean != null && adapter != null) {
                adapter.addDataToTop(replyBean, false);
                adapter.notifyDataSetChanged();
            }
            imageUri = null;
            ll_reply_pic.setVisibility(View.GONE);
            et_content.setText("");
            Toast.makeText(getApplicationContext(), getText(R.string.send_dialog_sucess), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.send_dialog_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void reportResult(int returncode) {
        // Return codes: 1 means reported, 2 means the user must log in, and any other value is
        // shown as a failure.
        if (returncode == 1) {
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();

        } else if (returncode == 2) {
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                // The keyboard is hidden before finishing, so that it does not stay up over the
                // previous screen.
                AppUtils.hideKeyboard(this);
                finishHaveAnimation();
                break;
            case R.id.ll_reply:
            case R.id.ll_comment:
                // Both the bottom bar and the header's comment icon reply to the subject. Nothing
                // happens until heardBean has arrived.
                if (heardBean != null) {
                    replySubjectOrComment(heardBean.getNickName(), true);
                }
                break;
            case R.id.ll_favour:
                // The toggle is optimistic: the vote is sent, then the count, flag and icon change
                // locally without waiting for a result. When unliking, "5" becomes "4"; "0" is
                // stored as "-1" while the label keeps "0". A count that does not parse skips only
                // the count update.
                if (heardBean.isZanEd()) {
                    ReviewApi.downvote(true, heardBean.getDatatype(), heardBean.getSubject_id());
                    try {
                        int good_ = Integer.parseInt(heardBean.getGoodCount()) - 1;

                        heardBean.setGoodCount(good_ + "");
                        if (good_ >= 0) {
                            goodCount.setText(good_ + "");
                        }
                    } catch (Exception e) {

                    }
                    heardBean.setZanEd(false);
                    iv_favour.setImageResource(R.mipmap.subject_unlick_heard);

                } else {
                    // Liking adds one only to a non-empty numeric count, so "5" becomes "6". The
                    // flag and icon change even when the count is skipped.
                    ReviewApi.upvote(true, heardBean.getDatatype(), heardBean.getSubject_id());
                    try {
                        if (heardBean.getGoodCount() != null && !"".equals(heardBean.getGoodCount())) {
                            int good = Integer.parseInt(heardBean.getGoodCount());
                            goodCount.setText(good + 1 + "");
                            heardBean.setGoodCount(good + 1 + "");
                        }
                    } catch (Exception e) {
                    }
                    heardBean.setZanEd(true);
                    iv_favour.setImageResource(R.mipmap.subject_like_heard);
                }
                break;
            case R.id.tv_zhanwei:
                // The strip outside the input panel closes both the panel and the keyboard without
                // sending.
                AppUtils.hideKeyboard(this);
                ll_input_layout.setVisibility(View.GONE);
                break;
            case R.id.bt_submit:

                // Rejected when the text is empty, has LayoutUtil.minLength characters or fewer, has
                // 4000 or more, fails LayoutUtil.isAllowedText, or LayoutUtil.containsBlockedWord returns true.
                if (et_content.getText() == null || "".equals(et_content.getText().toString()) || (et_content != null && et_content.length() <= LayoutUtil.minLength) || (et_content != null && et_content.length() >= 4000) || !LayoutUtil.isAllowedText(et_content.getText().toString()) || LayoutUtil.containsBlockedWord(et_content.getText().toString())) {
                    // This branch is reached only when the text passes the minimum length,
                    // allowed-text and blocked-word checks, which leaves the 4000-character limit
                    // as the failing test. Every other failure shows the length message.
                    if (et_content != null && et_content.length() > LayoutUtil.minLength && LayoutUtil.isAllowedText(et_content.getText().toString()) && !LayoutUtil.containsBlockedWord(et_content.getText().toString())) {
                        Toast.makeText(getApplicationContext(), getText(R.string.str_must_english), Toast.LENGTH_SHORT).show();
                    } else {
                        String text = getResources().getString(R.string.must_40_words);
                        // The message shows LayoutUtil.minLength + 1, the shortest length the check
                        // above accepts.
                        text = text.replace("X", (LayoutUtil.minLength + 1) + "");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A subject reply uses tpBean's datatype and heardBean's subject id. A comment
                    // reply uses commentBean's own type and reply id.
                    if (replySubject) {
                        if (heardBean != null) {
                            interFaceSubjectP.sendReply(true, tpBean.getDatatype(), imageUri, null, et_content.getText().toString(), heardBean.getSubject_id() + "");
                        }
                    } else {
                        interFaceSubjectP.sendReply(false, commentBean.getdataType(), imageUri, null, et_content.getText().toString(), commentBean.getCommentReplyId() + "");
                    }
                    // The panel closes immediately. The outcome is reported later through
                    // replyResult.
                    ll_input_layout.setVisibility(View.GONE);
                    // imageUri stays until replyResult reports the reply sent, so a failed reply
                    // can be sent again with its picture.
                    try {
                        // The keyboard is hidden through the input method manager. Any exception
                        // is only printed.
                        InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.more_show:
                // Opens the subject's action menu, anchored on the tapped view.
                showReportPop(v, heardBean);
                break;
            case R.id.subject_tv:
                // The subject text opens in the translate view, with the activity's transition
                // animation.
                if (heardBean != null) {
                    Intent intent = new Intent(HMApplication.getContext(), WebViewActivity.class);
                    intent.putExtra("viewlink", AppUtils.buildTranslateUrl(heardBean.getComment()));
                    intent.putExtra("istranslage", true);
                    startActivity(intent);
                    startActivityAnimation();
                }
                break;
            case R.id.video_play:
                // The video link is passed to WebViewActivity unchanged, without the translate
                // flag.
                if (heardBean != null) {
                    Intent intent = new Intent(HMApplication.getContext(), WebViewActivity.class);
                    intent.putExtra("viewlink", heardBean.getVideoLink());
                    startActivity(intent);
                }

                break;
            case R.id.ll_app_info:           // application info
                // A mod package takes precedence over an original package. Each target screen
                // reads its EvdaBex from a nested bundle under "bundle", keyed "modpdt" or
                // "hotapp".
                if (heardBean.getModPackageName() != null && !"".equals(heardBean.getModPackageName())) {
                    EvdaBex mod = new EvdaBex();
                    mod.setPackagename(heardBean.getModPackageName());
                    mod.setAppname(heardBean.getAppTitle());
                    Intent intent = new Intent(HMApplication.getContext(), ModPdtActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("modpdt", mod);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else if (heardBean.getOriginalPackageName() != null && !"".equals(heardBean.getOriginalPackageName())) {
                    EvdaBex mod = new EvdaBex();
                    mod.setAppname(heardBean.getAppTitle());
                    mod.setAuthor(heardBean.getOriginalAuthor());
                    mod.setPackagename(heardBean.getOriginalPackageName());
                    mod.setIcon(( heardBean.getAppIcon()));
                    Intent intent = new Intent(HMApplication.getContext(), OriginalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;
            // From Android 13 (TIRAMISU) on, the picker opens directly. On earlier versions
            // storage permission is checked first, and the grant callback opens the picker.
            case R.id.iv_image:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    clickImage();
                } else {
                    if (PermissionUtil.hasStoragePermission(HMApplication.getContext())) {
                        clickImage();
                    } else {
                        PermissionUtil.requestStoragePermission(this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                clickImage();
                            }
                        });
                    }

                }

                break;
        }
    }

    private void clickImage() {
        // Asks the system chooser for any openable image. The choice returns through
        // onActivityResult with REQUEST_PICK_IMAGE.
        AppUtils.hideKeyboard(this);
        Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickImageIntent.setType("image/*");
        pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pickImageIntent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    public static final int REQUEST_TOPIC_CODE_CLICK = 2222;
    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 9003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data is handled. A cancelled pick leaves the current
        // attachment as it was.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            handlePickedImage(data);
        }
    }

    /**
     * Copies the picked content into the cache, compresses it on a worker thread, waits for the
     * result, then updates the attachment on the UI thread. The path used is the compressed file
     * if it exists, otherwise the plain copy, otherwise none.
     */
    private void handlePickedImage(Intent data) {
        Uri imageUri = data.getData();
        if (imageUri == null) return;

        progress_wheel.setVisibility(View.VISIBLE);
        // The work runs on a new thread because the copy and the blocking wait below must not run
        // on the main thread.
        new Thread(() -> {
            // One-element arrays give the callbacks and lambdas a final holder whose contents they
            // can change.
            final String[] realPath = {null};
            File tempFile = null;
            try {
                tempFile = copyUriToCacheFile(imageUri);
                // done is set under the lock before notify, and the wait loop rechecks it. A
                // callback that fires before the wait begins is therefore not missed, and a
                // spurious wakeup simply waits again.
                final Object lock = new Object();
                final boolean[] done = {false};
                File tempFile2 = tempFile;
                ImageCompressor.with(this)
                        .load(tempFile2)
                        .setSizeLimit(100)
                        .setCallback(new CompressCallback() {
                            @Override
                            public void onStart() { }

                            @Override
                            public void onSuccess(File compressedFile) {
                                // If compression yields no file, the uncompressed cache copy is
                                // attached instead.
                                if (compressedFile != null && compressedFile.exists()) {
                                    realPath[0] = compressedFile.getAbsolutePath();
                                } else if (tempFile2.exists()) {
                                    realPath[0] = tempFile2.getAbsolutePath();
                                }
                                synchronized (lock) {
                                    done[0] = true;
                                    lock.notify();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                                // An error still falls back to the uncompressed copy when it
                                // exists.
                                if (tempFile2.exists()) {
                                    realPath[0] = tempFile2.getAbsolutePath();
                                }
                                synchronized (lock) {
                                    done[0] = true;
                                    lock.notify();
                                }
                            }
                        })
                        .start();
                // block this worker thread until compression has reported back
                synchronized (lock) {
                    while (!done[0]) lock.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // View changes must run on the UI thread. An empty result, including a failed copy,
            // clears any earlier attachment as well.
            runOnUiThread(() -> {
                progress_wheel.setVisibility(View.GONE);
                if (realPath[0] == null || "".equals(realPath[0])) {
                    SubjectPdtActivity.this.imageUri = null;
                    ll_reply_pic.setVisibility(View.GONE);
                } else {
                    SubjectPdtActivity.this.imageUri = realPath[0];
                    ll_reply_pic.setVisibility(View.VISIBLE);
                    ImageLoader.load(this, realPath[0], reply_pic);
                }
            });
        }).start();
    }
    private File copyUriToCacheFile(Uri uri) throws IOException {
        // The name is based on a timestamp and ends in .jpg whatever the source type. Each pick
        // writes a new file in the cache directory.
        File tempFile = new File(getCacheDir(), "reply_image_" + System.currentTimeMillis() + ".jpg");
        InputStream is = getContentResolver().openInputStream(uri);
        // A null stream becomes an exception, which handlePickedImage catches, leaving the path
        // null.
        if (is == null) {
            throw new IllegalStateException("Cannot open image input stream");
        }
        // try-with-resources closes both streams even when a read or write fails. The input is
        // copied in 8 KB chunks until read returns -1.
        try (is; OutputStream os = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        }
        return tempFile;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the presenter destroyed and dropped. The null check
        // covers an activity that finished before the presenter was created.
        super.onDestroy();
        stopWatch();
        if (interFaceSubjectP != null) {
            interFaceSubjectP.destroy();
            interFaceSubjectP = null;
            System.gc();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 需要广播接收者
     */
    public void startWatch() {
        //注册广播
        mRecevier = new SystemDialogReceiver();
        // From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED; older versions
        // use the two-argument call.
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mRecevier, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRecevier, mFilter);
        }
    }

    public void stopWatch() {
        // Guards against an activity that finished before startWatch ran.
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }
    }

    /**
     * The "X" of reply_who's layout text (kept as the template) is replaced with the target's
     * name each time. replySubject records whether the reply goes to the subject or to a comment.
     */
    private void replySubjectOrComment(String username, boolean replySubject) {
        this.replySubject = replySubject;
        if (replyWhoTemplate == null) {
            replyWhoTemplate = reply_who.getText().toString();
        }
        String username_ = replyWhoTemplate.replace("X", username);
        reply_who.setText(username_);
        ll_input_layout.setVisibility(View.VISIBLE);
        // The field is made focusable before focus is requested. AppUtils then shows the keyboard
        // after a delay.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        AppUtils.showKeyboardDelayed(this, et_content);
    }

    /**
     * Builds the subject's action menu. Delete and report go to the presenter, and the copy-text
     * entry opens the translate view.
     */
    private void showReportPop(View view, final CommunityBean bean) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.subject_delete:
                        interFaceSubjectP.showProgress(true);
                        // Deletes the whole subject with no comment and position 0. On success
                        // deleteResult closes the screen.
                        interFaceSubjectP.delete(true, bean, null, 0);
                        break;
                    case R.id.subject_report:
                        // Reports by the subject id, while the row report uses the comment's reply
                        // id.
                        interFaceSubjectP.report(bean.getDatatype(), bean.getSubject_id());

                        break;
                    case R.id.subject_copy_text:
                        if (bean != null) {
                            Intent intent = new Intent(HMApplication.getContext(), WebViewActivity.class);
                            intent.putExtra("viewlink", AppUtils.buildTranslateUrl(bean.getComment()));
                            intent.putExtra("istranslage", true);
                            startActivity(intent);
                        }
                        break;
                }
                return false;
            }

        });
        popupMenu.inflate(R.menu.subject_popupmenu);
        // The menu is shown only when AppUtils.e returns true.
        if (AppUtils.isActivityAlive(this)) {
            popupMenu.show();
        }
        // The copy-text entry is always hidden. Delete stays visible only when the subject's
        // username equals the logged-in user's username; a missing user or name hides it.
        popupMenu.getMenu().findItem(R.id.subject_copy_text).setVisible(false);
        if (bean.getUserName() == null || HMApplication.loginUser == null || !bean.getUserName().equals(HMApplication.loginUser.getUsername())) {
            popupMenu.getMenu().findItem(R.id.subject_delete).setVisible(false);
        }
    }


}
