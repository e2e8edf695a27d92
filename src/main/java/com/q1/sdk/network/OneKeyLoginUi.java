/*
 * Builds the two dialog-style layouts for the ShanYan one-key login authorization page and wires
 * the alternative login entries shown beneath it. Each create method reads the shared
 * ConfigService, inflates the same custom layout, prepares an optional logo ImageView and fills up
 * to three privacy agreement slots. It then builds a ShanYanUIConfig and calls bindLoginViews on
 * that same inflated layout before returning. The static privacyChecked flag is the shared state:
 * it is seeded from stored preferences, fed into the builder as the initial checkbox state, and
 * updated and persisted by the SDK action listener. The guest-login click handler reads it. The
 * two variants differ mainly in dimensions and offsets: one uses a fixed dialog size, the other
 * derives the size from the screen.
 */
package com.q1.sdk.network;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.DensityUtil;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class OneKeyLoginUi {
    /**
     * 隐私协议是否已勾选
     */
    public static boolean privacyChecked = Q1SpUtils.getPolicy("q1_one_key_login_policy");

    /**
     * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
     * positive results to the nearest pixel. For example, 13 dp at density 1.5 gives 19.5 + 0.5 =
     * 20.0, so 20 px. 124 dp at density 2.75 gives 341.0 + 0.5, so 341 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 应用场景:弹窗样式
     *
     */
    public static ShanYanUIConfig createFixedWidthConfig(Context context) {
        ConfigService configManager = ServiceLocator.getConfigService();
        //自定义布局
        RelativeLayout other_login_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_other_login_item, null);
        // The layout is inflated with a null parent, so it carries no layout params of its own.
        // Params are supplied here so that, once handed to the page through addCustomView, it sits
        // 124 dp from the top, centered horizontally.
        RelativeLayout.LayoutParams other_login_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        other_login_layout_params.setMargins(0, dpToPx(context, 124), 0, 0);
        other_login_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Overrides the WRAP_CONTENT width given in the constructor with a fixed 310 dp, converted
        // to pixels.
        other_login_layout_params.width = dpToPx(context, 310);
        other_login_layout.setLayoutParams(other_login_layout_params);

        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.drawable_container);

        ImageView icon_bc_logo = new ImageView(context);
        icon_bc_logo.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams layoutParams_icon_bc_logo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_icon_bc_logo.setMargins(dpToPx(context, 13), dpToPx(context, 15), 0, 0);
        layoutParams_icon_bc_logo.addRule(RelativeLayout.ALIGN_TOP);
        icon_bc_logo.setLayoutParams(layoutParams_icon_bc_logo);
        // When the logo is enabled, the bundled icon is set first so the view has an image
        // straight away. With a remote logo, Glide then loads the configured URL asynchronously
        // and replaces it. When the logo is disabled, the view is GONE but is still added to the
        // page as a custom view below.
        if (configManager.isShowLogo()) {
            icon_bc_logo.setImageResource(R.mipmap.icon_bc_logo);
            if (configManager.isRemoteLogo()) {
                // 使用Glide加载图片并设置到ImageView
                Glide.with(context)
                        .load(configManager.getLogoUrl())
                        .into(icon_bc_logo);
            }
            icon_bc_logo.setVisibility(View.VISIBLE);
        } else {
            icon_bc_logo.setVisibility(View.GONE);
        }

        Drawable loginButtonDrawable = context.getResources().getDrawable(R.drawable.drawable_blue_btn);
        Drawable uncheckedDrawable = context.getResources().getDrawable(R.mipmap.icon_unselected);
        Drawable checkedDrawable = context.getResources().getDrawable(R.mipmap.icon_selected);
        String privacyOne, privacyOneUrl, privacyTwo, privacyTwoUrl, privacyThree, privacyThreeUrl;
        privacyOne = String.format(ResUtils.getString(R.string.q1_bc_user_agreement), ServiceLocator.getConfigService().getUserAgreementName());
        privacyOneUrl = configManager.getUserAgreementUrl();
        privacyTwo = ResUtils.getString(R.string.q1_privacy_policy);
        privacyTwoUrl = configManager.getPrivacyPolicyUrl();
        // With the privacy policy switched off, the first two slots are blanked to empty strings
        // instead of skipping the builder calls, so setAppPrivacyOne and setAppPrivacyTwo still
        // receive values.
        if (!configManager.isPrivacyPolicy()) {//隐私协议未开启时显示为空
            privacyOne = "";
            privacyOneUrl = "";
            privacyTwo = "";
            privacyTwoUrl = "";
        }

        // The child-policy slot needs both flags. For example, isPrivacyPolicy false with
        // isChildPolicyEnabled true leaves all three slots empty.
        if (configManager.isPrivacyPolicy() && configManager.isChildPolicyEnabled()) {
            privacyThree = ResUtils.getString(R.string.q1_child_policy);
            privacyThreeUrl = configManager.getChildPolicyUrl();
        } else {
            privacyThree = "";
            privacyThreeUrl = "";
        }
        // The dialog width and height are fixed numbers here, independent of screen size.
        // setPrivacyState takes privacyChecked as it is at this moment. setPrivacyCustomToastText
        // dereferences SdkController's current activity, so an activity must already be set before
        // this builds. The logo and the inflated layout are attached as custom views in that
        // order.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //dialog 弹窗模式
                .setDialogTheme(true, 410, 260, 0, 0, false) // 设置弹框的宽高;
                .setDialogDimAmount(0.3f) // 设置弹框外边黑暗度
                .setAuthBGImgPath(backgroundDrawable)
                //******以下代码为导航栏参数设置******
                //授权页导航栏背景颜色
                .setNavColor(Color.parseColor("#ffffff"))
                //运营商授权页导航栏标题
                .setNavText("")
                //运营商授权页导航栏标题颜色
                .setNavTextColor(0xFF080808)
                //距离导航栏右边的距离
                .setNavReturnBtnOffsetRightX(10)
                //授权页导航栏返回图标
                .setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_cancal))
                .setNavReturnImgHidden(false)
                //授权页导航栏返回图标宽度(单位：dp)
                .setNavReturnBtnWidth(-2)
                //授权页导航栏返回图标高度(单位：dp)
                .setNavReturnBtnHeight(-2)
                .setLogoHidden(true)
                .setActivityTranslateAnim("", "")

                //******以下代码为手机号码控件参数设置******
                //授权页号码栏文字颜色
                .setNumberColor(Color.parseColor("#505050"))
                //授权页号码栏Y轴偏移
                .setNumFieldOffsetY(10)
                //授权页号码栏字体大小
                .setNumberSize(24)
                //******以下代码为登录按钮控件参数设置******
                //授权页登录按钮文字
                .setLogBtnText(ResUtils.getString(R.string.q1_one_keyLogin))
                //授权页登录按钮文字颜色
                .setLogBtnTextColor(Color.WHITE)
                //授权页登录按钮背景图片
                .setLogBtnImgPath(loginButtonDrawable)
                //授权页登录按钮Y轴偏移
                .setLogBtnOffsetY(70)
                //授权页登录按钮字体大小
                .setLogBtnTextSize(15)
                //授权页登录按钮宽度
                .setLogBtnWidth(296)
                //授权页登录按钮高度
                .setLogBtnHeight(30)
                .setAppPrivacyOne(privacyOne, privacyOneUrl)
                .setAppPrivacyTwo(privacyTwo, privacyTwoUrl)
                .setAppPrivacyThree(privacyThree, privacyThreeUrl)
                .setAppPrivacyColor(context.getResources().getColor(R.color.color_888888), context.getResources().getColor(R.color.color_888888))
                // 设置协议是否需要下划线
                .setPrivacyNameUnderline(true)
                //授权页隐私条款栏对于屏幕下侧边的偏移量
                .setPrivacyOffsetBottomY(10)
                //自定义checkBox未选中图片
                .setUncheckedImgPath(uncheckedDrawable)
                //自定义checkBox选中图片
                .setCheckedImgPath(checkedDrawable)
                //授权页隐私条款栏勾选状态
                .setPrivacyState(privacyChecked)
                .setOperatorPrivacyAtLast(true)
                //隐私条款字体大小
                .setPrivacyTextSize(8)
                .setPrivacyOffsetGravityLeft(true)//左居中对齐
                .setPrivacyText(ResUtils.getString(R.string.q1_read_and_agree), "", "", "", "")
                .setCheckBoxMargin(10, 10, 5, 10)
                .setPrivacyGravityHorizontalCenter(true)//居中显示
                .setPrivacyOffsetX(5)
                //不勾选时利用toast提示消息的内容
                .setPrivacyCustomToastText(SdkController.getInstance().getActivity().getString(R.string.q1_user_agreement))
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(104)
                .setSloganTextSize(9)
                .setShanYanSloganHidden(true)
                .setSloganHidden(true)
                .addCustomView(icon_bc_logo, false, true, null)
                .addCustomView(other_login_layout, false, false, null)
                .build();

        // Binding runs on the same layout instance passed to addCustomView, so the visibility
        // changes and click listeners apply to the views the page displays. Each call also
        // registers a new action listener on the OneKeyLoginManager singleton.
        bindLoginViews(other_login_layout, configManager);
        return uiConfig;
    }

    /**
     * 设置视图的可见性
     */
    private static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * 绑定点击事件到各个登录视图
     */
    private static void bindLoginViews(RelativeLayout other_login_layout, ConfigService configManager) {
        // These ids are looked up in the inflated shanyan_other_login_item layout. If any id is
        // absent, findViewById returns null and the setVisibility or setOnClickListener calls
        // below throw.
        LinearLayout ly_guest_login = other_login_layout.findViewById(R.id.ly_guest_login);
        LinearLayout ly_user_login = other_login_layout.findViewById(R.id.ly_user_login);
        LinearLayout ly_phone_login = other_login_layout.findViewById(R.id.ly_phone_login);
        ImageView iv_user_guest = other_login_layout.findViewById(R.id.iv_guest_login);
        ImageView iv_user_login = other_login_layout.findViewById(R.id.iv_user_login);
        // The visibility toggles below act on the LinearLayout containers, while the click
        // listeners go on the ImageViews inside them. A container set to GONE takes its icon out
        // of the layout, so that entry's listener cannot be reached.
        ImageView iv_phone_login = other_login_layout.findViewById(R.id.iv_phone_login);
        // 根据配置的布尔值设置可见性
        if (configManager.isAccountLoginEnabled() ) {
            setViewVisibility(ly_user_login, View.VISIBLE);
        } else {
            setViewVisibility(ly_user_login, View.GONE);
        }
        if (configManager.isPhoneLoginEnabled()) {
            setViewVisibility(ly_phone_login, View.VISIBLE);
        } else {
            setViewVisibility(ly_phone_login, View.GONE);
        }
        if (configManager.isGuestLoginEnabled() ) {
            setViewVisibility(ly_guest_login, View.VISIBLE);
        } else {
            setViewVisibility(ly_guest_login, View.GONE);
        }
        // The SDK reports page actions through this callback. Only type 2 is used here, as the
        // privacy checkbox event: code 0 means unchecked and any other code means checked. Both
        // the static field and the stored preference are updated, so the guest button, the next
        // config build and the next class load all see the same state.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                // Every action event is logged, including types that change no state.
                Q1LogUtils.d("ActionListner: type:" + type + ",code:" + code + ",msg:" + message);
                if (type == 2) {
                    if (code == 0) {//未选中隐私
                        privacyChecked = false;
                        Q1SpUtils.savePolicy("q1_one_key_login_policy", false);
                    } else {//选中隐私
                        privacyChecked = true;
                        Q1SpUtils.savePolicy("q1_one_key_login_policy", true);
                    }
                }
            }
        });
        // The guest entry is a custom view, so the SDK's own privacy check on its login button
        // does not cover it. The same gate is repeated here using privacyChecked, showing the same
        // agreement string that the builder uses as its unchecked toast text.
        iv_user_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacyChecked) {
                    Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
                } else {
                    // When the network check fails, this handler does nothing further. Otherwise
                    // the loading view is shown before the guest login request starts, and
                    // DefaultLoginCallback is tagged with the guest-login constant.
                    if (NetworkUtils.checkNetworkOrToast()) {
                        // The one-key page shows its loading view while the guest login runs.
                        ServiceLocator.getLoginManager().setLoadingVisibility(true);
                        ApiClient.guestLogin(new DefaultLoginCallback(CommConstants.LOGIN_FOR_GUEST_LOGIN));
                    }
                }
            }
        });
        // The dialog manager is fetched once per bind and captured by both listeners below. Unlike
        // the guest entry, the account and phone entries do not check privacyChecked; they open
        // the matching login type directly.
        DialogManager dialogManager = ServiceLocator.getViewManager();
        iv_user_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showLoginType(CommConstants.LOGIN_FOR_ACCOUNT);
            }
        });
        iv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showLoginType(CommConstants.LOGIN_FOR_PHONE);
            }
        });
    }

    /**
     * 应用场景:按屏幕宽度的弹窗样式
     */
    public static ShanYanUIConfig createScreenWidthConfig(Context context) {
        // loginBtnWidth is the screen width reported by DensityUtil minus 30 dp converted to
        // pixels. For example, a width of 1080 at density 3.0 gives 1080 − 90 = 990. This value is
        // passed to setLogBtnWidth, so the button tracks the screen rather than the fixed 296 of
        // the other variant.
        ConfigService configManager = ServiceLocator.getConfigService();
        // 按钮宽度
        int loginBtnWidth = DensityUtil.getWidth(SdkController.getInstance().getActivity()) - dpToPx(context, 30);
        //自定义布局
        RelativeLayout other_login_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_other_login_item, null);
        RelativeLayout.LayoutParams other_login_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 150 dp, and no fixed width is set, so the layout stays WRAP_CONTENT.
        // The fixed-width variant instead uses 124 dp and forces 310 dp.
        other_login_layout_params.setMargins(0, dpToPx(context, 150), 0, 0);
        other_login_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        other_login_layout.setLayoutParams(other_login_layout_params);

        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.drawable_container);

        ImageView icon_bc_logo = new ImageView(context);
        icon_bc_logo.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams layoutParams_icon_bc_logo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_icon_bc_logo.setMargins(dpToPx(context, 13), dpToPx(context, 15), 0, 0);
        layoutParams_icon_bc_logo.addRule(RelativeLayout.ALIGN_TOP);
        icon_bc_logo.setLayoutParams(layoutParams_icon_bc_logo);
        // The logo handling is the same as in createFixedWidthConfig: the bundled icon is set
        // first, optionally replaced by Glide from the configured URL, and the view is GONE when
        // the logo is off.
        if (configManager.isShowLogo()) {
            icon_bc_logo.setImageResource(R.mipmap.icon_bc_logo);
            if (configManager.isRemoteLogo()) {
                Glide.with(context)
                        .load(configManager.getLogoUrl())
                        .into(icon_bc_logo);
            }
            icon_bc_logo.setVisibility(View.VISIBLE);
        } else {
            icon_bc_logo.setVisibility(View.GONE);
        }
        Drawable loginButtonDrawable = context.getResources().getDrawable(R.drawable.drawable_blue_btn);
        Drawable uncheckedDrawable = context.getResources().getDrawable(R.mipmap.icon_unselected);
        Drawable checkedDrawable = context.getResources().getDrawable(R.mipmap.icon_selected);
        //协议
        String privacyOne, privacyOneUrl, privacyTwo, privacyTwoUrl, privacyThree, privacyThreeUrl;
        privacyOne = String.format(ResUtils.getString(R.string.q1_bc_user_agreement), ServiceLocator.getConfigService().getUserAgreementName());
        privacyOneUrl = configManager.getUserAgreementUrl();
        privacyTwo = ResUtils.getString(R.string.q1_privacy_policy);
        privacyTwoUrl = configManager.getPrivacyPolicyUrl();
        // The same slot rules apply as in the fixed variant. The first two slots are emptied when
        // the privacy policy is off, and the third needs both the privacy and child-policy flags.
        if (!configManager.isPrivacyPolicy()) {//隐私协议未开启时显示为空
            privacyOne = "";
            privacyOneUrl = "";
            privacyTwo = "";
            privacyTwoUrl = "";
        }
        if (configManager.isPrivacyPolicy() && configManager.isChildPolicyEnabled()) {
            privacyThree = ResUtils.getString(R.string.q1_child_policy);
            privacyThreeUrl = configManager.getChildPolicyUrl();
        } else {
            privacyThree = "";
            privacyThreeUrl = "";
        }
        // Dialog width is the screen width minus a raw 30, not passed through dpToPx, and height
        // is half the screen height minus 80, using integer division. For example, 1080 by 2340
        // gives 1050 by 1170 − 80 = 1090, and a height of 2341 still halves to 1170. The other
        // settings mirror the fixed variant apart from the offsets, the checkbox margins and the
        // slogan options.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //dialog 弹窗模式
                .setDialogTheme(true, DensityUtil.getWidth(SdkController.getInstance().getActivity()) - 30, (DensityUtil.getHeight(SdkController.getInstance().getActivity()) / 2 - 80), 0, 0, false) // 设置弹框的宽高;
                .setDialogDimAmount(0.3f) // 设置弹框外边黑暗度
                .setAuthBGImgPath(backgroundDrawable)
                //******以下代码为导航栏参数设置******
                //授权页导航栏背景颜色
                .setNavColor(Color.parseColor("#ffffff"))
                //运营商授权页导航栏标题
                .setNavText("")
                //运营商授权页导航栏标题颜色
                .setNavTextColor(0xFF080808)
                //距离导航栏右边的距离
                .setNavReturnBtnOffsetRightX(10)
                //授权页导航栏返回图标
                .setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_cancal))
                .setNavReturnImgHidden(false)
                //授权页导航栏返回图标宽度(单位：dp)
                .setNavReturnBtnWidth(-2)
                //授权页导航栏返回图标高度(单位：dp)
                .setNavReturnBtnHeight(-2)
                .setLogoHidden(true)
                .setActivityTranslateAnim("", "")

                //******以下代码为手机号码控件参数设置******
                //授权页号码栏文字颜色
                .setNumberColor(Color.parseColor("#505050"))
                //授权页号码栏Y轴偏移
                .setNumFieldOffsetY(18)
                //授权页号码栏字体大小
                .setNumberSize(24)
                //******以下代码为登录按钮控件参数设置******
                //授权页登录按钮文字
                .setLogBtnText(ResUtils.getString(R.string.q1_one_keyLogin))
                //授权页登录按钮文字颜色
                .setLogBtnTextColor(Color.WHITE)
                //授权页登录按钮背景图片
                .setLogBtnImgPath(loginButtonDrawable)
                //授权页登录按钮Y轴偏移
                .setLogBtnOffsetY(90)
                //授权页登录按钮字体大小
                .setLogBtnTextSize(15)
                //授权页登录按钮宽度
                .setLogBtnWidth(loginBtnWidth)
                //授权页登录按钮高度
                .setLogBtnHeight(30)
                .setAppPrivacyOne(privacyOne, privacyOneUrl)
                .setAppPrivacyTwo(privacyTwo, privacyTwoUrl)
                .setAppPrivacyThree(privacyThree, privacyThreeUrl)
                .setAppPrivacyColor(context.getResources().getColor(R.color.color_888888), context.getResources().getColor(R.color.color_888888))
                // 设置协议是否需要下划线
                .setPrivacyNameUnderline(true)
                //授权页隐私条款栏对于屏幕下侧边的偏移量
                .setPrivacyOffsetBottomY(10)
                //自定义checkBox未选中图片
                .setUncheckedImgPath(uncheckedDrawable)
                //自定义checkBox选中图片
                .setCheckedImgPath(checkedDrawable)
                //授权页隐私条款栏勾选状态
                .setPrivacyState(privacyChecked)
                .setOperatorPrivacyAtLast(true)
                .setPrivacyOffsetX(6)
                //隐私条款字体大小
                .setPrivacyTextSize(8)
                .setPrivacyOffsetGravityLeft(true)//左居中对齐
                .setPrivacyGravityHorizontalCenter(true)//居中显示
                .setPrivacyText(ResUtils.getString(R.string.q1_read_and_agree), "", "", "", "")
                .setCheckBoxMargin(2, 2, 5, 2)
                //不勾选时利用toast提示消息的内容
                .setPrivacyCustomToastText(SdkController.getInstance().getActivity().getString(R.string.q1_user_agreement))
                .setSloganTextColor(0xFF999999)
                .setShanYanSloganHidden(true)
                .setSloganHidden(true)
                .addCustomView(icon_bc_logo, false, true, null)
                .addCustomView(other_login_layout, false, false, null)
                .build();
        // As in the fixed variant, this binds the listeners on the instance that was just added to
        // the config, and it registers a new action listener on the OneKeyLoginManager singleton.
        bindLoginViews(other_login_layout, configManager);
        return uiConfig;
    }
}
