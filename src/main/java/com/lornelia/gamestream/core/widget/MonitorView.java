/*
 * Shows live streaming statistics in an inflated layout: resolution as text, and round-trip time,
 * frame rate, network speed, hardware latency and packet loss as text plus a scrolling line chart
 * each. Every constructor calls init, which binds the child views, routes the close icon to an
 * optional listener and gives each chart an empty LineData. The public refresh methods do nothing
 * until enableMonitorView(true) has been called. Apart from refreshResolution, each refresh method
 * passes its number to a private chart helper. That helper creates the chart's single data set on
 * first use, pads it to a 60-point window, appends the new point and scrolls to it.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class MonitorView extends LinearLayout {

    private TextView mTvMonitorViewResolution;
    private TextView mTvMonitorRTT;
    private TextView mTvMonitorFps;
    private TextView mTvMonitorSpeed;
    private TextView mTvMonitorHwLatency;
    private TextView mTvMonitorPacketLossRate;
    /**
     * Stays null until setOnMonitorViewCloseListener is called; the close click checks for null,
     * so clicks before then are dropped.
     */
    private OnMonitorViewCloseListener mListener;
    private LineChart mLCMonitorRtt;
    private LineChart mLCMonitorFPS;
    private LineChart mLCMonitorNetowrkSpeed;
    private LineChart mLCMonitorHwLatency;
    private LineChart mLCMonitorPacketLossRate;
    /**
     * Starts false, so every refresh call is ignored until enableMonitorView(true) is called.
     */
    private boolean enableMonitorView;

    public MonitorView(Context context) {
        super(context);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The inflate must come first: the findViewById lookups
     * resolve ids from the layout that was just attached to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_monitor_view, this);
        mTvMonitorViewResolution = findViewById(R.id.tv_monitor_resolution_value);
        mTvMonitorRTT = findViewById(R.id.tv_monitor_rtt);
        mTvMonitorFps = findViewById(R.id.tv_monitor_fps);
        mTvMonitorSpeed = findViewById(R.id.tv_monitor_speed);
        mTvMonitorHwLatency = findViewById(R.id.tv_monitor_hw_latency_value);
        mTvMonitorPacketLossRate = findViewById(R.id.tv_monitor_packet_loss_value);
        mLCMonitorRtt = findViewById(R.id.line_char_rtt);
        mLCMonitorFPS = findViewById(R.id.line_char_fps);
        mLCMonitorNetowrkSpeed = findViewById(R.id.line_char_dl_speed);
        mLCMonitorHwLatency = findViewById(R.id.line_char_hw_latency);
        mLCMonitorPacketLossRate = findViewById(R.id.line_char_packet_loss_rate);
        ImageView closeView = findViewById(R.id.iv_close_monitor_view);
        closeView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onCloseMonitorView();
                }
            }
        });
        // Runs after the chart fields are bound, because initLineChart dereferences each of them.
        initLinchart();
    }

    public void setOnMonitorViewCloseListener(OnMonitorViewCloseListener listener){
        this.mListener=listener;
    }

    private void initLinchart() {
        initLineChart(mLCMonitorRtt);
        initLineChart(mLCMonitorFPS);
        initLineChart(mLCMonitorNetowrkSpeed);
        initLineChart(mLCMonitorHwLatency);
        initLineChart(mLCMonitorPacketLossRate);
    }

    /**
     * Attaches an empty LineData so the refresh helpers always find non-null chart data; the data
     * set itself is added on the first refresh. Touch is disabled, so the chart only moves through
     * the moveViewToX calls in the helpers. The left axis is hidden, but its 40 percent top and
     * bottom spacing still pads the plotted range so the line stays off the chart edges.
     */
    private void initLineChart(LineChart lineChart) {
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.setExtraOffsets(10f, 0f, 10f,0f);
        lineChart.setData(data);
        lineChart.setBackground(getContext().getResources().getDrawable(R.drawable.dl_shape_monitor_char_bg));
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setSpaceTop(40f);
        lineChart.getAxisLeft().setSpaceBottom(40f);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setEnabled(false);
    }

    /**
     * Only sets the gate flag; turning it off leaves existing text and chart points in place.
     */
    public void enableMonitorView(boolean enable){
        this.enableMonitorView=enable;
    }

    /**
     * A null or empty string keeps the previously shown resolution.
     */
    public void refreshResolution(String text) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(text))
            mTvMonitorViewResolution.setText(text);
    }

    /**
     * The chart point is appended even when the text is empty, so the chart keeps advancing when
     * no label is supplied.
     */
    public void refreshNetworkSpeed(String text, int lineCharSpeed) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(text))
            mTvMonitorSpeed.setText(text);
        refreshNetworkSpeedLineChar(lineCharSpeed);
    }

    public void refreshFps(String fpsText,int lineCharFps) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(fpsText))
            mTvMonitorFps.setText(fpsText);
        refreshFpsLineChar(lineCharFps);
    }

    public void refreshRtt(String text, int lineCharRtt) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(text))
            mTvMonitorRTT.setText(text);
        refreshRttLineChar(lineCharRtt);
    }

    /**
     * The value named lineCharRtt is plotted on the hardware latency chart, not the RTT chart.
     */
    public void refreshHwLatency(String text, int lineCharRtt) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(text))
            mTvMonitorHwLatency.setText(text);
        refreshHwLatnecyLineChar(lineCharRtt);
    }

    public void refreshPacketLossRate(String packetLossText, int packetLossRate) {
        if (!enableMonitorView) return;
        if (!TextUtils.isEmpty(packetLossText))
            mTvMonitorPacketLossRate.setText(packetLossText);
        // Values above 100 are capped before plotting, so 130 is drawn as 100; the int is widened
        // to the helper's float parameter.
        refreshPacketLossRateLineChar(packetLossRate>100?100:packetLossRate);
    }

    /**
     * On the first call the data set is null, so it is created with the RTT color. The loop then
     * adds zeros at x = 0 to 59, and the real value goes at x = 60, giving 61 entries. Later calls
     * skip the loop and append at the next x (61, 62, ...). data.getEntryCount equals the set's
     * count because the chart has only this one set.
     */
    private void refreshRttLineChar(int rtt) {
        LineData data = mLCMonitorRtt.getLineData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet("rttLineChar",
                        getContext().getResources().getColor(R.color.dl_monitor_rtt));
                data.addDataSet(set);
            }
            // Pad with zero entries so the chart starts with a full 60-point window
            while (set.getEntryCount() < 60) {
                data.addEntry(new Entry(set.getEntryCount(), 0f), 0);
            }
            // The entry's x is the current count, so points sit at consecutive integer positions
            // with no gaps.
            data.addEntry(new Entry(set.getEntryCount(),rtt), 0);
            // The chart must recompute its ranges after the append before the visible window is
            // limited and moved.
            mLCMonitorRtt.notifyDataSetChanged();
            // Shows at most 60 x-units. Moving to the total entry count keeps the newest point at
            // the right edge, so older points scroll off to the left.
            mLCMonitorRtt.setVisibleXRangeMaximum(60f);
            mLCMonitorRtt.moveViewToX((float) data.getEntryCount());
        }
    }

    /**
     * Same pad-append-scroll sequence as the RTT chart, applied to the FPS chart with its own
     * color and label.
     */
    private void refreshFpsLineChar(int fps) {
        LineData data = mLCMonitorFPS.getLineData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet("fpsLineChar",
                        getContext().getResources().getColor(R.color.dl_monitor_fps));
                data.addDataSet(set);
            }
            while (set.getEntryCount() < 60) {
                data.addEntry(new Entry(set.getEntryCount(), 0f), 0);
            }
            data.addEntry(new Entry(set.getEntryCount(), fps), 0);
            mLCMonitorFPS.notifyDataSetChanged();
            mLCMonitorFPS.setVisibleXRangeMaximum(60f);
            mLCMonitorFPS.moveViewToX((float) data.getEntryCount());
        }
    }

    /**
     * Same pad-append-scroll sequence, applied to the network speed chart.
     */
    private void refreshNetworkSpeedLineChar(int speed) {
        LineData data = mLCMonitorNetowrkSpeed.getLineData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet("networkSpeedLineChar",
                        getContext().getResources().getColor(R.color.dl_monitor_network_speed));
                data.addDataSet(set);
            }
            while (set.getEntryCount() < 60) {
                data.addEntry(new Entry(set.getEntryCount(), 0f), 0);
            }
            data.addEntry(new Entry(set.getEntryCount(), speed), 0);
            mLCMonitorNetowrkSpeed.notifyDataSetChanged();
            mLCMonitorNetowrkSpeed.setVisibleXRangeMaximum(60f);
            mLCMonitorNetowrkSpeed.moveViewToX((float) data.getEntryCount());
        }
    }

    /**
     * Same sequence as the other helpers, but takes a float; refreshPacketLossRate has already
     * capped the value at 100.
     */
    private void refreshPacketLossRateLineChar(float lineCharPacketLossRate) {
        LineData data = mLCMonitorPacketLossRate.getLineData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet("packetLossRate",
                        getContext().getResources().getColor(R.color.dl_monitor_packet_loss_rate));
                data.addDataSet(set);
            }
            while (set.getEntryCount() < 60) {
                data.addEntry(new Entry(set.getEntryCount(), 0f), 0);
            }
            data.addEntry(new Entry(set.getEntryCount(), lineCharPacketLossRate), 0);
            mLCMonitorPacketLossRate.notifyDataSetChanged();
            mLCMonitorPacketLossRate.setVisibleXRangeMaximum(60f);
            mLCMonitorPacketLossRate.moveViewToX((float) data.getEntryCount());
        }
    }

    /**
     * Same pad-append-scroll sequence, applied to the hardware latency chart.
     */
    private void refreshHwLatnecyLineChar(int lineCharHwLatency) {
        LineData data = mLCMonitorHwLatency.getLineData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet("hwLatencyLineChar",
                        getContext().getResources().getColor(R.color.dl_monitor_hw_latency));
                data.addDataSet(set);
            }
            while (set.getEntryCount() < 60) {
                data.addEntry(new Entry(set.getEntryCount(), 0f), 0);
            }
            data.addEntry(new Entry(set.getEntryCount(), lineCharHwLatency), 0);
            mLCMonitorHwLatency.notifyDataSetChanged();
            mLCMonitorHwLatency.setVisibleXRangeMaximum(60f);
            mLCMonitorHwLatency.moveViewToX((float) data.getEntryCount());
        }
    }

    /**
     * Builds the one styled data set each chart uses: plotted against the left axis, a 1-pixel
     * line in the given color, and no value labels, point circles or highlighting. It starts empty
     * and receives its entries from the refresh helpers.
     */
    private LineDataSet createSet(String label, int color) {
        LineDataSet mLineDataSet = new LineDataSet(null, label);
        mLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        mLineDataSet.setColor(color);
        mLineDataSet.setLineWidth(1f);
        mLineDataSet.setFillAlpha(65);
        mLineDataSet.setDrawValues(false);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setHighlightEnabled(false);
        return mLineDataSet;
    }

    /**
     * Implemented by the host and invoked from the close icon's click handler set up in init.
     */
    public interface OnMonitorViewCloseListener{
        void onCloseMonitorView();
    }
}
