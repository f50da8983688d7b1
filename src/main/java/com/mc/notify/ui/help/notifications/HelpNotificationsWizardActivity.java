/*
 * Full-screen wizard that shows a three-step StepperLayout whose steps are
 * HelpNotificationsFragment pages. Pressing Next on the last step stores a boolean preference
 * under the key as it stands, sets RESULT_OK and finishes. Through DialogCallbacks, onOpen
 * advances the stepper, onClose finishes with result code 10148, and getStatus reports the current
 * step. The Back key is swallowed, so the wizard only closes through completion, onClose or the
 * system.
 */
package com.mc.notify.ui.help.notifications;

import app.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;


import actions.ActivityThemeHelper;

import app.tables20.DialogCallbacks;

import app.storage.Prefs;

import app.help.HelpNotificationsFragment;

public class HelpNotificationsWizardActivity extends AppCompatActivity implements DialogCallbacks
{
    /**
     * Null until onCreate assigns it; getStatus guards for that, but onOpen does not.
     */
    public StepperLayout stepperLayout;
    public HelpNotificationsWizardActivity.WizardPagerAdapter pagerAdapter;

    @Override
    public void onClose()
    {
        // A fixed result code that sets closing through this callback apart from RESULT_OK, which
        // is set on completion.
        setResult(10148);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_welcome);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActivityThemeHelper.applyTheme(this, ActivityThemeHelper.loadTheme());

        if(getSupportActionBar() != null) getSupportActionBar().hide();

        // Called only for its side effect; the returned instance is discarded.
        UserPreferences.getInstance(getApplicationContext());

        pagerAdapter = new HelpNotificationsWizardActivity.WizardPagerAdapter(getSupportFragmentManager(), this);
        stepperLayout = findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(pagerAdapter);

        stepperLayout.setListener(new StepperLayout.StepperListener()
        {
            @Override
            public void onError(VerificationError verificationError)
            {

            }

            @Override
            public void onReturn()
            {

            }

            @Override
            public void onStepSelected(int newStepPosition)
            {

            }

            @Override
            public void onCompleted(View completeButton)
            {
                // The flag is written before the result is set and the activity finishes.
                Prefs.getInstance().putBoolean(getApplicationContext(), "3f6e97b2-d691-4326-b17d-5c517aa52ede", true);

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // setPaused here and clearPaused in onResume are called as a pair around the activity's
        // visible lifetime.
        ApplicationMC.setPaused();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ApplicationMC.clearPaused();
    }

    @Override
    public int getStatus()
    {
        // Returns the 0-based position of the current step, or 0 if onCreate has not yet assigned
        // the layout.
        return stepperLayout != null ? stepperLayout.getCurrentStepPosition() : 0;
    }

    public static StepperLayout getStepperLayout(HelpNotificationsWizardActivity activity)
    {
        return activity.stepperLayout;
    }

    @Override
    public void onOpen()
    {
        // post defers proceed() to a later pass of the UI thread's message queue; any exception is
        // printed and not rethrown.
        stepperLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HelpNotificationsWizardActivity.getStepperLayout(HelpNotificationsWizardActivity.this).proceed();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes Back; all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            return true; // ignore this event
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class WizardPagerAdapter extends AbstractFragmentStepAdapter
    {
        /**
         * Reported by getCount, so the stepper asks createStep for positions 0 to 2.
         */
        public final int stepCount = 3;

        public WizardPagerAdapter(FragmentManager fm, Context context)
        {
            super(fm, context);
        }

        @Override
        public Step createStep(int i)
        {
            // Converts the stepper's 0-based position to the 1-based value passed to the fragment:
            // position 0 gives 1, and position 2 gives 3.
            return HelpNotificationsFragment.newInstance(i + 1);
        }

        @Override
        public int getCount()
        {
            return stepCount;
        }
    }
}
