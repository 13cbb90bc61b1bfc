package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AChartEngine's chart renderer: axis ranges, x text labels, label looks and the
 * series renderers of one chart. GraphicalView draws the axes, the x text labels and the series
 * from these; legend, grid, y labels, margins colour, pan and zoom are only stored, as the chart
 * does not draw or handle them.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private float mXLabelsPadding;
    private float mYLabelsPadding;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private float mPointSize = 3;
    private int mAxesColor = Color.LTGRAY;
    private int mXLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mShowLegend = true;
    private boolean mShowGrid;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mZoomButtonsVisible;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }

    /**
     * Returns the live list, whereas AChartEngine's getSeriesRenderers returns an array.
     */
    public List<XYSeriesRenderer> getSeriesRenderers() {
        return mSeriesRenderers;
    }

    public synchronized void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public synchronized void clearXTextLabels() {
        mXTextLabels.clear();
    }

    /**
     * A copy of the x text labels, ordered by x.
     */
    public synchronized Map<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(mXTextLabels);
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public float getXLabelsPadding() {
        return mXLabelsPadding;
    }

    public void setXLabelsPadding(float padding) {
        mXLabelsPadding = padding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    /**
     * The scale argument is ignored and a single colour is kept, while AChartEngine keeps a y
     * label colour for each scale.
     */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    /**
     * Only stored. No numeric x labels are drawn here, while AChartEngine draws about this many
     * along the x axis in addition to the text labels.
     */
    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }
}
