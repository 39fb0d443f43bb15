// Stand-in for the SensorsData analytics SDK's aspect
// com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj: clicks are not recorded.
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {

    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
    }

    public void onViewLongClickAOP(JoinPoint joinPoint) {
    }
}
