/*
 * LinearLayout subclass with only the XML inflation constructor, so it can be used from layouts.
 */
package com.prilenex.usa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ErrorLoadingView extends LinearLayout {
  public ErrorLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
