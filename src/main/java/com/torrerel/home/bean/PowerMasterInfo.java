/*
 * Holds an int limit, 0 by default, and an integer list named master, empty by default. It is
 * Java-serializable and has only getters, setters and toString.
 */
package com.torrerel.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PowerMasterInfo implements Serializable {

    private int limit = 0;
    private List<Integer> master = new ArrayList<>();

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the live list, so a caller's changes affect this object.
     */
    public List<Integer> getMaster() {
        return master;
    }

    public void setMaster(List<Integer> master) {
        this.master = master;
    }

    @Override
    public String toString() {
        return "PowerMasterInfo{" +
                "limit=" + limit +
                ", master=" + master +
                '}';
    }
}
