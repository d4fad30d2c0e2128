/*
 * Wraps the parsed list of readings. content has no initialiser, so it is null until it is set or
 * filled by parsing.
 */
package com.torrerel.home.bean;

import java.util.List;

/**
 * History of a measuring sensor (Gson from the cmd 521 "data"): readings, newest first.
 */
public class TemperatureHistoryDataBean {

    private List<Integer> content;

    public List<Integer> getContent() {
        return content;
    }

    public void setContent(List<Integer> content) {
        this.content = content;
    }
}
