// Stand-in for Tinker's com.tencent.tinker.lib.reporter.LoadReporter.
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}
