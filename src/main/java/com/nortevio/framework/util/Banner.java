package com.nortevio.framework.util;

/**
 * One banner slide, parsed from "site.banner". thumb is the image address (or a resource id as
 * decimal text), url the page address or a goods id.
 */
public class Banner {
    private String thumb;
    private String url;

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    public String getThumb() {
        return thumb;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
}
