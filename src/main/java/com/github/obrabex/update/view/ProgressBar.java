/*
 * Custom bar that stretches a progress drawable across a fraction of its width and sweeps an
 * animation drawable across the filled part. Each onDraw moves the sweep 8 px and calls
 * invalidate(), so frames keep coming while an animation drawable is set. The setters store their
 * value and invalidate.
 */
package com.github.obrabex.update.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.xutils.common.util.DensityUtil;

public class ProgressBar extends View {
    /**
     * A fraction, 0 at start; setProgress maps 0..100 to 0..1 without clamping.
     */
    private float progress = 0.f;
    private Drawable progressDrawable;
    private Drawable animDrawable;
    private final Rect clipRect = new Rect();
    private final Rect animRect = new Rect();
    /**
     * 25 dp converted to pixels once by DensityUtil.
     */
    private final int animWidth;
    /**
     * Starts one full width left of the edge, so the sweep enters from off-screen.
     */
    private int animOffset;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.animWidth = DensityUtil.dip2px(25.f);
        this.animOffset = -this.animWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 400 px at progress 0.5 gives 200 px.
        int progressWidth = (int) ((float) this.getWidth() * this.progress);
        if (this.progressDrawable != null) {
            this.clipRect.set(0, 0, progressWidth, this.getHeight());
            this.progressDrawable.setBounds(this.clipRect);
            this.progressDrawable.draw(canvas);
        }

        if (this.animDrawable != null) {
            // Confines the sweep to the filled area. clipRect is only updated when
            // progressDrawable is set; without one it stays empty and the sweep is invisible.
            canvas.clipRect(this.clipRect);
            this.animRect.set(this.animOffset, 0, this.animOffset + this.animWidth, this.getHeight());
            this.animDrawable.setBounds(this.animRect);
            this.animDrawable.draw(canvas);
            // With a 75 px sweep and 200 px filled, the offset runs -75, -67, … and wraps back to
            // -75 once it passes 200.
            this.animOffset += 8;
            if (this.animOffset > progressWidth) {
                this.animOffset = -this.animWidth;
            }

            // Invalidating inside onDraw schedules the next frame, so the animation runs for as
            // long as animDrawable is non-null.
            this.invalidate();
        }
    }

    public void setAnimDrawable(Drawable drawable) {
        this.animDrawable = drawable;
        this.invalidate();
    }

    public void setProgress(int percent) {
        // 45 gives 0.45; values over 100, such as 150, make the fill wider than the view.
        this.progress = (float) percent * 1.f / 100.f;
        this.invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        this.invalidate();
    }
}
