// Stand-in for the platform's duplicated-name error.
package com.fr.decision.webservice.exception.general;

public class DuplicatedNameException extends Exception {
}
