package com.evmenex.drawingapp.neondraw;

public final class R {
    private R() {}

    public static final class anim {
        public static int bounce = 2130771980;

        private anim() {}
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int preloaded_fonts = 2130903043;

        private array() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int blue_green = 2131099682;
        public static int dark_purple = 2131099712;
        public static int ic_launcher_background = 2131099761;
        public static int light_black = 2131099762;
        public static int light_grey = 2131099763;
        public static int pink = 2131100420;
        public static int purple = 2131100429;
        public static int red = 2131100430;
        public static int red2 = 2131100431;
        public static int white = 2131100446;

        private color() {}
    }

    public static final class dimen {
        public static int crown_size = 2131166043;
        public static int full_brush_size = 2131166098;
        public static int half_margin = 2131166099;
        public static int icon_color_size = 2131166107;
        public static int icon_padding_large = 2131166108;
        public static int icon_padding_medium = 2131166109;
        public static int icon_padding_small = 2131166110;
        public static int icon_size_large = 2131166111;
        public static int icon_size_medium = 2131166112;
        public static int icon_size_small = 2131166113;
        public static int icon_size_xl = 2131166114;
        public static int large_margin = 2131166118;
        public static int large_margin_extra = 2131166119;
        public static int large_radius = 2131166120;
        public static int medium_margin = 2131166546;
        public static int medium_radius = 2131166547;
        public static int normal_margin = 2131166746;
        public static int padding_medium = 2131166762;
        public static int padding_small = 2131166763;
        public static int preview_dot_stroke_size = 2131166764;
        public static int shape_size = 2131166765;
        public static int small_margin = 2131166766;
        public static int small_radius = 2131166767;
        public static int status_bar_height = 2131166768;
        public static int stroke_bar_size = 2131166769;
        public static int subscription_tab_size = 2131166770;
        public static int text_L = 2131166771;
        public static int text_M = 2131166772;
        public static int text_S = 2131166773;
        public static int text_XL = 2131166774;
        public static int text_XM = 2131166775;
        public static int text_XS = 2131166776;
        public static int top_bar_height = 2131166785;

        private dimen() {}
    }

    public static final class drawable {
        public static int a = 2131230761;
        public static int baseline_menu_24 = 2131230853;
        public static int bg_back = 2131230854;
        public static int bg_black = 2131230855;
        public static int bg_bottom_sheet = 2131230856;
        public static int bg_btn_white = 2131230857;
        public static int bg_color = 2131230858;
        public static int bg_dialog_box = 2131230859;
        public static int bg_subscribe = 2131230860;
        public static int bg_switch_thumb = 2131230861;
        public static int bg_yellow_rounded = 2131230862;
        public static int btn_instagram = 2131230867;
        public static int btn_pink = 2131230868;
        public static int cloud_drawing = 2131230873;
        public static int cloud_gifting = 2131230874;
        public static int cloud_with_glasses = 2131230875;
        public static int ic_back = 2131230903;
        public static int ic_brush_size = 2131230904;
        public static int ic_delete = 2131230913;
        public static int ic_download = 2131230914;
        public static int ic_launcher_background = 2131230916;
        public static int ic_launcher_foreground = 2131230917;
        public static int ic_redo = 2131230925;
        public static int ic_undo = 2131230927;
        public static int icon_3d_shade = 2131230928;
        public static int icon_cancel = 2131230929;
        public static int icon_check = 2131230930;
        public static int icon_more = 2131230931;
        public static int icon_my_art = 2131230932;
        public static int icon_pencil = 2131230933;
        public static int icon_pink_color = 2131230934;
        public static int icon_pink_electric_glow = 2131230935;
        public static int icon_pink_glow = 2131230936;
        public static int icon_pink_image = 2131230937;
        public static int icon_pink_magic = 2131230938;
        public static int icon_pink_mirror = 2131230939;
        public static int icon_pink_normal = 2131230940;
        public static int icon_pink_sticker = 2131230941;
        public static int icon_pink_super_glow = 2131230942;
        public static int icon_play = 2131230943;
        public static int icon_premium = 2131230944;
        public static int icon_rainbow = 2131230945;
        public static int icon_rate = 2131230946;
        public static int icon_remove_ad = 2131230947;
        public static int icon_share = 2131230948;
        public static int icon_white_color = 2131230949;
        public static int icon_white_electric_glow = 2131230950;
        public static int icon_white_glow = 2131230951;
        public static int icon_white_heart = 2131230952;
        public static int icon_white_image = 2131230953;
        public static int icon_white_line = 2131230954;
        public static int icon_white_magic = 2131230955;
        public static int icon_white_mirror = 2131230956;
        public static int icon_white_more = 2131230957;
        public static int icon_white_normal = 2131230958;
        public static int icon_white_super_glow = 2131230959;
        public static int image_city = 2131230960;
        public static int iv_gallery = 2131230962;
        public static int mm = 2131230984;
        public static int outline_rec = 2131231038;
        public static int pp = 2131231039;
        public static int reward_crown = 2131231040;
        public static int s_cancel = 2131231041;
        public static int s_resize = 2131231042;
        public static int seekbar_brush = 2131231043;
        public static int seekbar_style = 2131231044;
        public static int sflip = 2131231045;

