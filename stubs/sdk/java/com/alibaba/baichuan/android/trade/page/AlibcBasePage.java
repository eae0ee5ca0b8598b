// Stand-in for the Alibaba Baichuan trade SDK's page type: a page is the address it shows.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    private final String url;

    protected AlibcBasePage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
