/*
 * Mutable row model whose setters store the name and action value as given. toString renders both
 * for logging, e.g. name Lamp with port 1 gives EditRuleInfo{name=Lamp, port=1}.
 */
package com.torrerel.home.bean;

/**
 * One port row of the rule editor: the port name and its action (1 on, 0 off, 2 none).
 */
public class EditRuleInfo {

    private String name;
    private int port;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "EditRuleInfo{name=" + name + ", port=" + port + '}';
    }
}
