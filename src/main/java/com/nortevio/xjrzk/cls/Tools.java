package com.nortevio.xjrzk.cls;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * 价格转换
     * @param price 价格
     * @return 价格浮点
     */
    public static double fromPrice(String price) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null.
        return Double.parseDouble(price);
    }

    /**
     * 获取优惠券减价后的价格
     * @param price 原来的价格
     * @param coupon 优惠券
     * @return 减价后的价格
     */
    public static String deductPrice(String price, double coupon) {
        double priced = fromPrice(price);
        priced = priced - coupon;
        // Clamp so that a coupon larger than the price gives 0, not a negative amount.
        if (priced < 0) {
            priced = 0;
        }

        // Always two decimals, e.g. "19.9" minus 5 gives "14.90".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(priced);
    }

    /**
     * 获取优惠券金额
     * @param couponInfo 优惠券描述
     * @return 金额
     */
    public static int getCouponAmount(String couponInfo) {
        int amount = 0;

        // Takes the last run of digits, e.g. "满99减20" gives 20. Text with no digits gives 0.
        Pattern pattern = Pattern.compile("([0-9]+)[^0-9]*$");
        Matcher matcher = pattern.matcher(couponInfo);
        if (matcher.find()) {
            amount = Integer.valueOf(matcher.group(1));
        }
        return amount;
    }

}
