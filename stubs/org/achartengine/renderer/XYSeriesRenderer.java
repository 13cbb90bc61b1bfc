package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for AChartEngine's series renderer: how one series looks. GraphicalView draws the line
 * in the colour and width and the points in the point style; chart values and gradient are only
 * stored, as the chart does not draw them.
 */
public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private BasicStroke mStroke = BasicStroke.SOLID;
    private float mLineWidth = 1;
    /**
     * Starts as null in this stub, unlike AChartEngine, where a new XYSeriesRenderer's point style
     * is PointStyle.POINT.
     */
    private PointStyle mPointStyle;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;
    private boolean mGradientEnabled;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setStroke(BasicStroke stroke) {
        mStroke = stroke;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        mPointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        mFillPoints = fillPoints;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        mDisplayChartValues = displayChartValues;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        mChartValuesTextAlign = align;
    }

    public void setGradientEnabled(boolean gradientEnabled) {
        mGradientEnabled = gradientEnabled;
    }
}
