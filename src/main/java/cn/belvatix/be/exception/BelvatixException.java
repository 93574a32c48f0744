package cn.belvatix.be.exception;

/**
 * Raised when a request cannot be signed (no secret, or the algorithm or key is refused).
 */
public class BelvatixException extends Exception {

    public BelvatixException(String message) {
        super(message);
    }

    /**
     * Keeps the GeneralSecurityException as the cause.
     */
    public BelvatixException(String message, Throwable cause) {
        super(message, cause);
    }
}
