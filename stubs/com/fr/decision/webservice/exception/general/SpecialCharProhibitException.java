// Stand-in for the platform's forbidden-character error.
package com.fr.decision.webservice.exception.general;

public class SpecialCharProhibitException extends Exception {
}
