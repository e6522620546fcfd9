package com.renlato.chartmaker.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlato.chartmaker.Constants;

/**
 * The editor's grid: one symbol and one colour a cell. In tap mode a tap on a cell reaches the
 * listener as (row, col); in hand mode a drag moves the chart instead.
 */
public class ChartView extends View {

	private Symbol[][] symbols = new Symbol[0][0];
	private String[][] cellColors = new String[0][0];
	private int rowNum;
	private int colNum;
	private ChartViewCellClickedListener listener;
	private boolean tapMode = true;
	private float offsetX;
	private float offsetY;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private final Paint cellPaint = new Paint();
	private final Paint linePaint = new Paint();

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setOnChartCellClickListener(ChartViewCellClickedListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts an empty chart of rows x cols: the empty symbol (id 0) on the default cell colour.
	 */
	public void resetChart(Context context, int rows, int cols) {
		rowNum = rows;
		colNum = cols;
		symbols = new Symbol[rows][cols];
		cellColors = new String[rows][cols];
		Symbol empty = SymbolFactory.getInstance().getSymbolWithId(0);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				symbols[i][j] = empty;
				cellColors[i][j] = Constants.DEFAULT_CELL_COLOR;
			}
		}
		offsetX = 0;
		offsetY = 0;
		invalidate();
	}

	public Symbol getSymbol(int row, int col) {
		return symbols[row][col];
	}

	public void setSymbol(int row, int col, Symbol symbol) {
		symbols[row][col] = symbol;
	}

	public void setCellColor(int row, int col, String color) {
		cellColors[row][col] = color;
	}

	/**
	 * One byte a cell, row after row: the symbol id, negative for fillers.
	 */
	public byte[] getBinaryData() {
		byte[] data = new byte[rowNum * colNum];
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				data[i * colNum + j] = (byte) symbols[i][j].getId();
			}
		}
		return data;
	}

	/**
	 * The cell colours in the order of getBinaryData, joined by Constants.COLOR_SEPARATOR.
	 */
	public String getCellColorString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				if (builder.length() > 0) {
					builder.append(Constants.COLOR_SEPARATOR);
				}
				builder.append(cellColors[i][j]);
			}
		}
		return builder.toString();
	}

	/**
	 * Fills a rows x cols grid from the stored colours and symbol bytes. Returns false, and
	 * leaves the grid as it was, when either does not hold one entry a cell.
	 */
	public boolean loadBinaryData(String[] colors, byte[] data, int rows, int cols) {
		if (colors == null || data == null || colors.length != rows * cols
				|| data.length != rows * cols) {
			return false;
		}
		rowNum = rows;
		colNum = cols;
		symbols = new Symbol[rows][cols];
		cellColors = new String[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				byte id = data[i * cols + j];
				if (id < 0) {
					symbols[i][j] = new Symbol(getContext(), id, null, null, null, 0, null);
				} else {
					symbols[i][j] = SymbolFactory.getInstance().getSymbolWithId(id);
				}
				cellColors[i][j] = colors[i * cols + j];
			}
		}
		invalidate();
		return true;
	}

	/**
	 * true: taps edit cells; false: drags move the chart.
	 */
	public void toggleHandBtnSelection(boolean selected) {
		tapMode = selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(offsetX, offsetY);
		float w = Constants.CELL_WIDTH;
		float h = Constants.CELL_HEIGHT;
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				cellPaint.setColor(Color.parseColor(cellColors[i][j]));
				canvas.drawRect(j * w, i * h, (j + 1) * w, (i + 1) * h, cellPaint);
			}
		}
		for (int i = 0; i <= rowNum; i++) {
			canvas.drawLine(0, i * h, colNum * w, i * h, linePaint);
		}
		for (int j = 0; j <= colNum; j++) {
			canvas.drawLine(j * w, 0, j * w, rowNum * h, linePaint);
		}
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				// A filler draws the symbol -id cells to its right across its width, and the
				// loop goes on after that symbol's main cell.
				Symbol symbol = symbols[i][j];
				int x = j;
				if (symbol.getId() < 0) {
					j -= symbol.getId();
					symbol = symbols[i][j];
				}
				symbol.getDrawable().setBounds(0, 0, (int) (w * symbol.getWidth()), (int) h);
				symbol.draw(canvas, x * w, i * h);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!tapMode) {
					offsetX += x - lastX;
					offsetY += y - lastY;
					invalidate();
				}
				lastX = x;
				lastY = y;
				return true;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (tapMode && Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop) {
					int col = (int) Math.floor((x - offsetX) / Constants.CELL_WIDTH);
					int row = (int) Math.floor((y - offsetY) / Constants.CELL_HEIGHT);
					if (row >= 0 && row < rowNum && col >= 0 && col < colNum) {
						listener.onChartCellClicked(row, col);
					}
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
