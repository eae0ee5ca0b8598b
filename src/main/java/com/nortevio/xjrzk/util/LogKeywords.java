/*
 * Holds one keyword string through its setter and getter; it stays null until set.
 */
package com.nortevio.xjrzk.util;

/**
 * A hot search keyword.
 */
public class LogKeywords {
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    public String getKeywords() {
        return keywords;
    }
}
