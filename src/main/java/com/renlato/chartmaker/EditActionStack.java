/*
 * Keeps undo and redo history as a list of edit groups with a cursor, top. Groups below top can be
 * undone and groups from top onward can be redone. undo lowers top and returns that group, redo
 * returns it and raises top, and flush drops the redo tail.
 */
package com.renlato.chartmaker;

import java.util.ArrayList;
import java.util.Vector;

public class EditActionStack {
    private int top =0;
    private ArrayList<Vector<EditAction>> actions = new ArrayList<>();


    public boolean hasMoreUndo(){
        return (top >0);
    }

    public boolean hasMoreRedo(){

        return (top < actions.size());
    }

    public void push(Vector<EditAction> editAction) {
        top++;
        actions.add(editAction);
    }

    public Vector<EditAction> undo() {
        if(top >0){
            top--;
            return actions.get(top);
        }else{
            return null;
        }

    }

    public Vector<EditAction> redo(){
        if(top < actions.size()){
            top++;
            // Example: with three groups and top 1, redo returns index 1 and leaves top at 2.
            return actions.get(top-1);
        }else{
            return null;
        }
    }

    public void flush() {
        if(top < actions.size()){
            while(top < actions.size()) {
                actions.remove(top);
            }
        }
    }

    public void clear() {
        top=0;
        actions.clear();
    }
}
