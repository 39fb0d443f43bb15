// Stand-in for the SensorsData analytics SDK's aspect
// com.sensorsdata.analytics.android.runtime.RadioGroupOnCheckedChangeAspectj: nothing is recorded.
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

public class RadioGroupOnCheckedChangeAspectj {

    private static final RadioGroupOnCheckedChangeAspectj INSTANCE = new RadioGroupOnCheckedChangeAspectj();

    public static RadioGroupOnCheckedChangeAspectj aspectOf() {
        return INSTANCE;
    }

    public void onCheckedChangedAOP(JoinPoint joinPoint) {
    }
}
