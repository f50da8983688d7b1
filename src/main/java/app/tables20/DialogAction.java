/*
 * Lets a stepper VerificationError carry a dialog. The name becomes the error message, and each
 * subclass decides how showDialog presents it.
 */
package app.tables20;

import com.stepstone.stepper.VerificationError;

public abstract class DialogAction extends VerificationError {

    public DialogAction(String name) {
        super(name);
    }

    public abstract void showDialog();
}
