// Stand-in for the Alibaba Baichuan trade SDK's trade result (the stand-in completes no trade).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
