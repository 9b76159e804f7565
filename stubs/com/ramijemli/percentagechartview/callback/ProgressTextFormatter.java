/*
 * Stand-in for PercentageChartView's ProgressTextFormatter (not served here): the text the chart
 * shows for a progress value.
 */
package com.ramijemli.percentagechartview.callback;

public interface ProgressTextFormatter {
    String provideFormattedText(float progress);
}
