package com.nortevio.quickui.lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则验证
 */
public class ValidateType {
    /**
     * 整体匹配正则，str为null时返回false
     *
     * @param regx 正则表达式字符串
     * @param str 需要验证的字符串
     */
    private static boolean hasFind(String regx, String str) {
        if (str == null)
            return false;

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    /**
     * 判断字符串是否为空
     * @param str 需要验证的字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * 验证手机号（1开头的11位数字）
     * @param mobile 手机号
     */
    public static boolean isMobile(String mobile) {
        return hasFind("^1[0-9]{10}$", mobile);
    }

    /**
     * 验证正整数（非0开头）
     * @param intvalue 需要验证的字符串
     */
    public static boolean isIntValue(String intvalue) {
        if (isEmpty(intvalue))
            return false;

        return hasFind("^[1-9]{1}[0-9]*$", intvalue);

    }

    /**
     * 验证数字（0-9）
     * @param value 需要验证的字符串
     */
    public static boolean isNumber(String value) {
        if(value == null)
            return false;

        return hasFind("^[0-9]+$", value);
    }
}
