/*
 * Unchecked exception for a BizAtom that cannot be found; each constructor passes its message and
 * cause straight to RuntimeException.
 */
package org.zenlavo.bizatom;


public class NotFoundBizAtomException extends RuntimeException {
    public NotFoundBizAtomException() {
    }

    public NotFoundBizAtomException(String message) {
        super(message);
    }

    public NotFoundBizAtomException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundBizAtomException(Throwable cause) {
        super(cause);
    }
}
