/*
 * Builds a single-line AChartEngine chart of up to seven daily values. buildLineChartView styles a
 * shared renderer and wraps the dataset in a view, and addXYSeries adds the series together with
 * its matching series renderer. refreshData or addWeekXTextLabels then fill the x text labels at
 * positions 1 to 7. The x axis is fixed at 0.5 to 7.5, so points must sit at x = 1…n, and
 * refreshData also resets the y range from the data.
 */
package com.caltenex.huihua.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.caltenex.huihua.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AChartUtils {

    private static final float LABEL_VALUE_FONT_SIZE = 13;

    public static GraphicalView buildLineChartView(Context context,
                                                   XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {

        // Converts the 13 sp label size to pixels for this screen's density and font scale.
        final float fontSize = FontUtils.getFontSizeAccordingDevice(context,LABEL_VALUE_FONT_SIZE);
        renderer.setXLabelsPadding(ViewUtils.dipToPx(context, 3));
        renderer.setYLabelsPadding(0);
        renderer.setXLabelsColor(context.getResources().getColor(R.color.x_axis_label_color));
        renderer.setYLabelsColor(0, Color.WHITE);
        renderer.setLabelsTextSize(fontSize);
        renderer.setShowLegend(false);
        // 图上点
        renderer.setPointSize(ViewUtils.dipToPx(context, 5));
        // x轴
        renderer.setXAxisMin(0.5d);
        renderer.setXAxisMax(7.5d);
        renderer.setPanEnabled(false,false);
        renderer.setAxesColor(context.getResources().getColor(R.color.base_orange_bg));
        // Zero numeric x labels, so only the text labels added by addXTextLabel appear under the
        // points.
        renderer.setXLabels(0);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGrid(false);
        renderer.setZoomEnabled(false);
        renderer.setZoomButtonsVisible(false);
        final GraphicalView chartView = ChartFactory.getLineChartView(context, dataset, renderer);
        chartView.setBackgroundColor(Color.WHITE);
        return chartView;
    }

    /**
     * AChartEngine pairs series and series renderers by index, so each call adds one of each to
     * keep them in step; the returned series is what refreshData fills.
     */
    public static XYSeries addXYSeries(Context context,
                                       XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        final XYSeries xySeries = new XYSeries("图表");
        dataset.addSeries(xySeries);
        final XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
        // 线的颜色
        xySeriesRenderer.setColor(context.getResources().getColor(R.color.base_orange_bg));
        xySeriesRenderer.setStroke(BasicStroke.SOLID);
        // 线宽
        xySeriesRenderer.setLineWidth(ViewUtils.dipToPx(context, 2));
        xySeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer.setFillPoints(true);
        // 图上的值
        xySeriesRenderer.setDisplayChartValues(false);
        xySeriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        xySeriesRenderer.setGradientEnabled(true);
        renderer.addSeriesRenderer(xySeriesRenderer);
        return xySeries;
    }

    public static List<String> getCurrentWeekNames() {
        String[] weekNames = new String[]{"周日", "周一" ,"周二", "周三" ,"周四" ,"周五" , "周六"};
        final Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index is today's position in weekNames. The
        // loop walks backwards seven times, wrapping from 0 to 6, and the reverse puts today last:
        // on a Wednesday index 3 yields 3,2,1,0,6,5,4, reversed to Thursday through Wednesday.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        List<String> itemList = new ArrayList<String>();
        for (int i= 0; i< weekNames.length; i++) {
            if (index < 0) {
                index = weekNames.length - 1;
            }
            itemList.add(weekNames[index]);
            index--;
        }
        Collections.reverse(itemList);
        return itemList;
    }


    public static void addWeekXTextLabels(XYMultipleSeriesRenderer renderer) {
        renderer.clearXTextLabels();
        List<String> weeks = getCurrentWeekNames();
        // Labels go at x = 1…7, matching the 0.5 to 7.5 axis set in buildLineChartView.
        for (int i=1; i <= weeks.size(); i++) {
            renderer.addXTextLabel(i, weeks.get(i - 1));
        }
    }

    /**
     * Expects dataList newest first, with endTime the day of the first element; the list is
     * reversed in place, so the caller's list is oldest first after the call.
     */
    public static void refreshData(XYMultipleSeriesRenderer renderer, XYSeries xySeries, List<Integer> dataList, long endTime) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        // Steps back n−1 days so the labels run from the oldest day up to endTime: seven values
        // ending on the 10th are labelled the 4th to the 10th.
        calendar.add(Calendar.DATE, (dataList.size() - 1) * -1);
        renderer.clearXTextLabels();
        Collections.reverse(dataList);
        for (int i=0; i < dataList.size(); i++) {
            renderer.addXTextLabel(i + 1, TimeUtils.getTime(calendar.getTimeInMillis(), TimeUtils.DATE_FORMAT_NO_YEAR));
            calendar.add(Calendar.DATE, 1);
        }
        xySeries.clear();
        // Both bounds start at 0, so the y range always includes zero, even when all values are
        // positive or all negative.
        int minValue = 0;
        int maxValue = 0;
        for (int i=0; i < dataList.size(); i++) {
            int v = dataList.get(i);
            if (minValue > v) {
                minValue = v;
            }
            if (maxValue < v) {
                maxValue = v;
            }
            xySeries.add(i + 1, v);
        }
        // dataList must not be empty, since size 0 makes this integer division throw. Values
        // spanning 0 to 40 over seven days give y = 40 / 7 = 5, an axis min of 0 − 2 = −2 and a
        // max of 45; when the spread is smaller than the count, as with all zeros, y falls back to
        // 5.
        int y = (maxValue - minValue) / dataList.size();
        if (y == 0 ) {
            y = 5;
        }
        renderer.setYAxisMin(minValue - y / 2);
        renderer.setYAxisMax(maxValue + y);
    }
}
