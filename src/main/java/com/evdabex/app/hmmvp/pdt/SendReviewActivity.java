/*
 * Runs a review screen where the user picks a one-to-five star rating, writes text, and can attach
 * up to nine images and one video link before sending everything through ReviewSubmitter. initView
 * wires the views and reads the intent extras, then registers a receiver that hides the keyboard
 * when the home key closes system dialogs; onDestroy unregisters it. Picked images go from
 * onActivityResult to handlePickedImages, which copies and compresses them one at a time on a
 * worker thread and appends their paths to selectImagePaths. showImage rebuilds the nine-slot grid
 * and imageBeans from that list, and deleteImageAt removes entries. On submit, onClick validates
 * the text, and the submitter's result code decides the toast, the optional thanks dialog and
 * whether the screen closes.
 */
package com.evdabex.app.hmmvp.pdt;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.community.NineImageBean;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.dialog.ThanksDialog;
import com.evdabex.app.dialog.VideoLinkDialog;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FontUtil;
import app.util.LayoutUtil;
import app.util.PermissionUtil;
import app.util.YoutubeUtils;
import util.ImageLoader;

import h4.ReviewCallback;
import h4.ReviewSubmitter;

import compress.CompressCallback;
import compress.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tools.EventLogger;
import common.ThemeUtil;

public class SendReviewActivity extends HappyBaseActivity implements View.OnClickListener {
    /**
     * Tags the image picker launch so onActivityResult can recognise its result; any other request
     * code is passed only to super.
     */
    private static final int REQUEST_PICK_IMAGES = 9101;
    private ImageView iv_black;
    private ImageView iv_ratingnum_one;
    private ImageView iv_ratingnum_two;
    private ImageView iv_ratingnum_three;
    private ImageView iv_ratingnum_four;
    private ImageView iv_ratingnum_five;
    private Button hm_submit;
    private TextView tv_title;
    private EditText mEtContent;
    private TextView vodeoLink;
    private ImageView iv_image, iv_video;

    /**
     * Built by showImage from selectImagePaths and handed to the submitter; it is null until the
     * first images are shown and set back to null when the last image is deleted.
     */
    private List<NineImageBean> imageBeans;
    /**
     * The nine slot containers: slot n shows the image at index n-1 of selectImagePaths, and the
     * matching close_ view deletes that index.
     */
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    private RelativeLayout rl7;
    private RelativeLayout rl8;
    private RelativeLayout rl9;
    private ImageView iv_tppics;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_six;
    private ImageView iv_seven;
    private ImageView iv_eight;
    private ImageView iv_nine;
    private ImageView close_one;
    private ImageView close_two;
    private ImageView close_three;
    private ImageView close_four;
    private ImageView close_five;
    private ImageView close_six;
    private ImageView close_seven;
    private ImageView close_eight;
    private ImageView close_nine;
    private ImageView close_iv;
    private TextView des_maxper;
    private ProgressWheel l_progressbar;

    /**
     * A value of 1 from the "is_mod" extra enables the title trimming in initView and the thanks
     * dialog after a 4 or 5 star review.
     */
    private int isMod;
    private String app_url_id;
    /**
     * videoUrl and videoImage stay empty unless a link lookup succeeds, and they are cleared again
     * by close_iv or by entering a new link.
     */
    private String videoUrl = "";
    private LinearLayout ll_youtubeVideo;
    private String videoImage = "";
    private String titleNmae;
    private String fromWhere = "";

    /**
     * Current star count, written only through setRatingImageNumShow and sent as a string on
     * submit.
     */
    private int ratingNum;
    private IntentFilter mFilter;
    /**
     * Created and registered in startWatch, unregistered by stopWatch from onDestroy.
     */
    private SystemDialogReceiver mRecevier;
    private String orginal_id, orginal_titleid;
    private ThanksDialog thanksDialog = null;
    /**
     * Absolute paths of the attached images in display order, either compressed output or the
     * uncompressed cache copy; clickImage and handlePickedImages keep it at nine entries or fewer.
     */
    private ArrayList<String> selectImagePaths = new ArrayList<>();

