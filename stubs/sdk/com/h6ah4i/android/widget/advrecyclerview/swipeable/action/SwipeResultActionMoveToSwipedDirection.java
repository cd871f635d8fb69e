// Stands in for SwipeResultActionMoveToSwipedDirection of the advrecyclerview library (its 0.x API on
// android.support is not served by any registry): the swiped row stays slid out in the swiped direction.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public class SwipeResultActionMoveToSwipedDirection extends SwipeResultAction {
}
