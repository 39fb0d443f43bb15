// Stand-in for Tinker's com.tencent.tinker.lib.service.AbstractResultService: the service told of
// a patch result; a result intent carries the PatchResult under "result_extra".
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

public abstract class AbstractResultService extends IntentService {

    public AbstractResultService() {
        super(AbstractResultService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra("result_extra"));
        }
    }

    public abstract void onPatchResult(PatchResult result);
}
