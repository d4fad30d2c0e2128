/*
 * Deserialized holder for a plug's auto-reboot setting. port starts as an empty list, so a setting
 * built without port data reports no sockets instead of null.
 */
package com.torrerel.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto-reboot setting of a plug (Gson from the cmd 516 "data"): en 1 = on, port = one flag per socket.
 */
public class PowerRebootInfo implements Serializable {

    private int en;
    private List<Integer> port = new ArrayList<>();

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public List<Integer> getPort() {
        return port;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up here.
     */
    public void setPort(List<Integer> port) {
        this.port = port;
    }
}
