/*
 * Drives the booking screens end to end under Robolectric against the backend that AppTestRunner
 * starts once per JVM. Each test signs in with a mobile number of its own, launches each screen
 * from the intent the previous screen started, clicks real views, and then reads the resulting
 * orders back from the backend by that number. The backend keeps its data across tests, so the
 * distinct numbers keep one test's addresses, coupons and orders apart from another's. The private
 * helpers at the end build inputs (an address, picked photos) and read list rows, dialogs and
 * order JSON. Checked prices follow this rule: box price × boxes × months, plus 5.00 × 2 ×
 * min(boxes, 5), minus one free month, minus any coupon.
 */
package com.garsanex.zeus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.view.activity.BespeakActivity
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.BespeakWelfareActivity
import com.garsanex.zeus.view.activity.CouponActivity
import com.garsanex.zeus.view.activity.DeliveryAddressActivity
import com.garsanex.zeus.view.activity.EditAddressActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.MyOrdersActivity
import com.garsanex.zeus.view.activity.OrderDetailsActivity
import com.garsanex.zeus.view.activity.SelectBoxTypeActivity
import com.garsanex.zeus.view.activity.SpecialBespeakActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * AppTestRunner clears the signed-in user, RxBus and the activity stack before each test, but
 * backend data persists for the whole run, which is why every test here signs in a different
 * number.
 */
@RunWith(AppTestRunner::class)
class BookingTest {

