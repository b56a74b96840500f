/*
 * Stand-in for TwinklingRefreshLayout's IHeaderView (not served by any registry): the view shown at
 * the top while the layout refreshes.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** The refresh has started; heights in pixels. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh has finished. */
    void reset();
}
