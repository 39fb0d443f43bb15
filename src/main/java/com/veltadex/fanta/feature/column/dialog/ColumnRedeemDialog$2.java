/*
 * Empty error callback for an RxJava subscription, so a stream error is dropped and never raised
 * as an unhandled error.
 */
package com.veltadex.fanta.feature.column.dialog;

import rx.functions.Action1;

/**
 * 忽略错误
 */
class ColumnRedeemDialog$2 implements Action1<Throwable> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$2(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Throwable throwable) {
    }
}
