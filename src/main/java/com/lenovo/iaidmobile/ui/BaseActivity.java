/*
 * Base class for screens. onCreate inflates the layout that bindLayout names, binds annotated
 * views with ButterKnife, and only then calls doBusiness, so subclass work always starts with the
 * views already bound. Permission requests go through a PermissionHelper that applyPermissions
 * creates. The activity passes both the permission-result and activity-result callbacks on to that
 * helper, so the helper can carry on its flow, for example after the user returns from the
 * settings screen.
 */
package com.lenovo.iaidmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import nbd.activity.BaseNbdActivity;
import nbd.permission.PermissionHelper;
import nbd.permission.PermissionModel;

/**
 * 设置布局、绑定控件后调用doBusiness；权限申请交给PermissionHelper
 */
public abstract class BaseActivity extends BaseNbdActivity {
    /**
     * Stays null until applyPermissions first runs; both forwarding callbacks check it, so results
     * that arrive without a request are ignored.
     */
    private PermissionHelper mPermissionHelper;

    public abstract int bindLayout();

    public abstract void doBusiness(Activity mContext);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        ButterKnife.bind(this);
        // Runs last, after setContentView and binding, so doBusiness can use injected views right
        // away.
        doBusiness(this);
    }

    public void applyPermissions(PermissionModel[] permissionModels, PermissionHelper.OnApplyPermissionListener listener) {
        // Each call builds a fresh helper that replaces the previous one, so only the latest
        // request gets forwarded results.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(listener);
        mPermissionHelper.applyPermissions(permissionModels);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity-result forwarding lets the helper react when a screen it started for
        // result, such as settings, comes back.
        if (mPermissionHelper != null) {
            mPermissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
