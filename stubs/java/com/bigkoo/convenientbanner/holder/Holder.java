/*
 * Stand-in for ConvenientBanner's Holder (not served by any registry): makes one page's view and
 * shows a data item in it.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
