/*
 * Callback for a tap on a chart cell, given as zero-based row and column.
 */
package com.renlato.chartmaker.chart;

public interface ChartViewCellClickedListener {
	void onChartCellClicked(int row, int col);
}
