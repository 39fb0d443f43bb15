// Stand-in for the SensorsData analytics SDK's aspect
// com.sensorsdata.analytics.android.runtime.FragmentAspectj: the woven calls run the fragment's own
// code and record nothing.
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FragmentAspectj {

    private static final FragmentAspectj INSTANCE = new FragmentAspectj();

    public static FragmentAspectj aspectOf() {
        return INSTANCE;
    }

    public Object fragmentOnCreateViewMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    public void onResumeMethod(JoinPoint joinPoint) {
    }
}
