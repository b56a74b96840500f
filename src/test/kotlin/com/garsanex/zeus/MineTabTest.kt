/*
 * Drives the profile side of the app end to end under Robolectric. Each test signs a user in,
 * clicks through real activities, fragments and dialogs, and checks what the screens show against
 * what the backend replacement holds afterwards. The api helper signs and encodes a request the
 * way the app does and returns the JSON data member, so assertions can compare the UI with server
 * state. Navigation is followed by taking the next started Intent and launching its target, so
 * steps must run in the order the screens open. The signed-in user lives in static ServerApi
 * fields, which is why each test ends with a sign-out.
 */
package com.garsanex.zeus

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.*
import android.widget.*
import cn.jpush.android.api.JPushInterface
import com.facebook.drawee.view.SimpleDraweeView
import com.garsanex.samsung.common.utils.MediaManager
import com.garsanex.utils.GsonUtils
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.api.ServerApi.Api
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.network.model.WechatData
import com.garsanex.zeus.common.network.request.*
import com.garsanex.zeus.common.utils.FileUtils
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.common.utils.SignUtil
import com.garsanex.zeus.view.activity.*
import com.garsanex.zeus.view.fragment.HomeFragment
import com.garsanex.zeus.view.fragment.MineFragment
import com.garsanex.zeus.view.ui.dialog.UpdataDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.*
import java.nio.*
import java.time.Duration

/** The mine tab: profile and its edits, avatar, messages, push, share, feedback, the update check, settings, exit, and MediaManager. */
@RunWith(AppTestRunner::class)
class MineTabTest {

    /**
     * Holds files a test writes, such as the picked PNG and the WAV, and JUnit deletes it after
     * each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric built for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After // ServerApi is static: leave no signed-in user behind
    fun signOut() = app.clearLogin()

    /** A call to the backend replacement as the app makes it; its `data`. */
    private fun api(api: Api, request: Any) = GsonUtils.toJson(request).let { data ->
        JsonParser().parse(URL(ServerApi.HOST + api + "?partner=" + Constant.PARTNER + "&sign=" +
            SignUtil.dataDealWith(data) + "&data=" + URLEncoder.encode(data, "utf-8")).readText()).asJsonObject.get("data")
    }


    /**
     * Fetched again on each call with the current static USER_ID and TOKEN, so it shows edits made
     * through the screens.
     */
    private fun mineInfo() = api(Api.MINE_INFO, UserRequest(ServerApi.USER_ID, ServerApi.TOKEN, "0")).asJsonObject

    /**
     * Each element is unwrapped to a JsonObject so tests can read msgType and messageStatus; the
     * list shrinks as messages are deleted.
     */
    private fun messages() = api(Api.GET_MESSAGES_LIST, PushMsgRequest(ServerApi.USER_ID, ServerApi.TOKEN, 0))
        .asJsonArray.map { it.asJsonObject }

    /**
     * Tab index 2 is the mine tab; the fragment is looked up by its class name as tag, and the !!
     * fail the test if it is not there.
     */
    private fun mineTab(main: MainActivity): View {
        main.findViewById<TabLayout>(R.id.tl_main_tab).getTabAt(2)!!.select()
        // The lookup comes after settle() so the tab switch has been carried out before the
        // fragment is sought.
        settle()
        return main.supportFragmentManager.findFragmentByTag(MineFragment::class.java.name)!!.view!!
    }

    /** The mine tab and the profile screen its header opens. */
    private fun profile(): Pair<View, MineInfoActivity> {
        // The header row click must start MineInfoActivity; started() asserts this, and the screen
        // is launched with that same Intent.
        val main = launch(MainActivity::class.java)
        val tab = mineTab(main)
        click(tab, R.id.rl_mine_info)
        // The tab is returned too, so tests can check that it picks up edits made on the profile
        // screen.
        return tab to open(main, MineInfoActivity::class.java)
    }

