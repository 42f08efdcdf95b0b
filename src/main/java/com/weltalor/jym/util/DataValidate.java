/*
 * Three static string checks for integer and decimal input, two by regular expression and one by
 * character scan.
 */
package com.weltalor.jym.util;

import java.util.regex.Pattern;

public class DataValidate {

    /**
     * 判断是否是整数
     */
    public static boolean isInteger(String str) {
        return Pattern.compile("^[+-]?[0-9]+$").matcher(str).find();
    }
 
    /**
     * 判断是否是浮点数
     */
    public static boolean isDouble(String str) {
        // Any run of digits and dots after an optional sign matches, so "-0.5" and "+3" pass.
        return Pattern.compile("^[+-]?[0-9\\.]+$").matcher(str).find();
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
        	return false; 
		}
        // Minus signs and dots are dropped first, so "-1.5" becomes "15" and passes, while "-"
        // becomes empty and fails.
        str = str.replaceAll("-", "").replaceAll("\\.", "");
        if ("".equals(str)) {
        	return false;
        }
        for (int i = str.length(); --i >= 0;) { 
            if (!Character.isDigit(str.charAt(i))) {
                return false; 
            }
        }
        return true; 
    }
}
