/*
 * Plain holder for the home page data. Every field is nullable with a null default, so Kotlin also
 * generates a no-argument constructor and any value absent from the input stays null.
 */
package com.garsanex.zeus.common.network.model

/**
 * Home page data: news list, banners and the customer-service phone.
 */
class HomeBean(
        var newsList: List<NewsListBean>? = null,
        var bannerList: List<BannerListBean>? = null,
        var serviceTel: String? = null) {

    /**
     * One news entry; unlike a banner it also carries activityTime.
     */
    class NewsListBean(
            var fileUrl: String? = null,
            var activityTime: String? = null,
            var title: String? = null,
            var newsUrl: String? = null,
            var summary: String? = null,
            var newsShareUrl: String? = null) {
        override fun toString(): String {
            return "NewsListBean(fileUrl=$fileUrl, activityTime=$activityTime, title=$title, newsUrl=$newsUrl, summary=$summary, newsShareUrl=$newsShareUrl)"
        }
    }

    class BannerListBean(
            var fileUrl: String? = null,
            var newsUrl: String? = null,
            var summary: String? = null,
            var newsShareUrl: String? = null,
            var title: String? = null) {
        override fun toString(): String {
            return "BannerListBean(fileUrl=$fileUrl, newsUrl=$newsUrl, summary=$summary, newsShareUrl=$newsShareUrl, title=$title)"
        }
    }

    /**
     * The lists print through each entry's own toString, so a log line shows every news item and
     * banner field rather than object hashes.
     */
    override fun toString(): String {
        return "HomeBean(newsList=$newsList, bannerList=$bannerList, serviceTel=$serviceTel)"
    }
}
