package app.tables7;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

/**
 * Colour picker: one slider per channel and a preview. With alpha, the colour's transparency can
 * be chosen too; without, the result is always opaque.
 */
public class ColorPickerDialog {

    public static void show(Activity activity, int color, ColorCallback callback) {
        showWithFlag(activity, color, callback, false);
    }

    public static void showWithFlag(Activity activity, int color, final ColorCallback callback, boolean alpha) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final int[] argb = {alpha ? Color.alpha(color) : 255, Color.red(color), Color.green(color), Color.blue(color)};
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        float dp = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        layout.setPadding(pad, pad, pad, pad);
        final View preview = new View(activity);
        preview.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        for (int i = alpha ? 0 : 1; i < 4; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(activity);
            bar.setMax(255);
            bar.setProgress(argb[channel]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[channel] = progress;
                    preview.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onColorSelected(Color.argb(argb[0], argb[1], argb[2], argb[3]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
