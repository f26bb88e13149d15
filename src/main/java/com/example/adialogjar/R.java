package com.example.adialogjar;

public final class R {
    public static final class anim {
        public static final int activity_animation=0x7f040000;
        public static final int epg_loading_ani=0x7f040005;
        public static final int fall_in=0x7f040007;
        public static final int fall_out=0x7f040008;
        public static final int menu_item_animation=0x7f040009;
    }
    public static final class array {
        public static final int pols=0x7f060000;
    }
    public static final class color {
        public static final int color_title=0x7f070001;
        public static final int text_color=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int dialog_content_margtop=0x7f080004;
        public static final int dialog_content_size=0x7f080003;
        public static final int dialog_margin=0x7f080005;
        public static final int dialog_title_size=0x7f080002;
    }
    public static final class drawable {
        public static final int color_black=0x7f02010b;
        public static final int color_item_bg=0x7f02010c;
        public static final int color_gray_my=0x7f02010d;
        public static final int color_gray_deep_my=0x7f02010e;
        public static final int color_gray_deep_translate_my=0x7f02010f;
        public static final int color_yellow_my=0x7f020110;
        public static final int color_yellow_light_my=0x7f020111;
        public static final int color_sort_line_music=0x7f020112;
        public static final int color_sort_line_television=0x7f020113;
        public static final int color_sort_line_vod=0x7f020114;
        public static final int color_sort_line_tvseries=0x7f020115;
        public static final int color_sort_line_radio=0x7f020116;
        public static final int ic_launcher=0x7f0200ab;
        public static final int icon_back_p=0x7f0200c8;
        public static final int pg_horizontal_bg=0x7f0200d3;
        public static final int progress_bar_bg=0x7f0200d6;
        public static final int selector_btn_color=0x7f0200da;
        public static final int selector_dialog_bg=0x7f0200dd;
        public static final int selector_login_btn=0x7f0200e1;
            public static final int selector_ok_and_cancel = 2130837733;
    }
    public static final class id {
        public static final int action_settings=0x7f050163;
        public static final int btn_play=0x7f050074;
        public static final int btn_trailer=0x7f05006e;
        public static final int button1=0x7f050058;
        public static final int button2=0x7f050059;
        public static final int dialog_addtp_cancel=0x7f05004e;
        public static final int dialog_addtp_et_fre=0x7f05004a;
        public static final int dialog_addtp_et_sym=0x7f05004c;
        public static final int dialog_addtp_ok=0x7f05004d;
        public static final int dialog_addtp_title=0x7f050049;
        public static final int dialog_addtp_tv_pol=0x7f05004b;
        public static final int dialog_query_cancel=0x7f05005e;
        public static final int dialog_query_content=0x7f05005c;
        public static final int dialog_query_ok=0x7f05005d;
        public static final int dialog_query_title=0x7f05005a;
        public static final int dialog_query_tv_dividing_line=0x7f05005b;
        public static final int img_back=0x7f050067;
        public static final int img_detail=0x7f05006a;
        public static final int img_fav=0x7f050069;
        public static final int ll_seasons=0x7f050071;
        public static final int lv_episode=0x7f050073;
        public static final int lv_seasons=0x7f050072;
        public static final int pg_ber=0x7f050066;
        public static final int pg_cn=0x7f050060;
        public static final int pg_level=0x7f050062;
        public static final int pg_mer=0x7f050064;
        public static final int tv_ber=0x7f050065;
        public static final int tv_category=0x7f05006c;
        public static final int tv_cn=0x7f05005f;
        public static final int tv_detail=0x7f05006f;
        public static final int tv_episode_title=0x7f050070;
        public static final int tv_language=0x7f05006d;
        public static final int tv_level=0x7f050061;
        public static final int tv_mer=0x7f050063;
        public static final int tv_name=0x7f05006b;
        public static final int tv_title_name=0x7f050068;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int dialog_addtp_main=0x7f030018;
        public static final int dialog_query_main=0x7f03001a;
        public static final int dialog_sat_more_main=0x7f03001b;
        public static final int dialog_vod_detail=0x7f03001c;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f090002;
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090001;
        public static final int ber_value=0x7f090007;
        public static final int cancel=0x7f090004;
        public static final int h=0x7f090005;
        public static final int ok=0x7f090003;
        public static final int v=0x7f090006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int dialog_prop=0x7f0a0002;
        public static final int more_mark_text=0x7f0a0004;
        public static final int mystyle=0x7f0a0003;
    }
}
