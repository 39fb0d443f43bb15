// Stand-in for the New Relic agent's annotation com.newrelic.agent.android.tracing.Trace.
package com.newrelic.agent.android.tracing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Trace {
}
