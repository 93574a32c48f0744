package com.umeng;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int umeng_socialize_back_icon = 0x7f080860;
        public static final int umeng_socialize_btn_bg = 0x7f080861;
        public static final int umeng_socialize_copy = 0x7f080862;
        public static final int umeng_socialize_copyurl = 0x7f080863;
        public static final int umeng_socialize_delete = 0x7f080864;
        public static final int umeng_socialize_edit_bg = 0x7f080865;
        public static final int umeng_socialize_menu_default = 0x7f080867;
        public static final int umeng_socialize_more = 0x7f080868;
        public static final int umeng_socialize_share_music = 0x7f080869;
        public static final int umeng_socialize_share_video = 0x7f08086a;
        public static final int umeng_socialize_share_web = 0x7f08086b;
    }
    public static final class id {
        private id() {}

        public static final int progress_bar_parent = 0x7f0907b2;
        public static final int root = 0x7f090952;
        public static final int socialize_image_view = 0x7f0909f3;
        public static final int socialize_text_view = 0x7f0909f4;
        public static final int umeng_back = 0x7f090e9d;
        public static final int umeng_del = 0x7f090e9e;
        public static final int umeng_image_edge = 0x7f090e9f;
        public static final int umeng_share_btn = 0x7f090ea0;
        public static final int umeng_share_icon = 0x7f090ea1;
        public static final int umeng_socialize_follow = 0x7f090ea2;
        public static final int umeng_socialize_follow_check = 0x7f090ea3;
        public static final int umeng_socialize_share_bottom_area = 0x7f090ea4;
        public static final int umeng_socialize_share_edittext = 0x7f090ea5;
        public static final int umeng_socialize_share_titlebar = 0x7f090ea6;
        public static final int umeng_socialize_share_word_num = 0x7f090ea7;
        public static final int umeng_socialize_titlebar = 0x7f090ea8;
        public static final int umeng_title = 0x7f090ea9;
        public static final int umeng_web_title = 0x7f090eaa;
        public static final int webView = 0x7f090f10;
    }
    public static final class layout {
        private layout() {}

        public static final int socialize_share_menu_item = 0x7f0b041a;
        public static final int umeng_socialize_oauth_dialog = 0x7f0b0422;
        public static final int umeng_socialize_share = 0x7f0b0423;
    }
    public static final class string {
        private string() {}

        public static final int umeng_socialize_sharetodouban = 0x7f0e01cb;
        public static final int umeng_socialize_sharetolinkin = 0x7f0e01cc;
        public static final int umeng_socialize_sharetorenren = 0x7f0e01cd;
        public static final int umeng_socialize_sharetosina = 0x7f0e01ce;
        public static final int umeng_socialize_sharetotencent = 0x7f0e01cf;
        public static final int umeng_socialize_sharetotwitter = 0x7f0e01d0;
        public static final int app_name = 0x7f0e0033;
    }
    public static final class style {
        private style() {}

        public static final int umeng_socialize_popup_dialog = 0x7f0f01fe;
        public static final int Theme_UMDefault = 0x7f0f015e;
    }
}