    @Test
    fun centreTabListsBoxTypesAndOpensBooking() {
        // This mobile number is this test's own key on the shared backend; no other test here
        // signs in with it.
        signIn("13720000001")
        val main = launch(MainActivity::class.java)
        // Tab index 1 is the centre tab, and its custom view takes the click; the intent it starts
        // is then launched as the box-type list.
        main.findViewById<TabLayout>(R.id.tl_main_tab).getTabAt(1)!!.customView!!.performClick()
        val select = launch(SelectBoxTypeActivity::class.java, nextStarted(main))
        val rows = rows(select.findViewById(R.id.rv_box_list))
        // Five box classes come back. The rows are checked out of order to cover each hint kind:
        // row 4 has a ten-year price, row 3 a starting price and row 1 a plain monthly one.
        assertEquals(5, rows.size)
        // name, price and the hint of the box class ("5": ten years, "4": from, others: a month)
        assertEquals(listOf("记忆盒子", "199.00", "元/十年"), texts(rows[4]))
        assertEquals(listOf("特殊物品箱", "49.00", "元/月起"), texts(rows[3]))
        assertEquals(listOf("中号收纳箱", "25.00", "元/月"), texts(rows[1]))
        // The click goes to the row's root layout, and the booking it starts carries that row's
        // class: row 1 gives boxClass "2".
        rows[1].findViewById<View>(R.id.ll_box_type_root).performClick()
        val booking = nextStarted(select)!!
        assertEquals(BespeakActivity::class.java.name, booking.component!!.className)
        assertEquals("2", booking.getStringExtra("boxClass"))
        val refresh = select.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_box)
        // The load-more is started and then failed by calling the screen's error callback
        // directly, so the footer check does not depend on any backend answer.
        refresh.startLoadMore()
        select.getBoxListError("服务器连接异常，请稍后重试")   // the load-more fails: its footer stops
        assertFalse(loadMoreShown(refresh))
    }

    @Test
    fun bookingShowsDefaultsAndSubmitsAnOrder() {
        signIn("13720000002")
        addAddress("北京市东城区", "景山前街4号")
        // This books class "2", the 25.00 medium box; the address just added is what the screen
        // shows as the pickup location.
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "2"))
        val box = rows(b.findViewById(R.id.rv_bespeak_list_sel)).single()
        assertEquals("中号收纳箱", box.text(R.id.tv_selbox_des))
        assertEquals("1", box.text(R.id.tv_selbox_count))
        assertEquals("北京市东城区景山前街4号", b.text(R.id.tv_bespeak_pickup_location))
        assertEquals("3个月(新用户首月免费)", b.text(R.id.tv_bespeak_day))
        // The pickup time defaults to tomorrow, in the same yyyy-MM-dd form that tomorrow()
        // builds.
        assertEquals(tomorrow(), b.text(R.id.tv_bespeak_pickup_time))
        // Two coupons are offered but none is applied yet, so the estimate below carries no
        // discount.
        assertEquals("2张可用", b.text(R.id.tv_bespeak_coupon_price))
        assertEquals(listOf("衣物", "被褥", "书籍", "鞋包", "玩具", "其他"), texts(b.findViewById(R.id.fl_type)))

        // One add raises the count from 1 to 2.
        box.findViewById<View>(R.id.sdv_selbox_add).performClick()
        assertEquals("2", box.text(R.id.tv_selbox_count))
        // Confirming the months picker without turning its wheel selects 1 month, down from the
        // default 3.
        b.findViewById<View>(R.id.rl_bespeak_day).performClick()
        clickInDialog("确定")
        assertEquals("1个月(新用户首月免费)", b.text(R.id.tv_bespeak_day))
        // Confirming the time picker unchanged keeps tomorrow.
        b.findViewById<View>(R.id.rl_bespeak_pickup_time).performClick()
        clickInDialog("确定")
        assertEquals(tomorrow(), b.text(R.id.tv_bespeak_pickup_time))
        (b.findViewById<ViewGroup>(R.id.fl_type)).getChildAt(0).performClick()
        b.findViewById<EditText>(R.id.et_bespeak_remark).setText("轻拿轻放")
        // Two photos make the grid count 3, meaning the pictures plus one more cell.
        addPhotos(b, 2)
        assertEquals(3, b.findViewById<GridView>(R.id.gv_bespeak_photo).adapter.count)

        // The estimate dialog works out 25.00 × 2 boxes × 1 month + 5.00 × 2 × min(2, 5) − 25.00
        // free month, which is 50 + 20 − 25 = 45.00.
        b.findViewById<View>(R.id.ll_box_dicount).performClick()
        settle()
        val detail = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals("预计价格明细，如下：", detail[0])
        assertTrue(detail[1], detail[1].endsWith("合计：45.00元"))

        // Next places the order and starts the details screen with its sedNo. Element 0 of the
        // user's orders is read as this new order, with status "100".
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        val next = nextStarted(b)!!
        assertEquals(BespeakDetailsActivity::class.java.name, next.component!!.className)
        val order = orders("13720000002")[0]
        assertEquals(next.getStringExtra("sedNo"), order.get("sedNo").asString)
        assertEquals("100", order.get("orderStatus").asString)
        assertEquals("45.00", order.get("totalPrice").asString)
    }

    @Test
    fun bookingRefusesMissingTimeOrAddressAndPicksAnAddress() {
        // Without a signed-in user the defaults (APP_INDEX_MR) never come: no pickup time
        (RuntimeEnvironment.getApplication() as App).clearLogin()
        // boxClass "1" is the 15.00 box.
        val early = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        early.findViewById<View>(R.id.ll_box_dicount).performClick()   // no defaults to price yet
        // With no defaults the pickup time is empty, so the time check refuses the order before
        // any address check runs.
        early.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        assertEquals("取件时间不能为空！", latestToast())
        // Pressing back on an unfinished booking asks before leaving, and confirming finishes the
        // screen.
        early.onBackPressed()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("确定要放弃下单吗？"))
        confirm()
        assertTrue(early.isFinishing)

        // Once signed in the defaults arrive, but no address has been saved yet, so the next
        // missing field is the address.
        signIn("13720000003")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        assertEquals("取件地址不能为空！", latestToast())
        // A refused booking starts no screen.
        assertNull(nextStarted(b))

        // The address is added only after the booking opened, so the booking has to get it through
        // the picker rather than from its defaults.
        addAddress("上海市黄浦区", "南京东路1号")
        b.findViewById<View>(R.id.rl_bespeak_pickup_location).performClick()
        // The location row opens the address list in select mode, marked by
        // Constant.BESPEAK_SELECT_LOCATION in its "type" extra.
        val pick = nextStarted(b)!!
        assertEquals(Constant.BESPEAK_SELECT_LOCATION, pick.getIntExtra("type", 0))
        val addresses = launch(DeliveryAddressActivity::class.java, pick)
        // Tapping row 0, the only saved address, hands it back to the open booking, which shows
        // the area and street joined.
        rows(addresses.findViewById(R.id.rv_delivery_list))[0].findViewById<View>(R.id.ll_delivery_root).performClick()
        settle()
        assertEquals("上海市黄浦区南京东路1号", b.text(R.id.tv_bespeak_pickup_location))
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        assertEquals(BespeakDetailsActivity::class.java.name, nextStarted(b)!!.component!!.className)
    }

    @Test
    fun estimateDecidesWhetherACouponFits() {
        signIn("13720000004")
        addAddress("北京市东城区", "东华门大街1号")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        val box = rows(b.findViewById(R.id.rv_bespeak_list_sel)).single()
        // Five adds take the box count from 1 to 6, so the 5.00 × 2 term is capped at min(6, 5) =
        // 5.
        repeat(5) { box.findViewById<View>(R.id.sdv_selbox_add).performClick() }
        // 15.00 x 6 boxes x 3 months + 5.00 x 2 x min(6, 5) - 15.00 (first month free) = 305.00
        RxBus.getInstance().post(MessageEvent(Constant.BESPEAK_SELECT_COUPON, CouponBean("1", "券", "", "305.01")))
        // settle lets the posted coupon reach the booking before Next is clicked.
        settle()
        // A coupon worth 305.01 is above the 305.00 estimate, so the client refuses it.
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        assertEquals("订单金额低于优惠券金额，优惠券不可用！", latestToast())
        // At exactly 305.00 the client's check passes, because only a coupon above the estimate is
        // refused.
        RxBus.getInstance().post(MessageEvent(Constant.BESPEAK_SELECT_COUPON, CouponBean("1", "券", "", "305.00")))
        settle()
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        // the client lets it through; the backend knows no such coupon
        assertEquals("优惠券不可用", latestToast())
    }

    @Test
    fun memoryBoxIsOneBoxWithoutMonthsOrCoupon() {
        signIn("13720000005")
        addAddress("北京市西城区", "西长安街1号")
        // Class "5" is the memory box: a single box at a fixed 199.00 for ten years.
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "5"))
        // The coupon row, the months row and sdv_home_reserve1 are all hidden for this class.
        for (id in listOf(R.id.ll_bespeak_coupon, R.id.rl_bespeak_day, R.id.sdv_home_reserve1)) {
            assertEquals(View.GONE, b.findViewById<View>(id).visibility)
        }
        assertEquals("199.00元（记忆盒子存储十年）", b.text(R.id.tv_anticipated_title1))
        // The estimate row takes no clicks, so no price detail opens.
        assertFalse(b.findViewById<View>(R.id.ll_box_dicount).isClickable)
        val box = rows(b.findViewById(R.id.rv_bespeak_list_sel)).single()
        assertEquals("记忆盒子", box.text(R.id.tv_selbox_des))
        // The maximum here is 1, so the add is refused and the count stays at 1.
        box.findViewById<View>(R.id.sdv_selbox_add).performClick()
        assertEquals("盒子数量已达到最大不能再加！", latestToast())
        assertEquals("1", box.text(R.id.tv_selbox_count))
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        assertEquals(BespeakDetailsActivity::class.java.name, nextStarted(b)!!.component!!.className)
        // single() also checks that this user placed exactly one order.
        assertEquals("100", orders("13720000005").single().get("orderStatus").asString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics mode: picked photos are decoded natively
    fun boxCountAndPhotosStayWithinLimits() {
        signIn("13720000006")
        // No address is added because this test never submits.
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "3"))
        val box = rows(b.findViewById(R.id.rv_bespeak_list_sel)).single()
        // The count starts at 1 and cannot go lower.
        box.findViewById<View>(R.id.sdv_selbox_decrease).performClick()
        assertEquals("盒子数量已达到最小不能再减！", latestToast())
        // Starting from 1, nine adds reach 10 and the tenth is refused, which leaves the max toast
        // as the latest.
        repeat(10) { box.findViewById<View>(R.id.sdv_selbox_add).performClick() }
        assertEquals("盒子数量已达到最大不能再加！", latestToast())
        assertEquals("10", box.text(R.id.tv_selbox_count))

        // Ten photos fill the grid to its limit: the count is 10 rather than photos plus one, and
        // a click on item 9 is refused.
        addPhotos(b, 10)
        assertEquals("上传成功", latestToast())
        val grid = b.findViewById<GridView>(R.id.gv_bespeak_photo)
        assertEquals(10, grid.adapter.count)
        clickItem(grid, 9)
        assertEquals("已达到最大图片数量", latestToast())
    }

    @Test
    fun couponRowHandsBackACouponThatAnOrderUsesUp() {
        signIn("13720000007")
        addAddress("北京市朝阳区", "建国路1号")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "2"))
        b.findViewById<View>(R.id.ll_bespeak_coupon).performClick()
        val open = nextStarted(b)!!
        // The coupon screen is opened with Float.MAX_VALUE as its "price" extra.
        assertEquals(Float.MAX_VALUE, open.getFloatExtra("price", 0f))
        val coupons = launch(CouponActivity::class.java, open)
        val list = rows(coupons.findViewById(R.id.rv_selector_faq_list))
        assertEquals(2, list.size)
        assertEquals(listOf("盒囤", "新用户专享券"), texts(list[0]).take(2))
        assertTrue(list[0].text(R.id.tv_coupon_validity).startsWith("有效期："))
        // Tapping the first coupon's picture chooses it; the coupon screen finishes and the
        // booking shows 10.00 off.
        list[0].findViewById<View>(R.id.sdv_coupon_pic).performClick()
        settle()
        assertTrue(coupons.isFinishing)
        assertEquals("-10.00元", b.text(R.id.tv_bespeak_coupon_price))
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        // 25.00 x 3 months - 10.00 + 5.00 x 2 - 25.00
        assertEquals("50.00", orders("13720000007").single().get("totalPrice").asString)
        // Reopening the coupon screen with the same intent lists only the other coupon, because
        // the order used up the chosen one.
        val again = rows(launch(CouponActivity::class.java, open).findViewById(R.id.rv_selector_faq_list))
        assertEquals(listOf("存储立减券"), again.map { it.text(R.id.tv_coupon_content) })
    }

    @Test
    fun confirmShowsTheOrderAndPaymentsLeaveItUnpaid() {
        signIn("13720000008")
        addAddress("北京市海淀区", "中关村大街1号")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "2"))
        (b.findViewById<ViewGroup>(R.id.fl_type)).getChildAt(2).performClick()
        // One photo is added, so the details grid shows one picture.
        addPhotos(b, 1)
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        // Launching the started intent opens the details of the order just placed.
        val d = launch(BespeakDetailsActivity::class.java, nextStarted(b))
        val sedNo = orders("13720000008").single().get("sedNo").asString
        assertEquals("订单编号：$sedNo", d.text(R.id.tv_bespeak_detials_number))
        assertEquals("取件时间：" + tomorrow(), d.text(R.id.tv_bespeak_detials_time))
        assertEquals("北京市海淀区中关村大街1号", d.text(R.id.tv_bespeak_detials_location))
        // No remark was typed, so the requirement line shows 无.
        assertEquals("无", d.text(R.id.tv_bespeak_detials_requirement))
        assertEquals("物品类型：书籍", d.text(R.id.tv_bespeak_detials_type))
        assertEquals(listOf("中号收纳箱", "1个"), texts(rows(d.findViewById(R.id.rv_bespeak_details_box)).single()))
        assertEquals(1, d.findViewById<GridView>(R.id.gv_bespeak_photo).adapter.count)
        // 25.00 x 3 + 5.00 x 2 - 25.00
        assertEquals("60.00元", d.text(R.id.tv_bespeak_anticipated_price))
        d.findViewById<View>(R.id.ll_bespeak_price_detail).performClick()
        val detail = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals("价格明细，如下：", detail[0])
        assertTrue(detail[1], detail[1].endsWith("合计：60.00元"))

        // This pays with the default method. The answer comes back on another thread, so waitFor
        // idles the main looper until the failure toast shows.
        d.findViewById<View>(R.id.tv_bespeak_next).performClick()
        waitFor { latestToast() == "支付失败" }
        // Choosing WeChat and paying again starts no screen, because the request only reaches the
        // WeChat SDK.
        d.findViewById<View>(R.id.ll_bespeak_details_weixin).performClick()
        d.findViewById<View>(R.id.tv_bespeak_next).performClick()
        settle()
        assertNull(nextStarted(d))
        // the pay request reached the WeChat SDK, which finds no WeChat app here
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        // Neither payment attempt changes the order, which stays at status "100".
        assertEquals("100", orders("13720000008").single().get("orderStatus").asString)

        // Pressing back on the unpaid order asks before leaving.
        d.onBackPressed()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("您尚未支付确定要返回吗？"))
    }

    @Test
    fun paidAlipayOpensOrderDetailsAndPendingPriceBlocksPaying() {
        signIn("13720000009")
        addAddress("北京市丰台区", "丰台路1号")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        val d = launch(BespeakDetailsActivity::class.java, nextStarted(b))
        // This test expects the answer in PayTask.resultForTests to make the payment succeed. It
        // is cleared in finally so it cannot carry into a later test, even when waitFor times out.
        PayTask.resultForTests = mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
        try {
            d.findViewById<View>(R.id.tv_bespeak_next).performClick()
            waitFor { latestToast() == "支付成功" }
            settle()
        } finally {
            PayTask.resultForTests = null
        }
        // A successful payment opens the order's details, keyed by its sedNo.
        val next = nextStarted(d)!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(orders("13720000009").single().get("sedNo").asString, next.getStringExtra("sedNo"))

        // a donation's price is to be confirmed (boxTypeExt "200")
        val w = launch(BespeakWelfareActivity::class.java)
        // The clothes row opens a picker whose wheel is set to 1 and confirmed, so the donation
        // has at least one item.
        w.findViewById<View>(R.id.rl_bespeak_cloth).performClick()
        find(ShadowDialog.getLatestDialog().window!!.decorView, NumberPicker::class.java)!!.value = 1
        clickInDialog("确定")
        w.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        confirm()
        // Element 0 is read as the newest order, which is now the donation.
        val donation = orders("13720000009")[0].get("sedNo").asString
        val pending = launch(BespeakDetailsActivity::class.java, Intent().putExtra("sedNo", donation))
        assertEquals("待确认", pending.text(R.id.tv_bespeak_anticipated_price))
        assertEquals("待确认", pending.text(R.id.tv_bespeak_next))
        // While the price is pending, the pay button reads 待确认 and takes no clicks.
        assertFalse(pending.findViewById<View>(R.id.tv_bespeak_next).isClickable)
    }

    @Test
    fun specialBookingConfirmPlacesTheOrder() {
        signIn("13720000010")
        // The special box is built by hand and passed as the "specialBox" extra; its price of
        // 49.00 is the base of the order total checked below.
        val box = BoxAndLockBean.ListBoxCategoryBean("4", "4", "特殊物品箱", "", "大", "2", "特殊箱", "100", "49.00",
            ServerApi.HOST + "/img/box4.png")
        val start = Intent().putExtra("specialBox", box)
        val s = launch(SpecialBespeakActivity::class.java, start)
        // There is no address yet, so the submit is refused before any dialog opens.
        s.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertEquals("取件地址不能为空！", latestToast())

        addAddress("北京市通州区", "运河东大街1号")
        // A new launch with the same intent picks up the address added in between.
        val s2 = launch(SpecialBespeakActivity::class.java, start)
        assertEquals("特殊物品箱", s2.text(R.id.tv_box_special_des))
        assertEquals("北京市通州区运河东大街1号", s2.text(R.id.tv_bespeak_pickup_location))
        assertEquals("3个月", s2.text(R.id.tv_bespeak_day))
        assertEquals(tomorrow(), s2.text(R.id.tv_bespeak_pickup_time))
        // The protection row opens a page on the backend's host, titled 保险.
        s2.findViewById<View>(R.id.ll_bespeak_protect).performClick()
        val insurance = nextStarted(s2)!!
        assertEquals(listOf(ServerApi.HOST + "/page/protect.html", "保险"),
            listOf(insurance.getStringExtra("url"), insurance.getStringExtra("title")))
        // Submit asks for confirmation, and OK places the order and opens the user's order list.
        s2.findViewById<View>(R.id.bt_box_sepcial_commit).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("您确定预约？"))
        confirm()
        assertEquals(MyOrdersActivity::class.java.name, nextStarted(s2)!!.component!!.className)
        // 49.00 x 3 months + 5.00 x 2 - 49.00
        val order = orders("13720000010").single()
        assertEquals("100", order.get("orderStatus").asString)
        assertEquals("108.00", order.get("totalPrice").asString)
    }

    // ---------------------------------------------------------------- helpers

    private fun addAddress(area: String, address: String) {
        // Fills in and saves the address form. Name and mobile are fixed, and the district is
        // written straight into its TextView instead of through a picker. The save toast is
        // checked so that a failed save stops the test here.
        val edit = launch(EditAddressActivity::class.java)
        edit.findViewById<EditText>(R.id.et_address_name).setText("张三")
        edit.findViewById<EditText>(R.id.et_address_mobile).setText("13720009999")
        edit.findViewById<TextView>(R.id.tv_address_district).text = area
        edit.findViewById<EditText>(R.id.et_address_address).setText(address)
        edit.findViewById<View>(R.id.tv_address_complete).performClick()
        settle()
        assertEquals("保存成功", latestToast())
    }

    /** Picks [n] pictures from the gallery stand-in's folder through the booking's photo grid. */
    private fun addPhotos(activity: Activity, n: Int) {
        // A fresh folder of n tiny 4×4 PNG files is what the photo picker will offer.
        val dir = createTempDir("photos")
        for (i in 1..n) File(dir, "p$i.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // takephoto.dir points the picker at that folder. It is cleared and the folder deleted in
        // finally, so neither outlives this call even when a click throws.
        System.setProperty("takephoto.dir", dir.path)
        try {
            val grid = activity.findViewById<GridView>(R.id.gv_bespeak_photo)
            // The last grid cell opens the photo source dialog, and entry 1 of its list is chosen;
            // settle then runs whatever that choice started.
            clickItem(grid, grid.adapter.count - 1)
            clickItem(find(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!, 1)
            settle()
        } finally {
            System.clearProperty("takephoto.dir")
            dir.deleteRecursively()
        }
    }

    /** The OK button of the latest confirm dialog (CustomBaseDialog). */
    private fun confirm() {
        // Clicks iv_ok on the latest dialog, then settles so that whatever the confirmation starts
        // has run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_ok).performClick()
        settle()
    }

    private fun clickItem(list: AdapterView<*>, position: Int) {
        // The item view comes fresh from the adapter with no convert view, so the click works on a
        // grid or list that was never laid out; the row id passed is 0.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    private fun <T : View> find(root: View, cls: Class<T>): T? {
        // This is a depth-first search: the root is tested first, then each child in order, and it
        // returns the first match or null.
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView has no children until it is measured and laid out. Width is fixed at 1080
        // px and the height spec 0 means UNSPECIFIED, so every row is bound and childCount covers
        // the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads the text of a TextView by id, on either a row or a whole screen.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives tomorrow's date at call time, in the yyyy-MM-dd form the booking screens show.
     */
    private fun tomorrow() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)

    /** The user's orders on the backend replacement. */
    private fun orders(mobile: String) = JsonParser().parse(operator("orders", "mobile" to mobile))
        .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }
}
