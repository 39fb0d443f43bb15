/*
 * Handles the results of JPush tag and alias operations. When an operation fails with one of two
 * error codes, it sends the same tags or alias back to PushManager to try again.
 */
package com.veltadex.fanta.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.veltadex.fanta.feature.notification.PushManager;

public final class CustomJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jp) {
        super.onTagOperatorResult(context, jp);
        if (jp != null) {
            // Only tag results with sequence 10001 are retried. Other sequences, and any other
            // error codes, are passed to the superclass and otherwise ignored.
            if ((jp.getErrorCode() == 6002 || jp.getErrorCode() == 6014) && jp.getSequence() == 10001) {
                PushManager.getInstance().setTags(jp.getTags());
            }
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jp) {
        super.onAliasOperatorResult(context, jp);
        if (jp != null) {
            // Retries an alias result only when its sequence is 10002 and it has one of the same
            // two error codes.
            if ((jp.getErrorCode() == 6002 || jp.getErrorCode() == 6014) && jp.getSequence() == 10002) {
                PushManager.getInstance().setAlias(jp.getAlias());
            }
        }
    }

}
