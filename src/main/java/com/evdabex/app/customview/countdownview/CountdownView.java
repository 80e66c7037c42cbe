/*
 * A TextView that paints a fixed "00:00:00" centred in its bounds instead of its own text, since
 * onDraw never calls the TextView drawing. Every constructor runs initPaint, which takes the
 * TextView's own Paint and makes it white and left-aligned. onMeasure sizes the view from that
 * Paint's text widths, drawCenteredTime places the string using font metrics, and setMyTextCor
 * recolours the Paint and redraws.
 */
package com.evdabex.app.customview.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppConfig;

public class CountdownView extends TextView {


    /**
     * Set in every constructor through initPaint, so it is non-null once the view is built.
     */
    private Paint paint;
    private final int defaultColor=Color.WHITE;
    private AppConfig appConfig;

    public CountdownView(Context context) {
        super(context);
        initPaint();

    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     *绘制文本居中
     */
    private void drawCenteredTime(Canvas canvas) {
        String text =  "00:00:00";
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text box vertically: with height 100, top -40 and bottom 10, (100 - 10 - 40)
        // / 2 = 25, and subtracting top gives baseline 65, so the glyphs span 25 to 75 around the
        // middle 50.
        int baseline = getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top; 
        baseline /= 2;
        baseline -= fontMetrics.top; 
        
        // With left alignment the x is the text's left edge, so half the measured text width is
        // taken off the centre; a 200-wide view and 120-wide text start at 40.
        canvas.drawText(text, getMeasuredWidth() / 2 - bounds.width() / 2, baseline, paint);
    }

    /**
     *初始化
     */
    private void initPaint() {
        paint = getPaint();
        paint.setColor(defaultColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Left is the alignment that stays in effect, which the x offset in drawCenteredTime
        // relies on.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(1);
        appConfig=AppConfig.getInstance();
    }

    /**
     *测量高度
     */
    private int measureHeight(int measureSpec) {
        // The preferred height is the drawn width of "00", not a font height; EXACTLY takes the
        // parent's size, AT_MOST caps the preferred value at it, and UNSPECIFIED uses it as is.
        int preferred = (int) paint.measureText("00");
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int height;
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            height = Math.min(preferred, specSize);
        } else {
            height = preferred;
        }
        return height;
    }
    /**
     *测量宽度
     */
    private int measureWidth(int measureSpec) {
        // The preferred width is the drawn width of "00:00:00", the time onDraw paints. It follows
        // the same EXACTLY / AT_MOST / UNSPECIFIED rules as measureHeight.
        int preferred = (int) paint.measureText("00:00:00");
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int width;
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            width = Math.min(preferred, specSize);
        } else {
            width = preferred;
        }
        return width;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        drawCenteredTime(canvas);

    }


    // 测量控件大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * 重新设置字体颜色
     * @param mycolor 自己想要的颜色
     */
    public void setMyTextCor(int mycolor){
        if(paint!=null){
            paint.setColor(mycolor);
            invalidate();
        }
    }

}
