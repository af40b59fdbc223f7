/*
 * A Handler that maps message codes 1 to 4 onto static calls on a and ignores any other code. Any
 * Exception or Error thrown by those calls is passed to k.a under the tag "QSuspendSession" rather
 * than propagating.
 */
package com.qihoo.gamead.adinsert;

import android.os.Handler;
import android.os.Message;

import com.qihoo.gamead.k;

class AdMessageHandler
  extends Handler
{
  public void handleMessage(Message msg)
  {
    try
    {
      switch (msg.what)
      {
      case 1: 
        a.a(d.c);
        break;
      case 2: 
        a.a();
        break;
      case 3: 
        a.b();
        break;
      case 4: 
        a.c();
        break;
      default:
        break;
      }
    }
    catch (Exception exception)
    {
      k.a("QSuspendSession", exception);
    }
    catch (Error error)
    {
      k.a("QSuspendSession", error);
    }
  }
}
