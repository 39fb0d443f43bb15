/*
 * Bundles the selected menu name with the item list. The list reference is stored as passed, not
 * copied, so later changes to that list show through getMenuItems.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.api.speech.model.RadioMenuItem;
import java.util.List;

/**
 * The radio menu's items and the selected one.
 */
public class RadioMenuEvent {

    private final String selectedName;
    private final List<RadioMenuItem> menuItems;

    public RadioMenuEvent(String selectedName, List<RadioMenuItem> menuItems) {
        this.selectedName = selectedName;
        this.menuItems = menuItems;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public List<RadioMenuItem> getMenuItems() {
        return menuItems;
    }
}
