// Stands in for StepperLayout of the material stepper library (not served): shows the adapter's
// pages one at a time in this view and moves on when proceed() finds the page verified.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends FrameLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public AbstractFragmentStepAdapter adapter;
    public StepperListener listener;
    public int currentStepPosition = -1;
    public Step currentStep;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == View.NO_ID)
            setId(View.generateViewId());
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        adapter.fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, android.os.Bundle savedInstanceState) {
                if (f == currentStep)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (f == currentStep)
                                ((Step) f).initViews();
                        }
                    });
            }
        }, false);
        showStep(0);
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Verifies the shown page, then shows the next one or, after the last, reports completion. */
    public void proceed() {
        if (currentStep == null)
            return;
        VerificationError error = currentStep.getStepState();
        if (error != null) {
            currentStep.onStepAction(error);
            if (listener != null)
                listener.onError(error);
        } else if (currentStepPosition + 1 < adapter.getCount()) {
            showStep(currentStepPosition + 1);
        } else if (listener != null) {
            listener.onCompleted(this);
        }
    }

    public void showStep(int position) {
        currentStepPosition = position;
        currentStep = adapter.createStep(position);
        adapter.fragmentManager.beginTransaction().replace(getId(), (Fragment) currentStep).commitNowAllowingStateLoss();
        if (listener != null)
            listener.onStepSelected(position);
    }
}
