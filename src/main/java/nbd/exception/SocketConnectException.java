/*
 * Checked exception with just a message text and no cause attached.
 */
package nbd.exception;

public class SocketConnectException extends Exception {
    public SocketConnectException(String msg) {
        super(msg);
    }
}
