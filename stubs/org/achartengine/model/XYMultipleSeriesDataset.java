package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's dataset: the series of one chart, in the order added. Series i is
 * drawn with the renderer's series renderer i.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    /**
     * Returns the live list, whereas AChartEngine's getSeries returns an array.
     */
    public List<XYSeries> getSeries() {
        return mSeries;
    }
}
