package com.caltenex.huihua.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class FontUtils {

    /**
     * Treats fontSize as sp and returns pixels. At a density of 2.0 with font scale 1.0, 13 sp
     * gives 26 px.
     */
    public static float getFontSizeAccordingDevice(Context context, float fontSize) {
        // 更具现在手机 算出新字体
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                fontSize, metrics);
    }


    // 获取文字宽度
    public static float getFontTextWidth(String text, float fontSize) {
        // A fresh paint with the default typeface; text drawn with a styled paint may measure
        // differently.
        final TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        return textPaint.measureText(text);
    }

    // 获取文字高度
    public static float getFontTextHeight(float fontSize) {
        final TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full glyph height without leading.
        return fm.descent - fm.ascent;
    }

    /**
     * 获取Text 垂直居中基准线y坐标 如果需求是水平居中 则使用draw("xx", x, y, paint)
     * 这个方法中x则为中心点x坐标 其中 The origin is interpreted as the left of the baseline
     *
     * @param top
     *            矩形的top 一般是0 如果存在margin 则为margin高
     * @param bottom
     *            矩形的bottom 一般是视图高 如果存在margin 则为高减去top和bottom的高
     * @param paint
     *            视图中实际的paint
     * @return 基准线y坐标
     */
    public static int getVerticalBaseLine(int top, int bottom, Paint paint) {
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // 获取baseline
        final int baseLine = (bottom - top - fontMetrics.bottom + fontMetrics.top) / 2 + top - fontMetrics.top;
        return baseLine;
    }
}
