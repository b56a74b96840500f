/*
 * Shows the user's messages in a paged list with pull-to-refresh, load-more, tap-to-open and
 * swipe-to-delete. Requests go through MsgHelper, which calls back into the MsgView methods here.
 * mPage and isFresh are set before each request and read again in those callbacks. Together they
 * decide whether mList is replaced or appended to, and which refresh animation to finish. A swipe
 * removes the row from mList and asks the helper to delete it, and the empty view appears when
 * page 0 or the remaining list is empty.
 */
package com.garsanex.zeus.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorClickListener
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyErrorType
import com.garsanex.zeus.common.utils.EmptyViewUtils.EmptyView
import com.garsanex.zeus.presenter.MsgHelper
import com.garsanex.zeus.presenter.viewinter.MsgView
import com.garsanex.zeus.view.adapter.MsgCenterAdapter
import com.garsanex.zeus.view.ui.BottomRefreshView
import com.garsanex.zeus.view.ui.HeadRefreshView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_msg_center.*

/**
 * 消息中心
 */


class MsgCenterActivity : BaseActivity(), EmptyErrorClickListener, MsgView {

    private var mEmptyView: EmptyView? = null
    private var mHelper: MsgHelper? = null
    private var mList = ArrayList<MsgSingleBean>()
    private var mAdapter: MsgCenterAdapter? = null      //消息中心适配器
    private var mPage: Int = 0                          //数据加载第几页
    var isFresh: Boolean = true                         //true:下拉刷新，false:上啦加载更多

    // Read from the launching intent's "isMine" extra; "1" picks the left-slide exit animation in
    // onBackPressed, any other value the right-slide one.
    private var mIsMine: String = "0"                   //是否是在我的里面点击进入

    // A retry from the empty or error view restarts at page 0, so getMsgListSuccess clears mList
    // before adding the result.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        mPage = 0
        mHelper!!.getMsgList(mPage)
    }

    override fun getLayoutId(): Int = R.layout.activity_msg_center

    override fun initView() {

        setStatusBarBgFull()

        sdv_head_back.setOnClickListener({
            onBackPressed()
        })

        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this@MsgCenterActivity, rl_notification_empty)

        tv_head_title.text = getString(R.string.msg_center)
        sdv_head_right.visibility = View.GONE

        rv_notification.layoutManager = LinearLayoutManager(this)
        mAdapter = MsgCenterAdapter(this@MsgCenterActivity, object : MsgCenterAdapter.OnClick {
            override fun onItemClick(bean: MsgSingleBean) {
                // A null status or any status other than 100 is reported as read before the helper
                // decides where to jump; status 100 skips that call.
                if (bean.messageStatus == null || bean.messageStatus != 100) {
                    mHelper!!.addMsgReadedStatus(bean.msgId!!)
                }
                mHelper!!.selectJump(bean, 0)
            }
        })
        rv_notification.adapter = mAdapter

        initFresh()
    }

    private fun initFresh() {

        val headerView = HeadRefreshView(this)
        trl_msg_refresh.setHeaderView(headerView)

        val loadingView = BottomRefreshView(this)
        trl_msg_refresh.setBottomView(loadingView)

        //设置是否允许触发越界回弹
        trl_msg_refresh.setOverScrollRefreshShow(false)
        trl_msg_refresh.setEnableOverScroll(false)

        trl_msg_refresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                isFresh = true
                mPage = 0
                mHelper!!.getMsgList(mPage)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The page is advanced before requesting; getMsgListSuccess or getMsgListError
                // step it back if that page comes back empty or fails.
                mPage++
                isFresh = false
                mHelper!!.getMsgList(mPage)
            }
        })
    }

    override fun initData() {
        mHelper = MsgHelper(this@MsgCenterActivity, this)
        mPage = 0
        initItemToucheHelper()
        mHelper!!.getMsgList(mPage)

        val extras = intent.extras
        if (extras != null) {
            mIsMine = extras.getString("isMine", "0")
        }
    }

    // Reloads from page 0 each time the activity restarts, so the result replaces mList instead of
    // appending.
    override fun onRestart() {
        super.onRestart()
        mPage = 0
        mHelper!!.getMsgList(mPage)
    }

    // Page 0 replaces the list and later pages append. Example: at mPage 2 a load-more sets mPage
    // to 3. An empty reply leaves mList unchanged, shows the toast and returns mPage to 2, so the
    // next load-more asks for page 3 again.
    override fun getMsgListSuccess(list: ArrayList<MsgSingleBean>) {
        if (mPage == 0) {
            mList.clear()
        }
        mList.addAll(list)
        if (mPage == 0 && mList.size == 0) {
            mEmptyView!!.setErrorView(this@MsgCenterActivity, "暂无消息提醒<br/>请稍后再试", EmptyErrorType.Type.NO_DATA)
        } else {
            mAdapter!!.setData(mList)
            mEmptyView!!.resetNormalView()

            if (list.size == 0) {
                mPage--
                ToastUtils.showToast(App.context, "没有更多消息了")
            }
        }

        // isFresh records whether the request came from a pull or a load-more, so it decides which
        // animation to close.
        if (isFresh) {
            trl_msg_refresh.finishRefreshing()
        } else {
            trl_msg_refresh.finishLoadmore()
        }
    }

    // A failed first page shows the error view; a failed later page only rolls back mPage so the
    // same page is requested next time.
    override fun getMsgListError(msg: String) {
        if (mPage == 0) {
            mEmptyView!!.setErrorView(this@MsgCenterActivity, "数据加载错误", EmptyErrorType.Type.LOAD_ERROR)
        } else {
            mPage--
        }
        if (isFresh) {
            trl_msg_refresh.finishRefreshing()
        } else {
            trl_msg_refresh.finishLoadmore()
        }
    }

    // Checked against mList, which onSwiped has already shrunk, so the empty view appears once the
    // last row is deleted.
    override fun onDelecteSuccess() {
        if (mList.size == 0) {
            mEmptyView!!.setErrorView(this@MsgCenterActivity, "暂无消息提醒<br/>请稍后再试", EmptyErrorType.Type.NO_DATA)
        }
    }

    override fun onDelecteError(msg: String) {
    }

    private fun initItemToucheHelper() {
        val mCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override  fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return true
            }

            // The position is read from the holder at swipe time to index mList. The server delete
            // is requested before the row is removed locally.
            override  fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                val msgId = mList[position].msgId
                mHelper!!.deleteMsg(msgId!!)
                mList.removeAt(position)
                mAdapter!!.notifyDataSetChanged()
            }
        }

        val itemTouchHelper = ItemTouchHelper(mCallback)
        itemTouchHelper.attachToRecyclerView(rv_notification)
    }

    override fun onDestroy() {
        super.onDestroy()

        mHelper!!.onDestory()
    }

    // Calls onSuperBackPressed, then removes this activity through ActivityManagerUtils before
    // choosing the transition from mIsMine.
    override fun onBackPressed() {
        super.onSuperBackPressed()

        ActivityManagerUtils.getInstance().killActivity(this@MsgCenterActivity)
        if (mIsMine == "1") {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }
}
