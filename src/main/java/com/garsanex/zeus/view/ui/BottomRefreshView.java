package com.garsanex.zeus.view.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer: reads "加载更多", and shows a spinner with "正在加载..." while loading.
 */
public class BottomRefreshView extends LinearLayout implements IBottomView {

    private final ProgressBar progress;
    private final TextView text;

    public BottomRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText("加载更多");
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        setMinimumHeight((int) bottomHeight);
        progress.setVisibility(VISIBLE);
        text.setText("正在加载...");
    }

    @Override
    public void reset() {
        progress.setVisibility(GONE);
        text.setText("加载更多");
    }
}
