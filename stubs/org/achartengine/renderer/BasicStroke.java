package org.achartengine.renderer;

/**
 * Stand-in for AChartEngine's line stroke: only the solid stroke, which is how GraphicalView draws
 * every line.
 */
public class BasicStroke {

    /**
     * AChartEngine also has DASHED and DOTTED.
     */
    public static final BasicStroke SOLID = new BasicStroke();

    private BasicStroke() {
    }
}
