/*
 * Stand-in for PercentageChartView's ProgressTextFormatter (not served here): a is
 * provideFormattedText, the text the chart shows for a progress value.
 */
package app.lyrical.ui;

public interface ChartTextFormatter {
    String a(float progress);
}
