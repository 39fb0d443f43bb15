// Stand-in for the OneAPM (Blueware) agent's annotation com.blueware.agent.android.tracing.Trace.
package com.blueware.agent.android.tracing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Trace {
}
