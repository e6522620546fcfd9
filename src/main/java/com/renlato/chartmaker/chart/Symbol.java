package com.renlato.chartmaker.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * One chart symbol from the symbol database. A negative id marks a filler cell of a wider symbol
 * whose main cell lies -id columns to the right; fillers have no names and no drawable.
 */
public class Symbol {

	private int id;
	private String rightSideName;
	private String wrongSideName;
	private String thumbName;
	private int width;
	private Drawable drawable;

	public Symbol(Context context, int id, String rightSideName, String wrongSideName,
			String thumbName, int width, Drawable drawable) {
		this.id = id;
		this.rightSideName = rightSideName;
		this.wrongSideName = wrongSideName;
		this.thumbName = thumbName;
		this.width = width;
		this.drawable = drawable;
	}

	public int getId() {
		return id;
	}

	public String getRightSideName() {
		return rightSideName;
	}

	public String getWrongSideName() {
		return wrongSideName;
	}

	public String getThumbName() {
		return thumbName;
	}

	public int getWidth() {
		return width;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * Draws the drawable with its top left corner at (x, y), within the bounds the caller set.
	 */
	public void draw(Canvas canvas, float x, float y) {
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}
}
