// Stand-in for cling's ValidationException (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model;

public class ValidationException extends Exception {
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
