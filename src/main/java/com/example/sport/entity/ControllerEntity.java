/*
 * Holds one mutable boolean flag, stat, set at construction and changed through its setter.
 */
package com.example.sport.entity;

public class ControllerEntity {
    private boolean stat;

    public ControllerEntity(boolean stat) {
        this.stat = stat;
    }

    public boolean isStat() {
        return stat;
    }

    public void setStat(boolean stat) {
        this.stat = stat;
    }
}
