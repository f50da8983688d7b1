/*
 * Receives the seconds typed in the custom entry dialog and stores them through the duration
 * listener's setter. It then refreshes that listener's summary as formatted time plus unit,
 * reaching formatSeconds through the chain of outer references.
 */
package app.strings5;

import android.widget.TextView;

class CustomDurationSetter extends IntSetter {
    private final CustomDurationClickListener outer;

    CustomDurationSetter(CustomDurationClickListener parent) {
        outer = parent;
    }

    @Override
    public void set(int value) {
        outer.outer.valueSetter.set(value);
        if (outer.outer.summaryView != null) {
            ((TextView) outer.outer.summaryView).setText(outer.outer.
                    outer.formatSeconds(outer.outer.valueSource.get()) + " " + outer.outer.unit);
        }
    }
}
