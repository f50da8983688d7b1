/*
 * Shows one Statistics object as a horizontal bar chart of per-app notification counts, plus
 * summary text. A subclass stores the object in statistics and then calls setupChart, which styles
 * the chart, wires the share button and starts a worker thread running loadStatistics. That method
 * reads the data off the UI thread and hands two runnables to runOnFragmentUiSafe: one fills the
 * counters and period text, the other sets the chart data and axis labels. statistics must be set
 * before setupChart, and barChart is assigned there before the thread starts.
 */
package app.statistics;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.mc.notify.R;
import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.Statistics;

import app.util2.AppUtils;
import app.codec5.ListAxisFormatter;
import actions.StatisticsManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseStatisticsFragment extends Fragment {

    /**
     * Set by subclasses before setupChart. If it is still null, loadStatistics returns at once and
     * nothing is shown.
     */
    public Statistics statistics;

    /**
     * Assigned in setupChart before the worker thread starts, and read later by the runnable that
     * sets the chart data.
     */
    public HorizontalBarChart barChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclasses' title, counter and chart views all come from this one layout.
        return inflater.inflate(R.layout.activity_statistics_fragment, container, false);
    }

    public void setupChart(final View fragmentView) {
        barChart = fragmentView.findViewById(R.id.stat_chart);
        barChart.setBackgroundColor(Color.rgb(61, 67, 90));
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        // X Axis
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridLineWidth(0.3f);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        // Labels are tilted because each can span several lines, one word per line, after the
        // replace in loadStatistics.
        xAxis.setLabelRotationAngle(-45);
        // Y Axis
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.3f);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        // Both Y axes start at zero, so bar lengths are measured from a zero baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisLineColor(Color.WHITE);
        rightAxis.setAxisMinimum(0f);

        // loadStatistics looks up app labels and builds the data sets off the UI thread; the views
        // it changes are updated through runOnFragmentUiSafe.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadStatistics(fragmentView);
            }
        }).start();


        // Set animations during building or updating the chart.
        barChart.animateY(2500);

        // Set the legend.
        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        legend.setFormSize(8f);
        legend.setXEntrySpace(4f);
        legend.setTextColor(Color.WHITE);

        // Share button listener.
        View button = fragmentView.findViewById(R.id.relativeShareResult);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = fragmentView.findViewById(R.id.containerShareResult);
                // Shares the containerShareResult view rather than the button's own view.
                AppUtils.shareView(view, getActivity());
            }
        });
    }

    /**
     * Fills the summary text, then turns the filtered app list into two bar data sets indexed by
     * app position. It returns early when there is no context or no statistics, and returns after
     * the text update when the list is empty.
     */
    public final void loadStatistics(final View fragmentView) {
        final Context context = getContext();
        if (context == null || this.statistics == null) {
            return;
        }
        app.util.AppUtils.runOnFragmentUiSafe(this, new Runnable() {
            @Override
            public void run() {
                // Day count followed by a space and the days string, e.g. a daysBetween result of
                // 7 gives "7 " followed by that text.
                String daysString = AppUtils.daysBetween(
                        BaseStatisticsFragment.this.statistics.getPeriodStart(),
                        BaseStatisticsFragment.this.statistics.getPeriodEnd()) + " " + getString(R.string.days);
                String summaryString;
                DateFormat formatterDate = DateFormat.getDateInstance(
                        DateFormat.MEDIUM, getResources().getConfiguration().locale
                );
                DateFormat formatterTime = DateFormat.getTimeInstance(
                        DateFormat.MEDIUM, getResources().getConfiguration().locale
                );
                // Start date and time in MEDIUM style for the resource locale; this is the whole
                // period text unless the end is added below.
                summaryString =
                        formatterDate.format(
                                BaseStatisticsFragment.this.statistics.getPeriodStart()) +
                                " " +
                                formatterTime.format(BaseStatisticsFragment.this.statistics.getPeriodStart());
                long timestamp = new Date().getTime();
                Statistics statistics = BaseStatisticsFragment.this.statistics;
                String dateRangeString = summaryString;
                // The end is appended only when it lies more than 10000 ms before now: an end 4000
                // ms ago gives just the start, and one 60000 ms ago gives "start - end".
                if(timestamp - statistics.getPeriodEnd() > 10000L) {
                    dateRangeString = summaryString +
                            " - " +
                            formatterDate.format(BaseStatisticsFragment.this.statistics.getPeriodEnd()) +
                            " " +
                            formatterTime.format(BaseStatisticsFragment.this.statistics.getPeriodEnd());
                }
                ((TextView) fragmentView.findViewById(R.id.textView_stats_total_counter))
                        .setText(String.valueOf(statistics.getTotalNotifications()));
                ((TextView) fragmentView.findViewById(R.id.textView_stats_unique_counter))
                        .setText(String.valueOf(BaseStatisticsFragment.this.statistics.getUniqueNotifications()));
                ((TextView) fragmentView.findViewById(R.id.textViewPeriodHint))
                        .setText(dateRangeString);
                ((TextView) fragmentView.findViewById(R.id.textView_stats_period_days))
                        .setText(daysString);
            }
        });
        // With no apps returned the chart gets no data, but the text runnable above has already
        // been handed off.
        final List<AppStatistics> apps =
                StatisticsManager.getInstance().getFilteredApps(context, statistics);
        if(apps.size() == 0) {
            return;
        }
        List<BarEntry> valsUnique = new ArrayList<>();
        List<BarEntry> valsTotal = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        String label;
        for (int i = 0; i < apps.size(); i++) {
            label = AppUtils.getAppLabelOrPackage(
                    context
                    , apps.get(i).getNameApp());
            // Labels over 18 characters keep their first 18 and gain "...", so a 25-character name
            // becomes 21 characters; spaces then become line breaks.
            if (label.length() > 18) {
                label = label.substring(0, 18) + "...";
            }
            labels.add(label.replace(" ", "\n"));
            // Both sets use x = i, so an app's unique and total bars share one axis position and
            // one label index.
            valsUnique.add(new BarEntry(i, apps.get(i).getNotificationCounter()));
            valsTotal.add(new BarEntry(i, apps.get(i).getNotificationTotalCounter()));
        }

        BarDataSet barDataSetUnique = new BarDataSet(valsUnique, context.getString(R.string.stats_unique));
        barDataSetUnique.setColor(Color.rgb(255, 119, 115));
        // Zero decimal digits, so counts print as whole numbers.
        barDataSetUnique.setValueFormatter(new DefaultValueFormatter(0));
        barDataSetUnique.setValueTextColor(Color.WHITE);

        BarDataSet barDataSetTotal = new BarDataSet(valsTotal, context.getString(R.string.stats_total));
        barDataSetTotal.setColor(Color.rgb(3, 169, 244));
        barDataSetTotal.setValueFormatter(new DefaultValueFormatter(0));
        barDataSetTotal.setValueTextColor(Color.WHITE);

        final BarData barData = new BarData(barDataSetTotal, barDataSetUnique);
        barData.setValueTextSize(10f);

        app.util.AppUtils.runOnFragmentUiSafe(this, new Runnable() {
            @Override
            public void run() {
                barChart.setData(barData);
                XAxis axis = barChart.getXAxis();
                // The label count is forced to apps.size() + 1, e.g. 4 labels for three apps.
                axis.setLabelCount(apps.size() + 1, true);
                // Index i in labels matches the x value i given to each bar in the loop.
                axis.setValueFormatter(new ListAxisFormatter(labels));
            }
        });
    }
}