    /**
     * Activity, Dialog and View each declare their own findViewById, hence the dispatch on runtime
     * type; any other root fails the cast to View.
     */
    private fun view(root: Any, id: Int): View = when (root) {
        is Activity -> root.findViewById(id)
        is Dialog -> root.findViewById(id)
        else -> (root as View).findViewById(id)
    }

    /**
     * Returns performClick's result, which is true only if a click listener ran.
     */
    private fun click(root: Any, id: Int) = view(root, id).performClick()

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private fun text(root: Any, id: Int) = (view(root, id) as TextView).text.toString()

    /** What a Fresco view was told to show (its controller names the image's URI). */
    private fun image(root: Any, id: Int) = (view(root, id) as SimpleDraweeView).controller.toString()

    /**
     * Consumes the Intent, so the next call sees the one started after it; fails if nothing was
     * started or the target class differs.
     */
    private fun started(from: Activity, cls: Class<*>): Intent =
        nextStarted(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Launching with the exact Intent the screen built carries its extras into the new activity.
     */
    private fun <T : Activity> open(from: Activity, cls: Class<T>) = launch(cls, started(from, cls))

    /** Taps [item] of the action sheet on top (gender, picture source). */
    private fun pickInSheet(item: String) {
        // Depth-first search that returns the first ListView among the children, taken in order.
        fun list(v: View): ListView? = v as? ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val sheet = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Throws NoSuchElementException if no entry equals item, so a renamed sheet entry fails
        // here.
        val position = (0 until sheet.adapter.count).first { sheet.adapter.getItem(it) == item }
        // getChildAt indexes laid-out children, so this relies on the sheet's few entries all
        // being on screen.
        sheet.performItemClick(sheet.getChildAt(position), position, position.toLong())
        settle()
    }

    @Test
    fun mineTabShowsTheProfileAndOpensIt() {
        ServerApi.USER_ID = "" // nobody signed in: MINE_INFO fails
        val main = launch(MainActivity::class.java)
        val tab = mineTab(main)
        click(tab, R.id.rl_mine_info)
        // With no profile loaded, tapping the header gives a toast instead of opening the profile.
        assertEquals("个人信息获取失败，请下拉刷新重试！", latestToast())

        signIn("13700000123")
        // Pull-to-refresh makes the tab ask the server again, now as the signed-in user.
        tab.findViewById<TwinklingRefreshLayout>(R.id.trl_mine).startRefresh()
        settle()
        // The default nickname is 用户 followed by the phone's last four digits: 13700000123 gives
        // 用户0123.
        assertEquals("用户0123", text(tab, R.id.tv_mine_info_name))
        click(tab, R.id.iv_mine_info_logo)
        val info = open(main, MineInfoActivity::class.java)
        assertEquals(listOf("用户0123", "未设置", "13700000123"), listOf(R.id.tv_user_info_name, R.id.tv_user_info_sex,
            R.id.tv_user_info_mobile).map { text(info, it) })
        // A user who already has a phone cannot tap the mobile row.
        assertFalse(view(info, R.id.rl_user_info_mobile).isClickable)
    }

    @Test
    fun genderAndNicknameEditsShowOnProfileAndMineTab() {
        signIn("13700000124")
        val (tab, info) = profile()
        click(info, R.id.rl_user_info_sex)
        // The server stores this choice as gender "2", as checked at the end of the test.
        pickInSheet("女")
        assertEquals("修改成功", latestToast())
        assertEquals("女", text(info, R.id.tv_user_info_sex))

        click(info, R.id.rl_user_info_name)
        val edit = open(info, EditNicknameActivity::class.java)
        val name = edit.findViewById<TextView>(R.id.et_nickname)
        assertEquals("用户0124", name.text.toString())
        // An empty nickname is rejected with a toast and the edit screen stays open.
        name.text = ""
        click(edit, R.id.tv_head_right)
        assertEquals("昵称不能为空哦~", latestToast())
        // Surrounding spaces are trimmed: " 小明 " is saved as 小明.
        name.text = " 小明 "
        click(edit, R.id.tv_head_right)
        waitFor { text(tab, R.id.tv_mine_info_name) == "小明" } // the mine tab refetches MINE_INFO
        assertTrue(edit.isFinishing)
        // The profile, the tab and the static USER_NAME must all agree after the edit.
        assertEquals(listOf("小明", "女", "小明", "小明"), listOf(text(info, R.id.tv_user_info_name),
            text(info, R.id.tv_user_info_sex), text(tab, R.id.tv_mine_info_name), ServerApi.USER_NAME))
        assertEquals(listOf("小明", "2"), listOf(mineInfo().get("nickName").asString, mineInfo().get("gender").asString))
    }

    @Test
    fun phoneIsBoundOnlyWhileNoneIs() {
        // a WeChat user has no phone
        val user = api(Api.WE_CHAT_LOGIN, WechatData("wx-i7-125", "微信用户", "")).asJsonObject
        // Stores the WeChat user's id, token and nickname under the app's preference keys, so
        // app.resetLogin() starts from this phoneless user.
        for ((key, field) in listOf(Constant.USER_ID to "userId", Constant.TOKEN to "token", Constant.USER_NAME to "nickName")) {
            SharedPreferencesUtils.put(app, key, user.get(field).asString)
        }
        app.resetLogin()
        val info = profile().second
        val row = view(info, R.id.rl_user_info_mobile)
        assertTrue(row.isClickable)
        assertEquals("点击绑定手机号", (view(info, R.id.tv_user_info_mobile) as TextView).hint.toString())

        row.performClick()
        val edit = open(info, EditPhoneActivity::class.java)
        // An empty phone number is rejected with a toast.
        click(edit, R.id.tv_head_right)
        assertEquals("手机号不能为空哦~", latestToast())
        edit.findViewById<TextView>(R.id.et_phone).text = "13700000125"
        click(edit, R.id.tv_head_right)
        settle()
        assertTrue(edit.isFinishing)
        assertEquals("13700000125", text(info, R.id.tv_user_info_mobile))
        // Once a phone is bound, the row stops being clickable.
        assertFalse(row.isClickable)
        assertEquals("13700000125", mineInfo().get("mobileAccount").asString)
    }

    @Test
    fun newAvatarShowsInViewerProfileAndMineTab() {
        signIn("13700000126")
        val (tab, info) = profile()
        click(info, R.id.rl_user_info_portrait)
        val viewer = open(info, AvatarViewPhotoActivity::class.java)

        // A 4×4 PNG in the temp folder gives the album pick a real image to upload.
        tmp.newFile("a.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The property names the temp folder only for the pick; finally clears it even if the wait
        // fails, so later tests are unaffected.
        System.setProperty("takephoto.dir", tmp.root.path)
        try {
            click(viewer, R.id.tv_head_right)
            pickInSheet("从相册选择")
            // The upload finishes asynchronously, hence waiting for its toast.
            waitFor { latestToast() == "上传成功" }
            settle()
        } finally {
            System.clearProperty("takephoto.dir")
        }
        // The avatar URL the server now holds for the user is the reference every screen must
        // show.
        val url = mineInfo().get("userAvatar").asString
        waitFor { image(tab, R.id.iv_mine_info_logo).contains(url) } // the mine tab refetches MINE_INFO
        // The upload must be served under /upload/ and return a non-empty body.
        assertTrue(url.startsWith(ServerApi.HOST + "/upload/") && URL(url).readBytes().isNotEmpty())
        assertTrue(image(viewer, R.id.photo_drawee_view).contains(url))
        assertTrue(image(info, R.id.iv_user_info_portrait).contains(url))
        // The static AVATAR_URL must follow the upload too.
        assertEquals(url, ServerApi.AVATAR_URL)
    }

    @Test
    fun messageCentreMarksReadOpensDeletesAndTheBadgeFollows() {
        signIn("13700000127")
        // a donation pickup gives an order message (type 2) beside the welcome ones (types 1 and 3)
        api(Api.NEW_ADDRESS, NewAddressRequest(ServerApi.USER_ID, ServerApi.TOKEN, "0", "李四", "13700000127",
            "北京市东城区", "东华门大街1号", "1", ""))
        val address = api(Api.LIST_ADDRESS, AddressListRequest(ServerApi.USER_ID, ServerApi.TOKEN, "0"))
            .asJsonArray[0].asJsonObject.get("userAddressId").asString
        // The order number returned here appears later in the order message's title.
        val sedNo = api(Api.DONATION_ADVANCD_ORDER, CommitWelfareRequest(ServerApi.USER_ID, ServerApi.TOKEN, "200",
            address, "2030-01-01", "", arrayListOf(CommitWelfareRequest.TypeBean("book", 10)))).asJsonObject.get("sedNo").asString

        // The controller is kept so the activity can be paused and resumed later, which refreshes
        // the badge.
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        settle()
        val main = mainCtl.get()
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)!!.view!!
        // Before anything is read, home shows the message icon with unread state.
        assertTrue(image(home, R.id.sdv_head_back).contains("res:///" + R.mipmap.icon_index_message_normal))
        click(mineTab(main), R.id.rl_mine_msg)
        val centre = open(main, MsgCenterActivity::class.java)
        val list = centre.findViewById<RecyclerView>(R.id.rv_notification)
        // Finds the laid-out message row whose texts contain title; first() fails if none does.
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ll_root_msg) }.first { texts(it).contains(title) }
        // Two welcome messages plus the donation's order message.
        assertEquals(3, list.childCount)

