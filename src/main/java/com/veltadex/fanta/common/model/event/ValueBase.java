/*
 * Base event value holding one int number and one label string. getStatus and setStatus alias
 * number, and getMessage and setMessage alias label, so either pair of names reads and writes the
 * same storage.
 */
package com.veltadex.fanta.common.model.event;

public class ValueBase {
    /**
     * Starts at 0, which getStatus returns until a setter runs.
     */
    private int number;
    private String label;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 结果码，同 number
     */
    public int getStatus() {
        return number;
    }

    public void setStatus(int status) {
        this.number = status;
    }

    /**
     * 结果提示，同 label
     */
    public String getMessage() {
        return label;
    }

    public void setMessage(String message) {
        this.label = message;
    }
}
