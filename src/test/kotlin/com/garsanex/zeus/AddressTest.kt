/*
 * Robolectric tests that walk the address screens end to end: signing in, opening each activity
 * from the intent the previous screen started, typing, clicking and asserting on texts and toasts.
 * add() saves addresses straight through the server api, so a test can start with a filled list.
 * The expected texts, such as the located street and the keyword results, are what the test
 * environment returns. Each test signs in with a different phone number, so their address lists
 * stay apart.
 */
package com.garsanex.zeus

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.garsanex.utils.GsonUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.request.NewAddressRequest
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.activity.BespeakActivity
import com.garsanex.zeus.view.activity.BespeakDetailsActivity
import com.garsanex.zeus.view.activity.DeliveryAddressActivity
import com.garsanex.zeus.view.activity.EditAddressActivity
import com.garsanex.zeus.view.activity.MainActivity
import com.garsanex.zeus.view.activity.MineInfoActivity
import com.garsanex.zeus.view.activity.PoiKeywordSearchActivity
import com.garsanex.zeus.view.activity.SelectAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.net.URLEncoder

/** Addresses, and picking an area on the map or by keyword. */
@RunWith(AppTestRunner::class)
class AddressTest {

    /** An address saved with the request the address editor sends. */
    private fun add(phone: String, name: String, area: String, address: String) {
        // The same request fields the editor sends, with name, phone, area and address filled in,
        // serialized to JSON.
        val data = GsonUtils.toJson(NewAddressRequest(ServerApi.USER_ID, ServerApi.TOKEN, "0", name, phone, area, address, "0", ""))
        // The JSON is signed with SignUtil, URL-encoded as the data parameter and sent as a GET;
        // readText waits for the response, whose body is ignored.
        URL(ServerApi.HOST + ServerApi.Api.NEW_ADDRESS + "?partner=" + Constant.PARTNER + "&sign=" +
            SignUtil.dataDealWith(data) + "&data=" + URLEncoder.encode(data, "utf-8")).readText()
    }

