/*
 * Stand-in for TwinklingRefreshLayout's IBottomView (not served by any registry): the view shown at
 * the bottom while the layout loads more.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** Loading more has started; heights in pixels. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading more has finished. */
    void reset();
}
