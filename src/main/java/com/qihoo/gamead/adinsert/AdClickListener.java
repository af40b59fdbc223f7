/*
 * Click handler for an inserted ad. It calls a.l.clickAd() when a.l is set, removes a.h from a.b
 * and calls a.j(). Then, when a.d is present, it passes "360ad_insert_click" with the ad id to
 * com.qihoo.gamead.a.a and branches on a.d's action string. "wall" starts LightAppActivity, "web"
 * opens the action URL with an ACTION_VIEW intent, and "download" calls the download package's c
 * and then a.b with the APK info; any other action does nothing further.
 */
package com.qihoo.gamead.adinsert;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.qihoo.gamead.activity.LightAppActivity;
import com.qihoo.gamead.as;
import com.qihoo.gamead.n;

import java.util.HashMap;

class AdClickListener
  implements View.OnClickListener
{
  public void onClick(View view)
  {
    if (a.l != null) {
      a.l.clickAd();
    }
    a.b.removeView(a.h);
    a.j();
    HashMap map = new HashMap();
    if (a.d != null)
    {
      map.put("adid", String.valueOf(a.d.getAd_content_id()));
      com.qihoo.gamead.a.a(a.a_3, "360ad_insert_click", map);
      String action = a.d.getAction();
      // All three action branches run only when n.h returns true for a.a_3.
      if (n.h(a.a_3))
      {
        if (action.equals("wall"))
        {
          // LightAppActivity is started only when a.b returns false for a.a_3.
          if (!a.b(a.a_3))
          {
            Intent intent = new Intent(a.a_3, LightAppActivity.class);
            intent.addFlags(268435456);
            a.a_3.startActivity(intent);
          }
        }
        else if (action.equals("web"))
        {
          // startActivity throws when the URL has no handling activity; the catch keeps the click
          // from crashing and only writes a debug log.
          try
          {
            Intent intent = new Intent();
            intent.setData(Uri.parse(a.d.getAction_url()));
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(268435456);
            a.a_3.startActivity(intent);
          }
          catch (Exception e)
          {
            Log.d("yhh", "open web error " + e);
          }
        }
        else if (action.equals("download"))
        {
          // The debug line is written only when as.a is true.
          if (as.a) {
            Log.d("yhh", "insert down load start");
          }
          com.qihoo.gamead.download.c.a().a(a.a_3);
          a.b(a.d.getmApkInfo(), 11);
        }
      }
    }
  }
}
