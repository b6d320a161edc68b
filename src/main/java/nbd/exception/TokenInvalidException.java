/*
 * Checked exception built from a message alone; throwing methods must declare it.
 */
package nbd.exception;

public class TokenInvalidException extends Exception {
    public TokenInvalidException(String msg) {
        super(msg);
    }
}
