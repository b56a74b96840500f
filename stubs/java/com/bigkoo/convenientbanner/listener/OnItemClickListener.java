/*
 * Stand-in for ConvenientBanner's OnItemClickListener (not served by any registry): a banner page
 * was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
