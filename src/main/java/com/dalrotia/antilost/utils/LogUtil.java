package com.dalrotia.antilost.utils;

import android.util.Log;

import com.dalrotia.antilost.core.Constants;

public class LogUtil {

    /**
     * logs the message at error level,
     * only when Constants.DEBUG is true
     *
     * @return the result of Log.e, or 0 when nothing is logged
     */
    public static int d(String tag, String msg) {
        if (Constants.DEBUG) {
            return Log.e(tag, msg);
        } else
            return 0;
    }
}
