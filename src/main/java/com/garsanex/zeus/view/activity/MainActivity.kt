/*
 * Hosts the app's main screen: a three-tab TabLayout where tabs 0 and 2 swap between two fragments
 * in one container, and tab 1 opens SelectBoxTypeActivity instead. initView builds a MainHelper
 * first, and every later step goes through it. initData asks the helper for update info.
 * getUpdateSuccess may then show an update dialog. The dialog's OK path checks storage permission
 * and either downloads mDownloadUrl at once or waits for the EasyPermissions callbacks, which
 * share the REQUEST_PERMISSION1 code.
 */
package com.garsanex.zeus.view.activity

import android.Manifest
import android.annotation.TargetApi
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.widget.TextView

import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.BaseFragment
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.factory.MainFragmentFactory
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.presenter.MainHelper
import com.garsanex.zeus.presenter.viewinter.MainView
import com.garsanex.zeus.view.fragment.HomeFragment
import com.garsanex.zeus.view.fragment.MineFragment
import com.garsanex.zeus.view.ui.dialog.UpdataDialog
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), MainView {
    private var  mMainHelper: MainHelper? = null
    /**
     * Order matters: index 0 is shown for tab 0 and index 1 for tab 2, as set in initFragment.
     */
    private var fragments = java.util.ArrayList<BaseFragment>()
    private var flag: Int = 0
    /**
     * Stays empty until getUpdateSuccess runs, so a download started earlier would get an empty
     * URL.
     */
    private var mDownloadUrl:String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        // Must come first, since each later step dereferences mMainHelper with !!.
        mMainHelper = MainHelper(this,this)
        //初始化tablayout
        setFragmentFlag(true)
        // Runs before initFragment and initListener because both fetch tabs and their custom views
        // with !!, which throws if they are absent.
        mMainHelper!!.initTabView(tl_main_tab)
        initFragment()
        initListener()
        mMainHelper!!.initRxBus()
    }


    /**
     * 监听TabLayout
     */
    private fun initListener() {
        tl_main_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Bolds the newly selected title, then unbolds the other fragment tab. Tab 1 has no
            // branch here, so it swaps no fragment.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val customView = tab!!.customView!!
                customView.findViewById<TextView>(R.id.tv_main_tab_title).paint.isFakeBoldText = true
                when (tl_main_tab.selectedTabPosition) {
                    0 -> {
                        showFragment(fragments[0])
                        //取消另一个标签字体加粗
                        tl_main_tab.getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tv_main_tab_title).paint.isFakeBoldText = false
                    }
                    2 -> {
                        showFragment(fragments[1])
                        //取消另一个标签字体加粗
                        tl_main_tab.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tv_main_tab_title).paint.isFakeBoldText = false
                    }
                }
            }
        })

        val tab = tl_main_tab.getTabAt(1)
        val customView = tab!!.customView
        // Tab 1's custom view gets its own click listener that launches another screen with a
        // slide-up animation.
        customView!!.setOnClickListener {
            startActivity(SelectBoxTypeActivity::class.java, false)
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out)
        }
    }

    private fun initFragment() {
        fragments.add(HomeFragment())
        fragments.add(MineFragment())
        //初始化第一个fragment
        showFragment(fragments[0])
        //设置第一个字体加粗
        val tab = tl_main_tab.getTabAt(0)
        val customView = tab!!.customView
        customView!!.findViewById<TextView>(R.id.tv_main_tab_title).paint.isFakeBoldText = true
    }

    /**
     * 显示fragment
     */
    private fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding every visible fragment first leaves only the target shown. For example, on the
        // first switch to Mine, Home is hidden and Mine is added to fl_view.
        hideFragment(transaction)
        // Checking isAdded keeps a fragment from being added twice. Later switches only show it
        // again.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_view, fragment, fragment.javaClass.name)
        }
        transaction.commit()
    }

    /**
     * 隐藏fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments in this list are checked. Other fragments in the manager are left
        // untouched.
        val visible = fragments
                .filter { it.isVisible }
        visible.forEach {
            transaction.hide(it)
        }
    }

    override fun initData() {
        mMainHelper!!.getUpdate()
    }

    override fun getUpdateSuccess(bean: UpdateBean) {
        // Defaults to true when never stored, so the first optional update is offered.
        val isUpdata = SharedPreferencesUtils.get(this,"isUpdataHint", true) as Boolean

        // Stored before any branch so that later permission callbacks can download from it.
        mDownloadUrl = bean.downloadUrl
        // isUpdate is compared as an integer, but isForce is compared as the string "1".
        if (bean.isUpdate == 1) {
            if (bean.isForce == "1"){
                // A forced update shows its dialog whatever the stored hint flag says, and outside
                // touches do not close it.
                val dialog = UpdataDialog(this@MainActivity,bean.versionCode,"1",object : UpdataDialog.onButtonClickListener{
                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onOkClick() {
                        SharedPreferencesUtils.put(this@MainActivity,"isUpdataHint",true)
                        checkPermissionFile()
                    }

                    override fun onCancleClick() {
                        SharedPreferencesUtils.put(this@MainActivity,"isUpdataHint",false)
                    }

                    override fun onBack() {
                        // Back from the dialog calls AppExit, in both the forced and the optional
                        // case.
                        ActivityManagerUtils.getInstance().AppExit(this@MainActivity)
                    }

                })
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()

            }else{
                // An optional update is offered only while the hint flag is true. Cancel stores
                // false, which hides the next optional prompts, and OK stores true again.
                if (isUpdata){
                    val dialog = UpdataDialog(this@MainActivity,bean.versionCode,"0",object : UpdataDialog.onButtonClickListener{
                        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                        override fun onOkClick() {
                            SharedPreferencesUtils.put(this@MainActivity,"isUpdataHint",true)
                            checkPermissionFile()
                        }

                        override fun onCancleClick() {
                            SharedPreferencesUtils.put(this@MainActivity,"isUpdataHint",false)
                        }

                        override fun onBack() {
                            ActivityManagerUtils.getInstance().AppExit(this@MainActivity)
                        }

                    })
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
            }

        }
    }

    //存储动态权限处理
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionFile() {
        // REQUEST_PERMISSION1 ties this request to the branches in onPermissionsGranted and
        // onPermissionsDenied.
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The download starts here only if both storage permissions are already held. Otherwise it
        // waits for onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            //有权限
            mMainHelper!!.download(this,mDownloadUrl)
        } else {
            //如果没有权限就申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.need_store), Constant.REQUEST_PERMISSION1, *perms)
        }
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Only REQUEST_PERMISSION1 is handled here. Other request codes go just to the super call.
        when (requestCode) {
            Constant.REQUEST_PERMISSION1 -> {
                //有权限
                mMainHelper!!.download(this,mDownloadUrl)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when (requestCode) {
            Constant.REQUEST_PERMISSION1 -> {
                val string = getString(R.string.need_store)
                // Passes the denied permissions and the same rationale text used when requesting
                // them.
                deniedDialog(perms,string)

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var isExit = false
        // Only the down action of Back goes to the helper's Exit. Its return value tells the
        // framework whether the key was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            isExit = mMainHelper!!.Exit()
        } else {
            isExit = super.onKeyDown(keyCode, event)
        }
        return isExit
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, then lets the helper clean up.
        MainFragmentFactory.remove()
        mMainHelper!!.onDestory()

    }

    override fun finish() {
        // Calls onSuperfinish rather than super.finish(), then removes this activity from
        // ActivityManagerUtils.
        onSuperfinish()
        ActivityManagerUtils.getInstance().killActivity(this)
    }

}
