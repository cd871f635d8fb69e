// Stands in for SwipeResultActionDefault of the advrecyclerview library (its 0.x API on android.support is not
// served by any registry): the swiped row slides back to its resting place.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public class SwipeResultActionDefault extends SwipeResultAction {
}
