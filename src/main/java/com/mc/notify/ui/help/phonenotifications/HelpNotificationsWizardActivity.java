/*
 * Runs a full-screen step wizard whose pages come from StepsAdapter, keeps the screen on while it
 * is shown, and consumes the hardware back key so the wizard can only be left through its own
 * callbacks. onCreate builds the adapter and attaches a StepperLayout listener. Completing the
 * last step marks a feature flag complete and returns RESULT_OK, while closeWizard returns result
 * code 10148. The adapter decides once, when it is built, whether a fourth step is appended, based
 * on SetupChecker.isSetupComplete.
 */
package com.mc.notify.ui.help.phonenotifications;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.helper.DebugLog;
import com.mc.notify.model.UserPreferences;
import com.stepstone.stepper.StepperLayout;

import theme.ThemedActivity;

import wizard.WizardCallbacks;

import setup.SetupChecker;

import steps.StepData;
import steps.WizardStep;

import constants.AppConstants;

import adapter.AbstractStepAdapter;


import factory.StepFactory;

import flags.FeatureFlags;

public class HelpNotificationsWizardActivity extends ThemedActivity implements WizardCallbacks {

    public StepperLayout stepperLayout;
    public StepsAdapter adapter;

    @Override
    public void refreshStepper() {
        // The refresh is posted to the layout's queue, so it runs later on the UI thread instead
        // of inside the caller; any exception it throws is printed and otherwise ignored.
        stepperLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    stepperLayout.C();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void closeWizard() {
        // A caller waiting for a result sees 10148 here, not the RESULT_OK that the last-step
        // callback returns, so it can tell an early close from a finished wizard.
        setResult(10148);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_welcome);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DebugLog.init(this, DebugLog.getTag());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The returned instance is discarded, so only the call's side effects matter before the
        // adapter reads setup state.
        UserPreferences.getInstance(getApplicationContext());
        adapter = new StepsAdapter(getSupportFragmentManager(), this);
        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(adapter);
        stepperLayout.setListener(new StepperLayout.j_2() {
            @Override
            public void a(StepData stepData) {
            }

            @Override
            public void b(View view) {
                // Runs when the final step completes: the flag is recorded first, then RESULT_OK
                // is set and the activity finishes.
                FeatureFlags.getInstance().markComplete(getApplicationContext(), "3f6e97b2-d691-4326-b17d-5c517aa52ede", true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void c(int step) {
            }

            @Override
            public void d() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, so back does nothing on
        // this screen.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are reported to ApplicationMC from the matching lifecycle callbacks,
        // each after the superclass call.
        ApplicationMC.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationMC.activityResumed();
    }

    /**
     * The step count and the presence of the final step are fixed when the adapter is built, so a
     * change in setup state during the wizard neither adds nor removes the extra step.
     */
    public static class StepsAdapter extends AbstractStepAdapter {
        public final boolean showFinalStep;
        public final int stepCount;

        public StepsAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager, context);
            UserPreferences.getInstance(context);
            showFinalStep = SetupChecker.isSetupComplete(context);
            // Three base steps, plus one when setup is complete. For example, complete gives
            // stepCount 4 with index 3 as the special step, and incomplete gives 3.
            stepCount = 3 + (showFinalStep ? 1 : 0);
        }

        @Override
        public WizardStep createStep(int index) {
            // Only the last index, and only when the extra step is enabled, takes this branch. Its
            // step id is AppConstants.getPrefix() followed by the suffix built from the byte array
            // below.
            if (index == stepCount - 1 && showFinalStep) {
                // Builds the suffix at runtime from shifted constants.
                String suffix = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] buffer = new byte[19];
                        buffer[0] = (byte) (-1326867842 >>> 17);
                        buffer[1] = (byte) (-1269688082 >>> 23);
                        buffer[2] = (byte) (-669371263 >>> 7);
                        buffer[3] = (byte) (-1671195654 >>> 11);
                        buffer[4] = (byte) (-1507485409 >>> 6);
                        buffer[5] = (byte) (1879119304 >>> 24);
                        buffer[6] = (byte) (1713306831 >>> 20);
                        buffer[7] = (byte) (44419687 >>> 10);
                        buffer[8] = (byte) (994800664 >>> 8);
                        buffer[9] = (byte) (2041264635 >>> 24);
                        buffer[10] = (byte) (-21922329 >>> 10);
                        buffer[11] = (byte) (1233555120 >>> 18);
                        buffer[12] = (byte) (141148771 >>> 10);
                        buffer[13] = (byte) (-1974805461 >>> 6);
                        buffer[14] = (byte) (1500739967 >>> 16);
                        buffer[15] = (byte) (-1997863750 >>> 2);
                        buffer[16] = (byte) (-93617266 >>> 11);
                        buffer[17] = (byte) (-2036013426 >>> 4);
                        seed = 2091778332;
                        buffer[18] = (byte) (2091778332 >>> 13);
                        return new String(buffer);
                    }
                }.toString();
                return StepFactory.createStep(AppConstants.getPrefix() + suffix);
            }
            // Other indices map to one-based step ids: index 0 asks for step 1, and index 2 for
            // step 3.
            return StepFactory.createIndexedStep(index + 1);
        }

        @Override
        public int getCount() {
            return stepCount;
        }
    }

    @Override
    public int getCurrentStep() {
        // Returns 0 if called before onCreate has assigned the layout.
        return stepperLayout != null ? stepperLayout.getCurrentStepPosition() : 0;
    }
}
