/*
 * Holds parsed trigger events in a list that starts empty. Each EventBean exposes only getters, so
 * its time and state come only from parsing.
 */
package com.torrerel.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Trigger history of an event sensor (Gson from the cmd 522 "data"), newest first.
 */
public class TriggerSensorHistoryDataBean {

    private List<EventBean> event = new ArrayList<>();

    public TriggerSensorHistoryDataBean() {
    }

    public List<EventBean> getEvent() {
        return event;
    }

    /**
     * Static nested class, so an event can be created on its own without a history object.
     */
    public static class EventBean {
        /**
         * Epoch seconds.
         */
        private int time;
        /**
         * Door sensor: 0 closed, otherwise open.
         */
        private int state;

        public int getTime() {
            return time;
        }

        public int getState() {
            return state;
        }
    }
}
