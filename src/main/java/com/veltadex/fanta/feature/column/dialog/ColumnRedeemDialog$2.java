package com.veltadex.fanta.feature.column.dialog;

import rx.b.b_2;

/**
 * 忽略错误
 */
class ColumnRedeemDialog$2 implements b_2<Throwable> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$2(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Errors are dropped here; nothing is shown or logged.
     */
    @Override
    public void call(Throwable throwable) {
    }
}
