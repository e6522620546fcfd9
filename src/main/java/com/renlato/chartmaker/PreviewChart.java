/*
 * Custom view that draws a grid of chart symbols scaled to fit its canvas. showPreview decodes a
 * flat byte array in row-major order into the symbols grid, sets initialized and calls invalidate.
 * onDraw then sizes square cells and draws each symbol, or a placeholder text when initialized is
 * false.
 */
package com.renlato.chartmaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renlato.chartmaker.chart.Symbol;
import com.renlato.chartmaker.chart.SymbolFactory;

public class PreviewChart extends View {	
	private Symbol[][] symbols;
	private Context context;
	int cellWidth;
	int cellHeight;
	private Paint paint;
	/**
	 * Chooses between drawing the grid and drawing the placeholder text in onDraw.
	 */
	private boolean initialized = false;
	private int rowNum = 1;
	private int colNum = 1;

	public PreviewChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		this.paint = new Paint();
		this.paint.setTextSize(25);
		this.paint.setColor(Color.BLACK);
	}

	public PreviewChart(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public void showPreview(byte[] data, int row, int col ){
		rowNum = row;
		colNum = col;
		symbols = new Symbol[row][col];
		if( data != null) {
			for(int i = 0 ; i< rowNum ; i++) {
				initialized = true;
				for(int j =0; j < colNum ; j++) {
					// Row-major index: with colNum 5, cell (2,3) reads data[13].
					int position = i * colNum + j;
					try {
						byte symbolId= data[position];
						// negative ids mark cells covered by a wider symbol
						if(symbolId < 0) {
							setSymbol(i,j,new Symbol(context,symbolId,null,null,null,0,null));
						} else {
							setSymbol(i,j,SymbolFactory.getInstance().getSymbolWithId(symbolId));
						}

					} catch(ArrayIndexOutOfBoundsException e) {
						initialized = false;
						
					}
				}
			}
		} else {
			initialized = false;
		}
		
		invalidate();
	}

	private void setSymbol(int i, int j, Symbol symbol) {
		symbols[i][j] = symbol;
	}

	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		if(initialized) {
			// Cell size comes from the larger dimension: on a 600x400 canvas with 4 rows and 3
			// columns the cell is 400/4 = 100, the grid is 300x400 and the translate shifts it by
			// (150, 0) to centre it.
			if(rowNum >= colNum) {
				cellHeight = cellWidth = canvas.getHeight()/rowNum;
			} else {
				cellHeight = cellWidth = canvas.getWidth()/colNum;
			}
			canvas.translate((canvas.getWidth()-cellWidth*colNum)/2, (canvas.getHeight()-cellHeight*rowNum)/2);
			//draw a white background			 	
			Rect rect = new Rect(0,0,cellWidth*colNum,cellHeight*rowNum);
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(Color.WHITE);
			canvas.drawRect(rect, backgroundPaint);
			for(int row = 0; row< rowNum; row++) {
			    for(int col=0; col< colNum; col++) {
			    	Symbol symbol = symbols[row][col];
			    	// A cell holding -k is drawn using the symbol k columns to its right, placed
			    	// at this column with bounds widened by that symbol's width; then col grows by
			    	// k, so with -2 at column 1 the symbol at column 3 is drawn at x = cellWidth
			    	// and the loop resumes at column 4.
			    	if(symbol.getId() < 0) {
			    		int offset = symbol.getId();
			    		symbols[row][col-offset].getDrawable().setBounds(0, 0, cellWidth*symbols[row][col-offset].getWidth(), cellHeight);
			    		symbols[row][col-offset].draw(canvas, cellWidth*col,cellHeight*row);		    		
			    		col -= symbol.getId();
			    	} else {
			    		symbols[row][col].getDrawable().setBounds(0, 0, cellWidth*symbols[row][col].getWidth(), cellHeight);
			    		symbols[row][col].draw(canvas, cellWidth*col,cellHeight*row);
			    	}
			      
			    }
			}
		} else {
			// The text starts at x = 100 on the vertical middle of the canvas.
			canvas.drawText("No Preview Available", 100, canvas.getHeight()/2, paint);
		}
		
	}

}
