/*
 * Shows the statistics selected by statName "last". It sets the title, sends the query, keeps the
 * returned Statistics and then runs setupChart. Only the title resource and the statName value set
 * it apart from the sibling fragments.
 */
package app.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mc.notify.R;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model2.Statistics;

import app.crypto.CommandReceiver;
import app.util.AppUtils;
import data.query.Query;

public class LastStatisticsFragment extends BaseStatisticsFragment {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getString(R.string.app_name_short) + ": " + getString(R.string.stats_chart_last_title);
        ((TextView) view.findViewById(R.id.textView_stats_chart_title)).setText(title);
        // Same fixed request id as the sibling fragments; the query value selects which statistics
        // come back.
        CommandReceiver.sendRequest(
                getContext(),
                "176b0cec-a6c6-47c9-98ab-d241de4610c9"
                , ContentProviderDB.toBundle(
                        new Query().whereEqualsText("statName", "last")
                )
                , new CommandReceiver.ResultCallback() {
                    @Override
                    public void onResult(Bundle result) {
                        // Stored before setupChart runs, because loadStatistics does nothing while
                        // statistics is null.
                        LastStatisticsFragment.this.statistics =
                                ContentProviderDB.extractParcelable(result, Statistics.class);
                        // setupChart changes views, so it is passed to runOnFragmentUiSafe.
                        AppUtils.runOnFragmentUiSafe(LastStatisticsFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                setupChart(view);
                            }
                        });
                    }
                });
    }
}
