package com.ai.xinghui;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_in_bottom = 2130772016;
        public static int slide_out_bottom = 2130772017;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int bottom_nav_text_color = 2131034146;
        public static int purple_200 = 2131034844;
        public static int purple_500 = 2131034845;
        public static int purple_700 = 2131034846;
        public static int teal_200 = 2131034859;
        public static int teal_700 = 2131034860;
        public static int white = 2131034863;

        private color() {
        }
    }

    public static final class drawable {
        public static int alipay_icon = 2131165303;
        public static int back = 2131165306;
        public static int bg = 2131165307;
        public static int bg_dialog_round = 2131165308;
        public static int bigstar = 2131165309;
        public static int btn_save_one = 2131165318;
        public static int btn_save_two = 2131165319;
        public static int buttonicon = 2131165320;
        public static int dashed_border_background = 2131165321;
        public static int del = 2131165322;
        public static int del2 = 2131165323;
        public static int dengdaiz = 2131165324;
        public static int dengdaizhong = 2131165325;
        public static int dialog_bg = 2131165331;
        public static int dialog_vip_bg = 2131165332;
        public static int dot_selected = 2131165333;
        public static int dot_unselected = 2131165334;
        public static int faxian = 2131165335;
        public static int faxian2 = 2131165336;
        public static int faxian_selector = 2131165337;
        public static int five_star_button_bg = 2131165338;
        public static int five_star_illustration = 2131165339;
        public static int fivestar_close = 2131165340;
        public static int fivestarbg = 2131165341;
        public static int fixed_size_rotating_loading = 2131165342;
        public static int gradient_save_button = 2131165343;
        public static int gradient_unlock_button = 2131165344;
        public static int grey_button_background = 2131165345;
        public static int home_logo = 2131165346;
        public static int ic_chevron_right_black = 2131165355;
        public static int ic_permission_blue = 2131165366;
        public static int ic_permission_grey = 2131165367;
        public static int ic_permission_icon = 2131165368;
        public static int lijizhizuo = 2131165370;
        public static int logo = 2131165371;
        public static int quzhizuo = 2131165445;
        public static int rect = 2131165446;
        public static int rotating_loading_shape = 2131165447;
        public static int rounded_image_background = 2131165448;
        public static int save_top_bg = 2131165449;
        public static int scsb = 2131165450;
        public static int share = 2131165451;
        public static int shibai = 2131165452;
        public static int shuiyin = 2131165453;
        public static int smallstar = 2131165454;
        public static int star_selected = 2131165455;
        public static int star_unselected = 2131165456;
        public static int unlock_demo_img = 2131165460;
        public static int unlock_xx = 2131165461;
        public static int uploadfail = 2131165462;
        public static int uploading = 2131165463;
        public static int vip = 2131165464;
        public static int vip_buy = 2131165465;
        public static int vip_buy_item_bg = 2131165466;
        public static int vip_buy_tag = 2131165467;
        public static int vip_checked_icon = 2131165468;
        public static int vip_close = 2131165469;
        public static int vip_daojishi = 2131165470;
        public static int vip_dianzan = 2131165471;
        public static int vip_dianzan_2 = 2131165472;
        public static int vip_price_selected_bg = 2131165473;
        public static int vip_price_unselected_bg = 2131165474;
        public static int vip_select = 2131165475;
        public static int vip_select_detail = 2131165476;
        public static int vip_selected_bg = 2131165477;
        public static int vip_tag_best_value = 2131165478;
        public static int vip_tag_cost_effective = 2131165479;
        public static int vip_tag_worry_free = 2131165480;
        public static int vip_unchecked_icon = 2131165481;
        public static int vip_unselected_bg = 2131165482;
        public static int wechat_pay_icon = 2131165483;
        public static int welcome_vip = 2131165484;
        public static int wode = 2131165485;
        public static int wode2 = 2131165486;
        public static int wode_selector = 2131165487;
        public static int wodezuop = 2131165488;
        public static int xx = 2131165489;
        public static int yijian = 2131165490;
        public static int yinsi = 2131165491;
        public static int yonghu = 2131165492;
        public static int zhizuozhong = 2131165493;
        public static int zzz = 2131165494;

        private drawable() {
        }
    }

    public static final class id {
        public static int CountdownParent = 2131230724;
        public static int animationView = 2131230800;
        public static int appName = 2131230803;
        public static int bannerViewPager = 2131230812;
        public static int banner_container = 2131230813;
        public static int bottomArea = 2131230821;
        public static int bottom_actions = 2131230822;
        public static int btnAccept = 2131230827;
        public static int btnAgree = 2131230828;
        public static int btnBackToHome = 2131230829;
        public static int btnCancel = 2131230830;
        public static int btnClose = 2131230831;
        public static int btnConfirm = 2131230832;
        public static int btnDeny = 2131230833;
        public static int btnDisagree = 2131230834;
        public static int btnDownload = 2131230835;
        public static int btnHome = 2131230836;
        public static int btnMakeNow = 2131230837;
        public static int btnOutputLog = 2131230838;
        public static int btnPickFromGallery = 2131230839;
        public static int btnPrivacy = 2131230840;
        public static int btnPurchase = 2131230841;
        public static int btnRemake = 2131230842;
        public static int btnSave = 2131230843;
        public static int btnSaveComparison = 2131230844;
        public static int btnShowAll = 2131230845;
        public static int btnSubscribe = 2131230846;
        public static int btnTakePhoto = 2131230847;
        public static int btnUnlock = 2131230848;
        public static int btnUser = 2131230849;
        public static int btnYiJian = 2131230850;
        public static int btn_close = 2131230851;
        public static int btn_confirm = 2131230852;
        public static int btn_confirm_upload = 2131230853;
        public static int buttons_container = 2131230855;
        public static int cardVipStatus = 2131230859;
        public static int choosePayType = 2131230871;
        public static int completedRecyclerView = 2131230880;
        public static int container = 2131230884;
        public static int contentCard = 2131230886;
        public static int custom_header = 2131230897;
        public static int custom_toolbar = 2131230898;
        public static int dialog_container = 2131230913;
        public static int dotsIndicator = 2131230922;
        public static int fragment_container = 2131230962;
        public static int imageGroupsRecyclerView = 2131230989;
        public static int imageViewBanner = 2131230990;
        public static int inProgressRecyclerView = 2131230992;
        public static int ivAlipayChecked = 2131231001;
        public static int ivBack = 2131231002;
        public static int ivBlurredBackground = 2131231003;
        public static int ivClose = 2131231004;
        public static int ivComparisonImage = 2131231005;
        public static int ivCompletedImage = 2131231006;
        public static int ivDelete = 2131231007;
        public static int ivDeleteIcon = 2131231008;
        public static int ivFailIcon = 2131231009;
        public static int ivHamburgerMenu = 2131231010;
        public static int ivInProgressStatus = 2131231011;
        public static int ivInProgressStatusBg = 2131231012;
        public static int ivMakingIcon = 2131231013;
        public static int ivModelImage = 2131231014;
        public static int ivMonthlyLike = 2131231015;
        public static int ivQuarterlyLike = 2131231016;
        public static int ivShare = 2131231017;
        public static int ivSmallStar = 2131231018;
        public static int ivTemplateImage = 2131231019;
        public static int ivVipIcon = 2131231020;
        public static int ivWechatChecked = 2131231021;
        public static int ivWeeklyLike = 2131231022;
        public static int ivWorkImage = 2131231023;
        public static int iv_banner_arrow = 2131231024;
        public static int iv_banner_icon = 2131231025;
        public static int iv_preview = 2131231026;
        public static int llFailedOverlay = 2131231039;
        public static int llMonthly = 2131231040;
        public static int llPurchaseOptions = 2131231041;
        public static int llQuarterly = 2131231042;
        public static int llVipContainer = 2131231043;
        public static int llWeekly = 2131231044;
        public static int lottieView = 2131231046;
        public static int mobile_navigation = 2131231078;
        public static int nav_view = 2131231112;
        public static int navigation_dashboard = 2131231119;
        public static int navigation_home = 2131231121;
        public static int navigation_notifications = 2131231122;
        public static int progressBar = 2131231173;
        public static int quanyi = 2131231176;
        public static int rlAlipay = 2131231189;
        public static int rlWechatPay = 2131231190;
        public static int scrollView = 2131231202;
        public static int smallStar = 2131231231;
        public static int splashImage = 2131231241;
        public static int star_1 = 2131231252;
        public static int star_2 = 2131231253;
        public static int star_3 = 2131231254;
        public static int star_4 = 2131231255;
        public static int star_5 = 2131231256;
        public static int star_container = 2131231257;
        public static int templatesRecyclerView = 2131231284;
        public static int tipsText = 2131231302;
        public static int titleBar = 2131231304;
        public static int topBar = 2131231309;
        public static int top_bar = 2131231311;
        public static int tvAgreement = 2131231321;
        public static int tvClose = 2131231322;
        public static int tvCompletedTitle = 2131231323;
        public static int tvCountdown = 2131231324;
        public static int tvDailyLimit = 2131231325;
        public static int tvErrorMessage = 2131231326;
        public static int tvExpireDate = 2131231327;
        public static int tvFailText = 2131231328;
        public static int tvGroupName = 2131231329;
        public static int tvInProgressText = 2131231330;
        public static int tvInProgressTitle = 2131231331;
        public static int tvMessage = 2131231332;
        public static int tvModelTitle = 2131231333;
        public static int tvMonthlyDayPrice = 2131231334;
        public static int tvMonthlyDayPriceFuhao = 2131231335;
        public static int tvMonthlyDesc = 2131231336;
        public static int tvMonthlyOriginalPrice = 2131231337;
        public static int tvMonthlyPrice = 2131231338;
        public static int tvMonthlyPriceParent = 2131231339;
        public static int tvMonthlyTag = 2131231340;
        public static int tvMonthlyTimes = 2131231341;
        public static int tvMonthlyTitle = 2131231342;
        public static int tvMonthlyYuanPrice = 2131231343;
        public static int tvProgressMessage = 2131231344;
        public static int tvQuarterlyDayPrice = 2131231345;
        public static int tvQuarterlyDayPriceFuhao = 2131231346;
        public static int tvQuarterlyDesc = 2131231347;
        public static int tvQuarterlyPrice = 2131231348;
        public static int tvQuarterlyPriceParent = 2131231349;
        public static int tvQuarterlyTag = 2131231350;
        public static int tvQuarterlyTimes = 2131231351;
        public static int tvQuarterlyTitle = 2131231352;
        public static int tvQuarterlyYuanPrice = 2131231353;
        public static int tvRemainingCount = 2131231354;
        public static int tvSubtitle = 2131231355;
        public static int tvSubtitle2 = 2131231356;
        public static int tvTitle = 2131231357;
        public static int tvUnlockPrompt = 2131231358;
        public static int tvVipType = 2131231359;
        public static int tvWeeklyDayPrice = 2131231360;
        public static int tvWeeklyDayPriceFuhao = 2131231361;
        public static int tvWeeklyDesc = 2131231362;
        public static int tvWeeklyOriginalPrice = 2131231363;
        public static int tvWeeklyPrice = 2131231364;
        public static int tvWeeklyPriceParent = 2131231365;
        public static int tvWeeklyTag = 2131231366;
        public static int tvWeeklyTimes = 2131231367;
        public static int tvWeeklyTitle = 2131231368;
        public static int tvWeeklyYuanPrice = 2131231369;
        public static int tvWelcome = 2131231370;
        public static int tvWorkDescription = 2131231371;
        public static int tv_banner_text = 2131231372;
        public static int tv_subtitle = 2131231373;
        public static int tv_title = 2131231374;
        public static int vipAreaParent = 2131231387;
        public static int vipButton = 2131231388;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_agreement = 2131427356;
        public static int activity_fake_making = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_making = 2131427359;
        public static int activity_model_detail = 2131427360;
        public static int activity_splash = 2131427361;
        public static int activity_trial_vip_detail = 2131427362;
        public static int activity_unlock_effect = 2131427363;
        public static int activity_upload_failed = 2131427364;
        public static int activity_vip_detail = 2131427365;
        public static int activity_vip_purchase = 2131427366;
        public static int activity_work_detail = 2131427367;
        public static int dialog_comparison_image = 2131427384;
        public static int dialog_confirm_back = 2131427385;
        public static int dialog_confirm_delete = 2131427386;
        public static int dialog_confirm_image = 2131427387;
        public static int dialog_error = 2131427388;
        public static int dialog_image_permission = 2131427389;
        public static int dialog_image_source = 2131427390;
        public static int dialog_upload_progress = 2131427391;
        public static int dialog_vip_purchase = 2131427392;
        public static int dialog_welcome = 2131427393;
        public static int fragment_home = 2131427395;
        public static int fragment_notifications = 2131427396;
        public static int item_banner = 2131427398;
        public static int item_completed_work = 2131427399;
        public static int item_image_group = 2131427400;
        public static int item_in_progress_work = 2131427401;
        public static int item_template_image = 2131427402;
        public static int layout_five_star_rating_dialog = 2131427403;
        public static int notification_banner = 2131427457;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int round_ic_launcher = 2131623937;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 2131689472;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int title_home = 2131820724;
        public static int title_notifications = 2131820725;

        private string() {
        }
    }

    public static final class style {
        public static int BlackButton = 2131886368;
        public static int BottomDialogAnimation = 2131886369;
        public static int BottomDialogTheme = 2131886370;
        public static int BottomNavText = 2131886371;
        public static int RoundedImageView = 2131886440;
        public static int Theme_Dialog = 2131886668;
        public static int Theme_XingHui = 2131886743;
        public static int Theme_XingHui_NoActionBar = 2131886744;
        public static int TransparentButton = 2131886859;
        public static int TransparentDialogStyle = 2131886860;
        public static int VipOptionStyle = 2131886861;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;
        public static int network_security_config = 2132017155;

        private xml() {
        }
    }
}
