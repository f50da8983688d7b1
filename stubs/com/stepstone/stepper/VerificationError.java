// Stands in for VerificationError of the material stepper library (not served): why a page may not
// be left yet.
package com.stepstone.stepper;

public class VerificationError {

    public final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
