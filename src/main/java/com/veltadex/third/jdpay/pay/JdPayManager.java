/*
 * Starts JD Pay authorization through the SDK and turns the returned Intent into a PayResult, with
 * a short toast for the cancel, success or fail status. One lazily created instance, held by a
 * nested holder class, reuses a single Gson for every parse. Call startAuthor first, then
 * parseResult with the Activity result that follows.
 */
package com.veltadex.third.jdpay.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.third.jdpay.model.PayResult;
import com.jdpaysdk.author.JDPayAuthor;

public final class JdPayManager {

    private final Gson gson;

    private JdPayManager() {
        this.gson = new Gson();
    }

    public static JdPayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds a new JDPayAuthor on each call and passes the merchant, order, signed data and app id
     * to it unchanged.
     */
    public void startAuthor(@NonNull Activity activity, String merchantNo, String orderNo, String signData, String appId) {
        JDPayAuthor jdPayAuthor = new JDPayAuthor();
        jdPayAuthor.author(activity, merchantNo, orderNo, signData, appId);
    }

    public PayResult parseResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result code other than 1024 returns null without reading the Intent.
        if (resultCode == 1024) {
            PayResult payResult;
            final String resultReq = data.getStringExtra("jdpay_Result");
            try {
                payResult = gson.fromJson(resultReq, PayResult.class);
            } catch (JsonSyntaxException e) {
                payResult = null;
            }
            if (null != payResult) {
                if ("JDP_PAY_CANCEL".equals(payResult.getPayStatus())) {
                    Toast.makeText(activity, "京东支付取消！", Toast.LENGTH_SHORT).show();
                } else if ("JDP_PAY_SUCCESS".equals(payResult.getPayStatus())) {
                    Toast.makeText(activity, "京东支付成功！", Toast.LENGTH_SHORT).show();
                } else if ("JDP_PAY_FAIL".equals(payResult.getPayStatus())) {
                    Toast.makeText(activity, "京东支付失败！", Toast.LENGTH_SHORT).show();
                }
                // A status matching none of the three still returns the parsed result, just
                // without a toast.
                return payResult;
            }
        }
        return null;
    }

    private static final class SingletonHolder {
        private static final JdPayManager instance = new JdPayManager();
    }
}
