/*
 * On a close click, removes a.h from a.b, calls a.l.closeAd() when a.l is set, calls a.j(), then
 * passes "360ad_insert_close" with no map to com.qihoo.gamead.a.a.
 */
package com.qihoo.gamead.adinsert;

import android.view.View;

class AdCloseListener
  implements View.OnClickListener
{
  public void onClick(View view)
  {
    a.b.removeView(a.h);
    if (a.l != null) {
      a.l.closeAd();
    }
    a.j();
    com.qihoo.gamead.a.a(a.a_3, "360ad_insert_close", null);
  }
}
