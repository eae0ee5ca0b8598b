/*
 * Plain holder for a brand's id and name, filled through setters; both stay null until set.
 */
package com.nortevio.xjrzk.util;

public class Brand {
    private Integer id;
    private String name;

    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getId() {
        return id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
