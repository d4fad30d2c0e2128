/*
 * Immutable pair of a weekday flag and its display name, both fixed at construction; new
 * WeekInfo(1, name) marks a day on which the rule runs.
 */
package com.torrerel.home.bean;

/**
 * One weekday of a rule: its flag (1 = the rule runs that day) and its shown name.
 */
public class WeekInfo {

    private int week;
    private String weekName;

    public WeekInfo(int week, String weekName) {
        this.week = week;
        this.weekName = weekName;
    }

    public int getWeek() {
        return week;
    }

    public String getWeekName() {
        return weekName;
    }
}
