package com.zenrovel.csapp.base.util;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Reads settings from the "pc" bundle, which is loaded once when the class initializes. If the
 * bundle is missing, class initialization fails.
 */
public class CmmResource {

    private static ResourceBundle bundle = ResourceBundle.getBundle("pc");

    private CmmResource() {
    }

    public static ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * <p>
     * Retrieves a String from the ResourceBundle object.
     *
     * @param key The name of the resource to retrieve
     * @return String The resource requested
     */
    public static String getString(String key) {
        // A missing key throws MissingResourceException. The value is trimmed.
        return bundle.getString(key).trim();
    }

    /**
     * <p>
     * Retrieves a String from the ResourceBundle object.
     *
     * @param key The name of the resource to retrieve
     * @return String The resource requested
     */
    public static String getString(String key, String defaultVal) {
        String result = defaultVal;
        try {
            // Unlike getString(key), this value is not trimmed. A missing key returns defaultVal.
            result = bundle.getString(key);

            if (result == null) {
                return defaultVal;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultVal;
        }

        return result;
    }

    /**
     * <p>
     * Retrieves a Boolean from the ResourceBundle object.
     * Converts the key value to Bool
     *
     * @param key The name of the resource to retrieve
     * @return boolean The resource requested
     */
    public static boolean getBoolean(String key) {
        try {
            // Boolean.valueOf is true only for "true", ignoring case. Any other text, or a missing
            // key, gives false.
            String value = bundle.getString(key).trim();
            if (value == null) {
                return false;
            } else {
                return Boolean.valueOf(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * <p>
     * Retrieves a Boolean from the ResourceBundle object.
     * Converts the key value to Bool
     *
     * @param key The name of the resource to retrieve
     * @return boolean The resource requested
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        try {

            String value = bundle.getString(key).trim();
            if (value == null) {
                return defaultVal;
            } else {
                return Boolean.valueOf(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultVal;
        }

    }

    /**
     * <p>
     * Retrieves a integer from the ResourceBundle object.
     * Converts the key value to int
     *
     * @param key The name of the resource to retrieve
     * @return int The resource requested
     */
    public static int getInteger(String key) {
        int res = 0;
        try {
            // A missing key or text that is not an integer gives 0. For example, " 42 " gives 42,
            // and "4.2" gives 0.
            res = Integer.parseInt(bundle.getString(key).trim());
        } catch (Exception ex) {
            ex.printStackTrace();
            res = 0;
        }
        return res;
    }

    /**
     * <p>
     * Retrieves a integer from the ResourceBundle object.
     * Converts the key value to int
     *
     * @param key The name of the resource to retrieve
     * @return int The resource requested
     */
    public static int getInteger(String key, int defaultVal) {
        try {

            // A missing key or text that is not an integer gives defaultVal.
            String value = bundle.getString(key).trim();
            if (value == null) {
                return defaultVal;
            } else {
                return Integer.valueOf(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultVal;
        }
    }

    /**
     * <p>
     * 지정한 문자열에 대한 별도로 지정한 구분자별로 나누어서 반환한다.
     *
     * @param key         The name of the resource to retrieve
     * @param strDefault  default if it does not exist
     * @param strSperator The character used to split
     * @return String[] The resource requested
     */
    public static String[] getStringArray(String key, String strDefault, String strSperator) {

        String[] result = null;
        String strVal;
        StringTokenizer st;

        try {
            // A missing key falls back to strDefault. Each character of strSperator is a delimiter
            // and empty tokens are dropped, so "a,,b" with "," gives ["a", "b"]. Returns null if
            // an exception occurs.
            strVal = getString(key, strDefault);
            st = new StringTokenizer(strVal, strSperator);
            int i = st.countTokens();
            result = new String[i];
            for (i = 0; i < result.length; i++) {
                result[i] = st.nextToken();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }
}
