package com.nortevio.xjrzk.util;

/**
 * A top list's title, from "top.detail".
 */
public class TopPosition {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
