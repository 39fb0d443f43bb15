// Stand-in for Tinker's com.tencent.tinker.lib.reporter.PatchReporter.
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
