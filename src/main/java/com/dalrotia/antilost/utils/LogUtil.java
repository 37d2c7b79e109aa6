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
    public static int d(String ltag, String lmsg) {
        if (Constants.DEBUG) {
            return Log.e(ltag, lmsg);
        } else
            return 0;
    }
}
