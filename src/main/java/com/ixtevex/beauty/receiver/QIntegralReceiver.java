/*
 * Receives the points broadcast and parses it with QihooIntegralInfo; when parsing yields an
 * object, its display and type methods are called.
 */
package com.ixtevex.beauty.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamead.QihooIntegralInfo;

/**
 * 订阅积分回调事件的Receiver
 */
public class QIntegralReceiver extends BroadcastReceiver {
    private static final String TAG = "QIntegralReceiver";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        //从下发的广播中解析积分数据
        QihooIntegralInfo info = QihooIntegralInfo.parse(ctx, intent);
        // A null parse result skips both calls.
        if (info != null) {
            info.displayInfo();
            info.getType();
        }
    }
}
