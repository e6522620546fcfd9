/*
 * Paints an exported chart onto a canvas: a wrapped block with name, description and notes, a
 * watermark when not purchased, inner grid lines, cell backgrounds, symbol images, and odd row and
 * column numbers. The constructor sizes the grid, setBytes fills symbols and colors, and
 * setChartData sets the text and textHeight. Both setters must run before draw, which reads those
 * arrays and the text. Each cell is CELL_WIDTH by CELL_HEIGHT pixels, pushed down by textHeight to
 * clear the text.
 */
package com.renlato.chartmaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.renlato.chartmaker.chart.Symbol;
import com.renlato.chartmaker.chart.SymbolFactory;
import com.renlato.chartmaker.database.ChartData;
import com.renlato.chartmaker.database.PreferenceManager;

public class ExportImage extends Drawable {

    private Context context;
    private Symbol[][] symbols;
    private String[][] cellColors;
    private int rowNum=0;
    private int colNum=0;
    private int textHeight=30;
    private final int MARGIN =5;
    private String text;
    /**
     * Read once in the constructor; when false, draw paints the app name as a watermark.
     */
    private boolean purchased;
    String watermark;
    int color= Color.parseColor("#ff720b");
    int alpha = 80;
    int size = 70;
    boolean underline=false;
    private Paint waterMarkPaint;

    public ExportImage(Context context, int rowNum, int colNum) {
        this.rowNum = rowNum;
        this.colNum = colNum;
        this.context = context;
        symbols = new Symbol[rowNum][colNum];
        cellColors = new String[rowNum][colNum];

        purchased = PreferenceManager.getInstance(context).isPurchased();
        watermark = context.getString(R.string.app_name);

        waterMarkPaint = new Paint();
        waterMarkPaint.setColor(color);
        waterMarkPaint.setAlpha(alpha);
        waterMarkPaint.setTextSize(size);
        waterMarkPaint.setUnderlineText(underline);
    }

    /**
     * Both arrays are row-major: cell (i, j) is index colNum*i+j, so with colNum 10, cell (2, 3)
     * is index 23. A null symbol array leaves the grid unset.
     */
    public void setBytes(String[] cellColor, byte[] symbols) {
        if(symbols == null){
            return;
        }
        for(int i=0; i<rowNum;i++){
            for(int j=0; j<colNum; j++){
                byte symbolId = symbols[colNum*i+j];
                // A negative id gets a placeholder Symbol that holds just the id, which draw reads
                // as an offset to a wider symbol.
                if(symbolId<0){
                    setSymbol(i, j, new Symbol(context, symbolId, null, null, null, 0, null));
                }else{
                    setSymbol(i, j, SymbolFactory.getInstance().getSymbolWithId(symbolId));
                }
                setCellColor(i, j, cellColor[colNum*i+j]);
            }
        }
    }
    private void setSymbol(int row, int column, Symbol symbolGridData){
        this.symbols[row][column] = symbolGridData;
    }

    public void setCellColor(int row, int column, String color){
        this.cellColors[row][column] =  color;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawARGB(255, 255, 255, 255);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(20);
        p.setTextAlign(Paint.Align.LEFT);
        TextPaint textPaint = new TextPaint(p);
        // The text wraps to the canvas width less 30 pixels with 1.3 line spacing; the 15-pixel
        // shift is undone so later coordinates start from the origin.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, canvas.getWidth()-MARGIN*6,
                Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, false);
        canvas.translate(15, 15);
        staticLayout.draw(canvas);
        canvas.translate(-15, -15);

        p.setColor(Color.argb(225, 210, 210, 210));

        if(!purchased){
            canvas.drawText(watermark, MARGIN+15,  textHeight, waterMarkPaint);
        }

