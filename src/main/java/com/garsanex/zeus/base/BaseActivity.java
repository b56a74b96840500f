package com.garsanex.zeus.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garsanex.zeus.App;
import com.garsanex.zeus.R;
import com.garsanex.zeus.common.network.HttpUtils;
import com.garsanex.zeus.common.utils.ActivityManagerUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen. onCreate sets the layout of getLayoutId() (none when it is 0), then runs
 * initView() and initData(). Each screen is kept on the ActivityManagerUtils stack from onCreate
 * to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    public App mApp;

    /**
     * Set by screens whose fragments style the status bar themselves.
     */
    private boolean mFragmentFlag = false;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (App) getApplication();
        ActivityManagerUtils.getInstance().addActivity(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Status bar in the theme colour, for screens with the common title bar.
     */
    public void setStatusBarBgFull() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_theme), 0);
    }

    /**
     * Transparent status bar over a full-screen image; needOffsetView is moved below the bar.
     */
    public void setStatusBarFull(Activity activity, int alpha, View needOffsetView) {
        StatusBarUtil.setTranslucentForImageView(activity, alpha, needOffsetView);
    }

    /**
     * The same for a page of this screen; only applies when the screen hands the status bar to its
     * fragments (setFragmentFlag(true)).
     */
    public void setStatusBarFull(Fragment fragment, int alpha, View needOffsetView) {
        if (mFragmentFlag) {
            StatusBarUtil.setTranslucentForImageViewInFragment(fragment.getActivity(), alpha, needOffsetView);
        }
    }

    public void setFragmentFlag(boolean flag) {
        mFragmentFlag = flag;
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * @param isAnim true slides the new screen in from the right; false is a plain start.
     */
    public void startActivity(Class<?> clazz, boolean isAnim) {
        startActivity(new Intent(this, clazz));
        if (isAnim) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void startActivityFinish(Class<?> clazz) {
        startActivityFinish(clazz, null);
    }

    public void startActivityFinish(Class<?> clazz, Bundle bundle) {
        startActivity(clazz, bundle);
        finish();
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * Activity's own back handling, bypassing a subclass's onBackPressed.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Activity's own finish, bypassing a subclass's finish.
     */
    public void onSuperfinish() {
        super.finish();
    }

    /**
     * Explains a refused permission; ok opens this app's system settings page to grant it.
     */
    public void deniedDialog(List<String> perms, String message) {
        HttpUtils.INSTANCE.dialogHint(new Presenter.OnDialogListener() {
            @Override
            public void onOk() {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
            }

            @Override
            public void onOk(String content) {
            }

            @Override
            public void onCancle() {
            }
        }, message, this);
    }

    /**
     * Asks to confirm, then opens the dialler with the number.
     */
    public void dialogCall(String message, final String phone) {
        HttpUtils.INSTANCE.dialogHint(new Presenter.OnDialogListener() {
            @Override
            public void onOk() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }

            @Override
            public void onOk(String content) {
            }

            @Override
            public void onCancle() {
            }
        }, message, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
