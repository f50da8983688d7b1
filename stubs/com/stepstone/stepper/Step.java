// Stands in for the Step interface of the material stepper library (not served): a wizard page.
package com.stepstone.stepper;

public interface Step {

    /** Checks the page before the wizard moves on; null lets it move on. */
    VerificationError getStepState();

    /** Called with the error getStepState returned. */
    void onStepAction(VerificationError error);

    /** Called each time the page is shown, once its view exists. */
    void initViews();
}
