// Stand-in for the SensorsData analytics SDK's annotation
// com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SensorsDataIgnoreTrackAppViewScreen {
}
