/*
 * Builds the personal-center dialog: initView resolves the services and binds the views,
 * refreshView draws the screen from a token and the cached user, and autoLogin asks the server to
 * refresh the token and then redraws. refreshView picks showLoggedIn or showLoggedOut by whether
 * the token is empty. It then applies the config switches for the terms and service-center rows.
 * Rows are toggled through show and hide. Click handlers open DialogManager screens, or web pages
 * whose URL is a config base followed by the current token. The userInfo field is written by each
 * redraw and read later by the click handlers.
 */
package com.q1.sdk.dialog;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service2.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.webview.WebActivity;
import com.q1.sdk.widget.CircleImageView;

/**
 * 个人中心弹窗
 */
public class UserCenterDialog extends BaseDialog {

    /**
     * Services are resolved in initView before refreshView runs, because refreshView and the click
     * handlers read config, presenter and userService.
     */
    private DialogManager presenter;
    /**
     * Set from the user cache on each refreshView and may be null, so every use below checks it
     * first; click handlers read it when clicked, so they see the latest redraw.
     */
    private UserInfo userInfo;
    private ConfigService config;
    private UserService userService;

    private CircleImageView profileImage;
    private TextView nameText;
    private TextView updatePassText;
    private TextView sbMangerText;
    private TextView switchLoginText;
    private TextView goBindText;
    private TextView lookDetailsText;
    private TextView termsServiceText;
    private TextView serviceCenterText;
    private TextView settingText;
    private ImageView passIcon;
    private LinearLayout guestUpgradeLayout;
    private LinearLayout sbMangerLayout;
    private LinearLayout switchLoginLayout;
    private LinearLayout passLayout;
    private RelativeLayout realNameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout termsServiceLayout;
    private RelativeLayout serviceCenterLayout;
    /**
     * Views toggled together with their matching row in most branches, so a hidden row does not
     * leave its companion view showing.
     */
    private View updatePassView;
    private View sbMangerView;
    private View phoneView;
    private View realNameView;
    private View serviceCenterView;
    private View termsServiceView;
    private LinearLayout topBgLayout;
    private LinearLayout bottomBgLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_center;
    }

    @Override
    protected void initView() {
        presenter = ServiceLocator.getViewManager();
        config = ServiceLocator.getConfigService();
        userService = ServiceLocator.getUserService();
        setupWindow();
        profileImage = findViewById(R.id.profile_image);
        nameText = findViewById(R.id.tv_name);
        updatePassText = findViewById(R.id.tv_update_pass);
        passLayout = findViewById(R.id.ly_pass);
        passIcon = findViewById(R.id.iv_pass);
        sbMangerText = findViewById(R.id.tv_sb_manger);
        sbMangerLayout = findViewById(R.id.ly_sb_manger);
        switchLoginText = findViewById(R.id.tv_switch_login);
        switchLoginLayout = findViewById(R.id.ly_switch_login);
        updatePassView = findViewById(R.id.view_update_pass);
        guestUpgradeLayout = findViewById(R.id.ly_guest_upgrade);
        sbMangerView = findViewById(R.id.view_sb_manger);
        goBindText = findViewById(R.id.tv_go_bind);
        lookDetailsText = findViewById(R.id.tv_look_details);
        termsServiceText = findViewById(R.id.tv_terms_service);
        serviceCenterText = findViewById(R.id.tv_service_center);
        settingText = findViewById(R.id.tv_setting);
        phoneLayout = findViewById(R.id.rl_phone);
        realNameLayout = findViewById(R.id.rl_real_name);
        settingLayout = findViewById(R.id.rl_setting);
        termsServiceLayout = findViewById(R.id.rl_terms_service);
        serviceCenterLayout = findViewById(R.id.rl_service_center);
        phoneView = findViewById(R.id.view_phone);
        realNameView = findViewById(R.id.view_real_name);
        serviceCenterView = findViewById(R.id.view_service_center);
        termsServiceView = findViewById(R.id.view_terms_service);
        topBgLayout = findViewById(R.id.ly_top_bg);
        bottomBgLayout = findViewById(R.id.ly_bottom_bg);
        // Closing shows the floating ball again before dismissing, the same step taken before
        // leaving for login or guest upgrade.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SdkController.getInstance().showFloatBall();
                dismiss();
            }
        });
        // The screen is drawn at once from the stored token and may be redrawn by autoLogin after
        // the server replies, so content appears without waiting for the network.
        final String token = ServiceLocator.getUserService().getToken();
        refreshView(token);
        autoLogin(token);
    }

    /**
     * Does nothing when no token is stored, leaving the logged-out layout from refreshView. On
     * success the login is saved before redrawing, so refreshView reads the cache after the save.
     * The captured token is passed on only to choose the logged-in layout. On failure the empty
     * string switches the screen to the logged-out layout even though a token was stored.
     */
    private void autoLogin(final String token) {
        if (!TextUtils.isEmpty(token)) {
            ApiClient.refreshToken(new InnerCallback<LoginEntity>() {
                // A plain helper, not an override; it is reached through onSuccess below.
                public void onLoginSuccess(LoginEntity loginEntity, String invitationAmount) {
                    ServiceLocator.getUserService().saveLogin(loginEntity);
                    Q1LogUtils.d("onSuccess:" + loginEntity);
                    refreshView(token);
                }

                @Override public void onFailure(int status, String desc) {
                    refreshView("");
                }

                // Typed, so the server's result arrives as a LoginEntity.
                @Override public void onSuccess(LoginEntity result, String invitationAmount) {
                    onLoginSuccess(result, invitationAmount);
                }
            }, true);
        }
    }

    /**
     * Can run several times per dialog. Each run re-reads the cached user, resets visibilities and
     * sets the click listeners again; setOnClickListener keeps only the last listener, so handlers
     * do not pile up.
     */
    private void refreshView(String token) {
        userInfo = ServiceLocator.getUserService().getCachedUser();
        // Any shadow level above zero puts the shadow background on both panels; zero or below
        // leaves the layout's own background.
        if (config.getShadowLevel() > 0) {
            topBgLayout.setBackgroundResource(R.drawable.bg_shadow);
            bottomBgLayout.setBackgroundResource(R.drawable.bg_shadow);
        }
        if (!TextUtils.isEmpty(token)) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
        if (config.isShowTermsService()) {
            show(termsServiceLayout);
            show(termsServiceView);
        } else {
            hide(termsServiceLayout);
            hide(termsServiceView);
        }
        if (config.isShowServiceCenter()) {
            show(serviceCenterLayout);
            show(serviceCenterView);
        } else {
            hide(serviceCenterLayout);
            hide(serviceCenterView);
        }
        termsServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showTermsService();
            }
        });
        serviceCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The token is read when clicked, not taken from the refreshView argument, so a
                // refreshed token is used. Base and token are joined with nothing between: base B
                // and token T give BT.
                WebActivity.open(SdkController.getInstance().getActivity(), config.getServiceCenterUrl() + userService.getToken(), true);
            }
        });
    }

    /**
     * 去登录
     */
    private void showLoggedOut() {
        //隐藏绑定手机、实名认证、设置、客服中心、收币表、切换登录、游客升级
        hide(phoneLayout);
        hide(phoneView);
        hide(realNameLayout);
        hide(realNameView);
        hide(settingLayout);
        hide(serviceCenterView);
        hide(sbMangerView);
        hide(sbMangerLayout);
        hide(switchLoginLayout);
        hide(guestUpgradeLayout);
        // In this state the name text becomes the login prompt and, through the listener below,
        // the way into the login flow.
        profileImage.setImageResource(R.mipmap.icon_def_head);
        nameText.setText(R.string.q1_go_login);
        hide(updatePassView);
        passIcon.setImageResource(R.mipmap.icon_center_pass);
        updatePassText.setText(R.string.q1_forget_password);
        // Logged out, the password row leads to the forget-password page instead of
        // change-password, so its icon and text are swapped above and its listener is replaced
        // below.
        if (config.isShowForgetPassword()) {
            show(passLayout);
            show(updatePassView);
        } else {
            hide(passLayout);
            hide(updatePassView);
        }
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SdkController.getInstance().showFloatBall();
                presenter.routeLoginFlow();
            }
        });
        // Replaces any change-password listener left by an earlier logged-in draw of the same row.
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Q1LogUtils.d("getFindPwdPath:" + config.getFindPwdPath());
                presenter.showWeb(config.getFindPwdPath());
            }
        });
    }

    /**
     * 已登录
     */
    private void showLoggedIn() {
        profileImage.setImageResource(R.mipmap.icon_login_head);
        if (config.isShowSbManger()) {
            show(sbMangerLayout);
            show(sbMangerView);
        } else {
            hide(sbMangerLayout);
            hide(sbMangerView);
        }
        if (config.isShowSwitchLogin()) {
            show(switchLoginLayout);
        } else {
            hide(switchLoginLayout);
        } if (config.isShowBindPhone() && userInfo != null && !userInfo.isVisitor()) {
            show(phoneLayout);
            show(phoneView);
        } else {
            hide(phoneLayout);
            hide(phoneView);
        } if (config.isShowRealName() && userInfo != null && !userInfo.isVisitor()) {
            show(realNameLayout);
            show(realNameView);
        } else {
            hide(realNameLayout);
            hide(realNameView);
        }
        if (config.isShowSetting()) {
            show(settingLayout);
        } else {
            hide(settingLayout);
            hide(serviceCenterView);
        }
        // With no cached user, the name, bind, real-name and password texts keep whatever the
        // layout or an earlier draw set.
        if (userInfo != null) {
            nameText.setText(userInfo.getUserName());
            // A bound account shows its number in grey; otherwise a blue prompt invites binding.
            // The real-name text below follows the same grey and blue pattern.
            if (userInfo.isBindMobile()) {
                goBindText.setText(userInfo.getMobile());
                setTextColorById(goBindText, R.color.color_888888);
            } else {
                goBindText.setText(R.string.q1_go_bind);
                setTextColorById(goBindText, R.color.blue);
            }
            if (TextUtils.isEmpty(userInfo.getRealName())) {
                lookDetailsText.setText(ResUtils.getString(R.string.q1_look_real));
                setTextColorById(lookDetailsText, R.color.blue);
            } else {
                lookDetailsText.setText(userInfo.getRealName());
                setTextColorById(lookDetailsText, R.color.color_888888);
            }
            // Visitors never get this row. Other users see update-password or set-password text,
            // depending on whether a password already exists.
            if (config.isShowUpdatePass() && !userInfo.isVisitor()) {
                show(passLayout);
                show(updatePassView);
                if (userInfo.isPassWord()) {
                    updatePassText.setText(ResUtils.getString(R.string.q1_update_pass));
                } else {
                    updatePassText.setText(ResUtils.getString(R.string.q1_set_password));
                }
            } else {
                hide(passLayout);
                hide(updatePassView);
            }
        }
        // Runs after the password block on purpose. For a visitor with upgrade enabled, the
        // upgrade row is shown, updatePassView is shown again after that block hid it, and the
        // password row stays hidden.
        if (config.isShowGuestUpgrade() && userInfo != null && userInfo.isVisitor()) {
            show(guestUpgradeLayout);
            show(updatePassView);
            hide(passLayout);
            guestUpgradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SdkController.getInstance().showFloatBall();
                    presenter.showGuestUpgrade();
                }
            });
        } else {
            hide(guestUpgradeLayout);
        }
        // Users with a password go to the update page with the token appended. Others get the
        // in-SDK password dialog after onCloseClicked runs. With no cached user the click does
        // nothing.
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (userInfo != null) {
                    if (userInfo.isPassWord()) {
                        presenter.showWeb(config.getUpdatePassUrl() + userService.getToken());
                    }
                    //没有设置过密码，则跳去设置密码界面
                    else {
                        onCloseClicked();
                        presenter.showPasswordDialog();
                    }
                }
            }
        });
        // These listeners are attached even when config hides their rows; a GONE view receives no
        // clicks, so they only act when shown.
        sbMangerLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showWeb(config.getSbMangerUrl() + userService.getToken());
            }
        });
        switchLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showSwitchLogin();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showWeb(config.getBindPhoneUrl() + userService.getToken());
            }
        });
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showWeb(config.getRealNameUrl() + userService.getToken());
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showSetting();
            }
        });
    }

    /**
     * 隐藏View
     *
     * @param v 需要隐藏的控件
     */
    private void hide(View v) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE, so hidden rows leave
        // no gaps.
        v.setVisibility(View.GONE);
    }

    /**
     * 显示View
     *
     * @param v 需要显示的控件
     */
    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 设置文字颜色
     *
     * @param textView  需要设置的控件
     * @param resColor 资源id
     */
    private void setTextColorById(TextView textView, int resColor) {
        // ContextCompat.getColor resolves the color resource against the dialog's context on every
        // API level.
        textView.setTextColor(ContextCompat.getColor(getContext(), resColor));
    }
}