    /**
     * Looks up and wires all views, reads the launch extras, draws the initial stars and starts
     * the home-key watcher.
     */
    @Override
    protected void initView() {
        // Stops the keyboard from opening by itself when the window appears; the text field is
        // focused below and showKeyboardDelayed is asked to bring it up afterwards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.hmadd_comment_activity);
        Typeface typeface = FontUtil.getTypeface();
        Intent intent = getIntent();
        l_progressbar = (ProgressWheel) findViewById(R.id.l_progressbar);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(typeface);
        tv_title.setText(getResources().getText(R.string.sendcomment));
        ((ImageView) findViewById(R.id.titleshareimg)).setVisibility(View.GONE);
        ((FrameLayout) findViewById(R.id.iv_sub_more_framelayout)).setVisibility(View.GONE);
        iv_ratingnum_five = (ImageView) findViewById(R.id.iv_ratingnum_five);
        iv_ratingnum_four = (ImageView) findViewById(R.id.iv_ratingnum_four);
        iv_ratingnum_three = (ImageView) findViewById(R.id.iv_ratingnum_three);
        iv_ratingnum_two = (ImageView) findViewById(R.id.iv_ratingnum_two);
        iv_ratingnum_one = (ImageView) findViewById(R.id.iv_ratingnum_one);
        iv_ratingnum_one.setOnClickListener(this);
        iv_ratingnum_two.setOnClickListener(this);
        iv_ratingnum_three.setOnClickListener(this);
        iv_ratingnum_four.setOnClickListener(this);
        iv_ratingnum_five.setOnClickListener(this);
        hm_submit = (Button) findViewById(R.id.hm_submit);
        hm_submit.setTypeface(typeface);
        hm_submit.setOnClickListener(this);

        mEtContent = findViewById(R.id.et_content_detail);

        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        close_iv = (ImageView) findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        ll_youtubeVideo = (LinearLayout) findViewById(R.id.ll_youtubeVideo);
        ll_youtubeVideo.setVisibility(View.GONE);
        vodeoLink = (TextView) findViewById(R.id.vodeoLink);
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        AppUtils.showKeyboardDelayed(this, mEtContent);
        // Must run before anything calls showImage, hideAllImage or deleteImageAt, because those
        // use the slot views it looks up; it ends with every slot hidden.
        initImageData();


        if (intent != null) {
            isMod = intent.getIntExtra("is_mod", 0);
            app_url_id = intent.getStringExtra("appurlid");
            titleNmae = intent.getStringExtra("appTitle");
            fromWhere = intent.getStringExtra("reviewFromWhere");
            // For mod entries the title is cut right after the first "Mod"; the + 3 is the length
            // of "Mod", so "Foo Mod v2 Unlimited" becomes "Foo Mod".
            if (isMod == 1) {
                if (titleNmae != null && titleNmae.contains("Mod")) {
                    try {
                        titleNmae = titleNmae.substring(0, titleNmae.indexOf("Mod") + 3);
                    } catch (Exception ex) {
                    }
                }
            }
            tv_title.setText(titleNmae);
            // A missing or zero "ratingNum" extra falls back to five stars; a negative value stays
            // in ratingNum but no stars are redrawn for it.
            ratingNum = intent.getIntExtra("ratingNum", 0);
            if (ratingNum == 0) {
                ratingNum = 5;
            }
            if (ratingNum > 0) {
                setRatingImageNumShow(ratingNum);
            }

            // These two ids are used only to build the share link in the thanks dialog.
            orginal_id = intent.getStringExtra("orginal_id");
            orginal_titleid = intent.getStringExtra("orginal_titleid");
        }
        // The receiver registered here is paired with stopWatch in onDestroy.
        startWatch();
    }

