/*
 * Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * a vertical axis (left or right).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
