package cn.belvatix.be.auth;

/**
 * Signature algorithms; each constant's name is its JCA Mac name.
 */
public enum SignAlgorithm {
    /**
     * A new constant must be a name Mac.getInstance accepts; otherwise signing throws
     * BelvatixException.
     */
    HmacSHA1
}
