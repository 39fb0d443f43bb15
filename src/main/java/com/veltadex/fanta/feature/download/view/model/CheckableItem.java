/*
 * Holds an int id, a name and a checked flag, all set in the constructor and only read back
 * afterwards through getters.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class CheckableItem {

    private final int id;
    private final String name;
    private boolean checked;

    public CheckableItem(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }
}
