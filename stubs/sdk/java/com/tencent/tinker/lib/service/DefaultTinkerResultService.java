// Stand-in for Tinker's com.tencent.tinker.lib.service.DefaultTinkerResultService.
package com.tencent.tinker.lib.service;

import java.io.File;

public class DefaultTinkerResultService extends AbstractResultService {

    @Override
    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /** No patch is ever installed here, so the process never needs restarting for one. */
    public boolean checkIfNeedKill(PatchResult result) {
        return false;
    }
}
