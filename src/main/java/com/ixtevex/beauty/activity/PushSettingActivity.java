/*
 * Lets the user switch four push-notification categories on or off and save the choice to the
 * server. A four-string array read from local preferences sets the initial switch states. Each
 * switch change then writes "0" (on) or "1" (off) into that array's slots 0 to 3, in switch order.
 * The right title button sends the array to the server, and only when the reply carries status "1"
 * is it stored back into preferences before the screen closes.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.SettingAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.switchbutton.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 推送通讯信息设置界面
 * @Fields pushData : 推送设置数据 0代表开启 1代表关闭
 */
@SuppressLint("HandlerLeak")
public class PushSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    SwitchButton sbtnReply, sbtnOrder, sbtnHead, sbtnPrivilege;
    SettingAPI mSettingAPI;
    /**
     * Shared by the switch listener, the save request and the success handler. Each slot holds "0"
     * while its switch is on and "1" while it is off.
     */
    String[] pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initView();
    }

    private void initView() {
        showTitle("设置");
        showBackBtn(true);
        showRightBtn("保存");
        sbtnReply = (SwitchButton) findViewById(R.id.sbtn_push_setting_reply);
        sbtnOrder = (SwitchButton) findViewById(R.id.sbtn_push_setting_order);
        sbtnHead = (SwitchButton) findViewById(R.id.sbtn_push_setting_head);
        sbtnPrivilege = (SwitchButton) findViewById(R.id.sbtn_push_setting_privilege);

        btnRight.setOnClickListener(this);
        sbtnReply.setOnCheckedChangeListener(this);
        sbtnOrder.setOnCheckedChangeListener(this);
        sbtnHead.setOnCheckedChangeListener(this);
        sbtnPrivilege.setOnCheckedChangeListener(this);

        mSettingAPI = new SettingAPI(this);

        // Assigned before initData, so pushData is already set if setChecked raises the change
        // callback attached above.
        pushData = sp.getPushSetting();
        initData(pushData);
    }

    /**
     * Only "1" turns a switch off, and any other value turns it on. For example, {"0","1","0","0"}
     * leaves only the order switch off. A null or empty array keeps the layout's default states,
     * while a non-empty one is read at indexes 0 through 3.
     */
    private void initData(String[] data) {
        if (data != null && data.length > 0) {
            if ("1".equals(data[0]))
                sbtnReply.setChecked(false);
            else
                sbtnReply.setChecked(true);

            if ("1".equals(data[1]))
                sbtnOrder.setChecked(false);
            else
                sbtnOrder.setChecked(true);

            if ("1".equals(data[2]))
                sbtnHead.setChecked(false);
            else
                sbtnHead.setChecked(true);

            if ("1".equals(data[3]))
                sbtnPrivilege.setChecked(false);
            else
                sbtnPrivilege.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_right:
            requestChangePushData();
            break;

        default:
            break;
        }
    }

    private void requestChangePushData() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setDialogTitle("正在保存...");
            dialog.show();
        }
        if (mSettingAPI != null) {
            // Sends the in-memory array with any unsaved switch edits. The reply arrives on
            // handler with what 1.
            mSettingAPI.requestChangePush(user.id, pushData, 1, handler);
        }
    }

    /**
     * Only what 1 is handled, but the progress dialog is dismissed after any message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                // A null or empty reply counts as failure: nothing is saved and the screen stays
                // open for another try.
                if (result == null || "".equals(result)) {
                    ToastUtils.showLong(PushSettingActivity.this, "保存失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status", "");

                        // Only a status of exactly "1" commits the array to preferences and closes
                        // the screen. Any other status, including a missing one (which defaults to
                        // ""), shows the failure toast.
                        if ("1".equals(status)) {
                            sp.savePushSetting(pushData);
                            ToastUtils.showLong(PushSettingActivity.this, "保存成功");
                            finish();
                        } else
                            ToastUtils.showLong(PushSettingActivity.this, "保存失败");

                    } catch (JSONException e) {
                        // Unparseable JSON shows no toast, but the dialog is still closed below.
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
            }

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        };
    };

    /**
     * Maps each switch to its fixed slot: checked writes "0" and unchecked writes "1". These edits
     * stay in memory until a successful save.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.sbtn_push_setting_reply:
            if (!isChecked)
                pushData[0] = "1";
            else
                pushData[0] = "0";
            break;

        case R.id.sbtn_push_setting_order:
            if (!isChecked)
                pushData[1] = "1";
            else
                pushData[1] = "0";
            break;

        case R.id.sbtn_push_setting_head:
            if (!isChecked)
                pushData[2] = "1";
            else
                pushData[2] = "0";
            break;

        case R.id.sbtn_push_setting_privilege:
            if (!isChecked)
                pushData[3] = "1";
            else
                pushData[3] = "0";
            break;

        default:
            break;
        }
    }
}