    /**
     * Opens the system content picker with multi-select allowed; the picker itself does not limit
     * how many images are chosen, so handlePickedImages trims the selection to the space left.
     */
    private void clickImage() {
        AppUtils.hideKeyboard(this);
        // Space left in the grid; with 7 images attached this is 2, and with 9 the picker is not
        // opened at all.
        int remainCount = 9 - selectImagePaths.size();
        if (remainCount <= 0) {
            Toast.makeText(this, "Max 9 images", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from this screen's picker request is processed; a cancelled
        // pick or missing data leaves the selection unchanged.
        if (requestCode != REQUEST_PICK_IMAGES) return;
        if (resultCode != RESULT_OK || data == null) return;
        handlePickedImages(data);
    }

    /**
     * Gathers the chosen URIs and then processes them on a worker thread, appending each result to
     * selectImagePaths and redrawing the grid on the main thread when done.
     */
    private void handlePickedImages(Intent data) {
        final ArrayList<android.net.Uri> uris = new ArrayList<>();
        // A multi-select result arrives as ClipData and a single pick as getData. URIs beyond the
        // remaining capacity are dropped here: with 6 images attached and 5 chosen, only the first
        // 3 are kept.
        if (data.getClipData() != null) {
            android.content.ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                android.net.Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && selectImagePaths.size() + uris.size() < 9) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) return;

        // The progress wheel stays visible until the worker thread hides it on success or failure.
        l_progressbar.setVisibility(View.VISIBLE);
        // Images are handled one after another: copy the URI into the cache, start the
        // asynchronous compressor, then block this thread until one of its callbacks reports back
        // before moving on to the next URI.
        new Thread(() -> {
            try {
                for (android.net.Uri uri : uris) {
                    // Rechecked on every pass because the list grows as each image finishes.
                    if (selectImagePaths.size() >= 9) break;
                    File cacheFile = copyUriToCacheFile(uri);
                    final Object waitLock = new Object();
                    final boolean[] hasResult = {false};

                    ImageCompressor.with(SendReviewActivity.this)
                            .load(cacheFile)
                            .ignoreBy(100)
                            .setCallback(new CompressCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // A null or missing output file adds nothing, but the waiting
                                    // thread is still released.
                                    if (file != null && file.exists()) {
                                        selectImagePaths.add(file.getAbsolutePath());
                                    }
                                    // The flag is set under the lock, so a callback that fires
                                    // before the wait starts is not lost; the while loop below
                                    // also covers spurious wakeups.
                                    synchronized (waitLock) {
                                        hasResult[0] = true;
                                        waitLock.notify();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // If compression fails, the uncompressed cache copy is
                                    // attached instead, so the image is not dropped.
                                    if (cacheFile.exists()) {
                                        selectImagePaths.add(cacheFile.getAbsolutePath());
                                    }
                                    synchronized (waitLock) {
                                        hasResult[0] = true;
                                        waitLock.notify();
                                    }
                                }
                            }).launch();

                    // Wait for the compression callback before handling the next image
                    synchronized (waitLock) {
                        while (!hasResult[0]) {
                            waitLock.wait();
                        }
                    }
                }
                // View changes must happen on the main thread; showImage redraws the whole grid
                // from the updated list.
                runOnUiThread(() -> {
                    l_progressbar.setVisibility(View.GONE);
                    showImage(selectImagePaths);
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                runOnUiThread(() -> l_progressbar.setVisibility(View.GONE));
            }
        }).start();
    }


    /**
     * Streams the content URI into a new file in the app cache and returns it. The name combines
     * the current milliseconds with a random number from 0 to 9998, so copies made in the same
     * millisecond still get distinct names. The ".jpg" suffix is used for every source type. Both
     * streams are closed by try-with-resources, and an IOException propagates to the worker
     * thread's catch.
     */
    private File copyUriToCacheFile(android.net.Uri uri) throws IOException {
        File cacheFile = new File(getCacheDir(), "review_" + System.currentTimeMillis() + "_" + new Random().nextInt(9999) + ".jpg");
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(cacheFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        }
        return cacheFile;
    }

    /**
     * Indexes outside the list are ignored; for example close_nine with only 8 images does
     * nothing. After a removal, later images shift one slot left: deleting index 1 from a, b, c
     * redraws a and c in slots 1 and 2. If the list becomes empty, the grid is reset and the add
     * button and hint are shown again.
     */
    private void deleteImageAt(int position) {
        if (selectImagePaths != null && position >= 0 && position < selectImagePaths.size()) {
            selectImagePaths.remove(position);
            if (selectImagePaths.isEmpty()) {
                imageBeans = null;
                hideAllImage();
                iv_tppics.setVisibility(View.VISIBLE);
                des_maxper.setVisibility(View.VISIBLE);
            } else {
                showImage(selectImagePaths);
            }
        }
    }

    /**
     * Also hides the add button and its hint, so every caller must show them again when there is
     * room.
     */
    private void hideAllImage() {
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);
        rl7.setVisibility(View.GONE);
        rl8.setVisibility(View.GONE);
        rl9.setVisibility(View.GONE);
        iv_tppics.setVisibility(View.GONE);
        des_maxper.setVisibility(View.GONE);
    }

    /**
     * Looks up the nine slots, their images and close buttons, and the add button, and routes
     * their clicks to onClick.
     */
    private void initImageData() {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        rl8 = (RelativeLayout) findViewById(R.id.rl8);
        rl9 = (RelativeLayout) findViewById(R.id.rl9);

        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        iv_six = (ImageView) findViewById(R.id.iv_six);
        iv_seven = (ImageView) findViewById(R.id.iv_seven);
        iv_eight = (ImageView) findViewById(R.id.iv_eight);
        iv_nine = (ImageView) findViewById(R.id.iv_nine);
        close_one = (ImageView) findViewById(R.id.close_one);
        close_two = (ImageView) findViewById(R.id.close_two);
        close_three = (ImageView) findViewById(R.id.close_three);
        close_four = (ImageView) findViewById(R.id.close_four);
        close_five = (ImageView) findViewById(R.id.close_five);
        close_six = (ImageView) findViewById(R.id.close_six);
        close_seven = (ImageView) findViewById(R.id.close_seven);
        close_eight = (ImageView) findViewById(R.id.close_eight);
        close_nine = (ImageView) findViewById(R.id.close_nine);
        iv_tppics = (ImageView) findViewById(R.id.iv_picture);
        iv_tppics.setOnClickListener(this);
        des_maxper = (TextView) findViewById(R.id.des_maxper);

        close_one.setOnClickListener(this);
        close_two.setOnClickListener(this);
        close_three.setOnClickListener(this);
        close_four.setOnClickListener(this);
        close_five.setOnClickListener(this);
        close_six.setOnClickListener(this);
        close_seven.setOnClickListener(this);
        close_eight.setOnClickListener(this);
        close_nine.setOnClickListener(this);

        hideAllImage();
    }

    /**
     * Stores the count and highlights the first n stars while drawing the rest empty, using theme
     * attributes with the bundled drawables as fallback. A value outside 1 to 5 is stored but
     * matches no case, so the stars keep their previous look.
     */
    private void setRatingImageNumShow(int ratingNum) {
        this.ratingNum = ratingNum;
        int ratingImg = ThemeUtil.getThemeResource(this, R.attr.saverating_highlight_color, R.drawable.ratingbar_highlight);
        int ratingImgEmpty = ThemeUtil.getThemeResource(this, R.attr.detailPage_ratingbar_empty, R.drawable.ratingbar_empty);

        switch (ratingNum) {
            case 1:
                this.iv_ratingnum_one.setImageResource(ratingImg);
                this.iv_ratingnum_two.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_three.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_four.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_five.setImageResource(ratingImgEmpty);
                break;
            case 2:
                this.iv_ratingnum_one.setImageResource(ratingImg);
                this.iv_ratingnum_two.setImageResource(ratingImg);
                this.iv_ratingnum_three.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_four.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_five.setImageResource(ratingImgEmpty);
                break;
            case 3:
                this.iv_ratingnum_one.setImageResource(ratingImg);
                this.iv_ratingnum_two.setImageResource(ratingImg);
                this.iv_ratingnum_three.setImageResource(ratingImg);
                this.iv_ratingnum_four.setImageResource(ratingImgEmpty);
                this.iv_ratingnum_five.setImageResource(ratingImgEmpty);
                break;
            case 4:
                this.iv_ratingnum_one.setImageResource(ratingImg);
                this.iv_ratingnum_two.setImageResource(ratingImg);
                this.iv_ratingnum_three.setImageResource(ratingImg);
                this.iv_ratingnum_four.setImageResource(ratingImg);
                this.iv_ratingnum_five.setImageResource(ratingImgEmpty);
                break;
            case 5:
                this.iv_ratingnum_one.setImageResource(ratingImg);
                this.iv_ratingnum_two.setImageResource(ratingImg);
                this.iv_ratingnum_three.setImageResource(ratingImg);
                this.iv_ratingnum_four.setImageResource(ratingImg);
                this.iv_ratingnum_five.setImageResource(ratingImg);
                break;
        }
    }

    /**
     * Hides everything, then shows one slot per path and rebuilds imageBeans from scratch. The add
     * button and hint come back unless exactly nine images are attached. Paths beyond the ninth
     * get a bean but no slot.
     */
    private void showImage(List<String> paths) {
        hideAllImage();
        int size = paths.size();
        if (size != 9) {
            iv_tppics.setVisibility(View.VISIBLE);
            des_maxper.setVisibility(View.VISIBLE);
        }
        imageBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String path = paths.get(i);
            NineImageBean nineImageBean = new NineImageBean();
            nineImageBean.setPath(path);
            imageBeans.add(nineImageBean);
            if (i == 0) {
                ImageLoader.loadImage(this, path, iv_one);
                rl1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                ImageLoader.loadImage(this, path, iv_two);
                rl2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                ImageLoader.loadImage(this, path, iv_three);
                rl3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                ImageLoader.loadImage(this, path, iv_four);
                rl4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                ImageLoader.loadImage(this, path, iv_five);
                rl5.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                ImageLoader.loadImage(this, path, iv_six);
                rl6.setVisibility(View.VISIBLE);
            } else if (i == 6) {
                ImageLoader.loadImage(this, path, iv_seven);
                rl7.setVisibility(View.VISIBLE);
            } else if (i == 7) {
                ImageLoader.loadImage(this, path, iv_eight);
                rl8.setVisibility(View.VISIBLE);
            } else if (i == 8) {
                ImageLoader.loadImage(this, path, iv_nine);
                rl9.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches every click on this screen by view id: back, image picking, video link entry and
     * removal, star selection, submit, and the nine image delete buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_black) {
            AppUtils.hideKeyboard(this);
            finishHaveAnimation();
        } else if (id == R.id.iv_image || id == R.id.iv_picture) {
            // From Android 13 the picker opens without a storage permission check; on older
            // versions the permission is requested first and the picker opens once it is granted.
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

        } else if (id == R.id.iv_video) {
            AppUtils.hideKeyboard(this);
            // Entering a link clears any previous video before the lookup, so a failed lookup
            // leaves no video attached. On success the link and thumbnail are stored and the
            // fetched title is shown in the video row.
            Dialog videoLinkDialog = new VideoLinkDialog(this, new VideoLinkDialog.LinkCallback() {
                @Override
                public void onLinkEntered(String link) {
                    videoImage = "";
                    videoUrl = "";
                    l_progressbar.setVisibility(View.VISIBLE);
                    YoutubeUtils.fetchYoutubeInfo(link, new YoutubeUtils.InfoCallback() {
                        @Override
                        public void onSuccess(String title, String thumbnail) {
                            videoImage = thumbnail;
                            videoUrl = link;
                            vodeoLink.setText(title);
                            l_progressbar.setVisibility(View.GONE);
                            ll_youtubeVideo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            l_progressbar.setVisibility(View.GONE);
                            ll_youtubeVideo.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_youtube_video_link), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            // The dialog is shown only while the activity is alive. Clearing FLAG_ALT_FOCUSABLE_IM
            // after show lets the dialog's text input use the soft keyboard.
            if (AppUtils.isActivityAlive(this)) {
                videoLinkDialog.show();
                if (videoLinkDialog.getWindow() != null) {
                    videoLinkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }

        } else if (id == R.id.close_iv) {
            ll_youtubeVideo.setVisibility(View.GONE);
            videoUrl = "";
            videoImage = "";
        } else if (id == R.id.iv_ratingnum_one) {
            setRatingImageNumShow(1);
        } else if (id == R.id.iv_ratingnum_two) {
            setRatingImageNumShow(2);
        } else if (id == R.id.iv_ratingnum_three) {
            setRatingImageNumShow(3);
        } else if (id == R.id.iv_ratingnum_four) {
            setRatingImageNumShow(4);
        } else if (id == R.id.iv_ratingnum_five) {
            setRatingImageNumShow(5);
        } else if (id == R.id.hm_submit) {
            // ratingNum is always at least 1 after initView, so submission depends on the text
            // checks below.
            if (ratingNum > 0) {
                String ppNum = "" + ratingNum;
                String content = null;
                if (mEtContent.getText() != null) {
                    content = mEtContent.getText().toString();
                }
                // The text must be longer than LayoutUtil.minLength and shorter than 4000
                // characters, pass isAllowedText and contain no blocked word. For example, with
                // minLength 10 at least 11 characters are needed.
                if (content != null && !"".equals(content) && content.length() > LayoutUtil.minLength && content.length() < 4000 && LayoutUtil.isAllowedText(content) && !LayoutUtil.containsBlockedWord(content)) {
                    l_progressbar.setVisibility(View.VISIBLE);
                    // Submit is disabled until the callback runs, so repeated taps cannot send
                    // duplicate reviews.
                    hm_submit.setClickable(false);
                    ReviewSubmitter.submitReview(isMod, ppNum, imageBeans, content, null, videoUrl, videoImage, app_url_id, new ReviewCallback() {
                        @Override
                        public void onResult(int result) {
                            l_progressbar.setVisibility(View.GONE);
                            hm_submit.setClickable(true);
                            // Result 1 is success, 3 is logged as "reviewed" and closes the screen
                            // with its own message, and any other value shows an error toast and
                            // keeps the screen open so the user can retry.
                            if (result == 1) {
                                EventLogger.logReviewSent(fromWhere);
                                // the open pages of this app hide their rating panel
                                LocalBroadcastManager.getInstance(HMApplication.getInstance()).sendBroadcast(new Intent("votedapp").putExtra("packagename", app_url_id));
                                Toast.makeText(getApplicationContext(), getText(R.string.would_comment_content), Toast.LENGTH_SHORT).show();
                                try {
                                    if (mEtContent != null) {
                                        InputMethodManager imm = (InputMethodManager) mEtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                                    }
                                } catch (Exception ignored) {

                                }

                                // Only mod entries rated 4 or 5 stars get the thanks dialog; every
                                // other success closes the screen right away.
                                if (isMod == 1 && ratingNum >= 4) {

                                    thanksDialog = new ThanksDialog(SendReviewActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both dialog buttons log their action, dismiss the
                                            // dialog and close the screen; share first builds a
                                            // message from the title, the base URL,
                                            // orginal_titleid and orginal_id.
                                            int id = v.getId();
                                            if (id == R.id.thanks_close) {
                                                EventLogger.logThanksAction("reviewthanks_close");
                                                thanksDialog.dismiss();
                                                finishHaveAnimation();
                                            } else if (id == R.id.thanks_share) {
                                                EventLogger.logThanksAction("reviewthanks_share");
                                                try {
                                                    String url = AppConfig.getBaseUrl();
                                                    String tipContent = "Just tried the " + titleNmae + " on EvdaBex - \nworks perfectly and 100% safe!" + "Check it out: " + url + "/" + orginal_titleid + "/" + orginal_id + "/" + "\n#HappyMod\n";
                                                    LayoutUtil.shareText(SendReviewActivity.this, tipContent, "Share ‘evdabex." + LayoutUtil.getSiteSuffix() + "’ via");
                                                } catch (Exception ignored) {
                                                }
                                                thanksDialog.dismiss();
                                                finishHaveAnimation();
                                            }
                                        }
                                    });
                                    thanksDialog.show();
                                } else {
                                    finishHaveAnimation();
                                }
                            } else if (result == 3) {
                                EventLogger.logReviewResult("reviewed");
                                Toast.makeText(getApplicationContext(), getText(R.string.have_commented), Toast.LENGTH_SHORT).show();
                                finishHaveAnimation();
                            } else {
                                EventLogger.logReviewResult("iserror");
                                Toast.makeText(getApplicationContext(), getText(R.string.iserror), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (content != null && content.length() > LayoutUtil.minLength && LayoutUtil.isAllowedText(content) && !LayoutUtil.containsBlockedWord(content)) {
                    Toast.makeText(getApplicationContext(), getText(R.string.less_one_hundred), Toast.LENGTH_SHORT).show();
                } else if (content != null && content.length() > LayoutUtil.minLength) {
                    Toast.makeText(getApplicationContext(), getText(R.string.review_text_not_allowed), Toast.LENGTH_SHORT).show();
                } else {
                    String srt = getResources().getString(R.string.less_one_hundred2);
                    srt = srt.replace("X", "" + (LayoutUtil.minLength + 1));
                    Toast.makeText(getApplicationContext(), srt, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.close_one) {
            deleteImageAt(0);
        } else if (id == R.id.close_two) {
            deleteImageAt(1);
        } else if (id == R.id.close_three) {
            deleteImageAt(2);
        } else if (id == R.id.close_four) {
            deleteImageAt(3);
        } else if (id == R.id.close_five) {
            deleteImageAt(4);
        } else if (id == R.id.close_six) {
            deleteImageAt(5);
        } else if (id == R.id.close_seven) {
            deleteImageAt(6);
        } else if (id == R.id.close_eight) {
            deleteImageAt(7);
        } else if (id == R.id.close_nine) {
            deleteImageAt(8);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that startWatch registered in initView.
        stopWatch();
    }

    /**
     * Listens for the system close-dialogs broadcast. From API 33 the receiver is registered as
     * not exported, so only broadcasts meant for this app reach it.
     */
    public void startWatch() {
        mRecevier = new SystemDialogReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(mRecevier, mFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRecevier, mFilter);
        }
    }

    /**
     * Skips the unregister call when no receiver was created.
     */
    public void stopWatch() {
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }

    }

    /**
     * Reads the "reason" extra of the close-dialogs broadcast: "homekey" hides the keyboard, while
     * "recentapps" and any other reason do nothing.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 关闭系统对话框时触发此Intent，包括按HOME键，长按HOME键出现页面。
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        AppUtils.hideKeyboard(SendReviewActivity.this);
                    } else if (reason.equals(recentAppsReason)) {

                    }
                }
            }
        }
    }
}
