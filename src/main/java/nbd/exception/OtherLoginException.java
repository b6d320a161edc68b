/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package nbd.exception;

public class OtherLoginException extends Exception {
    public OtherLoginException(String msg) {
        super(msg);
    }
}