        // Type 1 opens a web page with the activity title and the news URL.
        row("换季收纳季，存箱享优惠").performClick()
        val page = started(centre, WebViewActivity::class.java)
        assertEquals(listOf("活动通知", ServerApi.HOST + "/news/1.html"), listOf(page.getStringExtra("title"), page.getStringExtra("url")))
        // Type 2 opens order details for the donation's sedNo.
        row("订单$sedNo：捐赠预约成功，等待快递员上门取件").performClick()
        assertEquals(sedNo, started(centre, OrderDetailsActivity::class.java).getStringExtra("sedNo"))
        // Type 3 opens nothing, but is still marked read.
        row("欢迎使用共享箱，新用户优惠券已放入您的账户").performClick()
        assertNull(nextStarted(centre))
        settle()
        // All three messages were tapped, so the server holds status 100 for each.
        assertEquals(listOf(100, 100, 100), messages().map { it.get("messageStatus").asInt })
        mainCtl.pause().resume()
        settle()
        // With nothing unread, home switches to the empty-message icon.
        assertTrue(image(home, R.id.sdv_head_back).contains("res:///" + R.mipmap.icon_index_message_normal_null))

        // Swipe-to-delete is attached as an ItemTouchHelper decoration; its callback sits in the
        // private field mCallback and is read by reflection, so renaming that field in the support
        // library breaks this test.
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(touch) as ItemTouchHelper.Callback
        // Swiping the first row left each time leaves 2, 1, then 0 messages on the server.
        for (left in 2 downTo 0) {
            swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT)
            settle()
            assertEquals(left, messages().size)
        }
        // Both the open centre and a freshly launched one must show the empty state.
        for (screen in listOf(centre, launch(MsgCenterActivity::class.java))) {
            assertTrue(texts(screen.window.decorView).any { it.startsWith("暂无消息提醒") })
        }
    }

    @Test
    fun openedPushOpensTheMessageTarget() {
        signIn("13700000128")
        // The type 1 message serves as a template for the pushes below.
        val web = messages().first { it.get("msgType").asString == "1" }
        fun push(extras: JsonObject): Intent? {
            // Drains the queue so only this broadcast's Intent is returned.
            while (shadowOf(app).nextStartedActivity != null) Unit
            app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()))
            settle()
            return shadowOf(app).nextStartedActivity
        }
        // A deep copy turned into an order message whose JSON content carries sedNo S1 and the
        // given status.
        fun order(status: String) = web.deepCopy().apply {
            addProperty("msgType", "2")
            addProperty("msgContent", "{\"sedNo\":\"S1\",\"orderStatus\":\"$status\"}")
        }
        val page = push(web)!!
        assertEquals(listOf(WebViewActivity::class.java.name, ServerApi.HOST + "/news/1.html"),
            listOf(page.component!!.className, page.getStringExtra("url")))
        // The screen is started from a broadcast, not an activity, so the Intent carries NEW_TASK.
        assertTrue(page.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Status 100 opens bespeak details and 800 opens order details with S1; type 3 opens
        // nothing.
        assertEquals(BespeakDetailsActivity::class.java.name, push(order("100"))!!.component!!.className)
        val details = push(order("800"))!!
        assertEquals(listOf(OrderDetailsActivity::class.java.name, "S1"), listOf(details.component!!.className, details.getStringExtra("sedNo")))
        assertNull(push(web.deepCopy().apply { addProperty("msgType", "3") }))
        // an extra that is no message opens nothing
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_EXTRA, "消息"))
        settle()
        // Extras that are not message JSON start no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // tag results reach TagAliasOperatorHelper through MyJPushMessageReceiver
        for ((op, code) in listOf("tag" to 0, "check_tag" to 6002)) {
            // The sequence is 90 plus the code: 90 for tag with code 0, 6092 for check_tag with
            // code 6002, which are the numbers the expected log lines show.
            app.sendBroadcast(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.packageName)
                .putExtra("sequence", 90 + code).putExtra("errorCode", code).putExtra("op", op))
        }
        settle()
        // Compares only the last two lines logged under that tag.
        assertEquals(listOf("tag done, sequence 90, alias null", "check tag failed, sequence 6092, errorCode 6002"),
            ShadowLog.getLogsForTag("JPushTagAlias").map { it.msg }.takeLast(2))
    }

    @Test
    fun shareHandsTheAppsShareDataToEachPlatform() {
        signIn("13700000129")
        // Created but not started, so GET_SHARE_INFO has not answered and a click can only fail.
        val ctl = Robolectric.buildActivity(ShareFriendsActivity::class.java, Intent()).create()
        val share = ctl.get()
        click(share, R.id.ll_share_wechat) // before GET_SHARE_INFO answers
        assertEquals("获取分享数据失败，请稍后重试", latestToast())
        // Completing the lifecycle lets the share data arrive.
        ctl.start().resume().visible()
        settle()

        val url = ServerApi.HOST + "/page/share.html"
        val content = "换季衣物、闲置物品交给共享箱，上门取件，安心存储。"
        for (id in listOf(R.id.ll_share_wechat, R.id.ll_share_circle, R.id.ll_share_qq, R.id.ll_share_qzone, R.id.ll_share_sina)) {
            click(share, id)
            // Each click starts a chooser, and the chooser's EXTRA_INTENT holds the actual share.
            val sent = nextStarted(share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // For Sina the content and URL are joined directly; the other four platforms put a
            // newline between them.
            assertEquals(listOf("共享箱：上门取件的存储服务", if (id == R.id.ll_share_sina) content + url else "$content\n$url",
                ServerApi.HOST + "/img/share.png"), listOf(sent.getStringExtra(Intent.EXTRA_SUBJECT),
                sent.getStringExtra(Intent.EXTRA_TEXT), sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString()))
        }
    }

    @Test
    fun feedbackIsSentAndTheFormCloses() {
        signIn("13700000130")
        val form = launch(SuggestionActivity::class.java)
        val field = form.findViewById<TextView>(R.id.et_suggestion_feedback)
        // Whitespace-only feedback counts as empty and the form stays open.
        field.text = "   "
        click(form, R.id.btn_send)
        assertEquals("反馈意见不能为空哦~", latestToast())
        assertFalse(form.isFinishing)
        field.text = "取件很准时"
        click(form, R.id.btn_send)
        settle()
        assertEquals("感谢您的反馈", latestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun newVersionIsOfferedDownloadedAndInstalled() {
        signIn("13700000131")
        // Every UpdataDialog shown so far, so its size grows by one with each new offer.
        fun updates() = ShadowDialog.getShownDialogs().filterIsInstance<UpdataDialog>()
        try {
            // The server's version 1.0.3 is above the app's v1.0.2, so launching main offers an
            // optional update.
            operator("version", "versionName" to "1.0.3")
            launch(MainActivity::class.java)
            val optional = updates().last()
            assertEquals("已为您检测到最新版本v1.0.3是否更新？", text(optional, R.id.sdv_updata_content))
            // Cancelling stores isUpdataHint false; the next main launch offers nothing, while the
            // settings version row still checks.
            click(optional, R.id.sdv_updata_cancle)
            assertEquals(false, SharedPreferencesUtils.get(app, "isUpdataHint", true))
            val before = updates().size
            launch(MainActivity::class.java)
            assertEquals(before, updates().size)
            click(launch(SettingActivity::class.java), R.id.rl_setting_version)
            settle()
            assertEquals(before + 1, updates().size)

            operator("version", "versionName" to "1.0.4", "isForce" to "1")
            val main = launch(MainActivity::class.java)
            val forced = updates().last()
            // A forced update hides both cancel and close.
            assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.sdv_updata_cancle, R.id.sdv_updata_close).map { view(forced, it).visibility })
            click(forced, R.id.sdv_updata_ok)
            // Confirming requests both storage permissions under REQUEST_PERMISSION1.
            val asked = shadowOf(main).lastRequestedPermission
            val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            assertEquals(listOf(Constant.REQUEST_PERMISSION1) + storage, listOf(asked.requestCode) + asked.requestedPermissions)
            shadowOf(app).grantPermissions(*storage)
            // The result is handed to the activity directly; 0 is PERMISSION_GRANTED for each of
            // the two permissions.
            main.onRequestPermissionsResult(Constant.REQUEST_PERMISSION1, storage, intArrayOf(0, 0))
            // the started-activity queue is the app's: skip what else was started, up to the install
            val install = generateSequence { waitFor { shadowOf(main).peekNextStartedActivity() != null }; nextStarted(main) }
                .first { it.action == Intent.ACTION_VIEW }
            // The install opens the APK through a content URI under the app's provider authority,
            // with a read grant.
            assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive", Constant.AUTHORITY),
                listOf(install.action, install.type, install.data!!.authority))
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // The downloaded file must match the server's APK byte for byte as text.
            assertEquals(URL(ServerApi.HOST + "/download/app.apk").readText(), FileUtils.loadApkFile().readText())

            // leaving the main screen while the download runs: its queued progress finds no dialog
            FileUtils.loadApkFile().delete()
            val leaving = Robolectric.buildActivity(MainActivity::class.java).setup()
            settle()
            click(updates().last(), R.id.sdv_updata_ok)
            leaving.get().onRequestPermissionsResult(Constant.REQUEST_PERMISSION1, storage, intArrayOf(0, 0))
            while (nextStarted(leaving.get()) != null) Unit
            val size = URL(ServerApi.HOST + "/download/app.apk").readText().length.toLong()
            // Polls for up to 500 × 10 ms, five seconds, until the file reaches full size.
            repeat(500) { if (FileUtils.loadApkFile().length() < size) Thread.sleep(10) }
            assertEquals(size, FileUtils.loadApkFile().length())
            leaving.pause().stop().destroy()
            settle()
            // After the activity is destroyed, the finished download starts no install.
            assertNull(nextStarted(leaving.get()))

            // a download that fails installs nothing and says so
            val setting = launch(SettingActivity::class.java)
            // Points the dialog at an APK the server does not have.
            setting.getUpdateSuccess(UpdateBean(1, ServerApi.HOST + "/download/gone.apk", "1.0.4", "0"))
            click(updates().last(), R.id.sdv_updata_ok)
            setting.onRequestPermissionsResult(Constant.REQUEST_PERMISSION1, storage, intArrayOf(0, 0))
            while (nextStarted(setting) != null) Unit
            waitFor { latestToast() == "下载失败" }
            // A failed download starts no install.
            assertNull(nextStarted(setting))

            val again = launch(MainActivity::class.java)
            val stuck = updates().last()
            // Back on a forced dialog keeps it showing and finishes the activity instead.
            stuck.onBackPressed()
            assertTrue(stuck.isShowing && again.isFinishing)
        } finally {
            // Restores v1.0.2, not forced, so later tests launch main without an update offer.
            operator("version", "versionName" to "1.0.2", "isForce" to "0")
        }
    }

    @Test
    fun settingsShowVersionClearCacheAndOpenPages() {
        // A 300 KiB cache file makes the shown cache size nonzero.
        File(app.cacheDir, "i7.bin").writeBytes(ByteArray(300 * 1024))
        val setting = launch(SettingActivity::class.java)
        assertEquals("v1.0.2", text(setting, R.id.tv_setting_version))
        assertNotEquals("0.00M", text(setting, R.id.tv_cache))
        click(setting, R.id.rl_clear_cache)
        // The clear reports back later on the main looper, so 500 ms of looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("缓存清理完成", latestToast())
        assertEquals("0.00M", text(setting, R.id.tv_cache))
        assertFalse(File(app.cacheDir, "i7.bin").exists())

        // About us opens the URL given by Api.ABOUT_US as a string; the agreement opens a page
        // under HOST.
        for ((id, page) in listOf(R.id.tv_about_us to listOf(Api.ABOUT_US.toString(), setting.getString(R.string.tv_about_us)),
                R.id.tv_user_agreement to listOf(ServerApi.HOST + "/useragree/useragree.html", setting.getString(R.string.tv_agreement)))) {
            click(setting, id)
            val web = started(setting, WebViewActivity::class.java)
            assertEquals(page, listOf(web.getStringExtra("url"), web.getStringExtra("title")))
        }
    }

    @Test
    fun backTwiceOnMainExits() {
        signIn("13700000132")
        val main = launch(MainActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back is consumed and only shows a toast; a second one, with no time advanced
        // between, finishes main.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(main.getString(R.string.main_text_twice), latestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun mediaManagerPlaysPausesResumesAndReleasesASound() {
        val pcm = ByteArray(800) { 128.toByte() } // a 0.1 s, 8 kHz, 8-bit mono WAV
        // A 44-byte header: RIFF size 36 + 800, fmt chunk of 16, PCM format 1, one channel, 8000
        // Hz, byte rate 8000, block align 1 and 8 bits, then the 800 data bytes; 128 is silence in
        // unsigned 8-bit PCM.
        val wav = tmp.newFile("beep.wav").apply {
            writeBytes(ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray())
                .putInt(36 + pcm.size).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000)
                .putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(pcm.size).put(pcm).array())
        }
        // ShadowMediaPlayer needs info registered for the source: a 100 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.path), ShadowMediaPlayer.MediaInfo(100, 0))

        var done = false
        // Playback is already running when playSound returns, as the next assertion checks.
        MediaManager.playSound(wav.path, MediaPlayer.OnCompletionListener { done = true })
        val player = MediaManager.getMediaPlayer()!!
        assertTrue(player.isPlaying)
        MediaManager.pause()
        assertFalse(player.isPlaying)
        MediaManager.resume()
        assertTrue(player.isPlaying)
        // Running 200 ms of looper time passes the 100 ms duration, so the completion listener
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(done)
        MediaManager.release()
        // After release the manager holds no player.
        assertNull(MediaManager.getMediaPlayer())
    }
}
