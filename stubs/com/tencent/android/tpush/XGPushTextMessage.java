/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushTextMessage (a pass-through
 * message; the app reads nothing from it).
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
