/*
 * Draws a rounded button whose bar fills from left to right with a percentage, with text on top.
 * It turns download engine statuses and byte counts into that percentage and label. Every entry
 * point ends in setStatusText, which stores progress and the full flag and redraws; the
 * alternative method names only forward to it or to restoreProgress. The pause, clicked and
 * btStatus fields are kept for callers and do not affect drawing.
 */
package com.evdabex.app.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evdabex.app.R;

import queue.DownloadEngine;
import task.DownloadTask;

/**
 * The detail pages' download button: a text over a bar that fills with the download's progress.
 * It also keeps the page's state for the button (paused, clicked, the engine's last status).
 */
public class DownloadBT extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;
    /**
     * -1 or 0 draws no bar, and values above 100 are drawn as 100.
     */
    private int progress = -1;
    /**
     * Starts true, so before any status call the whole button shows in the accent colour.
     */
    private boolean full = true;
    /**
     * pause starts true; restoreProgress and setPause are the only methods that change it.
     */
    private boolean pause = true, clicked;
    private byte btStatus;

    public DownloadBT(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.main_txt_coro));
        // Corner radius of 8 dp in pixels; at density 2 that is 16 px.
        radius = getResources().getDisplayMetrics().density * 8;
    }

    /** progress 0-100 fills the bar that far (-1: no bar); full draws the whole button as ready. */
    public void setStatusText(int progress, String text, boolean full) {
        this.progress = progress;
        this.full = full;
        setText(text);
        invalidate();
    }

    public void setButtonState(int progress, String text, boolean full) {
        setStatusText(progress, text, full);
    }

    public void setState(int progress, String text, boolean full) {
        setStatusText(progress, text, full);
    }

    public void updateState(int progress, String text, boolean full) {
        setStatusText(progress, text, full);
    }

    /** The engine's status and bytes of the page's task; a big file counts its pieces' bytes. */
    public void restoreProgress(Activity activity, Byte status, long done, long total, boolean bigFile, long fullSize, long realSize) {
        if (bigFile) {
            // For a big file, progress comes from realSize and fullSize, and the task's own counts
            // are dropped.
            done = realSize;
            total = fullSize;
        }
        // Math.max turns a zero total into 1, so the result is 0 instead of a division by zero; 30
        // of 120 gives 25. Nothing caps the result here; only the drawing does.
        int percent = (int) (done * 100 / Math.max(1, total));
        // A task the engine doesn't report gets INVALID, which is neither paused nor failed, so
        // the button shows the percentage.
        btStatus = status == null ? DownloadEngine.INVALID : status;
        pause = btStatus == DownloadEngine.PAUSED || btStatus == DownloadEngine.ERROR;
        String text = btStatus == DownloadEngine.PAUSED ? activity.getString(R.string.download_paused_TXT)
                : btStatus == DownloadEngine.ERROR ? activity.getString(R.string.download_failed) : percent + " %";
        // Always passes false for full, so the bar is drawn whatever the status.
        setStatusText(percent, text, false);
    }

    public void updateProgressDetail(Activity activity, Byte status, long done, long total, boolean bigFile, long fullSize, float realSize) {
        // The float is truncated, so 1.9 becomes 1.
        restoreProgress(activity, status, done, total, bigFile, fullSize, (long) realSize);
    }

    public void showProgress(Activity activity, Byte status, DownloadTask task, boolean bigFile, long fullSize, long realSize, String packageName) {
        // Reads the task's soFar and total at this moment, so later changes need another call.
        restoreProgress(activity, status, task.soFar, task.total, bigFile, fullSize, realSize);
    }

    public void updateDownloadState(Activity activity, Byte status, DownloadTask task, boolean bigFile, long fullSize, float realSize, String packageName) {
        showProgress(activity, status, task, bigFile, fullSize, (long) realSize, packageName);
    }

    public void updateProgress(Activity activity, Byte status, DownloadTask task, boolean bigFile, float fullSize, int realSize) {
        showProgress(activity, status, task, bigFile, (long) fullSize, realSize, null);
    }

    public void setProgressValue(Activity activity, int downloadedBytes, int percent) {
        setStatusText(percent, percent + " %", false);
    }

    public void updateProgress(Activity activity, int downloadedBytes, int percent) {
        setProgressValue(activity, downloadedBytes, percent);
    }

    public void setFakeProgress(long downloaded, long total) {
        int percent = (int) (downloaded * 100 / Math.max(1, total));
        // The same integer percentage as restoreProgress: 512 of 2048 gives 25, and a zero total
        // gives 0.
        setStatusText(percent, percent + " %", false);
    }

    public void updateFakeProgress(long downloaded, long total) {
        setFakeProgress(downloaded, total);
    }

    public void setmyProgressHeightAndRadius(float dp) {
        // Half of a height given in dp, so 40 dp at density 2 gives a 40 px radius and fully
        // rounded ends.
        radius = getResources().getDisplayMetrics().density * dp / 2;
        invalidate();
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean getIsPause() {
        return pause;
    }

    public void setBtStatus(byte status) {
        btStatus = status;
    }

    public byte getBtStatus() {
        return btStatus;
    }

    public void setIsClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean getIsClicked() {
        return clicked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is reset to the full size first because the bar step below shrinks its right
        // edge.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(ContextCompat.getColor(getContext(), full ? R.color.colorAccent : R.color.label_bg));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!full && progress > 0) {
            // The bar's width from the left edge: a 300 px wide button at 40 gets a right edge of
            // 120.
            rect.right = getWidth() * Math.min(100, progress) / 100f;
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Called last so the text is painted over the background and the bar.
        super.onDraw(canvas);
    }
}
