package com.nortevio.xjrzk.util;

import java.io.Serializable;

/**
 * A content page: its label (sent to "content.page"), its title and its HTML.
 */
public class NetPage implements Serializable {
    private String label;
    private String name;
    private String content;

    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }
}
