/*
 * Neutral-button handler of the duration picker. It takes the title, context and current seconds
 * from the enclosing DurationClickListener and passes them to the shared number dialog. Through
 * CustomDurationSetter, the result goes back to that listener's setter and summary.
 */
package app.strings5;

import android.content.DialogInterface;

import com.mc.notify.R;

/**
 * Opens raw-seconds entry, prefilled from the source's current value, with "seconds"
 * as its message.
 */
class CustomDurationClickListener implements DialogInterface.OnClickListener {
    final DurationClickListener outer;

    CustomDurationClickListener(DurationClickListener parent) {
        outer = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewDialogs viewDialogs = ViewDialogs.getInstance();
        viewDialogs.showNumberInputDialog(
                outer.context,
                outer.title,
                outer.context.getString(R.string.seconds),
                outer.valueSource.get(),
                new CustomDurationSetter(this));
    }
}
