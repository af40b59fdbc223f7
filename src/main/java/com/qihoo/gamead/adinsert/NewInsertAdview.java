/*
 * A RelativeLayout subclass with only the (Context, AttributeSet) constructor, so it can be
 * inflated from XML but cannot be built from a Context alone.
 */
package com.qihoo.gamead.adinsert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NewInsertAdview
  extends RelativeLayout
{
  public NewInsertAdview(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }
}
