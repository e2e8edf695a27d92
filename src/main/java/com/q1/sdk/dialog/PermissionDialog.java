/*
 * Explains a permission to the user before the system request. The constructor maps the type to a
 * PermissionEntity through Q1Utils, and initView fills the layout's tip template with the entity's
 * name and description. The open button closes the dialog and calls requestPermission. That method
 * either reports a permission that is already held at once, or asks PermissionService and turns
 * its list-based callbacks into the caller's name-based ones. The cancel button closes the dialog
 * and reports a denial without any request.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.PermissionService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.List;

/**
 * 申请权限前，给用户做提示
 */

public class PermissionDialog extends BaseDialog {


    private PermissionEntity permission;
    private final PermissionCallback callback;
    private TextView tipView;

    public PermissionDialog(int type, PermissionCallback callback) {
        this.callback = callback;
        // requestPermission tolerates a null here by invoking no callback at all.
        permission = Q1Utils.getPermissionByType(type);
    }

    private void requestPermission() {
        Q1LogUtils.d("requestPermission:" + permission);
        if (permission != null) {
            final String permissionValue = permission.getPermission();
            final String displayName = permission.getPermissionName();
            // An empty permission string also ends the request with no callback invoked.
            if (!TextUtils.isEmpty(permissionValue)) {
                String[] permissions = new String[]{permissionValue};
                PermissionService manager = ServiceLocator.getPermissionManager();
                // If the permission is already held, it succeeds at once. Every outcome reports
                // the display name.
                if (manager.hasPermissions(permissions)) {
                    callback.onPermissionGranted(displayName);
                } else {
                    manager.requestPermissions(permissions, new InnerPermissionCallback() {
                        @Override
                        public void onPermissionGranted(List<String> permissionList) {
                            callback.onPermissionGranted(displayName);
                        }

                        @Override
                        public void onPermissionDenied(List<String> permissionList) {
                            callback.onPermissionDenied(displayName);
                        }

                        @Override
                        public void onPermissionDeniedPermanently(List<String> permissionList) {
                            callback.onPermissionDeniedPermanently(displayName);
                        }
                    });
                }
            }

        }
    }

    @Override
    protected void initView() {
        tipView = findViewById(R.id.tv_tip);

        // The layout's own text is the format template: the first placeholder takes the display
        // name and the second the description.
        String text = tipView.getText().toString().trim();
        String tips = String.format(text, permission.getPermissionName(), permission.getPermissionDesc());
        tipView.setText(tips);

        setViewClickListener(R.id.btn_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
                requestPermission();
            }
        });

        setViewClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
                // A refusal here is reported as an ordinary denial, not a permanent one, with the
                // same display name the request path uses.
                callback.onPermissionDenied(permission.getPermissionName());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pre_permission;
    }
}
