/*
 * Shows the replies under one comment, chosen by the COMMENTID extra, and lets the user reply to
 * that comment or to one reply, with an optional picture. init222View wires the views, creates a
 * CommentPresenter and loads page 1; later pages load as the list scrolls, and the presenter
 * answers through getData, progressShow, replyResult, deleteResult and reportResult. replycomment
 * and commentBean decide the reply target at submit time, and imageUri holds the picture's file
 * path. A receiver for system-dialog closes is registered at setup and removed in onDestroy.
 */
package com.evdabex.app.hmmvp.community.subjectt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.community.SubjectCommentAdapter;
import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.FontUtil;
import app.util.LayoutUtil;
import app.util.PermissionUtil;
import util.ImageLoader;

import api.ReviewApi;

import compress.CompressCallback;
import compress.ImageCompressor;

import presenters.CommentPresenter;
import presenters.CommentPresenterView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class SubjectCommentPdtActivity extends HappyBaseActivity implements View.OnClickListener, SubjectCommentView {
    /**
     * Filled on the first replySubjectOrComment call with the label's layout text, before any name
     * replaces its "X".
     */
    private String replyWhoTemplate;


    private TextView reply_who;
    private LinearLayout llInputLayout;
    private EditText et_content;
    private LinearLayout ll_reply_pic;
    private ImageView reply_pic;
    /**
     * Holds an absolute file path set by handlePickedImage, not a content URI; null means no
     * picture is attached.
     */
    private String imageUri=null;//添加的照片链接
    private static final int REQUEST_PICK_IMAGE = 9004;
    private Button btSubmit;
    private ImageView ivImage;
    private ProgressWheel progressWheel;
    private TextView tv_zhanwei;
    private LinearLayout ll_reply;
    private TextView tvTitle;
    private ImageView ivBlack;
    private LRecyclerView lRecycleView;
    private SubjectCommentAdapter adapter;
    /**
     * Starts at 1 and only grows: each load-more adds one before asking the presenter, even after
     * an empty page.
     */
    private int data_page;
    /**
     * -1 when the extra is missing; it is sent as a string in every load and reply.
     */
    private int commentID;
    /**
     * Set by replySubjectOrComment; false is only set from onReplyClick, right after commentBean
     * is stored, so submit can read it.
     */
    private boolean replycomment;//是评论帖子，还是回复评论
    private CommentBean commentBean;
    private TextView bottom_reply;
    private LinearLayout mainll;
    private String nickName;
    public static final int REQUEST_TOPIC_CODE_CLICK=5555;
    private CommentPresenterView  presenter;
    private Typeface typeface;


    private SystemDialogReceiver mRecevier;
    private IntentFilter mFilter;

    /**
     * On a home-key close of system dialogs it hides the keyboard; the other reasons do nothing.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonExtra = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {// 关闭系统窗口
                String reason = intent.getStringExtra(reasonExtra);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {// 判断点击了home键
                        AppUtils.hideKeyboard(SubjectCommentPdtActivity.this);
                    } else if (reason.equals(recentAppsValue)) {

                    }
                }
            }
        }
    }

    /**
     * Unregisters only when startWatch has created a receiver.
     */
    public void stopWatch() {//关闭监听广播
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }
    }

    /**
     * Each call registers a new receiver, and stopWatch unregisters only the latest one.
     */
    public void startWatch() {//监听广播
        mRecevier = new SystemDialogReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mRecevier, mFilter);
    }

    //监听listener
    private final SubjectCommentAdapter.CommentActionListener listener = new SubjectCommentAdapter.CommentActionListener() {
        // Report and delete go to the presenter; reply and whole-comment taps open the input panel
        // with the matching target.
        @Override
        public void onReportClick(CommentBean commentBean) {
            presenter.reportComment(commentBean);
        }

        @Override
        public void onDeleteClick ( CommentBean commentBean,int position) {
            // The progress wheel stays up until deleteResult hides it.
            presenter.showProgress(true);
            presenter.deleteComment(commentBean,position);
        }

        @Override
        public void onReplyClick(CommentBean commentBean) {//点击回复
            // The tapped reply is stored first, because the false branch of submit reads its
            // nickname and reply id.
            SubjectCommentPdtActivity.this.commentBean=commentBean;
            replySubjectOrComment(commentBean.getNickName(),false);

        }

        @Override
        public void onCommentClick() {//点击整个评论
            replySubjectOrComment(nickName,true);
        }

        @Override
        public void onLikeChanged(boolean b, CommentBean commentBean) {
            // true upvotes and false downvotes; the call's result is not used here.
            if(b){
                ReviewApi.upvote(false,commentBean.getdataType(), commentBean.getCommentReplyId());
            }else{
                ReviewApi.downvote(false,commentBean.getdataType(),commentBean.getCommentReplyId());
            }
        }

    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_subject_comment_pdt);
        init222View();

    }

    private void init222View() {
        Intent intent = getIntent();
        commentID=intent.getIntExtra("COMMENTID",-1);
        nickName=intent.getStringExtra("COMMENTNICKNAME");
        typeface = FontUtil.getTypeface();
        bottom_reply=(TextView)findViewById(R.id.bottom_reply);
        if(nickName!=null && !"".equals(nickName)){

            // The bottom label's "X" placeholder takes the commenter's name; with no name the
            // layout text stays.
            String s =bottom_reply.getText().toString().replace("X",nickName);
            bottom_reply.setText(s);
        }

        reply_who=(TextView)findViewById(R.id.reply_who);

        tv_zhanwei=(TextView)findViewById(R.id.tv_zhanwei);
        tv_zhanwei.setOnClickListener(this);

        reply_pic=(ImageView)findViewById(R.id.reply_pic);
        ll_reply_pic=(LinearLayout)findViewById(R.id.ll_reply_pic);
        reply_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press removes the attached picture; returning false leaves the long click
                // unconsumed.
                ll_reply_pic.setVisibility(View.GONE);
                imageUri=null;
                return false;
            }
        });


        data_page=1;
        mainll=(LinearLayout) findViewById(R.id.mainll);

        ivBlack = (ImageView) findViewById(R.id.iv_title_back);
        ivBlack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText(getResources().getString(R.string.str_11783));
        tvTitle.setTypeface(typeface);

        findViewById(R.id.iv_title_share).setVisibility(View.GONE);
        findViewById(R.id.iv_title_search).setVisibility(View.GONE);
        lRecycleView=(LRecyclerView)findViewById(R.id.lRecycleView);

        ll_reply=(LinearLayout)findViewById(R.id.ll_reply);
        ll_reply.setOnClickListener(this);
        progressWheel=(ProgressWheel)findViewById(R.id.progress_bar);
        llInputLayout=(LinearLayout)findViewById(R.id.llInputLayout);
        llInputLayout.setOnClickListener(this);
        et_content=(EditText)findViewById(R.id.et_content);
        ivImage=(ImageView)findViewById(R.id.ivImage);
        ivImage.setOnClickListener(this);
        btSubmit=(Button) findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(this);
        presenter=new CommentPresenter(this);
        // Shown before the first load and hidden in getData.
        presenter.showProgress(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecycleView.setLayoutManager(linearLayoutManager);
        lRecycleView.setRefreshProgressStyle(22);
        lRecycleView.setLoadingMoreProgressStyle(7);
        lRecycleView.setHasFixedSize(true);
        // Pull-to-refresh is off; the list only grows through load-more pages.
        lRecycleView.setPullRefreshEnabled(false);
        adapter = new SubjectCommentAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecycleView.setAdapter(lRecyclerViewAdapter);
        lRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                data_page++;
                presenter.loadComments(""+commentID,data_page);
            }
        });
        adapter.setButtonClickLintener(listener);
        presenter.loadComments(""+commentID,data_page);

        startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getData(List<CommentBean> datalist) {
        presenter.showProgress(false);
        if(datalist!=null && datalist.size()>0){
            // The cast needs the presenter to hand over an ArrayList. An empty or null page
            // instead calls setNoMore, marking the list as having no more pages.
            adapter.addDataList((ArrayList<CommentBean>) datalist,false);
            adapter.notifyDataSetChanged();
            lRecycleView.refreshComplete(datalist.size());
        }else{
            lRecycleView.setNoMore(true);
        }
    }

    @Override
    public void progressShow(boolean b) {
        if(b){
            progressWheel.setVisibility(View.VISIBLE);
        }else{
            progressWheel.setVisibility(View.GONE);
        }
    }


    //回复评论
    @Override
    public void replyResult(boolean b, CommentBean commentBean) {
        // On success the new reply goes into the adapter through addDataToSecond and the text and
        // picture are cleared; on failure both stay for another try.
        if (b) {
            Toast.makeText(getApplicationContext(), getText(R.string.str_100112), Toast.LENGTH_SHORT).show();
            if(commentBean!=null &&adapter!=null){
                adapter.addDataToSecond(commentBean,false);
                adapter.notifyDataSetChanged();
            }
            imageUri=null;
            ll_reply_pic.setVisibility(View.GONE);
            et_content.setText("");
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.str_100104), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deleteResult(boolean b, CommentBean commentBean, int type) {
        presenter.showProgress(false);
        if(b){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_1181), Toast.LENGTH_SHORT).show();
            // A position of 0 closes the screen; any other is removed from the list and the rows
            // from that position on are rebound: with 5 rows and position 2, 4 remain and rows 2
            // to 3 change.
            if(type==0){
                finishHaveAnimation();
            }else{
                ArrayList<CommentBean> datas= adapter.getAdapterData();
                if(datas!=null && adapter!=null && lRecycleView!=null){
                    datas.remove(commentBean);
                    adapter.notifyItemRemoved(type);
                    adapter.notifyItemRangeChanged(type, datas.size()-type);
                }
            }
        }else{
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_1182), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in init222View is removed here, and the presenter is destroyed
        // and dropped.
        stopWatch();
        if(presenter!=null){
            presenter.destroy();
            presenter=null;
            System.gc();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btSubmit:
                // Submit is refused when the text is empty, no longer than LayoutUtil.minLength,
                // 4000 characters or more, rejected by isAllowedText, or holds a blocked word.
                if(et_content.getText()==null|| "".equals(et_content.getText().toString())
                        || et_content.length()<= LayoutUtil.minLength || et_content.length()>=4000
                        || !LayoutUtil.isAllowedText(et_content.getText().toString())
                        || LayoutUtil.containsBlockedWord(et_content.getText().toString())
                ){
                    // Passing these three checks means the refusal came from the empty test or the
                    // 4000 cap, which gets this message; every other refusal gets the
                    // minimum-length one.
                    if(et_content!=null && et_content.length()> LayoutUtil.minLength &&LayoutUtil.isAllowedText(et_content.getText().toString())
                            &&!LayoutUtil.containsBlockedWord(et_content.getText().toString())){
                        Toast.makeText(getApplicationContext() ,getText(R.string.str_100153), Toast.LENGTH_SHORT).show();
                    }else{
                        // The message's "X" becomes minLength + 1, the shortest accepted length: a
                        // minLength of 5 shows 6.
                        String sd = getResources().getString(R.string.str_11978).replace("X",(LayoutUtil.minLength +1)+"");
                        Toast.makeText(getApplicationContext() ,sd, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A main-comment reply sends an empty name and reply id; a reply to a reply
                    // needs commentBean, stored by onReplyClick.
                    if(replycomment){
                        presenter.sendReply("",true,imageUri,null,et_content.getText().toString(),""+commentID,"");
                    }else{
                        presenter.sendReply(commentBean.getNickName(), false,imageUri,null,et_content.getText().toString(),""+commentID,""+commentBean.getCommentReplyId());
                    }
                    // The input is hidden right after sending; replyResult detaches the picture
                    // once the reply is sent, so a failed one can be sent again with it.
                    llInputLayout.setVisibility(View.GONE);
                    try{
                        // Any failure hiding the soft keyboard is only logged.
                        InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.ivImage:
                // From API level 33 (TIRAMISU) on, the picker opens without a storage permission
                // check; below it, the permission is checked and, if missing, requested with
                // clickImage run on grant.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
                    clickImage();
                }else{
                    if(PermissionUtil.hasStoragePermission(HMApplication.getContext())){
                        clickImage();
                    }else{
                        PermissionUtil.requestStoragePermission(SubjectCommentPdtActivity.this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                clickImage();
                            }
                        });
                    }
                }
                break;
            case R.id.tv_zhanwei:
                // Tapping the placeholder closes the input panel and the keyboard.
                AppUtils.hideKeyboard(SubjectCommentPdtActivity.this);
                llInputLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_title_back:
                AppUtils.hideKeyboard(SubjectCommentPdtActivity.this);
                finishHaveAnimation();
                break;
            case R.id.ll_reply:

                replySubjectOrComment(nickName,true);

                break;
        }
    }

    private void replySubjectOrComment(String who, boolean replyMain) {
        replycomment = replyMain;
        // The label's layout text is the template: its "X" placeholder takes the name each time.
        if (replyWhoTemplate == null) {
            // Read once, before the first setText; later calls would find the name, not "X", in
            // the label.
            replyWhoTemplate = reply_who.getText().toString();
        }
        String rep_who=replyWhoTemplate.replace("X",who);
        reply_who.setText(rep_who);
        llInputLayout.setVisibility(View.VISIBLE);
        // The field is made focusable and focused before the delayed keyboard call targets it.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        AppUtils.showKeyboardDelayed(SubjectCommentPdtActivity.this, et_content);

    }

    private void clickImage() {
        AppUtils.hideKeyboard(SubjectCommentPdtActivity.this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null intent are ignored, leaving any earlier
        // picture in place.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                handlePickedImage(data);
            }
        }
    }

    private void handlePickedImage(Intent data) {
        final Uri uri = data.getData();
        // A null Uri returns before the progress wheel is shown.
        if (uri == null) {
            return;
        }

        progressWheel.setVisibility(View.VISIBLE);

        // Copying and compressing run on a new thread that blocks until the compressor's callback
        // fires; views are touched again only through runOnUiThread.
        new Thread(() -> {
            // One-element arrays let the callbacks and lambdas write results into locals that must
            // stay effectively final.
            final String[] resultImagePath = {null};
            try {
                File cacheFile = copyUriToCacheFile(uri);

                Object lock = new Object();
                final boolean[] done = {false};
                ImageCompressor.with(this)
                        .load(cacheFile)
                        .setSizeLimit(100)
                        .setCallback(new CompressCallback() {
                            @Override
                            public void onStart() {
                                // no-op
                            }

                            @Override
                            public void onSuccess(File compressedFile) {
                                // A missing compressed file falls back to the uncompressed cache
                                // copy.
                                if (compressedFile != null && compressedFile.exists()) {
                                    resultImagePath[0] = compressedFile.getAbsolutePath();
                                } else if (cacheFile.exists()) {
                                    resultImagePath[0] = cacheFile.getAbsolutePath();
                                }
                                // Both callbacks set done and notify under the lock, which
                                // releases the wait below.
                                synchronized (lock) {
                                    done[0] = true;
                                    lock.notify();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // A compression error still attaches the uncompressed copy when it
                                // exists.
                                if (cacheFile.exists()) {
                                    resultImagePath[0] = cacheFile.getAbsolutePath();
                                }
                                synchronized (lock) {
                                    done[0] = true;
                                    lock.notify();
                                }
                            }
                        })
                        .start();
                // wait until the compression callback has finished
                synchronized (lock) {
                    // The loop re-checks done, so a callback that fired before wait, or a spurious
                    // wakeup, cannot leave the thread waiting.
                    while (!done[0]) {
                        lock.wait();
                    }
                }
            } catch (Exception e) {
                // A failed copy or an interrupted wait leaves the path null, so the UI step below
                // clears the attachment.
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                progressWheel.setVisibility(View.GONE);
                // No path means no picture: imageUri is cleared and the preview hidden; otherwise
                // the path is stored and loaded into the preview.
                if (resultImagePath[0] == null || "".equals(resultImagePath[0])) {
                    imageUri = null;
                    ll_reply_pic.setVisibility(View.GONE);
                } else {
                    imageUri = resultImagePath[0];
                    ll_reply_pic.setVisibility(View.VISIBLE);
                    ImageLoader.load(this, imageUri, reply_pic);
                }
            });
        }).start();
    }

    private File copyUriToCacheFile(Uri uri) throws IOException {
        // Each copy gets a timestamped name in the app's cache directory.
        String fileName = "reply_image_" + System.currentTimeMillis() + ".jpg";
        File outFile = new File(getCacheDir(), fileName);
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream may return null; the exception goes up to handlePickedImage's catch.
        if (in == null) {
            throw new IllegalStateException("Cannot open image input stream");
        }
        // try-with-resources closes both streams even if a read or write fails; the copy moves
        // 8192 bytes at a time.
        try (in; OutputStream out = new FileOutputStream(outFile)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
        return outFile;
    }

    @Override
    public void reportResult(int flag) {
        // A flag of 1 or 2 picks its own message; any other value shows the third.
        if(flag==1){
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.str_1211), Toast.LENGTH_SHORT).show();
        }else if(flag==2){
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.str_1681), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.str_1210), Toast.LENGTH_SHORT).show();
        }
    }
}
