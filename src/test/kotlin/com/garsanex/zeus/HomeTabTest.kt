/*
 * Tests the home tab and the screens it opens (news, banners, shortcuts, FAQ, charity funds,
 * donation booking, chat and the agreement page) against the shared test backend. Screens are
 * opened by clicking real views; started() checks which activity each click started and returns
 * the intent, which launch() then opens. Some tests force an error or empty answer by calling a
 * screen's callback directly, such as getHomeDataError, getFAQDataSuccess or
 * getDefaultBespeakSuccess. api() sends signed requests straight to the backend to set up state
 * that the tests do not click through, such as a default address or read messages.
 */
package com.garsanex.zeus

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.garsanex.utils.GsonUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.activity.BespeakWelfareActivity
import com.garsanex.zeus.view.activity.CommonwealActivity
import com.garsanex.zeus.view.activity.FAQActivity
import com.garsanex.zeus.view.activity.LoginActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.MsgCenterActivity
import com.garsanex.zeus.view.activity.MyOrdersActivity
import com.garsanex.zeus.view.activity.NewsDetailsActivity
import com.garsanex.zeus.view.activity.PrivateChatActivity
import com.garsanex.zeus.view.activity.SelectBoxTypeActivity
import com.garsanex.zeus.view.activity.WebViewActivity
import com.garsanex.zeus.view.fragment.HomeFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/**
 * Every test signs in its own 1371… number because backend data outlives a single test.
 */
@RunWith(AppTestRunner::class)
class HomeTabTest {

    /**
     * The home tab is found by its fragment tag, which is its class name.
     */
    private fun home(main: Activity) =
        (main as MainActivity).supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment

