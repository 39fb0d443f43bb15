/*
 * Binds text to an ExpandTextView together with a toggle or collapse TextView, in three variants:
 * a toggle whose state per list position is kept in a shared SparseBooleanArray, a fixed five-line
 * preview, and full text with no line limit. Each variant builds an ExpandListener whose callbacks
 * only change the button's visibility or label; which callback fires is up to the ExpandTextView.
 */
package com.veltadex.fanta.common.util;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class ExpandTextHelper {

    public static void bindExpandable(
            @NonNull final ExpandTextView expandTextView,
            final TextView toggleButton,
            final int maxLines,
            String text,
            final int position,
            final SparseBooleanArray collapsedStatus,
            final String collapseText){
        final ExpandTextView.ExpandListener expandListener = new ExpandTextView.ExpandListener() {

            @Override
            public void onExpand() {
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setText("收起");
            }

            @Override
            public void onEllipsize() {
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setText(collapseText);
            }

            @Override
            public void onNoEllipsis() {
                toggleButton.setVisibility(View.GONE);
            }

        };
        // Positions never stored read as false from SparseBooleanArray, so a row starts unshrunk
        // unless its saved state is true; keying by position rather than by view lets the state
        // survive view recycling.
        boolean shrink = false;
        if (collapsedStatus != null) {
            shrink = collapsedStatus.get(position);
        }

        expandTextView.setText(
                text,
                shrink,
                maxLines,
                expandListener);
        toggleButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The stored flag is flipped and the new value passed to setChanged; with no
                // collapsedStatus the flag always reads false, so every click calls
                // setChanged(true).
                boolean isCurrentExpand = false;
                if (collapsedStatus != null) {
                    isCurrentExpand = collapsedStatus.get(position);
                }
                if (collapsedStatus != null) {
                    collapsedStatus.put(position, !isCurrentExpand);
                }
                expandTextView.setChanged(!isCurrentExpand);
            }
        });
    }

    /**
     * Shows the text capped at five lines and reveals collapseButton only on onEllipsize; no click
     * listener is attached here, so the caller handles the button.
     */
    public static void bindCollapsible(ExpandTextView expandTextView, final TextView collapseButton, String text) {
        final ExpandTextView.ExpandListener expandListener = new ExpandTextView.ExpandListener() {

            @Override
            public void onExpand() {

            }

            @Override
            public void onEllipsize() {
                collapseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoEllipsis() {
                collapseButton.setVisibility(View.GONE);
            }

        };
        expandTextView.setText(
                text,
                false,
                5,
                expandListener);
    }

    public static void bindNoToggle(ExpandTextView expandTextView, final TextView collapseButton, String text){
        final ExpandTextView.ExpandListener expandListener = new ExpandTextView.ExpandListener() {

            @Override
            public void onExpand() {

            }

            @Override
            public void onEllipsize() {

            }

            @Override
            public void onNoEllipsis() {
                collapseButton.setVisibility(View.GONE);
            }

        };
        // Integer.MAX_VALUE removes any line cap, so only onNoEllipsis does work here, hiding the
        // button.
        expandTextView.setText(
                text,
                false,
                Integer.MAX_VALUE,
                expandListener);
    }

}
