/*
 * Adds three lists to the light rule fields, each initialised empty so that a rule without them
 * yields empty lists instead of null. The getters return the live lists, so a caller that adds to
 * one of them changes this rule.
 */
package com.torrerel.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One timer rule of a plug or a light (Gson from one "data.rule[i]"): the light fields of
 * LightScheduleInfo plus the plug's port list and the date and time the screens show.
 */
public class ScheduleInfo extends LightScheduleInfo {

    /**
     * No setter: its contents come from parsing or from callers adding to the list that getPort
     * returns.
     */
    private List<Integer> port = new ArrayList<>();
    /**
     * [year, month 1-12, day] and [hour, minute], filled by JSONParseUtils or the editor.
     */
    private List<Integer> displayDate = new ArrayList<>();
    private List<Integer> displayTime = new ArrayList<>();

    public List<Integer> getPort() {
        return port;
    }

    public List<Integer> getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(List<Integer> displayDate) {
        this.displayDate = displayDate;
    }

    public List<Integer> getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(List<Integer> displayTime) {
        this.displayTime = displayTime;
    }
}
