/*
 * Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (not served by any registry): what
 * a pull down (refresh) or up (load more) asks for; both do nothing unless overridden.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
