/*
 * Builds two UnifyUiConfig layouts for the NetEase quick-login SDK's one-tap phone-number login
 * screen: a full-screen portrait page with an extra close-button view, and a dialog sized from the
 * screen. Each method fills one UnifyUiConfig.Builder with settings for the status and navigation
 * bars, logo, masked number, slogan, login button, privacy text, checkbox images and agreement
 * page, then builds it against a Context. Most images are given as resource names rather than R
 * ids, so renaming those drawables is not caught at compile time. The two methods share no state:
 * each call creates a new builder and, for the portrait page, a new close view.
 */
package com.jalnero.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.jalnero.assistant.R;

public class OneKeyLoginUiConfig {

    //竖屏
    public static UnifyUiConfig getUiConfig(final Context mContext) {

        //自定义关闭控件
        ImageView closedBtnView = new ImageView(mContext);
        // Unlike the builder's image settings, which take names, this view gets its image through
        // an R id.
        closedBtnView.setImageResource(R.mipmap.icon_close);
        closedBtnView.setScaleType(ImageView.ScaleType.FIT_XY);
        closedBtnView.setBackgroundColor(Color.TRANSPARENT);
        // LayoutParams sizes and margins are in pixels, so the 50×50 view and its 30 and 50
        // margins change physical size with screen density.
        RelativeLayout.LayoutParams closedLayoutParmas = new RelativeLayout.LayoutParams(50, 50);
        closedLayoutParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        closedLayoutParmas.topMargin = 30;
        closedLayoutParmas.rightMargin = 50;
        closedBtnView.setLayoutParams(closedLayoutParmas);

        // Elements are stacked by top offsets: the logo starts at 50 and is 70 high, so it ends at
        // 120, where the masked number starts; the slogan follows at 200 and the login button at
        // 250. The setters only record values, so any new setting must go before the final
        // build(mContext).
        return new UnifyUiConfig.Builder()
                //状态栏颜色
                .setStatusBarColor(Color.RED)
                .setStatusBarDarkColor(true)

                //导航栏标题颜色，大小
                .setNavigationTitle("一键登录/注册")
                .setNavigationTitleColor(Color.RED)
                .setNavigationBackgroundColor(Color.BLUE)

                //导航栏返回按钮  包括自定义返回按钮宽、高设置
                .setNavigationIcon("yd_checkbox_checked2")
                .setNavigationBackIconWidth(25)
                .setNavigationBackIconHeight(25)
                .setHideNavigation(false)

                //Logo
                .setLogoIconName("ico_logo")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoXOffset(0)
                .setLogoTopYOffset(50)
                .setHideLogo(false)

                //号码认证文本
                .setMaskNumberColor(Color.RED)
                .setMaskNumberSize(15)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(120)
                .setMaskNumberBottomYOffset(0)

                //slogan
                .setSloganSize(15)
                .setSloganColor(Color.RED)
                .setSloganXOffset(0)
                .setSloganTopYOffset(200)
                .setSloganBottomYOffset(0)

                //登陆按钮
                .setLoginBtnText("易盾一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("btn_shape_login_onepass")
                .setLoginBtnWidth(400)
                .setLoginBtnHeight(45)
                .setLoginBtnTextSize(15)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(250)
                .setLoginBtnBottomYOffset(0)

                //隐私协议
                .setPrivacyTextStart("登录即同意")
                .setProtocolText("服务条款一")
                .setProtocolLink("https://www.baidu.com")
                .setProtocol2Text("服务条款二")
                .setProtocol2Link("https://www.baidu.com")
                .setPrivacyTextEnd("且授权易盾一键登录SDK使用本机号码")
                .setPrivacyTextColor(Color.RED)
                .setPrivacyProtocolColor(Color.GREEN)
                .setPrivacyXOffset(0)
                .setPrivacyState(true)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(20)
                .setPrivacyTextGravityCenter(true)

                //勾选框
                .setCheckedImageName("yd_checkbox_checked2")
                .setUnCheckedImageName("yd_checkbox_unchecked2")

                //隐私协议 Web页面相关属性
                .setProtocolPageNavTitle("一键登录服务条款")
                .setProtocolPageNavBackIcon("yd_checkbox_checked")
                .setProtocolPageNavColor(Color.BLUE)

                .addCustomView(closedBtnView, "close_btn", 1, new LoginUiHelper.CustomViewListener() {
                    // The close view is registered with the SDK under the name close_btn, and its
                    // clicks come back through this listener.
                    @Override
                    public void onClick(Context context, View view) {
                    }

                })
                //最后创建返回
                .build(mContext);
    }

    /**
     * Dialog 模式配置，宽度为屏幕宽度，高度为屏幕高度的一半
     */
    public static UnifyUiConfig getDialogUiConfig(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();  //获取手机屏幕宽高
        mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The width is the full value returned by CommonUtil.getScreenWidthDp and is passed
        // unchanged to setDialogMode.
        int dialogWidthDp = CommonUtil.getScreenWidthDp(mContext);
        // The height is halved and then truncated by the int cast: a reported height of 731 gives
        // 365.5 and then 365.
        int dialogHeightDp = (int) (CommonUtil.getScreenHeightDp(mContext) * 0.5);

        // Offsets stack inside the dialog: the 50-high logo at 15 ends at 65, the number sits at
        // 80 and the slogan at 120, and the 40-high button at 170 ends at 210, which fits inside
        // the 365 from the 731 example. Colors are resolved from the Activity through
        // ContextCompat before the config is built against the application context.
        return new UnifyUiConfig.Builder()
                //状态栏颜色
                .setStatusBarColor(Color.BLACK)
                .setNavigationBackgroundColor(Color.WHITE)
                //导航栏返回按钮
                .setNavigationIcon("icon_close")
                .setNavigationBackIconWidth(18)
                .setNavigationBackIconHeight(18)
                .setStatusBarDarkColor(true)
                .setBackgroundImage("offer_ic_app_logo")
                .setBottomDialog(false)
                .setHideNavigation(false)

                //Logo
                .setLogoIconName("ico_logo")
                .setLogoWidth(50)
                .setLogoHeight(50)
                .setLogoXOffset(0)
                .setLogoTopYOffset(15)
                .setHideLogo(false)

                //号码认证文本
                .setMaskNumberColor(Color.BLACK)
                .setMaskNumberSize(15)
                .setMaskNumberTopYOffset(80)
                .setMaskNumberXOffset(0)
                //副标题，提示用户信息
                .setSloganSize(13)
                .setSloganColor(ContextCompat.getColor(mContext, R.color.color_808080))
                .setSloganTopYOffset(120)
                .setSloganXOffset(0)

                //登陆按钮
                .setLoginBtnText("一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("selector_press_bg_login_btn")
                .setLoginBtnWidth(200)
                .setLoginBtnHeight(40)
                .setLoginBtnTextSize(15)
                .setLoginBtnXOffset(0)
                .setPrivacyMarginRight(15)
                .setLoginBtnTopYOffset(170)

                //隐私协议
                .setPrivacyTextStart("同意")
                .setProtocolText("")
                .setProtocolLink("https://www.baidu.com")
                .setProtocol2Text("")
                .setProtocol2Link("https://www.baidu.com")
                .setPrivacyTextEnd("并授权网易易盾获取本机号码")
                .setPrivacyTextColor(ContextCompat.getColor(mContext, R.color.color_808080))
                .setPrivacyProtocolColor(ContextCompat.getColor(mContext, R.color.color_0089FF))
                .setHidePrivacyCheckBox(false)
                .setPrivacyState(false)
                .setPrivacySize(11)
                .setPrivacyBottomYOffset(20)
                .setPrivacyTextGravityCenter(true)

                //勾选框
                .setCheckedImageName("yd_checkbox_checked")
                .setUnCheckedImageName("yd_checkbox_unchecked")

                //隐私协议 Web页面相关属性
                .setProtocolPageNavTitle("一键登录服务条款")
                .setProtocolPageNavBackIcon("ic_back")
                .setProtocolPageNavColor(Color.WHITE)

                //Dialog模式相关属性
                .setDialogMode(true, dialogWidthDp, dialogHeightDp, 0, 0, true)

                //最后创建返回
                .build(mContext.getApplicationContext());
    }
}
