package com.ralvomex.barcode;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int slide_in_from_bottom = 2130772045;
        public static final int slide_in_from_top = 2130772046;
        public static final int slide_out_to_bottom = 2130772047;
        public static final int slide_out_to_top = 2130772048;
    }


    public static final class attr {
        private attr() {
        }

        public static final int abstractWheelViewStyle = 2130968576;
        public static final int maskColor = 2130969267;
        public static final int ptrAdapterViewBackground = 2130969315;
        public static final int ptrAnimationStyle = 2130969316;
        public static final int ptrDrawable = 2130969317;
        public static final int ptrDrawableBottom = 2130969318;
        public static final int ptrDrawableEnd = 2130969319;
        public static final int ptrDrawableStart = 2130969320;
        public static final int ptrDrawableTop = 2130969321;
        public static final int ptrHeaderBackground = 2130969322;
        public static final int ptrHeaderSubTextColor = 2130969323;
        public static final int ptrHeaderTextAppearance = 2130969324;
        public static final int ptrHeaderTextColor = 2130969325;
        public static final int ptrListViewExtrasEnabled = 2130969326;
        public static final int ptrMode = 2130969327;
        public static final int ptrOverScroll = 2130969328;
        public static final int ptrRefreshableViewBackground = 2130969329;
        public static final int ptrRotateDrawableWhilePulling = 2130969330;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130969331;
        public static final int ptrShowIndicator = 2130969332;
        public static final int ptrSubHeaderTextAppearance = 2130969333;
        public static final int radiu = 2130969346;
        public static final int v_styleId = 2130969504;
    }

    public static final class bool {
        private bool() {
        }

        public static final int isCustom = 2131034117;
        public static final int isCustom_healthy = 2131034118;
    }


    public static final class color {
        public static final int Gray = 2131099648;
        public static final int Gray_stroke = 2131099649;
        public static final int black = 2131099696;
        public static final int blackTxt = 2131099701;
        public static final int black_drak = 2131099702;
        public static final int black_light = 2131099703;
        public static final int c_about_font = 2131099717;
        public static final int c_dialog_font = 2131099718;
        public static final int c_dialog_sendweibo = 2131099719;
        public static final int dialogColor = 2131099787;
        public static final int dialogTxtColor = 2131099788;
        public static final int grayTxt = 2131099805;
        public static final int green = 2131099815;
        public static final int hintTxt = 2131099826;
        public static final int nextTxtColor = 2131099912;
        public static final int nextTxtColorNormal = 2131099913;
        public static final int orange = 2131099917;
        public static final int possible_result_points = 2131099930;
        public static final int red = 2131099948;
        public static final int result_view = 2131099951;
        public static final int themeColor = 2131099983;
        public static final int themeColors = 2131099984;
        public static final int transparent = 2131099988;
        public static final int viewfinder_mask = 2131099991;
        public static final int white = 2131099994;

        private color() {
        }
    }

    public static final class dimen {
        public static final int abc_text_size_small_material = 2131165253;
        public static final int activity_horizontal_margin = 2131165260;
        public static final int header_footer_left_right_padding = 2131165339;
        public static final int header_footer_top_bottom_padding = 2131165340;
        public static final int indicator_corner_radius = 2131165348;
        public static final int indicator_internal_padding = 2131165349;
        public static final int indicator_right_padding = 2131165350;
        public static final int padding10 = 2131165384;


        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 2131230898;
        public static final int bg_register_selector = 2131230949;
        public static final int common_icon_close = 2131231176;
        public static final int default_ptr_flip = 2131231261;
        public static final int default_ptr_rotate = 2131231262;
        public static final int dialog_background = 2131231274;
        public static final int dialog_selector = 2131231285;
        public static final int dialog_selector_left = 2131231286;
        public static final int dialog_selector_right = 2131231287;
        public static final int indicator_arrow = 2131232142;
        public static final int indicator_bg_bottom = 2131232143;
        public static final int indicator_bg_top = 2131232144;
        public static final int logo = 2131232371;
        public static final int more = 2131232413;
        public static final int news_share = 2131232486;
        public static final int pic = 2131232552;
        public static final int progress_dialog = 2131232577;
        public static final int qrcode_scan_line = 2131232601;
        public static final int refresh = 2131232649;
        public static final int right = 2131232657;
        public static final int stroke_dialog = 2131232765;
        public static final int stroke_dialog_down = 2131232766;
        public static final int stroke_dialog_down_left = 2131232767;
        public static final int stroke_dialog_down_right = 2131232768;
        public static final int textview_selector = 2131232803;
        public static final int webview_progress = 2131232891;


        private drawable() {
        }
    }

    public static final class id {
        public static final int ImageButton1 = 2131296261;
        public static final int ImageButton2 = 2131296262;
        public static final int ImageButton3 = 2131296263;
        public static final int activity_detectinghealth_gridView = 2131296313;
        public static final int ad_viewpager = 2131296316;
        public static final int afterRelease = 2131296332;
        public static final int auto_focus = 2131296365;
        public static final int bevel = 2131296377;
        public static final int blood_enter_t01 = 2131296388;
        public static final int blood_enter_t02 = 2131296389;
        public static final int blooddatails_datasource = 2131296390;
        public static final int blooddatails_runner = 2131296391;
        public static final int bloodlist_seemore = 2131296392;
        public static final int bloodpressure_enter = 2131296393;
        public static final int bloodpressuredatasave = 2131296395;
        public static final int bold = 2131296402;
        public static final int bold_italic = 2131296403;
        public static final int both = 2131296405;
        public static final int bottom = 2131296406;
        public static final int bpenter_date = 2131296410;
        public static final int bpenter_time = 2131296411;
        public static final int buffer = 2131296496;
        public static final int butt = 2131296498;
        public static final int cancel = 2131296513;
        public static final int center = 2131296574;
        public static final int centerImg = 2131296575;
        public static final int centerLayout = 2131296576;
        public static final int charCounter = 2131296582;
        public static final int chart = 2131296583;
        public static final int chart_dbp = 2131296588;
        public static final int chart_sbp = 2131296594;
        public static final int chart_tiwen = 2131296607;
        public static final int chart_tizhong = 2131296608;
        public static final int chart_xueyang = 2131296613;
        public static final int confainer = 2131296650;
        public static final int confirm = 2131296651;
        public static final int container = 2131296656;
        public static final int date_rLayout = 2131296699;
        public static final int decode = 2131296704;
        public static final int decode_failed = 2131296705;
        public static final int decode_succeeded = 2131296706;
        public static final int details_enter = 2131296728;
        public static final int detailsrunner = 2131296731;
        public static final int detecthealth_gridview_image = 2131296739;
        public static final int detecthealthgridview_text = 2131296740;
        public static final int determinate = 2131296741;
        public static final int disabled = 2131296762;
        public static final int divider = 2131296765;
        public static final int divider1 = 2131296766;
        public static final int encode_failed = 2131296812;
        public static final int encode_succeeded = 2131296813;
        public static final int end = 2131296814;
        public static final int enter_heigh = 2131296825;
        public static final int enter_low = 2131296828;
        public static final int enter_tiwen = 2131296833;
        public static final int enter_tizhong = 2131296834;
        public static final int enter_xueyang = 2131296836;
        public static final int fixed = 2131296920;
        public static final int fl_inner = 2131296927;
        public static final int flags_layout = 2131296936;
        public static final int flip = 2131296939;
        public static final int fragment_liebiao_listview = 2131296950;
        public static final int fragment_quxian_linear1 = 2131296951;
        public static final int graph_day = 2131296975;
        public static final int graph_month = 2131296976;
        public static final int graph_week = 2131296982;
        public static final int gridview = 2131296990;
        public static final int helper = 2131297045;
        public static final int helperWithError = 2131297046;
        public static final int hour = 2131297070;
        public static final int icon = 2131297077;
        public static final int imageview = 2131297098;
        public static final int img_load_success = 2131297121;
        public static final int img_load_tag = 2131297122;
        public static final int include = 2131297127;
        public static final int indeterminate = 2131297129;
        public static final int italic = 2131297142;
        public static final int launch_product_query = 2131297536;
        public static final int leftLayout = 2131297607;
        public static final int line = 2131297622;
        public static final int list = 2131297668;
        public static final int loadProgressBar = 2131297933;
        public static final int loadingLayout = 2131297938;
        public static final int locale = 2131297940;
        public static final int ltr = 2131297947;
        public static final int luru_t01 = 2131297949;
        public static final int luru_t02 = 2131297950;
        public static final int luru_t03 = 2131297951;
        public static final int luru_t04 = 2131297952;
        public static final int luru_t05 = 2131297953;
        public static final int manualOnly = 2131298027;
        public static final int marquee = 2131298029;
        public static final int match_parent = 2131298034;
        public static final int match_view = 2131298035;
        public static final int middle = 2131298049;
        public static final int minute = 2131298055;
        public static final int miter = 2131298056;
        public static final int multi = 2131298070;
        public static final int none = 2131298095;
        public static final int normal = 2131298096;
        public static final int ok = 2131298112;
        public static final int oval = 2131298158;
        public static final int point = 2131298204;
        public static final int progressBar1 = 2131298221;
        public static final int progressBar2 = 2131298222;
        public static final int progressBarRight = 2131298223;
        public static final int pullDownFromTop = 2131298238;
        public static final int pullFromEnd = 2131298239;
        public static final int pullFromStart = 2131298240;
        public static final int pullUpFromBottom = 2131298241;
        public static final int pull_to_refresh_image = 2131298244;
        public static final int pull_to_refresh_progress = 2131298245;
        public static final int pull_to_refresh_sub_text = 2131298246;
        public static final int pull_to_refresh_text = 2131298247;
        public static final int query = 2131298250;
        public static final int quit = 2131298251;
        public static final int quxian_text = 2131298252;
        public static final int reLoad = 2131298270;
        public static final int rectangle = 2131298287;
        public static final int refresh_layout = 2131298295;
        public static final int restart_preview = 2131298324;
        public static final int return_scan_result = 2131298327;
        public static final int rightLayout = 2131298343;
        public static final int rl_pressure = 2131298555;
        public static final int rl_sugar = 2131298608;
        public static final int root_view = 2131298643;
        public static final int rotate = 2131298644;
        public static final int round = 2131298645;
        public static final int rtl = 2131298648;
        public static final int scroll = 2131298683;
        public static final int scrollview = 2131298688;
        public static final int show_tiwen = 2131298784;
        public static final int show_tizhong = 2131298785;
        public static final int show_xueyang = 2131298786;
        public static final int single = 2131298792;
        public static final int single_img_layout = 2131298793;
        public static final int square = 2131298814;
        public static final int start = 2131298820;
        public static final int support_lolinpop_view = 2131298876;
        public static final int text = 2131298926;
        public static final int text1 = 2131298927;
        public static final int text2 = 2131298930;
        public static final int textView1 = 2131298939;
        public static final int textview1 = 2131298949;
        public static final int textview2 = 2131298950;
        public static final int textview3 = 2131298951;
        public static final int time_rLayout = 2131298955;
        public static final int title = 2131298965;
        public static final int titleLayout = 2131298969;
        public static final int title_back = 2131298973;
        public static final int title_text = 2131298989;
        public static final int toast = 2131298990;
        public static final int top = 2131298995;
        public static final int touch = 2131299004;
        public static final int untilRelease = 2131300015;
        public static final int viewPager = 2131300075;
        public static final int wave = 2131300111;
        public static final int webview = 2131300117;
        public static final int webviewLayout = 2131300118;
        public static final int wrap_content = 2131300126;
        public static final int xdt_text = 2131300136;
        public static final int xueya_linear2 = 2131300140;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_barcode = 2131427475;
        public static final int activity_protocol = 2131427691;
        public static final int dialog = 2131427859;
        public static final int layout_list_empty_view = 2131428246;
        public static final int layout_title = 2131428277;
        public static final int pull_to_refresh_header_horizontal = 2131428341;
        public static final int pull_to_refresh_header_vertical = 2131428343;

        private layout() {
        }
    }

    public static final class raw {
        public static final int mo_scanner_beep = 2131558402;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623987;
        public static final int barcode_result_title = 2131623994;
        public static final int cancel = 2131624006;
        public static final int confirm = 2131624064;
        public static final int pull_footer_hint_ready = 2131624348;
        public static final int pull_to_refresh_footer_pull_label = 2131624349;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131624350;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131624351;
        public static final int pull_to_refresh_from_bottom_release_label = 2131624352;
        public static final int pull_to_refresh_pull_label = 2131624353;
        public static final int pull_to_refresh_refreshing_label = 2131624354;
        public static final int pull_to_refresh_release_label = 2131624355;
        public static final int qrCodeTxt = 2131624356;

        private string() {
        }
    }

    public static final class style {
        public static final int AbsListStyle = 2131689472;
        public static final int AppBaseTheme = 2131689485;
        public static final int AppTheme = 2131689487;
        public static final int Basestyle = 2131689653;
        public static final int DialogStyle = 2131689666;
        public static final int ProgressDialogStyle = 2131689696;
        public static final int divider_horizontal = 2131689933;
        public static final int divider_vertical = 2131689935;
        public static final int padding = 2131689953;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FloatingActionButton_backgroundTint = 0;
        public static final int FloatingActionButton_backgroundTintMode = 1;
        public static final int FloatingActionButton_borderWidth = 2;
        public static final int FloatingActionButton_elevation = 3;
        public static final int FloatingActionButton_fabSize = 4;
        public static final int FloatingActionButton_pressedTranslationZ = 5;
        public static final int FloatingActionButton_rippleColor = 6;
        public static final int FloatingActionButton_useCompatPadding = 7;
        public static final int[] FloatingActionButton = new int[]{2130968648, 2130968649, 2130968665, 2130968796, 2130968809, 2130969311, 2130969356, 2130969502};
        public static final int MaterialTextView_maskColor = 0;
        public static final int MaterialTextView_radiu = 1;
        public static final int[] MaterialTextView = new int[]{2130969267, 2130969346};
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int[] PullToRefresh = new int[]{2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333};
        public static final int Spinner_android_dropDownWidth = 3;
        public static final int Spinner_android_entries = 0;
        public static final int Spinner_android_popupBackground = 1;
        public static final int Spinner_android_prompt = 2;
        public static final int Spinner_popupTheme = 4;
        public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969308};
        public static final int TextAppearance_android_fontFamily = 10;
        public static final int TextAppearance_android_shadowColor = 6;
        public static final int TextAppearance_android_shadowDx = 7;
        public static final int TextAppearance_android_shadowDy = 8;
        public static final int TextAppearance_android_shadowRadius = 9;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHint = 4;
        public static final int TextAppearance_android_textColorLink = 5;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int TextAppearance_fontFamily = 11;
        public static final int TextAppearance_textAllCaps = 12;
        public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968819, 2130969448};
        public static final int View_android_focusable = 1;
        public static final int View_android_theme = 0;
        public static final int View_paddingEnd = 2;
        public static final int View_paddingStart = 3;
        public static final int View_theme = 4;
        public static final int[] View = new int[]{16842752, 16842970, 2130969296, 2130969297, 2130969465};

        private styleable() {
        }
    }
}
