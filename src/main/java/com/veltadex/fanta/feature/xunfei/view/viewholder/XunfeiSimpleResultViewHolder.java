/*
 * Shows a recognition result as read-only text, where a long press posts an OffsetTextEntry with
 * the holder's resultId and the result's audio path on RxBus. The holder does not act on the press
 * itself; subscribers decide what the long press does.
 */
package com.veltadex.fanta.feature.xunfei.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.pair.OffsetTextEntry;

public final class XunfeiSimpleResultViewHolder extends BaseRecyclerHolder {

    private final int resultId;

    private final TextView resultText;

    public XunfeiSimpleResultViewHolder(View itemView, int resultId) {
        super(itemView);
        this.resultId = resultId;
        this.resultText = findView(R.id.text_view_result);
    }

    public void bind(@NonNull final XunfeiResult result) {
        this.resultText.setText(result.getResult());
        // The listener is replaced on every bind, so a recycled row always reports its current
        // result. Returning true consumes the long press, so no ordinary click follows it.
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RxBus.post(new OffsetTextEntry(resultId, result.getAudioPath()));
                return true;
            }
        });
    }

}
