/*
 * Click listener that moves a FollowPromotionDialog to its next page while a loading state is
 * shown.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;
import android.widget.Toast;

import java.util.List;

class FollowPromotionDialog$2 implements View.OnClickListener {

    final FollowPromotionDialog dialog;

    FollowPromotionDialog$2(FollowPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Taps made during a request are refused with a toast, so currentPage cannot advance
        // twice.
        if (dialog.isRequesting) {
            Toast.makeText(dialog.getContext(), "正在请求中~表着急~", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.showLoading();
        if (dialog.pageCount == -1) {
            dialog.currentPage++;
            dialog.loadPage();
        } else {
            // Pages wrap around. With pageCount 3, page 2 goes to 3 and page 3 goes back to 1. The
            // page then comes from pageMap, so loading is hidden at once.
            if (dialog.currentPage < dialog.pageCount) dialog.currentPage++;
            else if (dialog.currentPage == dialog.pageCount) dialog.currentPage = 1;
            dialog.adapter.setData((List) dialog.pageMap.get(dialog.currentPage));
            dialog.hideLoading();
        }
    }
}
