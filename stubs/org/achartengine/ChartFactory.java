package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for AChartEngine's chart factory: builds the line chart view.
 */
public class ChartFactory {

    /**
     * The view keeps the dataset and renderer, so later changes to them show on its next draw.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        // AChartEngine throws IllegalArgumentException when the dataset and renderer hold
        // different numbers of series. This stub does not check, and the view draws the smaller
        // count.
        return new GraphicalView(context, dataset, renderer);
    }
}
