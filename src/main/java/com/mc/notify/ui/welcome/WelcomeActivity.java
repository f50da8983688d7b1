/*
 * Runs a two-step setup wizard in a StepperLayout, with a device scan page followed by an app
 * selection page, after making sure stored preferences exist. onCreate restores preferences, or
 * writes fresh ones, before building the adapter, so the steps start with UserPreferences already
 * loaded. The DialogCallbacks methods control the wizard from outside the stepper: onOpen advances
 * it, onClose ends the activity with one result code, and finishing the last step ends it with
 * another. The back key is swallowed, so the wizard can only be left through those paths.
 */
package com.mc.notify.ui.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import actions.ActivityThemeHelper;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.stepstone.stepper.StepperLayout;


import app.tables20.AppSelectFragment;
import app.tables20.DeviceScanFragment;
import app.tables20.DialogCallbacks;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome screen
 */
public class WelcomeActivity extends AppCompatActivity implements DialogCallbacks {

    /**
     * Assigned in onCreate and null before it, which is why getStatus checks for null.
     */
    public StepperLayout stepperLayout;
    public StepAdapter stepAdapter;

    public static List<String> sharedNames = new ArrayList<>();

    @Override
    public void onClose() {
        // Result 10148 tells the caller the wizard was closed, while completing the last step in
        // onCompleted returns 10004.
        setResult(10148);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_welcome);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityThemeHelper.applyTheme(this, ActivityThemeHelper.getThemeValue());
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // If nothing can be obtained, a backup restore is tried first. A restore that still yields
        // null throws, which routes it to the same fallback as a failed restore: saving a fresh
        // UserPreferences.
        if(UserPreferences.obtain(getApplicationContext(), true) == null) {
            try {
                UserPreferences.restorePreferences(this);
                if(UserPreferences.obtain(getApplicationContext(), true) == null){
                    throw new Exception("Unable to restore load last settings saved");
                }
            }catch (Exception ex){// Fall back to fresh preferences
                try {
                    new UserPreferences(this, false).savePreferences(getApplicationContext());
                }catch (Exception ex2){
                    // Only a toast is shown here; setup goes on and the stepper is still built.
                    Toast.makeText(this, "Error: Unable to save preferences", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Called only to load the singleton; its return value is ignored.
        UserPreferences.getInstance(getApplicationContext());//Initialize

        stepAdapter = new StepAdapter(getSupportFragmentManager(), this);

        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(stepAdapter);
        // Only completion acts; errors, step changes and return presses from the stepper are
        // ignored.
        stepperLayout.setListener(new StepperLayout.StepperListener() {
            @Override
            public void onCompleted(View completeButton) {
                setResult(10004);
                finish();
            }

            @Override
            public void onError(VerificationError verificationError) {

            }

            @Override
            public void onStepSelected(int newStepPosition) {

            }

            @Override
            public void onReturn() {

            }
        });
    }

    @Override
    public void
    onPause() {
        super.onPause();
        ApplicationMC.setPaused();

    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationMC.clearPaused();
    }

    /**
     * Static accessor used by the Runnable posted in onOpen.
     */
    public static StepperLayout getStepperLayout(WelcomeActivity activity) {
        return activity.stepperLayout;
    }

    @Override
    public void onOpen() {
        // Posting runs proceed() on the UI thread after the current callback returns. If proceed
        // throws, the exception is printed and the wizard stays on the current step.
        stepperLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WelcomeActivity.getStepperLayout(WelcomeActivity.this).proceed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean
    onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the system never finishes the activity from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getStatus() {
        // Reports the current step index, or 0 before onCreate has set the layout.
        return stepperLayout != null ? stepperLayout.getCurrentStepPosition() : 0;
    }

    public static class StepAdapter extends AbstractFragmentStepAdapter {

        public StepAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        @Override
        public Step createStep(int position) {
            // getCount limits positions to 0 and 1, so the last return only serves as a default.
            if(position == 0) return new DeviceScanFragment();
            if(position == 1) return new AppSelectFragment();
            return new DeviceScanFragment();

        }

        @Override
        public int getCount() {
            return pageCount;
        }

        public final int pageCount = 2;
    }

}
