/*
 * Turns the chart grid into row-by-row text instructions, reading rows from bottom to top and
 * alternating direction. Odd-numbered rows are read right to left with right-side symbol names,
 * and even rows left to right with wrong-side names. Runs of equal symbol ids collapse into
 * "[name] count" entries, and cells with negative ids are skipped without breaking a run. The text
 * is logged and returned.
 */
package com.renlato.chartmaker;

import android.util.Log;

import com.renlato.chartmaker.chart.ChartView;
import com.renlato.chartmaker.chart.Symbol;

public class ChartUtils {

    public static String getChartAsText(int rows, int columns, ChartView chartView){
        Symbol symbol;
        int count=0;
        int index;
        StringBuffer stringBuffer = new StringBuffer();
        // Grid row rows-1 becomes "row1", so numbering starts at the bottom row.
        for(int i=rows-1; i>=0; i--){
            int num = rows-i;
            stringBuffer.append("row"+num +": ");
            // Example: ids 2,2,-1,5 in four columns are scanned from the right as 5,-1,2,2, giving
            // "[A] 1,[B] 2", where A and B are the right-side names of ids 5 and 2.
            if(num%2 != 0){
                //right side
                index = columns-1;
                symbol = chartView.getSymbol(i,index);
                count = 0;
                while (index >=0) {
                    if(chartView.getSymbol(i,index).getId() >= 0 ){
                        if(chartView.getSymbol(i,index).getId() == symbol.getId()){
                            count++;
                        }else{
                            // The first run can start on a negative-id edge cell with count 0;
                            // such a run is not written, and the first non-negative cell starts a
                            // fresh run.
                            if(symbol.getId() >= 0){
                                stringBuffer.append("[" + symbol.getRightSideName() + "] "+count);
                                stringBuffer.append(",");
                            }
                            symbol = chartView.getSymbol(i,index);
                            count=1;
                        }
                    }
                    index--;
                }
                // The last run is written after the loop, with no trailing comma.
                stringBuffer.append("[" + symbol.getRightSideName() + "] "+count);

            }else{
                //left side
                index = 0;
                symbol = chartView.getSymbol(i,index);
                count = 0;
                while(index<=columns-1) {

                    if(chartView.getSymbol(i,index).getId() >=0){

                        if(chartView.getSymbol(i,index).getId() == symbol.getId()){
                            count++;
                        }else{
                            if(symbol.getId() >= 0){
                                stringBuffer.append("[" + symbol.getWrongSideName() + "] "+count);
                                stringBuffer.append(",");
                            }
                            symbol = chartView.getSymbol(i,index);
                            count=1;
                        }

                    }
                    index++;
                }
                stringBuffer.append("[" + symbol.getWrongSideName() + "] "+count);
            }
            stringBuffer.append( "\n");
        }
        Log.d("Chart", stringBuffer.toString()+"");
        return stringBuffer.toString();
    }

}
