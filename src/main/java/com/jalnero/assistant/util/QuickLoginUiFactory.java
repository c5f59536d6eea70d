/*
 * Builds the quick-login SDK's UnifyUiConfig for the one-tap login screen, shown as a dialog sized
 * from the screen in dp. All look-and-feel values are fixed constants. Images are passed as
 * drawable name strings, and colors are either Color constants or values resolved from app
 * resources through ContextCompat. The config is built against the application context, not the
 * activity.
 */
package com.jalnero.assistant.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.jalnero.assistant.R;

/**
 * 一键登录界面配置参数
 * 界面UI配置参数
 */
public class QuickLoginUiFactory {

    /**
     * Call this with a live Activity, because its resources supply the slogan, privacy and
     * protocol colors and CommonUtil reads its screen size. The vertical offsets stack the content
     * top-down: the logo at 15 with height 50 ends at 65, the number sits at 80, the slogan at
     * 120, and the 40-high login button spans 170 to 210, while the privacy block is placed 20
     * above the bottom edge.
     */
    public static UnifyUiConfig createLoginUiConfig(final Activity activity) {


        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Passed as the dialog width, so the dialog spans the full screen width in dp.
        int screenWidth = CommonUtil.getScreenWidthDp(activity);

        // Half the screen height in dp, truncated by the cast: 731 dp gives 365.5, stored as 365.
        // It becomes the dialog height in setDialogMode below, next to two zero arguments.
        int dialogHeight = (int) (CommonUtil.getScreenHeightDp(activity) * 0.5);

        // 一键登录界面配置参数配置
        return new UnifyUiConfig.Builder()
                //--------------------------------------系统状态栏相关配置--------------------------------------
                .setStatusBarColor(Color.BLACK)//状态栏颜色
                .setNavigationBackgroundColor(Color.WHITE)// 导航栏背景颜色
                .setNavigationIcon("icon_close")//导航栏左侧按钮图标
                .setNavigationBackIconWidth(18) //导航标返回按钮图标宽度
                .setNavigationBackIconHeight(18)//导航标返回按钮图标高度
                .setStatusBarDarkColor(true)//状态栏字体颜色是否是黑色
                //--------------------------------------系统背景图片设置--------------------------------------
                .setBackgroundImage("offer_ic_app_logo")//系统界面背景图片
                //--------------------------------------折叠弹框模式设置--------------------------------------
                .setBottomDialog(false)//设置折叠模式
                .setHideNavigation(false)//不隐藏统一导航栏
                //--------------------------------------头图设置 iCon--------------------------------------
                .setLogoIconName("ico_logo")//自定义logo图片
                .setLogoWidth(50)//头图宽度
                .setLogoHeight(50)//头图高度
                .setLogoXOffset(0)//往右偏移量
                .setLogoTopYOffset(15)//往下偏移量
                .setHideLogo(false)//是否隐藏头图

                //--------------------------------------显示手机号码组件--------------------------------------
                .setMaskNumberColor(Color.BLACK)//手机号码字体颜色
                .setMaskNumberSize(15)//手机号码字体大小
                .setMaskNumberTopYOffset(80)//手机号码往下偏移
                .setMaskNumberXOffset(0)//手机号码往右偏移
                //--------------------------------------认证品牌标识 slogan--------------------------------------
                .setSloganSize(13)//认证品牌标识字体大小
                .setSloganColor(ContextCompat.getColor(activity,
                        R.color.color_808080))//认证品牌标识字体颜色
                .setSloganTopYOffset(120)//认证品牌标识往下偏移
                .setSloganXOffset(0)//认证品牌标识往右偏移

                //--------------------------------------登录按钮--------------------------------------
                .setLoginBtnText("一键登录")//登录按钮文字
                .setLoginBtnTextColor(Color.WHITE)// 登录按钮上面的文字颜色
                .setLoginBtnBackgroundRes(
                        "selector_press_bg_login_btn")//设置登录按钮背景
                .setLoginBtnWidth(200)//登录按钮宽度
                .setLoginBtnHeight(40)//登录按钮高度
                .setLoginBtnTextSize(15)//登录按钮文字大小
                .setLoginBtnXOffset(0)//设置登录按钮右偏移
                .setPrivacyMarginRight(15)// 隐私栏右外边距
                .setLoginBtnTopYOffset(170)//设置登录按钮下偏移
                //---------------    底部协议设置   --------------------------
                .setPrivacyTextStart("同意")//隐私协议前面的文字
                .setProtocolText("")//第一个协议名称
                .setProtocolLink("https://www.baidu.com")//第一个协议跳转链接
                .setProtocol2Text("")//第二个协议
                .setProtocol2Link("https://www.baidu.com")//第二个协议
                .setPrivacyTextEnd("并授权网易易盾获取本机号码")//协议后面文字
                .setPrivacyTextColor(
                        ContextCompat.getColor(activity,
                                R.color.color_808080))//文字颜色
                .setPrivacyProtocolColor(
                        ContextCompat.getColor(activity,
                                R.color.color_0089FF))//协议名称颜色
                .setHidePrivacyCheckBox(false)//隐私栏显示勾选框
                .setPrivacyState(false)//隐私栏勾选框默认不勾选
                .setPrivacySize(11)//隐私栏文字大小
                .setPrivacyBottomYOffset(20)//隐私协议距离底边高度
                .setPrivacyTextGravityCenter(true)//协议多行时的对齐方式
                .setCheckedImageName("yd_checkbox_checked")//设置选中图标
                .setUnCheckedImageName("yd_checkbox_unchecked")//设置未选中图标
                // 协议页面
                .setProtocolPageNavTitle("一键登录服务条款")//隐私条款其二级界面标题文字
                .setProtocolPageNavBackIcon("ic_back")//隐私条款其二级界面标题返回按钮
                .setProtocolPageNavColor(Color.WHITE)//隐私条款其二级界面标题栏背景色
                // 对话框模式  Dialog
                .setDialogMode(true, screenWidth, dialogHeight, 0, 0, true)
                .build(activity.getApplicationContext());
    }


}
