// Stand-in for the Alibaba Baichuan trade SDK's affiliate parameters (callers pass null).
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
}
