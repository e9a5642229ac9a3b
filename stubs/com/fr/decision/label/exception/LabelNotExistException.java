// Stand-in for the platform's unknown-label error.
package com.fr.decision.label.exception;

public class LabelNotExistException extends Exception {
    public LabelNotExistException(String msg) {
        super(msg);
    }
}