    /**
     * Counts the adapter's items rather than laid-out children, so rows that are off screen count
     * too.
     */
    private fun rows(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter!!.itemCount

    /**
     * findViewHolderForAdapterPosition only finds a bound row; the !! fails if that row was never
     * laid out.
     */
    private fun clickRow(root: View, id: Int, position: Int) {
        root.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Asserts the class of the next started activity and returns its intent so it can be launched.
     */
    private fun started(activity: Activity, cls: Class<*>): Intent {
        val intent = nextStarted(activity)!!
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** The image the message icon shows: the raw id in its Fresco request. */
    private fun iconId(root: View) =
        Regex("uri=res:///(\\d+)").find(root.findViewById<SimpleDraweeView>(R.id.sdv_head_back).controller.toString())!!
            .groupValues[1].toInt()

    /** A signed call to the backend replacement for what another job's screens do (addresses, reading messages). */
    private fun api(api: ServerApi.Api, vararg fields: Pair<String, String>): JsonObject {
        // The JSON body always carries the current userId and token. The sign is computed over the
        // unencoded JSON, which is then URL-encoded as UTF-8 for the query.
        val data = GsonUtils.toJson(mapOf("userId" to ServerApi.USER_ID, "token" to ServerApi.TOKEN, *fields))
        val url = ServerApi.HOST + api + "?partner=" + Constant.PARTNER + "&sign=" + SignUtil.dataDealWith(data) +
            "&data=" + URLEncoder.encode(data, "utf-8")
        // The response is read synchronously on the test thread.
        return JsonParser().parse(URL(url).readText()).asJsonObject
    }

    /**
     * isDefaultAddress "1" is what the donation screen later shows as its pickup location.
     */
    private fun addDefaultAddress() = api(ServerApi.Api.NEW_ADDRESS, "addressUser" to "张三", "addressUserPhone" to "13710009999",
        "area" to "北京市东城区", "address" to "东华门街道1号", "isDefaultAddress" to "1", "userAddressId" to "")

    /** Turns the latest picker's wheel to [index] and confirms it. */
    private fun pick(index: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // Searches depth-first for the first NumberPicker under the dialog's decor view.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { wheel(g.getChildAt(it)) }.firstOrNull() }
        wheel(dialog.window!!.decorView)!!.value = index
        // The dialog is passed explicitly so the click goes to the picker that was just turned.
        clickInDialog("确定", dialog)
    }

    /** The OK button of the app's CustomBaseDialog (its image or its text form, whichever shows). */
    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        // Exactly one of the two OK forms is expected to be shown; first() throws if neither is.
        listOf(R.id.iv_ok, R.id.rl_ok).map { dialog.findViewById<View>(it) }.first { it.isShown }.performClick()
        settle()
    }

    /**
     * The error layout counts only when it is actually shown, not merely present.
     */
    private fun errorShown(root: View) = root.findViewById<View>(R.id.ll_empty_error).isShown

    @Test
    fun homePageShowsBannersAndNewsAndOpensDetails() {
        signIn("13710000001")
        val main = launch(MainActivity::class.java)
        val view = home(main).view!!
        // The header text, one banner title and a news date all have to appear somewhere under the
        // home view.
        assertTrue(texts(view).containsAll(listOf("共享箱", "咨询", "换季收纳季，存箱享优惠", "物品保障升级", "2024-02-10")))
        assertEquals(5, rows(view, R.id.rv_find_news))

        val pager = view.findViewById<ViewGroup>(R.id.cb_home_banner).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        // Advancing the main looper by 3 s turns the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(1, pager.currentItem)
        // Child 1 of the pager is the second banner, which opens news 3 with its title.
        pager.getChildAt(1).performClick()
        val banner = started(main, NewsDetailsActivity::class.java)
        assertEquals("旧衣捐赠公益行动", banner.getStringExtra("title"))
        assertEquals(ServerApi.HOST + "/news/3.html", banner.getStringExtra("newsUrl"))

        // Row 1 of the news list opens news 2, and launching that intent loads the same URL in the
        // web view.
        clickRow(view, R.id.rv_find_news, 1)
        val news = started(main, NewsDetailsActivity::class.java)
        assertEquals(ServerApi.HOST + "/news/2.html", news.getStringExtra("newsUrl"))
        assertTrue(news.getStringExtra("summary")!!.isNotEmpty())
        val details = launch(NewsDetailsActivity::class.java, news)
        assertEquals("毕业季行李寄存", details.findViewById<TextView>(R.id.tv_head_title).text.toString())
        assertEquals(ServerApi.HOST + "/news/2.html", shadowOf(details.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // The donate button stays hidden on a news page.
        assertEquals(View.GONE, details.findViewById<View>(R.id.tv_news_donate).visibility)
    }

    @Test
    fun newsPagesLoadMoreRefreshAndErrorRetry() {
        signIn("13710000002")
        val main = launch(MainActivity::class.java)
        val fragment = home(main)
        val view = fragment.view!!
        val refresh = view.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
        // index is private, so reflection is used to read the page counter the fragment keeps.
        val index = HomeFragment::class.java.getDeclaredField("index").apply { isAccessible = true }

        // The first load-more adds one item, taking 5 rows to 6.
        refresh.startLoadMore(); settle()
        assertEquals(6, rows(view, R.id.rv_find_news))
        assertTrue(texts(view).contains("邀请好友得优惠券"))
        refresh.startLoadMore(); settle()
        assertEquals("没有更多热门活动了", latestToast())
        assertEquals(6, rows(view, R.id.rv_find_news))
        assertEquals(1, index.getInt(fragment))   // the empty page 2 is asked again next time
        // A refresh goes back to the first page: 5 rows and index 0.
        refresh.startRefresh(); settle()
        assertEquals(5, rows(view, R.id.rv_find_news))
        assertEquals(0, index.getInt(fragment))

        // a failed load shows its message over the page; a tap on it loads again
        fragment.getHomeDataError("服务器连接异常，请稍后重试")
        // The failure is forced by calling the fragment's error callback directly, and its message
        // shows in the error layout.
        assertTrue(errorShown(view))
        assertEquals("服务器连接异常，请稍后重试", view.findViewById<TextView>(R.id.tv_error_dec).text.toString())
        // Tapping the error layout reloads: the error root hides and the first page's 5 rows come
        // back.
        view.findViewById<View>(R.id.ll_empty_error).performClick(); settle()
        assertTrue(!view.findViewById<View>(R.id.rl_empty_root).isShown)
        assertEquals(5, rows(view, R.id.rv_find_news))
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        (RuntimeEnvironment.getApplication() as App).clearLogin()
        val main = launch(MainActivity::class.java)
        val view = home(main).view!!
        view.findViewById<View>(R.id.sdv_head_back).performClick()
        started(main, LoginActivity::class.java)

        // Signing in while the same screen stays open is enough; the next click on the icon opens
        // the message centre.
        signIn("13710000003")
        view.findViewById<View>(R.id.sdv_head_back).performClick()
        started(main, MsgCenterActivity::class.java)
        // The remaining shortcuts open box types, the charity list behind sdv_home_order, and the
        // FAQ from the header's right side.
        view.findViewById<View>(R.id.sdv_home_box).performClick()
        started(main, SelectBoxTypeActivity::class.java)
        view.findViewById<View>(R.id.sdv_home_order).performClick()
        started(main, CommonwealActivity::class.java)
        view.findViewById<View>(R.id.tv_head_right).performClick()
        started(main, FAQActivity::class.java)
    }

    @Test
    fun unreadBadgeFollowsTheCountOnEveryResume() {
        signIn("13710000004")
        // The controller is kept so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val view = home(controller.get()).view!!
        assertEquals(R.mipmap.icon_index_message_normal, iconId(view))   // the new user's welcome messages

        // Each message on page 0 is marked read through SAVE_PUSH_STATUS, using its msgId.
        for (m in api(ServerApi.Api.GET_MESSAGES_LIST, "page" to "0").getAsJsonArray("data")) {
            api(ServerApi.Api.SAVE_PUSH_STATUS, "pushMessageId" to m.asJsonObject.get("msgId").asString)
        }
        // Pausing and resuming after every message was read switches the icon to its empty form.
        controller.pause().resume(); settle()
        assertEquals(R.mipmap.icon_index_message_normal_null, iconId(view))
    }

    @Test
    fun serviceShortcutOpensTheChatWithTheAgent() {
        signIn("13710000005")
        val main = launch(MainActivity::class.java)
        home(main).view!!.findViewById<View>(R.id.sdv_home_service).performClick()
        settle()
        // The intent is resolved through the package manager to see which activity would take it;
        // its targetId query parameter names the agent as 9001.
        val intent = nextStarted(main)!!
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!
        assertEquals(PrivateChatActivity::class.java.name, resolved.activityInfo.name)
        assertEquals("9001", intent.data!!.getQueryParameter("targetId"))

        // The chat screen shows its title, and its conversation fragment's panel includes 图片 and
        // 位置.
        val chat = launch(PrivateChatActivity::class.java, intent)
        assertEquals("在线客服", chat.findViewById<TextView>(R.id.tv_head_title).text.toString())
        val conversation = chat.supportFragmentManager.findFragmentById(R.id.conversation)!!.view!!
        assertTrue(texts(conversation).containsAll(listOf("图片", "位置")))
    }

    @Test
    fun faqListsAnswersAndOpensOne() {
        signIn("13710000006")
        val main = launch(MainActivity::class.java)
        home(main).view!!.findViewById<View>(R.id.tv_head_right).performClick()
        val faq = launch(FAQActivity::class.java, started(main, FAQActivity::class.java))
        val root = faq.window.decorView
        // The first page holds five questions, and row 0 opens its answer page, faq/1.html.
        assertEquals(5, rows(root, R.id.rv_selector_faq_list))
        assertTrue(texts(root).containsAll(listOf("常见问题", "如何预约存储？")))
        clickRow(root, R.id.rv_selector_faq_list, 0)
        val open = started(faq, NewsDetailsActivity::class.java)
        assertEquals("如何预约存储？", open.getStringExtra("title"))
        val details = launch(NewsDetailsActivity::class.java, open)
        assertEquals(ServerApi.HOST + "/faq/1.html", shadowOf(details.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun faqPagesRollBackOnAnEmptyPageAndAnEmptyFirstPageSaysNoData() {
        signIn("13710000007")
        val faq = launch(FAQActivity::class.java)
        val root = faq.window.decorView
        val refresh = root.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_faq)
        // The first load-more takes 5 rows to 6; a second finds nothing, shows a toast and keeps
        // 6.
        refresh.startLoadMore(); settle()
        assertEquals(6, rows(root, R.id.rv_selector_faq_list))
        refresh.startLoadMore(); settle()
        assertEquals("没有更多数据了，请稍后重试", latestToast())
        assertEquals(6, rows(root, R.id.rv_selector_faq_list))
        // The refresh is started, then its answer is faked as empty through the success callback,
        // which shows 暂无数据 in the error layout.
        refresh.startRefresh()
        faq.getFAQDataSuccess(ArrayList())   // the refreshed first page answers empty
        assertTrue(errorShown(root))
        assertEquals("暂无数据", root.findViewById<TextView>(R.id.tv_error_dec).text.toString())
        // settle then lets the real refresh answer arrive, and it brings back the 5 rows.
        settle()
        assertEquals(5, rows(root, R.id.rv_selector_faq_list))
        refresh.startLoadMore()
        faq.getFAQDataError("服务器连接异常，请稍后重试")   // the load-more fails: its footer stops
        assertFalse(loadMoreShown(refresh))
    }

    @Test
    fun charityFundsAreRankedAndLeadToTheDonation() {
        signIn("13710000008")
        val main = launch(MainActivity::class.java)
        home(main).view!!.findViewById<View>(R.id.sdv_home_order).performClick()
        val funds = launch(CommonwealActivity::class.java, started(main, CommonwealActivity::class.java))
        val root = funds.window.decorView
        // Three funds are shown, ranked 1 to 3, and the header button opens the donation booking.
        assertEquals(3, rows(root, R.id.rv_selector_faq_list))
        assertTrue(texts(root).containsAll(listOf("1", "2", "3", "社区图书角", "机构: 社区志愿者协会")))
        funds.findViewById<View>(R.id.tv_news_bespeak).performClick()
        started(funds, BespeakWelfareActivity::class.java)

        // Row 1 opens fund 2 as a charity page (type WEBVIEW_COMMONWEAL), whose details show a
        // donate button that leads to the donation booking.
        clickRow(root, R.id.rv_selector_faq_list, 1)
        val open = started(funds, NewsDetailsActivity::class.java)
        assertEquals(Constant.WEBVIEW_COMMONWEAL, open.getStringExtra("type"))
        assertEquals("2", open.getStringExtra("publicWefateFundId"))
        val details = launch(NewsDetailsActivity::class.java, open)
        assertEquals("社区图书角", details.findViewById<TextView>(R.id.tv_head_title).text.toString())
        assertEquals(ServerApi.HOST + "/fund/2.html", shadowOf(details.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(details.findViewById<View>(R.id.tv_news_donate).isShown)
        details.findViewById<View>(R.id.tv_news_donate).performClick()
        started(details, BespeakWelfareActivity::class.java)
    }

    @Test
    fun donatingGoodsBooksACharityPickup() {
        signIn("13710000009")
        addDefaultAddress()
        // The default address and tomorrow's date fill in when the screen launches.
        val welfare = launch(BespeakWelfareActivity::class.java)
        val root = welfare.window.decorView
        assertEquals("北京市东城区东华门街道1号", welfare.findViewById<TextView>(R.id.tv_bespeak_pickup_location).text.toString())
        // Tomorrow here is now plus 24 hours, formatted like the screen's date.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() + 24L * 3600 * 1000)
        assertEquals(tomorrow, welfare.findViewById<TextView>(R.id.tv_bespeak_pickup_time).text.toString())

        // Wheel index 1 for clothes and index 2 for books give 5件 and 11本.
        welfare.findViewById<View>(R.id.rl_bespeak_cloth).performClick(); pick(1)
        welfare.findViewById<View>(R.id.rl_bespeak_book).performClick(); pick(2)
        welfare.findViewById<EditText>(R.id.et_bespeak_remark).setText("放在门卫处")
        assertTrue(texts(root).containsAll(listOf("5件", "11本")))
        welfare.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("您确定预约？"))
        // OK books the pickup, opens the order list and finishes the donation screen.
        confirm()
        val orders = started(welfare, MyOrdersActivity::class.java)
        assertTrue(welfare.isFinishing)
        // The newest order is the donation, with orderType 200 and status 700, which the order
        // list shows as 待取件.
        val order = api(ServerApi.Api.LIST_PRODUCT_ORDER, "page" to "0").getAsJsonArray("data")[0].asJsonObject
        assertEquals("200" to "700", order.get("orderType").asString to order.get("orderStatus").asString)

        val list = launch(MyOrdersActivity::class.java, orders)
        assertTrue(texts(list.window.decorView).containsAll(listOf("盒子信息：衣物5件、书籍11本", "盒子状态：待取件")))
    }

    @Test
    fun donationChecksTimeAddressAndCounts() {
        (RuntimeEnvironment.getApplication() as App).clearLogin()   // nothing stops a signed-out user here
        // While signed out the screen only shows 请先登录 and stays open; with no defaults loaded, the
        // time check fails first.
        val signedOut = launch(BespeakWelfareActivity::class.java)
        assertEquals("请先登录", latestToast())
        signedOut.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertEquals("取件时间不能为空！", latestToast())

        signIn("13710000010")
        // Signed in but with no saved address, the address check is the one that fails.
        val noAddress = launch(BespeakWelfareActivity::class.java)
        noAddress.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertEquals("取件地址不能为空！", latestToast())
        // an answer that leaves the address fields out reads the same
        noAddress.getDefaultBespeakSuccess(Gson().fromJson("{}", DefaultBespeakBean::class.java))
        noAddress.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertEquals("取件地址不能为空！", latestToast())

        addDefaultAddress()
        val welfare = launch(BespeakWelfareActivity::class.java)
        // Toys are set to index 3 and then back to 0, which leaves no item counted.
        welfare.findViewById<View>(R.id.rl_bespeak_toy).performClick(); pick(3)
        welfare.findViewById<View>(R.id.rl_bespeak_toy).performClick(); pick(0)   // "无" takes the count back
        // Counting dialogs before the submit shows that the refused submit opens no confirmation
        // dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        welfare.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertEquals("捐赠类型至少一项！", latestToast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertNull(nextStarted(welfare))
    }

    @Test
    fun webViewShowsTheCallersPageAndTitle() {
        // No sign-in is needed: the login screen's agreement link opens the web view with the
        // caller's title and the backend's agreement page.
        val login = launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.tv_agreement).performClick()
        val page = launch(WebViewActivity::class.java, started(login, WebViewActivity::class.java))
        assertEquals("用户协议及隐私条款", page.findViewById<TextView>(R.id.tv_head_title).text.toString())
        assertEquals(ServerApi.HOST + "/useragree/useragree.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
