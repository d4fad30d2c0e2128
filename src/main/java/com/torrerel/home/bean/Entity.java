/*
 * Serializable base whose only state is the int id, which subclasses inherit and which stays 0
 * until setId is called.
 */
package com.torrerel.home.bean;

import java.io.Serializable;

/**
 * Base of the stored beans: the int id (primary key in the local store, rule/scene id on the wire).
 */
public class Entity implements Serializable {

    protected int id;

    public Entity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
