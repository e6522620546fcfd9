/*
 * Mutable record of one cell edit: its row and column and the symbol ids before and after.
 * EditActionStack stores groups of these as single undo and redo steps.
 */
package com.renlato.chartmaker;

public class EditAction {

    private int actionRow;
    private int actionCol;
    private int oldSymbol;
    private int newSymbol;

    /**
     * The arguments are row, column, old id and new id, in that order, and all four can be set
     * again later.
     */
    public EditAction(int actionRow, int actionCol, int oldSymbol, int newSymbol){
        this.actionRow =actionRow;
        this.actionCol =actionCol;
        this.oldSymbol =oldSymbol;
        this.newSymbol =newSymbol;
    }

    public int getActionRow() {
        return actionRow;
    }

    public void setActionRow(int actionRow) {
        this.actionRow = actionRow;
    }

    public int getActionCol() {
        return actionCol;
    }

    public void setActionCol(int actionCol) {
        this.actionCol = actionCol;
    }

    public int getOldSymbol() {
        return oldSymbol;
    }

    public void setOldSymbol(int oldSymbol) {
        this.oldSymbol = oldSymbol;
    }

    public int getNewSymbol() {
        return newSymbol;
    }

    public void setNewSymbol(int newSymbol) {
        this.newSymbol = newSymbol;
    }

}
