// Stands in for SwipeDismissItemAnimator of the advrecyclerview library (its 0.x API on android.support is not
// served by any registry): the item animator used with swipeable rows.
package com.h6ah4i.android.widget.advrecyclerview.animator;

public class SwipeDismissItemAnimator extends GeneralItemAnimator {
}
