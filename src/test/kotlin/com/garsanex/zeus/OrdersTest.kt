/*
 * Drives the order screens against the backend, checking their texts, colours, visibility and the
 * intents they start. Each test signs up its own phone number with one address and books boxes
 * through the booking screen. It then advances each order on the backend with move before opening
 * the list, details, payment or box screens. book returns the sedNo that move, status, row and
 * details all key on, so an order must be booked before it is moved or looked up. The dialog and
 * sheet helpers act on the latest dialog, so they must run right after the tap that opens it.
 */
package com.garsanex.zeus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.garsanex.utils.GsonUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.garsanex.zeus.common.network.request.NewAddressRequest
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.activity.BespeakActivity
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.BoxDetailsActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.MyBoxActivity
import com.garsanex.zeus.view.activity.MyOrdersActivity
import com.garsanex.zeus.view.activity.OrderDetailsActivity
import com.garsanex.zeus.view.activity.UnsubcribeActivity
import com.garsanex.zeus.view.activity.ViewPhotoActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import me.relex.photodraweeview.PhotoDraweeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date

/** My orders, order details and item logging, ending storage, taking items out, my boxes and viewing photos. */
@RunWith(AppTestRunner::class)
class OrdersTest {

    /**
     * Sends the backend operator action with the given parameters and parses the answer as a JSON
     * object. Callers read errcode and data from it, and move expects errcode 0.
     */
    private fun op(action: String, vararg params: Pair<String, String>): JsonObject =
        JsonParser().parse(operator(action, *params)).asJsonObject

    /**
     * Applies the actions to sedNo in the order given, such as pay, pickup, store, with the same
     * courier name and phone each time. logItemsAfterPickup later expects those courier values on
     * screen. The first action answering a non-zero errcode fails the test at that step.
     */
    private fun move(sedNo: String, vararg actions: String) = actions.forEach {
        assertEquals(0, op(it, "sedNo" to sedNo, "expressName" to "李师傅", "expressPhone" to "13900000000")["errcode"].asInt)
    }

    /**
     * Reads the order's orderStatus from the backend's order list for that mobile. first throws if
     * sedNo is not in the list, so a missing order fails instead of giving a default.
     */
    private fun status(phone: String, sedNo: String): String = op("orders", "mobile" to phone)["data"].asJsonArray
        .map { it.asJsonObject }.first { it["sedNo"].asString == sedNo }["orderStatus"].asString

    /** A signed-in user with one address, sent as the address editor sends it. */
    private fun signUp(phone: String) {
        // signIn must run first, because the address request below takes the static USER_ID and
        // TOKEN it sets.
        signIn(phone)
        val data = GsonUtils.toJson(NewAddressRequest(ServerApi.USER_ID, ServerApi.TOKEN, "0", "张三", phone, "北京市东城区", "东长安街1号", "0", ""))
        // Signs the JSON body and sends partner, sign and the URL-encoded data as query
        // parameters. readText performs the request, and its answer is not checked.
        URL(ServerApi.HOST + ServerApi.Api.NEW_ADDRESS + "?partner=" + Constant.PARTNER + "&sign=" +
            SignUtil.dataDealWith(data) + "&data=" + URLEncoder.encode(data, "utf-8")).readText()
    }

