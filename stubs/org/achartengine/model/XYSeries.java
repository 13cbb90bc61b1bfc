package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's XY series: a titled list of (x, y) points in the order added.
 */
public class XYSeries {

    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    /**
     * A copy of the points, each {x, y}.
     */
    public synchronized List<double[]> getPoints() {
        // AChartEngine has no getPoints; its series is read by index through getX, getY and
        // getItemCount.
        return new ArrayList<double[]>(mPoints);
    }
}
