// Stand-in for the Zhima credit face-check SDK's
// com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {

    void onComplete(Bundle result);

    void onError(Bundle result);

    void onCancel();
}
