// Stands in for GeneralItemAnimator of the advrecyclerview library (its 0.x API on android.support is not served
// by any registry): the support library's default item animator.
package com.h6ah4i.android.widget.advrecyclerview.animator;

import android.support.v7.widget.DefaultItemAnimator;

public class GeneralItemAnimator extends DefaultItemAnimator {
}
