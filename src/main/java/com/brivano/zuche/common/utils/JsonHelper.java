/*
 * Reads typed values from a JSONObject by key, and falls back to the caller's default when the
 * object is null, the key is absent or its value is JSON null. Each getter first asks
 * isReturnDefaultValue, which logs the reason through printError. printError tags the message with
 * the first stack frame outside JsonHelper, so the log names the method and line that called the
 * getter rather than a helper.
 */
package com.brivano.zuche.common.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Messages for the three default cases; for key "age" they log as "No value for age" and "age
     * is null".
     */
    private static String ERROR_TIP_0 = "Json is null";

    private static String ERROR_TIP_1 = "No value for ";

    private static String ERROR_TIP_2 = " is null";

    public static void printError(String pMessage) {
        Log.e("app_log", getCallMethodName() + " => " + pMessage);
    }

    private static String getCallMethodName() {

        boolean isFindSelfMethod = false;
        // Frames run innermost first and index 0 is skipped. The loop passes the run of JsonHelper
        // frames and returns the first frame after it, such as "onCreate(42)"; it returns an empty
        // string if no frame follows a JsonHelper frame.
        StackTraceElement stacks[] = Thread.currentThread().getStackTrace();
        int len = stacks.length;
        for (int i = 1; i < len; i++) {
            if (JsonHelper.class.getName().equals(stacks[i].getClassName())) {
                isFindSelfMethod = true;
            } else {
                if (isFindSelfMethod) {
                    return stacks[i].getMethodName() + "(" + stacks[i].getLineNumber() + ")";
                }
            }
        }

        return "";
    }

    public static boolean isReturnDefaultValue(JSONObject pJsonObject, String pKey) {

        boolean isReturnDefaultValue = false;

        // The null check comes before has(), so a null object never reaches the key lookups; only
        // the first failing condition is logged.
        if (pJsonObject == null) {
            printError(ERROR_TIP_0);
            isReturnDefaultValue = true;
        } else {

            if (!pJsonObject.has(pKey)) {
                printError(ERROR_TIP_1 + pKey);
                isReturnDefaultValue = true;
            } else {
                if (pJsonObject.isNull(pKey)) {
                    printError(pKey + ERROR_TIP_2);
                    isReturnDefaultValue = true;
                }
            }
        }

        return isReturnDefaultValue;
    }

    public static boolean getBoolean(JSONObject pJsonObject, String pKey, boolean pDefaultValue)
            throws JSONException {

        if (!isReturnDefaultValue(pJsonObject, pKey)) {
            return pJsonObject.getBoolean(pKey);
        } else {
            return pDefaultValue;
        }
    }

    public static int getInt(JSONObject pJsonObject, String pKey, int pDefaultValue)
            throws JSONException {

        // A present, non-null value can still throw JSONException when it cannot be coerced, such
        // as "abc" read with getInt.
        if (!isReturnDefaultValue(pJsonObject, pKey)) {
            return pJsonObject.getInt(pKey);
        } else {
            return pDefaultValue;
        }
    }

    public static Long getLong(JSONObject pJsonObject, String pKey, Long pDefaultValue)
            throws JSONException {

        if (!isReturnDefaultValue(pJsonObject, pKey)) {
            return pJsonObject.getLong(pKey);
        } else {
            return pDefaultValue;
        }
    }

    public static Double getDouble(JSONObject pJsonObject, String pKey, Double pDefaultValue)
            throws JSONException {

        if (!isReturnDefaultValue(pJsonObject, pKey)) {
            return pJsonObject.getDouble(pKey);
        } else {
            return pDefaultValue;
        }
    }

    public static String getString(JSONObject pJsonObject, String pKey, String pDefaultValue)
            throws JSONException {

        if (!isReturnDefaultValue(pJsonObject, pKey)) {
            return pJsonObject.getString(pKey);
        } else {
            return pDefaultValue;
        }
    }



}
