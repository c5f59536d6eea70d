// Stand-in for NetEase one-key login (com.netease.nis.quicklogin.helper) UnifyUiConfig: the look
// of the one-key login page. The builder keeps every setting by name (setFoo -> "foo"); a login
// page can read them back with get().
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every setting in a name map read back through get(name), whereas the library's
 * UnifyUiConfig offers one typed getter per setting and builds its own one-key login page from
 * them; nothing in this stub draws a page, so settings take effect only where app code reads them.
 */
public class UnifyUiConfig {
    /** A view the app adds to the login page, with where it goes and what a tap does. */
    public static class CustomView {
        public final View view;
        public final String viewId;
        public final int positionType;
        public final LoginUiHelper.CustomViewListener listener;

        CustomView(View view, String viewId, int positionType, LoginUiHelper.CustomViewListener listener) {
            this.view = view;
            this.viewId = viewId;
            this.positionType = positionType;
            this.listener = listener;
        }
    }

    private final Map<String, Object> settings;
    private final List<CustomView> customViews;

    private UnifyUiConfig(Map<String, Object> settings, List<CustomView> customViews) {
        this.settings = Collections.unmodifiableMap(settings);
        this.customViews = Collections.unmodifiableList(customViews);
    }

    public Object get(String name) {
        return settings.get(name);
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setBackgroundImage(String value) { return put("backgroundImage", value); }
        public Builder setCheckedImageName(String value) { return put("checkedImageName", value); }
        public Builder setUnCheckedImageName(String value) { return put("unCheckedImageName", value); }
        public Builder setLoginBtnBackgroundRes(String value) { return put("loginBtnBackgroundRes", value); }
        public Builder setLoginBtnText(String value) { return put("loginBtnText", value); }
        public Builder setLogoIconName(String value) { return put("logoIconName", value); }
        public Builder setNavigationIcon(String value) { return put("navigationIcon", value); }
        public Builder setNavigationTitle(String value) { return put("navigationTitle", value); }
        public Builder setPrivacyTextStart(String value) { return put("privacyTextStart", value); }
        public Builder setPrivacyTextEnd(String value) { return put("privacyTextEnd", value); }
        public Builder setProtocolText(String value) { return put("protocolText", value); }
        public Builder setProtocolLink(String value) { return put("protocolLink", value); }
        public Builder setProtocol2Text(String value) { return put("protocol2Text", value); }
        public Builder setProtocol2Link(String value) { return put("protocol2Link", value); }
        public Builder setProtocolPageNavBackIcon(String value) { return put("protocolPageNavBackIcon", value); }
        public Builder setProtocolPageNavTitle(String value) { return put("protocolPageNavTitle", value); }
        public Builder setLoginBtnBottomYOffset(int value) { return put("loginBtnBottomYOffset", value); }
        public Builder setLoginBtnHeight(int value) { return put("loginBtnHeight", value); }
        public Builder setLoginBtnTextColor(int value) { return put("loginBtnTextColor", value); }
        public Builder setLoginBtnTextSize(int value) { return put("loginBtnTextSize", value); }
        public Builder setLoginBtnTopYOffset(int value) { return put("loginBtnTopYOffset", value); }
        public Builder setLoginBtnWidth(int value) { return put("loginBtnWidth", value); }
        public Builder setLoginBtnXOffset(int value) { return put("loginBtnXOffset", value); }
        public Builder setLogoHeight(int value) { return put("logoHeight", value); }
        public Builder setLogoTopYOffset(int value) { return put("logoTopYOffset", value); }
        public Builder setLogoWidth(int value) { return put("logoWidth", value); }
        public Builder setLogoXOffset(int value) { return put("logoXOffset", value); }
        public Builder setMaskNumberBottomYOffset(int value) { return put("maskNumberBottomYOffset", value); }
        public Builder setMaskNumberColor(int value) { return put("maskNumberColor", value); }
        public Builder setMaskNumberSize(int value) { return put("maskNumberSize", value); }
        public Builder setMaskNumberTopYOffset(int value) { return put("maskNumberTopYOffset", value); }
        public Builder setMaskNumberXOffset(int value) { return put("maskNumberXOffset", value); }
        public Builder setNavigationBackIconHeight(int value) { return put("navigationBackIconHeight", value); }
        public Builder setNavigationBackIconWidth(int value) { return put("navigationBackIconWidth", value); }
        public Builder setNavigationBackgroundColor(int value) { return put("navigationBackgroundColor", value); }
        public Builder setNavigationTitleColor(int value) { return put("navigationTitleColor", value); }
        public Builder setPrivacyBottomYOffset(int value) { return put("privacyBottomYOffset", value); }
        public Builder setPrivacyMarginRight(int value) { return put("privacyMarginRight", value); }
        public Builder setPrivacyProtocolColor(int value) { return put("privacyProtocolColor", value); }
        public Builder setPrivacySize(int value) { return put("privacySize", value); }
        public Builder setPrivacyTextColor(int value) { return put("privacyTextColor", value); }
        public Builder setPrivacyXOffset(int value) { return put("privacyXOffset", value); }
        public Builder setProtocolPageNavColor(int value) { return put("protocolPageNavColor", value); }
        public Builder setSloganBottomYOffset(int value) { return put("sloganBottomYOffset", value); }
        public Builder setSloganColor(int value) { return put("sloganColor", value); }
        public Builder setSloganSize(int value) { return put("sloganSize", value); }
        public Builder setSloganTopYOffset(int value) { return put("sloganTopYOffset", value); }
        public Builder setSloganXOffset(int value) { return put("sloganXOffset", value); }
        public Builder setStatusBarColor(int value) { return put("statusBarColor", value); }
        public Builder setHideLogo(boolean value) { return put("hideLogo", value); }
        public Builder setHideNavigation(boolean value) { return put("hideNavigation", value); }
        public Builder setHidePrivacyCheckBox(boolean value) { return put("hidePrivacyCheckBox", value); }
        public Builder setPrivacyState(boolean value) { return put("privacyState", value); }
        public Builder setPrivacyTextGravityCenter(boolean value) { return put("privacyTextGravityCenter", value); }
        public Builder setStatusBarDarkColor(boolean value) { return put("statusBarDarkColor", value); }
        public Builder setBottomDialog(boolean value) { return put("bottomDialog", value); }

        public Builder setDialogMode(boolean isDialogMode, int width, int height, int xOffset, int yOffset, boolean isBottomDialog) {
            put("dialogMode", isDialogMode);
            put("dialogWidth", width);
            put("dialogHeight", height);
            put("dialogX", xOffset);
            put("dialogY", yOffset);
            return put("bottomDialog", isBottomDialog);
        }

        public Builder addCustomView(View view, String viewId, int positionType, LoginUiHelper.CustomViewListener listener) {
            customViews.add(new CustomView(view, viewId, positionType, listener));
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(new HashMap<>(settings), new ArrayList<>(customViews));
        }
    }
}