        private drawable() {}
    }

    public static final class font {
        public static int concert_one = 2131296256;

        private font() {}
    }

    public static final class id {
        public static int ad_advertiser = 2131361863;
        public static int ad_app_icon = 2131361864;
        public static int ad_body = 2131361865;
        public static int ad_call_to_action = 2131361866;
        public static int ad_headline = 2131361867;
        public static int ad_media = 2131361868;
        public static int ad_price = 2131361869;
        public static int ad_stars = 2131361870;
        public static int ad_store = 2131361871;
        public static int albumList = 2131361875;
        public static int app_mandala = 2131361898;
        public static int app_pixel = 2131361899;
        public static int bannerAdView = 2131361909;
        public static int btn_album = 2131361927;
        public static int btn_consent = 2131361928;
        public static int btn_free_continue = 2131361929;
        public static int btn_instagram = 2131361930;
        public static int btn_more = 2131361931;
        public static int btn_portrait = 2131361932;
        public static int btn_rate_us = 2131361933;
        public static int btn_share = 2131361934;
        public static int btn_subscribe = 2131361935;
        public static int cancel_button = 2131361939;
        public static int card = 2131361940;
        public static int cartoon_image = 2131361942;
        public static int colorCard = 2131361961;
        public static int colorsRV = 2131361962;
        public static int crownColorWheel = 2131361975;
        public static int crownGlow = 2131361976;
        public static int crownMirror = 2131361977;
        public static int crownPNG = 2131361978;
        public static int crownSuperGlow = 2131361979;
        public static int frameIV = 2131362046;
        public static int h1 = 2131362062;
        public static int h2 = 2131362063;
        public static int image = 2131362079;
        public static int imagesRV = 2131362080;
        public static int iv_back = 2131362089;
        public static int iv_clearAll = 2131362090;
        public static int iv_color_wheel = 2131362091;
        public static int iv_colors = 2131362092;
        public static int iv_electric_glow = 2131362093;
        public static int iv_gallery = 2131362094;
        public static int iv_glow = 2131362095;
        public static int iv_image = 2131362096;
        public static int iv_magic = 2131362097;
        public static int iv_more = 2131362098;
        public static int iv_normal = 2131362099;
        public static int iv_pencil = 2131362100;
        public static int iv_redo = 2131362101;
        public static int iv_remove_ad = 2131362102;
        public static int iv_save = 2131362103;
        public static int iv_split = 2131362104;
        public static int iv_stickers = 2131362105;
        public static int iv_super_glow = 2131362106;
        public static int iv_undo = 2131362107;
        public static int layout_more = 2131362112;
        public static int ll_box_info = 2131362122;
        public static int ll_colors = 2131362123;
        public static int ll_images = 2131362124;
        public static int ll_nothing = 2131362125;
        public static int ll_stickers = 2131362126;
        public static int mainFrameLayout = 2131362129;
        public static int mainIV = 2131362130;
        public static int message = 2131362156;
        public static int monthly_card = 2131362165;
        public static int nativeAdView = 2131362191;
        public static int no_button = 2131362204;
        public static int paintView = 2131362235;
        public static int pencilIcon = 2131362245;
        public static int rootLayout = 2131362264;
        public static int seekbar_img_visibility = 2131362287;
        public static int seekbar_pencil = 2131362288;
        public static int stickersFrame = 2131362326;
        public static int stickersRV = 2131362327;
        public static int subscriptionActivity = 2131362332;
        public static int subscription_benefits_container = 2131362333;
        public static int subscription_container = 2131362334;
        public static int title = 2131362367;
        public static int top_header = 2131362373;
        public static int tv_duration = 2131362386;
        public static int tv_img_visibility = 2131362387;
        public static int tv_import = 2131362388;
        public static int tv_price = 2131362389;
        public static int tv_size = 2131362390;
        public static int v1 = 2131362396;
        public static int v2 = 2131362397;
        public static int weekly_card = 2131362408;
        public static int yearly_card = 2131362419;
        public static int yes_button = 2131362420;

