// Stands in for AbstractFragmentStepAdapter of the material stepper library (not served): makes the
// wizard's pages.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter {

    public final FragmentManager fragmentManager;
    public final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /** The page at position: a Fragment that implements Step. */
    public abstract Step createStep(int position);

    public abstract int getCount();
}
