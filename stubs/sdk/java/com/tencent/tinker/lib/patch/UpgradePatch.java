// Stand-in for Tinker's com.tencent.tinker.lib.patch.UpgradePatch.
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}
