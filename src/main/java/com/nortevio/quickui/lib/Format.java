/*
 * Turns an Integer, a String or any object's text into an int, dropping everything from the first
 * dot.
 */
package com.nortevio.quickui.lib;

public class Format {

    public static int parseInt(Object object) {
        int reVal = 0;
        if (object instanceof Integer) {
            reVal = Integer.parseInt("" + object);
        } else if (object instanceof String) {
            // "12.7" has its dot at 2, so "12" is parsed to 12. ".5" has its dot at 0, matches
            // neither branch and stays 0. Text such as "abc", or null (which becomes "null"),
            // throws NumberFormatException.
            int dot = ((String) object).indexOf(".");
            if (dot == -1) {
                reVal = Integer.parseInt((String) object);
            } else if (dot > 0) {
                reVal = Integer.parseInt(((String) object).substring(0, dot));
            }
        } else {
            // Other numbers go through their text, so 5.0 gives 5 as the String branch does.
            reVal = parseInt("" + object);
        }
        return reVal;
    }

}
