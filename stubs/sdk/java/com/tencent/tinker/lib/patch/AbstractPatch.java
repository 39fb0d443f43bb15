// Stand-in for Tinker's com.tencent.tinker.lib.patch.AbstractPatch.
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}
