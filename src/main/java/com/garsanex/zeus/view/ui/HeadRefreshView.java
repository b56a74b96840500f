/*
 * A header view for the refresh layout: a centred small spinner beside a label. startAnim shows
 * the spinner and the busy text, and reset hides it and goes back to the idle text. Subclasses
 * reuse it through the protected constructor with their own two texts.
 */
package com.garsanex.zeus.view.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Pull-to-refresh header: reads "下拉刷新", and shows a spinner with "正在刷新..." while refreshing.
 */
public class HeadRefreshView extends LinearLayout implements IHeaderView {

    private final ProgressBar progress;
    private final TextView text;
    private final String idleText;
    private final String busyText;

    public HeadRefreshView(Context context) {
        this(context, "下拉刷新", "正在刷新...");
    }

    protected HeadRefreshView(Context context, String idleText, String busyText) {
        super(context);
        this.idleText = idleText;
        this.busyText = busyText;
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, cast down to int; at density 2 that is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Hidden until startAnim.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(idleText);
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // Keeps the view at least as tall as the header height the layout passes in.
        setMinimumHeight((int) headHeight);
        progress.setVisibility(VISIBLE);
        text.setText(busyText);
    }

    @Override
    public void reset() {
        progress.setVisibility(GONE);
        text.setText(idleText);
    }
}