    private fun rows(rv: RecyclerView): List<View> {
        // An exact width and an unspecified height let the list lay out every row, so a view
        // holder exists for each adapter position below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // Each holder has to exist after that layout; the !! fails the test otherwise.
        return (0 until rv.adapter.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The first row holding the given text, such as the contact name.
     */
    private fun row(list: DeliveryAddressActivity, name: String) =
        rows(list.findViewById(R.id.rv_delivery_list)).first { findText(it, name) != null }

    private fun line(list: DeliveryAddressActivity, name: String, id: Int) = row(list, name).findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * settle lets the work a click posts run before the next assertion.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Fails unless the next intent the screen started names cls, then launches cls with that
     * intent.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = nextStarted(from)!!
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun manageAddressesFromProfile() {
        signIn("13730000101")
        val main = launch(MainActivity::class.java)
        // The third tab holds the profile entry clicked below.
        main.findViewById<TabLayout>(R.id.tl_main_tab).getTabAt(2)!!.select()
        settle()
        // Discards the intents the main screen has started so far, so next() reads the one from
        // the click.
        while (nextStarted(main) != null) Unit
        click(main, R.id.rl_mine_info)
        val info = next(main, MineInfoActivity::class.java)
        click(info, R.id.rl_user_info_location)
        val manage = next(info, DeliveryAddressActivity::class.java)
        // A fresh account has no address, so the list shows its empty placeholder.
        assertTrue(texts(manage.window.decorView).contains("暂无收货地址"))
        click(manage, R.id.tv_delivery_add)
        val editor = next(manage, EditAddressActivity::class.java)
        type(editor, R.id.et_address_name, "王五")
        type(editor, R.id.et_address_mobile, "13730000101")
        // Granting before the map opens lets it locate at once.
        grantLocation()
        click(editor, R.id.ll_address_select)
        val map = next(editor, SelectAddressActivity::class.java)
        assertEquals("北京市东城区东长安街", text(map, R.id.tv_address_location))
        click(map, R.id.btn_address_sure)
        assertTrue(map.isFinishing)
        // Confirming on the map finishes it and hands the located text back to the editor's area
        // line.
        assertEquals("北京市东城区东长安街", text(editor, R.id.tv_address_district))
        type(editor, R.id.et_address_address, "1号院2单元")
        click(editor, R.id.tv_address_complete)
        assertEquals("保存成功", latestToast())
        assertTrue(editor.isFinishing)
        // the list reloaded (RxBus 253); the first address is the default
        waitFor { manage.findViewById<RecyclerView>(R.id.rv_delivery_list).adapter.itemCount == 1 }
        // The row joins area and detail with a space, and the only address is the default.
        assertEquals(listOf("王五", "13730000101", "北京市东城区东长安街 1号院2单元", "默认地址", "编辑", "删除"),
            texts(rows(manage.findViewById(R.id.rv_delivery_list)).single()))
    }

    @Test
    fun defaultEditAndDelete() {
        val phone = "13730000102"
        signIn(phone)
        // Saved in this order, the first one becomes the default.
        add(phone, "甲", "北京市东城区", "一号")
        add(phone, "乙", "杭州市西湖区", "二号")
        val list = launch(DeliveryAddressActivity::class.java)
        assertEquals("默认地址", line(list, "甲", R.id.tv_delivery_default))
        assertEquals("设置为默认", line(list, "乙", R.id.tv_delivery_default))
        // Making the second address the default takes the mark off the first.
        row(list, "乙").findViewById<View>(R.id.ll_delivery_default).performClick()
        waitFor { line(list, "乙", R.id.tv_delivery_default) == "默认地址" }
        assertEquals("设置为默认", line(list, "甲", R.id.tv_delivery_default))

        // Editing opens the editor filled with the row's fields.
        row(list, "甲").findViewById<View>(R.id.ll_delivery_modify).performClick()
        val editor = next(list, EditAddressActivity::class.java)
        assertEquals(listOf("甲", phone, "北京市东城区", "一号"), listOf(R.id.et_address_name, R.id.et_address_mobile,
            R.id.tv_address_district, R.id.et_address_address).map { text(editor, it) })
        type(editor, R.id.et_address_address, "一号楼")
        click(editor, R.id.tv_address_complete)
        assertEquals("保存成功", latestToast())
        // the list reloaded (RxBus 252): the change shows, the default stays where it was
        waitFor { line(list, "甲", R.id.tv_delivery_address) == "北京市东城区 一号楼" }
        assertEquals("设置为默认", line(list, "甲", R.id.tv_delivery_default))

        // Deleting asks for confirmation in a dialog first.
        row(list, "乙").findViewById<View>(R.id.ll_delivery_delete).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("您确定删除当前地址？"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_ok).performClick()
        settle()
        assertEquals("删除成功", latestToast())
        // After the delete, the list reloads with a single row.
        waitFor { list.findViewById<RecyclerView>(R.id.rv_delivery_list).adapter.itemCount == 1 }
        val left = rows(list.findViewById(R.id.rv_delivery_list)).single()
        assertEquals("甲", left.findViewById<TextView>(R.id.tv_delivery_name).text.toString())
        assertEquals("默认地址", left.findViewById<TextView>(R.id.tv_delivery_default).text.toString())
    }

    @Test
    fun pickAddressForBooking() {
        val phone = "13730000103"
        signIn(phone)
        add(phone, "甲", "北京市东城区", "一号")
        add(phone, "乙", "杭州市西湖区", "二号")
        val bespeak = launch(BespeakActivity::class.java, Intent().putExtra("boxClass", "1"))
        // The pickup line starts at the default address, with area and detail joined without a
        // space.
        assertEquals("北京市东城区一号", text(bespeak, R.id.tv_bespeak_pickup_location))
        click(bespeak, R.id.rl_bespeak_pickup_location)
        val picker = next(bespeak, DeliveryAddressActivity::class.java)
        // The list is opened in picking mode, marked by this type extra.
        assertEquals(Constant.BESPEAK_SELECT_LOCATION, picker.intent.getIntExtra("type", 0))
        // Tapping a row in that mode picks it and closes the list.
        row(picker, "乙").findViewById<View>(R.id.ll_delivery_root).performClick()
        settle()
        assertTrue(picker.isFinishing)
        assertEquals("杭州市西湖区二号", text(bespeak, R.id.tv_bespeak_pickup_location))
        // the booking keeps the picked address's id: the order is fetched from it
        click(bespeak, R.id.tv_bespeak_next1)
        val details = next(bespeak, BespeakDetailsActivity::class.java)
        assertTrue(texts(details.window.decorView).contains("杭州市西湖区二号"))
    }

    @Test
    fun pickAreaByKeywordAndEditorChecks() {
        signIn("13730000104")
        val editor = launch(EditAddressActivity::class.java)
        // Clicks save and returns the toast it raised; the checks below fail in order: name,
        // phone, eleven digits, area, then address.
        val save = { click(editor, R.id.tv_address_complete); latestToast() }
        assertEquals("姓名不能为空", save())
        type(editor, R.id.et_address_name, "赵六")
        assertEquals("电话不能为空", save())
        // Seven digits fail the length check.
        type(editor, R.id.et_address_mobile, "1373000")
        assertEquals("请输入十一位电话号码", save())
        type(editor, R.id.et_address_mobile, "13730000104")
        assertEquals("地区不能为空", save())

        click(editor, R.id.ll_address_select)
        val map = next(editor, SelectAddressActivity::class.java)
        // Without the permission, the map asks for fine location as it opens.
        val asked = shadowOf(map).lastRequestedPermission
        assertEquals(Constant.REQUEST_PERMISSION1, asked.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        grantLocation()
        // Feeds the grant back as the system would after the permission dialog.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        assertEquals("北京市东城区东长安街", text(map, R.id.tv_address_location))

        click(map, R.id.ll_address)
        // The keyword search is started for a result, with this request code.
        val forResult = shadowOf(map).nextStartedActivityForResult
        assertEquals(Constant.REQUEST_CODE_SELECT_LOCATIONSTART, forResult.requestCode)
        val search = launch(PoiKeywordSearchActivity::class.java, forResult.intent)
        type(search, R.id.et_search, "公园")
        settle()
        val list = search.findViewById<ListView>(R.id.lv_location)
        val names = (0 until list.adapter.count).map { (list.adapter.getItem(it) as com.garsanex.zeus.common.network.model.ResultCity).cityName }
        assertEquals(listOf("天坛公园", "北海公园", "朝阳公园", "圆明园遗址公园", "海淀公园", "西溪国家湿地公园"), names)
        // Position 1 is the second result, so the pick is the second name in the list above.
        list.performItemClick(null, 1, 1)
        assertTrue(search.isFinishing)
        val picked = shadowOf(search)
        assertEquals(Activity.RESULT_OK, picked.resultCode)
        assertEquals("北海公园", picked.resultIntent.getStringExtra(Constant.KEY_SELECT_LOCATION))
        // Delivers the search result to the map as the system would on return.
        shadowOf(map).receiveResult(forResult.intent, picked.resultCode, picked.resultIntent)
        assertEquals("北海公园", text(map, R.id.tv_address_location))
        // the camera moves there and its centre is geocoded into the address line
        settle()
        assertEquals("北京市西城区文津街1号", text(map, R.id.tv_address_location))
        click(map, R.id.btn_address_sure)
        assertEquals("北京市西城区文津街1号", text(editor, R.id.tv_address_district))

        // Everything but the detail line is now filled, so that check is the one that fails.
        assertEquals("地址不能为空", save())
        type(editor, R.id.et_address_address, "北门")
        assertEquals("保存成功", save())
    }

    @Test
    fun mapAndSearchMistakes() {
        signIn("13730000105")
        val map = launch(SelectAddressActivity::class.java)
        val asked = shadowOf(map).lastRequestedPermission
        // A denial shows a dialog asking for the location permission.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(map.getString(R.string.need_request_location)))
        // With no located address, confirming only shows a toast and the map stays open.
        click(map, R.id.btn_address_sure)
        assertEquals("地址不能为空", latestToast())
        assertFalse(map.isFinishing)

        click(map, R.id.ll_address)
        val forResult = shadowOf(map).nextStartedActivityForResult
        val search = launch(PoiKeywordSearchActivity::class.java, forResult.intent)
        val list = search.findViewById<ListView>(R.id.lv_location)
        // a city name finds no place by name: the input tips list that city's places
        type(search, R.id.et_search, "杭州市")
        settle()
        assertEquals(9, list.adapter.count)
        // The clear button shows once the field has text.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.iv_search_clear).visibility)
        type(search, R.id.et_search, "火星基地")
        settle()
        assertEquals("没有搜索到相关数据！", latestToast())
        assertEquals(0, list.adapter.count)   // the city's places are gone with their keyword
        click(search, R.id.iv_search_clear)
        // Clearing the field hides the result list.
        assertEquals(View.GONE, list.visibility)
        // leaving without a pick: the map keeps its address line
        click(search, R.id.sdv_head_back)
        // Going back marks the result with keyDown true and carries no pick.
        assertTrue(shadowOf(search).resultIntent.getBooleanExtra("keyDown", false))
        // Even delivered as RESULT_OK, that result leaves the line as it was after the denied
        // location.
        shadowOf(map).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        settle()
        assertEquals("", text(map, R.id.tv_address_location))
    }
}
