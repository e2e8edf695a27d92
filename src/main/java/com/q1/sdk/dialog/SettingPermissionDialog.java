/*
 * Explains a permission and offers a way to the app's system settings. The permission is looked up
 * from type once, in the constructor, and its name and description fill the tip text. Both buttons
 * close the dialog; the settings button then opens the app settings.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.network.AppSettingsUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

public class SettingPermissionDialog extends BaseDialog {

    private TextView tipView;
    private final PermissionEntity permission;

    public SettingPermissionDialog(int type) {
        permission = Q1Utils.getPermissionByType(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_permission;
    }

    @Override
    protected void initView() {
        String permissionName = permission.getPermissionName();
        String permissionDesc = permission.getPermissionDesc();
        tipView = findViewById(R.id.tv_tip);
        // q1_go_setting_tip receives the permission name first and the description second.
        tipView.setText(String.format(ResUtils.getString(R.string.q1_go_setting_tip),
                permissionName,
                permissionDesc));
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then opens the settings with this dialog's context.
                onCloseClicked();
                AppSettingsUtils.openSettings(getContext());
            }
        });
    }
}
