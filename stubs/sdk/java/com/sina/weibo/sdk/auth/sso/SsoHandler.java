// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: there is no Weibo app to
// sign in with, so no result ever arrives.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
