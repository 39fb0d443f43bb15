// Stand-in for the Zhima credit face-check SDK's
// com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp: no face check can be made here, so every
// verification ends in onError with a message.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class CreditApp {

    private static CreditApp instance;

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void cerifyUserInfo(Activity activity, String name, String certNo, String mobile,
                               Map<String, String> extParams, ICreditListener listener) {
        if (listener != null) {
            Bundle result = new Bundle();
            result.putString("error", "face check is not available");
            listener.onError(result);
        }
    }
}