        // Only inner lines are drawn, so there is no outer border; with textHeight 30, the first
        // horizontal line sits at y = 5 + 32 + 30 = 67.
        for(int i=1; i<rowNum;i++){
            canvas.drawLine(MARGIN, MARGIN+i*Constants.CELL_HEIGHT+textHeight, colNum* Constants.CELL_WIDTH+MARGIN,MARGIN+i*Constants.CELL_HEIGHT+textHeight, p);
        }
        for(int i=1; i<colNum;i++){
            canvas.drawLine(MARGIN+(i)*Constants.CELL_WIDTH, MARGIN+textHeight, MARGIN+(i)*Constants.CELL_WIDTH,MARGIN+(rowNum)*Constants.CELL_HEIGHT+textHeight, p);
        }

        // This shift is never undone, so the number bars below are also offset by MARGIN.
        canvas.translate(MARGIN, MARGIN);

        for(int i=0; i<rowNum; i++){
            for(int j=0; j<colNum; j++){

                Symbol drawingSymbol = symbols[i][j];

                Paint paint = new Paint();

                paint.setColor(Color.parseColor(cellColors[i][j]));

                // The one-pixel inset on each side keeps the grid lines between cells visible.
                canvas.drawRect(new Rect((int)(j*Constants.CELL_WIDTH + 1),(int)(i*Constants.CELL_HEIGHT + 1) + textHeight, (int)( (j+1)*Constants.CELL_WIDTH - 1),(int) ( (i+1)*Constants.CELL_HEIGHT - 1)+ textHeight), paint);


                // Example: id -2 at column 3 draws the symbol stored at column 5 from column 3's
                // left edge, sized to its width in images. j then becomes 5 and the loop resumes
                // at 6, so columns 4 and 5 get no background or symbol of their own.
                if(drawingSymbol.getId() <0){
                    //draw the image of the cell this one refers to, then skip the covered cells
                    symbols[i][j-drawingSymbol.getId()].getDrawable().setBounds(0, 0, Constants.IMAGE_WIDTH * symbols[i][j-drawingSymbol.getId()].getWidth(),Constants.IMAGE_HEIGHT);
                    symbols[i][j-drawingSymbol.getId()].draw(canvas, j*Constants.CELL_WIDTH, i*Constants.CELL_HEIGHT + textHeight);
                    j-=drawingSymbol.getId();
                }else{
                    //draw this image
                    symbols[i][j].getDrawable().setBounds(0,0, Constants.IMAGE_WIDTH * symbols[i][j].getWidth(),Constants.IMAGE_HEIGHT);
                    symbols[i][j].draw(canvas, j *Constants.CELL_WIDTH + 2.5f, i*Constants.CELL_HEIGHT  + textHeight);
                }
            }
        }


        //number bar
        p.setColor(Color.BLACK);
        p.setTextSize(15);

        // Row numbers sit near the right edge and count from the bottom, so the last grid row is
        // 1; only odd numbers are printed.
        float length = canvas.getWidth()+MARGIN-Constants.CELL_WIDTH;
        for(int i=0; i<rowNum;i++){
            int number = rowNum-i;
            if(number%2 != 0){ // odd number
                canvas.drawText(""+number, length, i*Constants.CELL_HEIGHT-Constants.CELL_HEIGHT/4+32+textHeight, p);
            }
        }
        //cell height
        length = canvas.getHeight()-2.5f-Constants.CELL_HEIGHT/2;
        for(int i=0; i<colNum;i++){
            int number = colNum-i ;
            if(number%2 != 0){ // odd number
                canvas.drawText(""+number , i*Constants.CELL_WIDTH-MARGIN-Constants.CELL_WIDTH/2+32, length, p);
            }
        }

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Stores textHeight, which offsets the whole grid in draw, and builds the text block from the
     * chart's name, description and notes.
     */
    public void setChartData(ChartData chartData, int textHeight) {
        int len=0;
        this.textHeight = textHeight;

        String[] temp = chartData.getNotes().split("\n");
        for(int i = 0 ; i < temp.length ; i ++){
            len += temp[i].length()/57;
        }
        temp = chartData.getDescriptions().split("\n");
        for(int i = 0 ; i < temp.length ; i ++){
            len += temp[i].length()/57;
        }
        text = "Chart Name: "+chartData.getName()+"\n";
        text += "Description: \n" +chartData.getDescriptions()+"\n";
        text += "Notes: \n" +chartData.getNotes();

    }
}
