/*
 * Converts density-independent sizes to whole pixels for the current screen.
 */
package com.lenovo.iaidmobile.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5, plus 0.5
        // is 5.0, so 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
