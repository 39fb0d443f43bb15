// Stand-in for Tinker's com.tencent.tinker.lib.listener.PatchListener.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
}