    /** One box booked on the booking screen with its defaults; the new order's sedNo. */
    private fun book(): String {
        val bespeak = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        bespeak.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        // The booking must have finished and started the next screen; a null here means the
        // booking did not go through.
        val started = nextStarted(bespeak)!!
        assertEquals(BespeakDetailsActivity::class.java.name, started.component!!.className)
        // The sedNo comes from the intent the booking screen starts, so it is the number the
        // backend gave this order.
        return started.getStringExtra("sedNo")
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Measuring at 1080 px wide with unbounded height, then laying out at the full measured
        // height, binds a view holder for every adapter position. With a bounded height, rows past
        // the visible area would have no holder and the !! below would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // Rows come back in adapter order, so callers can take last() as the newest item or
        // single() when exactly one is expected.
        return (0 until rv.adapter.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The row of [sedNo] once the list shows it (a reload clears the list until its answer comes). */
    private fun row(activity: Activity, list: Int, sedNo: String): View {
        var row: View? = null
        // Measures and searches again on each try until a row carrying the order number text
        // appears. A reload empties the list first, so a single search right after a reload could
        // miss the row.
        waitFor { row = rows(activity.findViewById(list)).firstOrNull { findText(it, "订单编号：$sedNo") != null }; row != null }
        return row!!
    }

    private fun <T : View> find(root: View, cls: Class<T>): T? {
        // Depth-first search: root itself is checked before its children, and the first match in
        // child order wins.
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** Taps an item of the latest action sheet (photo source). */
    private fun pickInSheet(text: String) {
        // Looks for the sheet's ListView inside the latest dialog's window, so the sheet must be
        // the most recently shown dialog.
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!
        // Matches the item text exactly; first throws if no entry equals text.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        // A null view is passed, and the list's item click listener still gets the position and
        // id.
        list.performItemClick(null, position, position.toLong())
        settle()
    }

    /** The confirm dialog's ok button (its text "确定" lies over the button image iv_ok, which takes the tap). */
    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_ok).performClick()
        // Lets the work started by the confirm run before the caller checks toasts or whether the
        // screen is finishing.
        settle()
    }

    /**
     * All texts of the latest dialog's window, used to check the dialog's message.
     */
    private fun dialogText(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** The device's gallery for the TakePhoto stand-in: one small picture. */
    private fun <T> withGallery(block: () -> T): T {
        // A new temporary directory on each call, so pictures from earlier calls never appear in
        // the gallery.
        val dir = Files.createTempDirectory("i10-photos").toFile()
        // A 4×4 ARGB bitmap saved as PNG (the quality argument of 100 has no effect for PNG),
        // which gives the gallery pick one real file.
        File(dir, "a.png").outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("takephoto.dir", dir.path)
        // finally clears the property and deletes the directory even when block throws, so no
        // later test sees this gallery.
        try { return block() } finally { System.clearProperty("takephoto.dir"); dir.deleteRecursively() }
    }

    /**
     * The caller supplies the status extra and passes the code that matches the order's backend
     * state, such as 800 after pickup or 300 in storage.
     */
    private fun details(sedNo: String, status: String): OrderDetailsActivity =
        launch(OrderDetailsActivity::class.java, Intent().putExtra("sedNo", sedNo).putExtra("orderStatus", status))

    /** Adds one item photo from the gallery on the details screen; its row. */
    private fun addItem(details: OrderDetailsActivity): View = withGallery {
        val list = details.findViewById<RecyclerView>(R.id.rv_order_details_box)
        // The count before the tap lets the wait tell when the picked photo's row has been added;
        // the new row is then taken as the last one.
        val before = list.adapter.itemCount
        details.findViewById<View>(R.id.sdv_order_details_add).performClick()
        pickInSheet("从相册选择")
        waitFor { list.adapter.itemCount > before }
        rows(list).last()
    }

    /** Logs one described item as the user does after pickup (status 800). */
    private fun logItem(sedNo: String, desc: String) {
        // Opens the details screen as status 800, then adds one item and gives it the description.
        val details = details(sedNo, "800")
        addItem(details).findViewById<EditText>(R.id.et_order_item_des).setText(desc)
        details.findViewById<View>(R.id.bt_order_details_commit).performClick()
        confirm()
        // The details screen finishing is taken as the sign that the item list was saved.
        waitFor { details.isFinishing }
    }

    private fun openMine(): MainActivity {
        val main = launch(MainActivity::class.java)
        // Selects the tab at index 2, the last of the three tabs SignInTest counts.
        main.findViewById<TabLayout>(R.id.tl_main_tab).getTabAt(2)!!.select()
        settle()
        // Drains every activity start queued so far, so later nextStarted calls return only starts
        // caused by the test's own taps.
        while (nextStarted(main) != null) Unit
        return main
    }

    /**
     * Resolves a colour resource through the app context, so that row text colours can be compared
     * with the resource values.
     */
    private fun color(id: Int) = App.context.resources.getColor(id)

    @Test
    fun myOrdersFromMine() {
        // Each test signs up its own phone number, so orders booked in other tests never show in
        // its lists.
        signUp("13730000001")
        val sedNo = book()
        val main = openMine()
        main.findViewById<View>(R.id.rl_mine_order).performClick()
        val intent = nextStarted(main)!!
        assertEquals(MyOrdersActivity::class.java.name, intent.component!!.className)
        val list = launch(MyOrdersActivity::class.java, intent)
        val row = row(list, R.id.rv_selector_list, sedNo)
        // 86,400,000 ms is one day, so the expected pickup date is tomorrow, in the yyyy-MM-dd
        // form the row shows.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 86_400_000))
        // A freshly booked, unpaid order shows its number, box, pickup date and status in this
        // order.
        assertEquals(listOf("订单编号：$sedNo", "盒子信息：小号收纳箱×1", "取件时间：$tomorrow", "盒子状态：待支付"), texts(row))
        assertEquals(color(R.color.order_status_orange), row.findViewById<TextView>(R.id.tv_order_status).currentTextColor)
        // An unpaid order shows no action buttons; tapping the row instead opens the payment
        // screen for the same sedNo.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_order_bt).visibility)
        row.findViewById<View>(R.id.ll_order_root).performClick()
        val pay = nextStarted(list)!!
        assertEquals(BespeakDetailsActivity::class.java.name, pay.component!!.className)
        assertEquals(sedNo, pay.getStringExtra("sedNo"))
    }

    @Test
    fun orderListStatusesAndPaging() {
        signUp("13730000002")
        // Before any booking, both the order list and the box list show their empty placeholder
        // texts.
        assertTrue(texts(launch(MyOrdersActivity::class.java).window.decorView).contains("暂无订单"))
        assertTrue(texts(launch(MyBoxActivity::class.java).window.decorView).contains("暂无盒子"))
        val stored = book()
        // One order is taken through pay, pickup and store, and the other stops at pickup, so the
        // list holds two states side by side.
        move(stored, "pay", "pickup", "store")
        val picked = book()
        move(picked, "pay", "pickup")
        val list = launch(MyOrdersActivity::class.java)
        val storedRow = row(list, R.id.rv_selector_list, stored)
        assertEquals("盒子状态：存储中", storedRow.findViewById<TextView>(R.id.tv_order_status).text.toString())
        assertEquals(color(R.color.order_status_blue), storedRow.findViewById<TextView>(R.id.tv_order_status).currentTextColor)
        // Only the stored order offers the two action buttons, in this order.
        assertEquals(listOf("退订", "取东西"), texts(storedRow.findViewById(R.id.ll_order_bt)))
        val pickedRow = row(list, R.id.rv_selector_list, picked)
        assertEquals("盒子状态：已取件", pickedRow.findViewById<TextView>(R.id.tv_order_status).text.toString())
        assertEquals(View.GONE, pickedRow.findViewById<View>(R.id.ll_order_bt).visibility)
        pickedRow.findViewById<View>(R.id.ll_order_root).performClick()
        val intent = nextStarted(list)!!
        assertEquals(OrderDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(picked, intent.getStringExtra("sedNo"))
        // The list hands the picked-up order to the details screen with orderStatus 800, the value
        // the details screen is opened with elsewhere.
        assertEquals("800", intent.getStringExtra("orderStatus"))
        // a second page brings nothing: the rows stay and the user is told
        list.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh_order).startLoadMore()
        settle()
        assertEquals("没有更多数据了，请稍后重试", latestToast())
        // The two loaded rows are still there after the empty second page.
        assertEquals(2, list.findViewById<RecyclerView>(R.id.rv_selector_list).adapter.itemCount)
    }

    @Test
    fun logItemsAfterPickup() {
        signUp("13730000003")
        // other is booked first and paid only after the list has loaded, so its new status can
        // appear only through the reload that saving triggers.
        val other = book()
        val sedNo = book()
        move(sedNo, "pay", "pickup")
        val list = launch(MyOrdersActivity::class.java)
        move(other, "pay")
        row(list, R.id.rv_selector_list, sedNo).findViewById<View>(R.id.ll_order_root).performClick()
        val details = launch(OrderDetailsActivity::class.java, nextStarted(list))
        assertTrue(texts(details.window.decorView).containsAll(listOf("订单编号：$sedNo", "订单状态：已取件",
            "快递员姓名：李师傅", "快递员电话：13900000000")))
        val item = addItem(details)
        // The upload of the picked photo must succeed before a description is typed.
        assertEquals("上传成功", latestToast())
        val desc = item.findViewById<EditText>(R.id.et_order_item_des)
        assertTrue(desc.isEnabled)
        desc.setText("冬衣两件")
        details.findViewById<View>(R.id.bt_order_details_commit).performClick()
        // Committing first asks for confirmation; nothing is sent until the ok button is tapped.
        assertTrue(dialogText().contains("您确定提交？"))
        confirm()
        assertEquals("保存成功", latestToast())
        assertTrue(details.isFinishing)
        // the list reloaded (RxBus 350): the other order's payment shows
        assertEquals("盒子状态：待取件", row(list, R.id.rv_selector_list, other).findViewById<TextView>(R.id.tv_order_status).text.toString())
        val again = details(sedNo, "800")
        // A fresh details screen for the same order reads the saved item back from the backend.
        val saved = rows(again.findViewById(R.id.rv_order_details_box)).map { it.findViewById<EditText>(R.id.et_order_item_des) }
        assertEquals(listOf("冬衣两件"), saved.map { it.text.toString() })
        assertFalse(saved[0].isEnabled)
        // Once an item has been saved, the add button, commit bar and courier line are all hidden,
        // even for status 800.
        for (id in listOf(R.id.sdv_order_details_add, R.id.ll_order_details_commit, R.id.tv_bespeak_detials_courier)) {
            assertEquals(View.GONE, again.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun orderDetailsByStatus() {
        val phone = "13730000004"
        signUp(phone)
        // Three orders in three states: paid only, stored with one logged item, and picked up with
        // none.
        val waiting = book()
        move(waiting, "pay")
        val stored = book()
        move(stored, "pay", "pickup")
        logItem(stored, "相册")
        move(stored, "store")
        val picked = book()
        move(picked, "pay", "pickup")

        // With status 200, the item title, add button, commit bar and courier line are all hidden.
        val paid = details(waiting, "200")
        for (id in listOf(R.id.ll_add_title, R.id.sdv_order_details_add, R.id.ll_order_details_commit, R.id.tv_bespeak_detials_courier)) {
            assertEquals(View.GONE, paid.findViewById<View>(id).visibility)
        }

        // In storage the item list is shown read-only, with neither an add button nor a commit
        // bar.
        val inStorage = details(stored, "300")
        assertEquals(View.VISIBLE, inStorage.findViewById<View>(R.id.ll_add_title).visibility)
        assertEquals(View.GONE, inStorage.findViewById<View>(R.id.sdv_order_details_add).visibility)
        assertEquals(View.GONE, inStorage.findViewById<View>(R.id.ll_order_details_commit).visibility)
        val item = rows(inStorage.findViewById(R.id.rv_order_details_box)).single()
        assertFalse(item.findViewById<EditText>(R.id.et_order_item_des).isEnabled)
        item.findViewById<View>(R.id.sdv_order_item_pic).performClick()
        val photo = nextStarted(inStorage)!!
        assertEquals(ViewPhotoActivity::class.java.name, photo.component!!.className)
        // Tapping a stored item's picture opens the photo screen with the uploaded file's URL on
        // the backend host.
        assertTrue(photo.getStringExtra("picUrl").startsWith(ServerApi.HOST + "/upload/"))

        val pickedUp = details(picked, "800")
        // an order sent without its item list reads as one with no items yet
        val sent = OrderDetailsActivity::class.java.getDeclaredField("mBean").apply { isAccessible = true }.get(pickedUp) as OrderDetailsBean
        sent.listProductDetailPic = null
        pickedUp.getOrderDetailsSuccess(sent)
        assertEquals(View.VISIBLE, pickedUp.findViewById<View>(R.id.sdv_order_details_add).visibility)
        val commit = pickedUp.findViewById<View>(R.id.bt_order_details_commit)
        commit.performClick()
        // With no items, commit asks for an item; with an item that has no description, it asks
        // for both picture and description; after that item is deleted, it asks for an item again.
        assertEquals("请添加物品描述", latestToast())
        addItem(pickedUp)
        commit.performClick()
        assertEquals("物品图片和描述不能为空", latestToast())
        rows(pickedUp.findViewById(R.id.rv_order_details_box)).single().findViewById<View>(R.id.sdv_order_item_delete).performClick()
        assertEquals(0, pickedUp.findViewById<RecyclerView>(R.id.rv_order_details_box).adapter.itemCount)
        commit.performClick()
        assertEquals("请添加物品描述", latestToast())
        // None of these commits reached the backend, so the order is still at 800.
        assertEquals("800", status(phone, picked))
    }

    @Test
    fun endStorageEarly() {
        val phone = "13730000005"
        signUp(phone)
        val sedNo = book()
        move(sedNo, "pay", "pickup", "store")
        val list = launch(MyOrdersActivity::class.java)
        // The unsubscribe button asks for confirmation before any screen opens.
        row(list, R.id.rv_selector_list, sedNo).findViewById<View>(R.id.tv_order_unsubscribe).performClick()
        assertTrue(dialogText().contains("退订需支付退回运费，退订之后不退回剩余费用，您确定要退订吗？"))
        confirm()
        val intent = nextStarted(list)!!
        assertEquals(UnsubcribeActivity::class.java.name, intent.component!!.className)
        assertEquals(sedNo, intent.getStringExtra("sedNo"))
        // isTakeGood false marks ending storage, as opposed to takeItemsOut, where it is true.
        assertFalse(intent.getBooleanExtra("isTakeGood", true))
        val pay = launch(UnsubcribeActivity::class.java, intent)
        assertEquals("退订描述", pay.findViewById<TextView>(R.id.tv_hint_isTake).text.toString())
        assertTrue(pay.findViewById<TextView>(R.id.tv_unsubcribe_content).text.startsWith("退订需支付退回运费"))
        assertTrue(texts(pay.window.decorView).containsAll(listOf("价格", "5.00元")))
        // PayTask.resultForTests holds a static answer, so it is reset in finally. A failing step
        // then cannot leave a paid answer for later tests, such as the first payment in
        // takeItemsOut.
        PayTask.resultForTests = mapOf("resultStatus" to "9000", "result" to "{}", "memo" to "")
        try {
            pay.findViewById<View>(R.id.tv_bespeak_next).performClick()
            // the payment notification reaches the backend once the charge is asked for
            waitFor { op("pay", "sedNo" to sedNo)["errcode"].asInt == 0 }
            waitFor { pay.isFinishing }
        } finally {
            PayTask.resultForTests = null
        }
        assertEquals("支付成功", latestToast())
        // the list reloaded (RxBus 351)
        val row = row(list, R.id.rv_selector_list, sedNo)
        assertEquals("盒子状态：退订中", row.findViewById<TextView>(R.id.tv_order_status).text.toString())
        // After ending storage, the status has its own colour and the button bar is hidden.
        assertEquals(color(R.color.order_status_takeout), row.findViewById<TextView>(R.id.tv_order_status).currentTextColor)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_order_bt).visibility)
    }

    @Test
    fun takeItemsOut() {
        val phone = "13730000006"
        signUp(phone)
        // This order stays at pickup; it is used at the end to check that an order not in storage
        // is refused.
        val picked = book()
        move(picked, "pay", "pickup")
        val sedNo = book()
        move(sedNo, "pay", "pickup", "store")
        val list = launch(MyOrdersActivity::class.java)
        row(list, R.id.rv_selector_list, sedNo).findViewById<View>(R.id.tv_order_take).performClick()
        assertTrue(dialogText().contains("服务期内取东西仅需支付来回物流费用，取完东西后还可以继续存放托管。还要继续吗？"))
        confirm()
        val intent = nextStarted(list)!!
        assertTrue(intent.getBooleanExtra("isTakeGood", false))
        val pay = launch(UnsubcribeActivity::class.java, intent)
        // Taking items out is quoted at 10.00, where ending storage was quoted at 5.00.
        assertTrue(texts(pay.window.decorView).containsAll(listOf("取东西处理", "取回描述", "10.00元")))
        // the billing stand-in answers unpaid: the user stays on the screen
        pay.findViewById<View>(R.id.tv_bespeak_next).performClick()
        // After a failed payment, the failure toast shows and the screen stays open for another
        // try.
        waitFor { latestToast() == "支付失败" }
        assertFalse(pay.isFinishing)
        PayTask.resultForTests = mapOf("resultStatus" to "9000", "result" to "{}", "memo" to "")
        try {
            pay.findViewById<View>(R.id.tv_bespeak_next).performClick()
            waitFor { pay.isFinishing }
        } finally {
            PayTask.resultForTests = null
        }
        // After a successful payment, the screen hands over to the order's details for the same
        // sedNo.
        val next = nextStarted(pay)!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(sedNo, next.getStringExtra("sedNo"))
        // The backend's pay answer for the order carries orderStatus 400 once the items have been
        // taken out.
        assertEquals("400", op("pay", "sedNo" to sedNo)["data"].asJsonObject["orderStatus"].asString)
        // an order not in storage gets no quote
        val refused = launch(UnsubcribeActivity::class.java, Intent().putExtra("sedNo", picked).putExtra("isTakeGood", true))
        assertTrue(texts(refused.window.decorView).contains("订单当前状态不能办理此业务"))
    }

    @Test
    fun myBoxesAndPhoto() {
        signUp("13730000007")
        val sedNo = book()
        move(sedNo, "pay", "pickup")
        // The item is logged before storing, so the box details later list its description.
        logItem(sedNo, "旧书十本")
        move(sedNo, "store")
        val main = openMine()
        main.findViewById<View>(R.id.rl_mine_box).performClick()
        val intent = nextStarted(main)!!
        assertEquals(MyBoxActivity::class.java.name, intent.component!!.className)
        val boxes = launch(MyBoxActivity::class.java, intent)
        val row = rows(boxes.findViewById(R.id.rv_box_list)).single()
        // Storage started during the test, so the start date is today and the full remaining
        // period is shown.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        assertEquals(listOf("小号收纳箱", "开始时间：$today", "剩余时间：90天", "订单编号：$sedNo"), texts(row))
        row.findViewById<View>(R.id.ll_box_root).performClick()
        val open = nextStarted(boxes)!!
        assertEquals(BoxDetailsActivity::class.java.name, open.component!!.className)
        val box = launch(BoxDetailsActivity::class.java, open)
        assertTrue(texts(box.window.decorView).containsAll(listOf("订单编号：$sedNo", "小号收纳箱", "物品：未选择",
            "开始时间：$today", "剩余时间：90天", "旧书十本")))
        // Tapping the single item row opens the photo screen with the item's uploaded picture URL.
        rows(box.findViewById(R.id.rv_details_list)).single().performClick()
        val photoIntent = nextStarted(box)!!
        assertEquals(ViewPhotoActivity::class.java.name, photoIntent.component!!.className)
        val url = photoIntent.getStringExtra("picUrl")
        assertTrue(url.startsWith(ServerApi.HOST + "/upload/"))
        val photo = launch(ViewPhotoActivity::class.java, photoIntent)
        // The test checks that the viewer loads that URL through the drawee controller's string
        // form.
        assertTrue(photo.findViewById<PhotoDraweeView>(R.id.photo_drawee_view).controller.toString().contains(url))
    }
}
