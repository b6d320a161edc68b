/*
 * Closes an output stream quietly: null is ignored, and a close failure is printed, not thrown.
 */
package nbd.utils;

import java.io.IOException;
import java.io.OutputStream;

public class UtilIO {

    public static void closeOutput(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