        private id() {}
    }

    public static final class layout {
        public static int activity_drawing_area = 2131558428;
        public static int activity_image_viewer = 2131558429;
        public static int activity_main = 2131558430;
        public static int activity_my_album = 2131558431;
        public static int activity_subscription = 2131558432;
        public static int bottomsheet_tools = 2131558436;
        public static int frame_item = 2131558456;
        public static int item_colors = 2131558459;
        public static int item_image = 2131558460;
        public static int layout_dialog_box = 2131558461;
        public static int layout_notification = 2131558462;
        public static int native_ad_view = 2131558514;
        public static int subscription_card = 2131558528;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {}
    }

    public static final class raw {
        public static int bubble_sound = 2131820544;

        private raw() {}
    }

    public static final class string {
        public static int _0_00 = 2131886080;
        public static int ad = 2131886108;
        public static int app_id = 2131886110;
        public static int app_name = 2131886111;
        public static int banner_ad = 2131886113;
        public static int choose_your_plan = 2131886130;
        public static int clear_all = 2131886131;
        public static int continue_string = 2131886151;
        public static int gcm_defaultSenderId = 2131886162;
        public static int google_api_key = 2131886163;
        public static int google_app_id = 2131886164;
        public static int google_crash_reporting_api_key = 2131886165;
        public static int google_storage_bucket = 2131886166;
        public static int icon = 2131886168;
        public static int interstitial_ad = 2131886170;
        public static int mirror_off = 2131886210;
        public static int mirror_on = 2131886211;
        public static int monthly = 2131886212;
        public static int more = 2131886213;
        public static int my_album = 2131886276;
        public static int native_ad = 2131886277;
        public static int open_ad = 2131886292;
        public static int plan_name = 2131886298;
        public static int project_id = 2131886299;
        public static int redo = 2131886300;
        public static int rewarded_ad = 2131886301;
        public static int save = 2131886309;
        public static int share = 2131886314;
        public static int subscription_benefits = 2131886318;
        public static int subscription_id = 2131886319;
        public static int undo = 2131886320;
        public static int weekly = 2131886322;
        public static int yearly = 2131886323;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_SimpleDraw = 2131951736;
        public static int BottomNavTextStyle = 2131951904;
        public static int Theme_SimpleDraw = 2131952247;
        public static int ToolsButtonStyle = 2131952362;
        public static int TopToolsButtonStyle = 2131952363;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082690;

        private xml() {}
    }
}
