/*
 * Handles push broadcasts. When a notification is opened, it starts MainActivity and hands over
 * the broadcast's extras; the custom message action is received but ignored.
 */
package com.bridedor.huibangong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bridedor.huibangong.ui.activity.MainActivity;

public class PushManagerReceiver extends BroadcastReceiver {
    public static StringBuilder sb = new StringBuilder();
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The custom message action matches nothing else, so such broadcasts end here with no
        // effect, and any other action is skipped too.
        if ("com.bridedor.huibangong.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            // 自定义消息不做处理
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))  {

            Intent in = new Intent(context,MainActivity.class);
            in.putExtras(bundle);
            // A receiver's context is not an Activity, so NEW_TASK is needed for startActivity.
            // CLEAR_TOP finishes any activities above an existing MainActivity in that task.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //打开自定义的Activity
            context.startActivity(in);

        }
    }
}
