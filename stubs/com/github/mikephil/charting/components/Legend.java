/*
 * Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * the chart's legend; this stand-in draws none, it only keeps the settings.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
