/*
 * Draws only the axes, the x text labels, the lines and the circles. There is no legend, grid, y
 * label, numeric x label or touch pan and zoom, all of which AChartEngine's view provides.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for AChartEngine's chart view: a line chart drawn from its dataset and renderer. The
 * plot area maps the renderer's x and y ranges; below it sit the x axis and the x text labels.
 * Each series is a polyline in its renderer's colour and line width, with circles of the point
 * size at its points.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    /**
     * Redraws the chart with the current data; may be called from any thread.
     */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pointSize = mRenderer.getPointSize();
        float textSize = mRenderer.getLabelsTextSize();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + pointSize;
        // Room under the axis for the padding and one line of labels.
        float bottom = getHeight() - getPaddingBottom() - mRenderer.getXLabelsPadding() - textSize * 1.3f;
        double xMin = mRenderer.getXAxisMin();
        double xMax = mRenderer.getXAxisMax();
        double yMin = mRenderer.getYAxisMin();
        double yMax = mRenderer.getYAxisMax();
        // Axis limits that were never set stay NaN and leave the chart blank here, while
        // AChartEngine takes them from the range of the data.
        if (right <= left || bottom <= top || !(xMax > xMin)) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        canvas.drawLine(left, top, left, bottom, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getXLabelsColor());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(mRenderer.getXLabelsAlign());
        float labelY = bottom + mRenderer.getXLabelsPadding() + textSize;
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= xMin && x <= xMax) {
                canvas.drawText(label.getValue(), toScreen(x, xMin, xMax, left, right), labelY, mPaint);
            }
        }

        if (!(yMax > yMin)) {
            return;
        }
        canvas.save();
        // Points at the edge of the ranges keep their whole circle.
        canvas.clipRect(left, top - pointSize, right, bottom);
        List<XYSeries> seriesList = mDataset.getSeries();
        List<XYSeriesRenderer> seriesRenderers = mRenderer.getSeriesRenderers();
        for (int i = 0; i < seriesList.size() && i < seriesRenderers.size(); i++) {
            XYSeriesRenderer seriesRenderer = seriesRenderers.get(i);
            List<double[]> points = seriesList.get(i).getPoints();
            Path path = new Path();
            for (int j = 0; j < points.size(); j++) {
                float px = toScreen(points.get(j)[0], xMin, xMax, left, right);
                float py = toScreen(points.get(j)[1], yMin, yMax, bottom, top);
                if (j == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            mPaint.setColor(seriesRenderer.getColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
            canvas.drawPath(path, mPaint);
            if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                mPaint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                for (double[] point : points) {
                    canvas.drawCircle(toScreen(point[0], xMin, xMax, left, right),
                            toScreen(point[1], yMin, yMax, bottom, top), pointSize, mPaint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Maps value from [min, max] onto [from, to].
     */
    private static float toScreen(double value, double min, double max, float from, float to) {
        return (float) (from + (value - min) / (max - min) * (to - from));
    }
}
