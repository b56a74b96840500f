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
import android.widget.TextView
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.view.activity.BespeakActivity
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.EditAddressActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.SelectBoxTypeActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(AppTestRunner::class)
class BookingTest {

    @Test
    fun centreTabListsBoxTypesAndOpensBooking() {
        signIn("13720000001")
        val main = launch(MainActivity::class.java)
        main.findViewById<TabLayout>(R.id.tl_main_tab).getTabAt(1)!!.customView!!.performClick()
        val select = launch(SelectBoxTypeActivity::class.java, nextStarted(main))
        val rows = rows(select.findViewById(R.id.rv_box_list))
        assertEquals(5, rows.size)
        val memory = rows.first { it.text(R.id.tv_box_type_name) == "记忆盒子" }
        assertEquals("199.00", memory.text(R.id.tv_box_type_price))
        assertEquals(listOf("记忆盒子", "199.00", "元/十年"), texts(memory))
        assertEquals(listOf("特殊物品箱", "49.00", "元/月起"), texts(rows.first { it.text(R.id.tv_box_type_name) == "特殊物品箱" }))
        assertEquals(listOf("中号收纳箱", "25.00", "元/月"), texts(rows[1]))
        rows[1].findViewById<View>(R.id.ll_box_type_root).performClick()
        val booking = nextStarted(select)!!
        assertEquals(BespeakActivity::class.java.name, booking.component!!.className)
        assertEquals("2", booking.getStringExtra("boxClass"))
    }

    @Test
    fun bookingShowsDefaultsAndSubmitsAnOrder() {
        signIn("13720000002")
        addAddress("北京市东城区", "景山前街4号")
        val b = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "2"))
        val box = rows(b.findViewById(R.id.rv_bespeak_list_sel)).single()
        assertEquals("中号收纳箱", box.text(R.id.tv_selbox_des))
        assertEquals("1", box.text(R.id.tv_selbox_count))
        assertEquals("北京市东城区景山前街4号", b.text(R.id.tv_bespeak_pickup_location))
        assertEquals("3个月(新用户首月免费)", b.text(R.id.tv_bespeak_day))
        assertEquals(tomorrow(), b.text(R.id.tv_bespeak_pickup_time))
        assertEquals("2张可用", b.text(R.id.tv_bespeak_coupon_price))
        assertEquals(listOf("衣物", "被褥", "书籍", "鞋包", "玩具", "其他"), texts(b.findViewById(R.id.fl_type)))

        box.findViewById<View>(R.id.sdv_selbox_add).performClick()
        assertEquals("2", box.text(R.id.tv_selbox_count))
        b.findViewById<View>(R.id.rl_bespeak_day).performClick()
        clickInDialog("确定")
        assertEquals("1个月(新用户首月免费)", b.text(R.id.tv_bespeak_day))
        b.findViewById<View>(R.id.rl_bespeak_pickup_time).performClick()
        clickInDialog("确定")
        assertEquals(tomorrow(), b.text(R.id.tv_bespeak_pickup_time))
        (b.findViewById<ViewGroup>(R.id.fl_type)).getChildAt(0).performClick()
        b.findViewById<EditText>(R.id.et_bespeak_remark).setText("轻拿轻放")
        addPhotos(b, 2)
        assertEquals(3, b.findViewById<GridView>(R.id.gv_bespeak_photo).adapter.count)

        b.findViewById<View>(R.id.ll_box_dicount).performClick()
        settle()
        val detail = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals("预计价格明细，如下：", detail[0])
        assertTrue(detail[1], detail[1].endsWith("合计：45.00元"))

        b.findViewById<View>(R.id.tv_bespeak_next1).performClick()
        settle()
        val next = nextStarted(b)!!
        assertEquals(BespeakDetailsActivity::class.java.name, next.component!!.className)
        val order = orders("13720000002")[0]
        assertEquals(next.getStringExtra("sedNo"), order.get("sedNo").asString)
        assertEquals("100", order.get("orderStatus").asString)
        assertEquals("45.00", order.get("totalPrice").asString)
    }

    // ---------------------------------------------------------------- helpers

    private fun addAddress(area: String, address: String) {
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
        val dir = createTempDir("photos")
        for (i in 1..n) File(dir, "p$i.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        System.setProperty("takephoto.dir", dir.path)
        try {
            val grid = activity.findViewById<GridView>(R.id.gv_bespeak_photo)
            clickItem(grid, grid.adapter.count - 1)
            clickItem(find(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!, 1)
            settle()
        } finally {
            System.clearProperty("takephoto.dir")
            dir.deleteRecursively()
        }
    }

    private fun clickItem(list: AdapterView<*>, position: Int) {
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tomorrow() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)

    /** The user's orders from the backend the app talks to (its operator call over HTTP). */
    private fun orders(mobile: String) = JsonParser().parse(URL(ServerApi.HOST + "/operator/orders?mobile=" + mobile).readText())
        .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }
}
