package com.bellelor.mos.atmobile.preorder.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.bellelor.mos.atmobile.common.StringUtils;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;

public class MainActivity$MessageReceiver extends BroadcastReceiver {

    public MainActivity$MessageReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppProps props = AppProps.getInstance();
        // Any push status other than 1 calls JPushInterface.c and stops, so no message reaches the
        // activity.
        if (props.getPushStatus() != 1) {
            JPushInterface.c(context);
            return;
        }

        if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            String message = intent.getStringExtra("message");
            String extras = intent.getStringExtra("extras");
            StringBuilder showMsg = new StringBuilder();
            // The output is "message : <text>\n", plus an "extras : ..." line only when extras are
            // non-empty.
            showMsg.append("message : " + message + "\n");
            if (!StringUtils.isEmpty(extras)) {
                showMsg.append("extras : " + extras + "\n");
            }
            activity.onMessageReceived(showMsg.toString());
        }
    }
}
