// Stand-in for the JD Pay SDK's com.jdpaysdk.author.JDPayAuthor: there is no JD Pay here, so no
// payment screen opens and no result comes back; the order stays unpaid.
package com.jdpaysdk.author;

import android.app.Activity;

public class JDPayAuthor {

    public void author(Activity activity, String merchant, String orderId, String signData, String appId) {
    }
}
