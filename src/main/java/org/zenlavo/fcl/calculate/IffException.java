/*
 * Checked exception that carries only a caller-supplied message text.
 */
package org.zenlavo.fcl.calculate;

public class IffException extends Exception {

    public IffException(String msg) {
        super(msg);
    }

}
