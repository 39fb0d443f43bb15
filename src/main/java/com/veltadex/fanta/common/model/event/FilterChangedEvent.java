/*
 * Event describing a filter change. It holds an owner hash, an int type, title, status and label
 * strings, fragment and target hash codes, and a separate filter status and filter name. Only a
 * no-argument constructor and getters are declared, so its ints read 0 and its strings read null
 * unless assigned.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 筛选条件变化
 */
public class FilterChangedEvent {

    private int ownerHash;
    private int type;
    private String title;
    private String status;
    private String label;
    private int fragmentHashCode;
    private int targetHashCode;
    /**
     * filterStatus and filterName are kept apart from status and title, and nothing here links the
     * two pairs.
     */
    private String filterStatus;
    private String filterName;

    public FilterChangedEvent() {
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public int getFragmentHashCode() {
        return fragmentHashCode;
    }

    public int getTargetHashCode() {
        return targetHashCode;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public String getFilterName() {
        return filterName;
    }
}
