/*
 * Its final onClick lets a tap through only when TapDebounce allows it, passing the view id and
 * view to onClicked, and reports every click, allowed or not, to the click-tracking aspect through
 * a prebuilt join point. Subclasses override either onClicked or handleClick; the default
 * onClicked delegates to handleClick, which does nothing.
 */
package com.veltadex.fanta.feature.common;

import android.view.View;

import com.veltadex.fanta.common.view.style.TapDebounce;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 全局防抖动 抽象点击事件
 */

public abstract class GKOnClickListener implements View.OnClickListener {
    static {
        // Assigning the static field before its declaration is legal here, and because the field
        // has no initializer the value sticks; the join-point description of onClick is built once
        // per class.
        Factory factory =
                new Factory("GKOnClickListener.java", GKOnClickListener.class);
        joinPointStaticPart =
                factory.makeSJP("method-execution",
                        factory.makeMethodSig("11", "onClick",
                                "com.veltadex.fanta.feature.common.GKOnClickListener",
                                "android.view.View", "view", "", "void"), 15);
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    @Override
    public final void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
            try {
                // 防抖动校验
                if (TapDebounce.shouldAllowTap()) {
                    onClicked(v.getId(), v);
                }
            } finally {
                // 点击统计
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Throws the caught throwable unchanged, checked ones included, because the unchecked
            // generic cast in rethrow lets it escape without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * 点击处理；子类重写 onClicked 或 handleClick 之一
     */
    protected void onClicked(int id, View v) {
        handleClick(id, v);
    }

    protected void handleClick(int id, View v) {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
