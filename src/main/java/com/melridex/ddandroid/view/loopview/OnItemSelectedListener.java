/*
 * Callback that receives the index a LoopView settles on.
 */
package com.melridex.ddandroid.view.loopview;

public interface OnItemSelectedListener {
    public void onItemSelected(int index);
}
