// Stand-in for the Alibaba Baichuan trade SDK's show parameters.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public final OpenType openType;
    public final boolean flag;

    /**
     * Both values are kept as given; the stand-in shows every page in the given WebView.
     */
    public AlibcShowParams(OpenType openType, boolean flag) {
        this.openType = openType;
        this.flag = flag;
    }
}
