package com.garsanex.zeus.view.ui;

import android.content.Context;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer: reads "加载更多", and shows a spinner with "正在加载..." while loading.
 */
public class BottomRefreshView extends HeadRefreshView implements IBottomView {

    public BottomRefreshView(Context context) {
        super(context, "加载更多", "正在加载...");
    }
}
