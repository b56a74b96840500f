/*
 * Stand-in for hongyang's TagFlowLayout (not served by any registry): a FlowLayout of the adapter's
 * tags; tapping a tag selects it (setSelected, so a selector background shows it) or, when
 * selected, clears it. Any number of tags may be selected.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private final Set<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        int gap = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            LayoutParams p = tag.getLayoutParams();
            MarginLayoutParams lp;
            if (p == null) {
                lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(gap, gap, gap, gap);
            } else {
                lp = p instanceof MarginLayoutParams ? (MarginLayoutParams) p : new MarginLayoutParams(p);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.remove(position)) {
                        v.setSelected(false);
                    } else {
                        selected.add(position);
                        v.setSelected(true);
                    }
                }
            });
            addView(tag, lp);
        }
    }

    /** Positions of the selected tags, in ascending order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }
}
