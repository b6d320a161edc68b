/*
 * Holds one global switch, false by default, that other code reads and may set at run time.
 */
package janus.server;

public class SpecialConfig {
    /**
     * C100眼镜：触摸板滑动按按键处理
     */
    public static boolean isC100 = false;
}
