/*
 * Singleton front for filter popups whose single instance is built eagerly and returned by
 * getInstance. All three show methods take the same anchor view, colour and arrow resources, item
 * list and owner hash, and each ends in the PopupWindowHelper singleton's show with those
 * arguments unchanged. The manager holds no state of its own.
 */
package com.veltadex.fanta.common.popup;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.veltadex.fanta.common.helper.PopupWindowHelper;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;

import java.util.List;

/**
 * 筛选弹窗，实现见 {@link PopupWindowHelper}
 */
public final class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void show(View anchor, @ColorRes int selectedColor, @DrawableRes int arrowDown,
                     @DrawableRes int arrowUp, List<PopupWindowItemModel> items, int ownerHash) {
        PopupWindowHelper.getInstance().show(anchor, selectedColor, arrowDown, arrowUp, items, ownerHash);
    }

    /**
     * Behaves exactly like show under a different name.
     */
    public void showFilterPopup(View anchor, @ColorRes int selectedColor, @DrawableRes int arrowDown,
                                @DrawableRes int arrowUp, List<PopupWindowItemModel> items, int ownerHash) {
        show(anchor, selectedColor, arrowDown, arrowUp, items, ownerHash);
    }

    public void showPopupWindow(View anchor, @ColorRes int selectedColor, @DrawableRes int arrowDown,
                                @DrawableRes int arrowUp, List<PopupWindowItemModel> items, int ownerHash) {
        show(anchor, selectedColor, arrowDown, arrowUp, items, ownerHash);
    }
}
