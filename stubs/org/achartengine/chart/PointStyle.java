package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's point style (the shape drawn at each chart point): only the circle.
 */
public enum PointStyle {
    /**
     * AChartEngine also has X, SQUARE, TRIANGLE, DIAMOND and POINT.
     */
    CIRCLE
}
