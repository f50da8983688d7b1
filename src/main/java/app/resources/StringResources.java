package app.resources;

/**
 * Holds the integer IDs of string resources, one public static final int per name. Callers pass an
 * ID to the platform's resource lookups such as Resources.getString(int). Each number must match
 * the resource table packaged with the app; an ID that is not in that table makes the lookup throw
 * Resources.NotFoundException.
 */
public final class StringResources {
    /**
     * Within a run, IDs rise by one in name order. The abc_ entries span 2131886083 to 2131886109,
     * which is 27 values for 27 names.
     */
    public static final int abc_action_bar_home_description = 2131886083;
    public static final int abc_action_bar_up_description = 2131886084;
    public static final int abc_action_menu_overflow_description = 2131886085;
    public static final int abc_action_mode_done = 2131886086;
    public static final int abc_activity_chooser_view_see_all = 2131886087;
    public static final int abc_activitychooserview_choose_application = 2131886088;
    public static final int abc_capital_off = 2131886089;
    public static final int abc_capital_on = 2131886090;
    public static final int abc_menu_alt_shortcut_label = 2131886091;
    public static final int abc_menu_ctrl_shortcut_label = 2131886092;
    public static final int abc_menu_delete_shortcut_label = 2131886093;
    public static final int abc_menu_enter_shortcut_label = 2131886094;
    public static final int abc_menu_function_shortcut_label = 2131886095;
    public static final int abc_menu_meta_shortcut_label = 2131886096;
    public static final int abc_menu_shift_shortcut_label = 2131886097;
    public static final int abc_menu_space_shortcut_label = 2131886098;
    public static final int abc_menu_sym_shortcut_label = 2131886099;
    public static final int abc_prepend_shortcut_label = 2131886100;
    public static final int abc_search_hint = 2131886101;
    public static final int abc_searchview_description_clear = 2131886102;
    public static final int abc_searchview_description_query = 2131886103;
    public static final int abc_searchview_description_search = 2131886104;
    public static final int abc_searchview_description_submit = 2131886105;
    public static final int abc_searchview_description_voice = 2131886106;
    public static final int abc_shareactionprovider_share_with = 2131886107;
    public static final int abc_shareactionprovider_share_with_application = 2131886108;
    public static final int abc_toolbar_collapse_description = 2131886109;
    /**
     * Runs are not contiguous across prefixes. app_name at 2131886355 follows
     * abc_toolbar_collapse_description at 2131886109, a jump of 246, so a value cannot be worked
     * out from its neighbours.
     */
    public static final int app_name = 2131886355;
    public static final int confirm = 2131886850;
    /**
     * Each ...Tv name sits one above its base name, for example haid_h5_content_server 2131887368
     * and haid_h5_content_serverTv 2131887369. The regional variants continue in the same pairs,
     * CN at 2131887370/2131887371 and so on through RU.
     */
    public static final int haid_h5_content_server = 2131887368;
    public static final int haid_h5_content_serverTv = 2131887369;
    public static final int haid_h5_content_server_CN = 2131887370;
    public static final int haid_h5_content_server_CNTv = 2131887371;
    public static final int haid_h5_content_server_EU = 2131887372;
    public static final int haid_h5_content_server_EUTv = 2131887373;
    public static final int haid_h5_content_server_HK = 2131887374;
    public static final int haid_h5_content_server_HKTv = 2131887375;
    public static final int haid_h5_content_server_RU = 2131887376;
    public static final int haid_h5_content_server_RUTv = 2131887377;
    public static final int haid_third_ad_info = 2131887378;
    public static final int haid_third_ad_infoTv = 2131887379;
    /**
     * This field has no initializer, so it is a blank final and not a constant variable; the
     * static block below assigns its value. Other classes read it from this class at run time
     * rather than having the number copied in at compile time. Because it is not a constant, it
     * cannot be used as a switch case label.
     */
    public static final int hiad_account_list_scope;
    /**
     * This field is initialized inline, so it is a compile-time constant. Referencing classes hold
     * their own copy of 2131887638, and a change here does not reach them until they are
     * recompiled.
     */
    public static final int hiad_adInfoPath = 2131887638;
    public static final int hiad_adInfoPathTv = 2131887639;
    /**
     * No field in this class has the value 2131887640. hiad_adInfoPathTv ends at 2131887639 and
     * this entry takes 2131887641, so counting along the list does not give the value of a name.
     */
    public static final int hiad_ad_label_new = 2131887641;
    public static final int hiad_adxServer;
    public static final int hiad_adxServerTv;
    public static final int hiad_analyticsServer;
    public static final int hiad_analyticsServerTv;
    public static final int hiad_appDataServer;
    public static final int hiad_appInsListConfigServer;
    public static final int hiad_app_allow_continue_btn;
    public static final int hiad_app_allow_continue_install;
    public static final int hiad_app_allow_dont_remind_again = 2131887650;
    public static final int hiad_app_allow_install_pure;
    public static final int hiad_app_allow_install_pure_t;
    public static final int hiad_app_allow_permi;
    public static final int hiad_app_allow_permi_t;
    public static final int hiad_app_allow_pure_mode;
    public static final int hiad_app_allow_pure_mode_t;
    public static final int hiad_app_detail_version;
    public static final int hiad_app_permission = 2131887660;
    public static final int hiad_app_preorder;
    public static final int hiad_app_preordered;
    public static final int hiad_calender_add;
    public static final int hiad_calender_already_appoint;
    public static final int hiad_calender_appoint_dialog_message;
    public static final int hiad_calender_appoint_failed;
    public static final int hiad_calender_appoint_success;
    public static final int hiad_calender_cancel_dialog_message;
    public static final int hiad_calender_cancel_failed;
    public static final int hiad_calender_cancel_success;
    public static final int hiad_calender_delete;
    public static final int hiad_calender_description_new = 2131887673;
    public static final int hiad_calender_dialog;
    public static final int hiad_calender_permission_appoint_message;
    public static final int hiad_calender_permission_cancel_message;
    public static final int hiad_calender_permission_description = 2131887677;
    public static final int hiad_calender_permission_dialog;
    public static final int hiad_calender_set;
    public static final int hiad_camera_permission_description = 2131887680;
    public static final int hiad_choices_whythisad;
    public static final int hiad_click_to_try_again;
    public static final int hiad_configServer;
    public static final int hiad_configServerTv;
    public static final int hiad_confirm_download_app;
    public static final int hiad_consentConfigServer;
    public static final int hiad_consume_data_to_play_video;
    public static final int hiad_consume_data_to_play_video_no_data_size;
    public static final int hiad_consuming_data_to_play_video;
    public static final int hiad_continue_download_new;
    public static final int hiad_continue_to_play;
    public static final int hiad_copy_link = 2131887696;
    public static final int hiad_data_size_prompt;
    public static final int hiad_default_app_name;
    public static final int hiad_default_skip_text = 2131887699;
    public static final int hiad_default_skip_text_time = 2131887700;
    public static final int hiad_detail;
    public static final int hiad_detail_download_now = 2131887702;
    public static final int hiad_device_list_scope;
    public static final int hiad_dialog_accept;
    public static final int hiad_dialog_allow;
    public static final int hiad_dialog_cancel;
    public static final int hiad_dialog_close;
    public static final int hiad_dialog_install_desc;
    public static final int hiad_dialog_install_source;
    public static final int hiad_dialog_ok;
    public static final int hiad_dialog_reject;
    public static final int hiad_dialog_title_tip;
    public static final int hiad_download_app_via_mobile_data;
    public static final int hiad_download_download;
    public static final int hiad_download_downloading;
    public static final int hiad_download_failed_toast_content;
    public static final int hiad_download_file_corrupted = 2131887722;
    public static final int hiad_download_file_not_exist = 2131887723;
    public static final int hiad_download_install;
    public static final int hiad_download_installing;
    public static final int hiad_download_no_space;
    public static final int hiad_download_open;
    public static final int hiad_download_resume;
    public static final int hiad_download_retry_toast_content;
    public static final int hiad_download_use_mobile_network;
    /**
     * The _zh variant has its own ID, 2131887731, one above hiad_download_use_mobile_network at
     * 2131887730. Both are separate entries that resolve to separate strings.
     */
    public static final int hiad_download_use_mobile_network_zh = 2131887731;
    public static final int hiad_eventServer;
    public static final int hiad_eventServerTv;
    public static final int hiad_exSplashConfig;
    public static final int hiad_go_to_settings = 2131887735;
    public static final int hiad_installAuthServer;
    public static final int hiad_installed_description = 2131887738;
    public static final int hiad_installed_optimize_description = 2131887739;
    public static final int hiad_kitConfigServer;
    public static final int hiad_kitConfigServerTv;
    public static final int hiad_landing_page_open_app;
    public static final int hiad_link_already_copied;
    public static final int hiad_loading_tips;
    public static final int hiad_net_error;
    public static final int hiad_network_disconnect_to_try;
    public static final int hiad_network_error;
    public static final int hiad_network_no_available;
    public static final int hiad_no_more_remind = 2131887751;
    public static final int hiad_non_wifi_download_prompt;
    /**
     * This one also has its own ID, 2131887753, one above hiad_non_wifi_download_prompt, which is
     * assigned 2131887752 in the static block.
     */
    public static final int hiad_non_wifi_download_prompt_zh = 2131887753;
    public static final int hiad_oaidPath = 2131887754;
    public static final int hiad_oaidPathTv = 2131887755;
    public static final int hiad_oaidServer = 2131887756;
    public static final int hiad_oaidServerTv = 2131887757;
    public static final int hiad_open_in_browser = 2131887758;
    public static final int hiad_page_load_failed = 2131887759;
    public static final int hiad_permissionServer;
    public static final int hiad_permission_camera = 2131887761;
    public static final int hiad_permission_dialog_title;
    public static final int hiad_preorder_download = 2131887763;
    public static final int hiad_privacyOverseaPath = 2131887767;
    public static final int hiad_privacyOverseaPathTv = 2131887768;
    public static final int hiad_privacyPath = 2131887769;
    public static final int hiad_privacyPathTv = 2131887770;
    public static final int hiad_privacyServer = 2131887771;
    public static final int hiad_privacyServerTv = 2131887772;
    public static final int hiad_privacyServer_host = 2131887773;
    public static final int hiad_privacyServer_hostTv = 2131887774;
    public static final int hiad_privacyThirdPath = 2131887775;
    public static final int hiad_privacyThirdPathTv = 2131887776;
    public static final int hiad_privacy_policy = 2131887777;
    public static final int hiad_refresh = 2131887778;
    public static final int hiad_reminder_app_over_size;
    public static final int hiad_reward_abort_download = 2131887780;
    public static final int hiad_reward_app_developer;
    public static final int hiad_reward_app_version = 2131887782;
    public static final int hiad_reward_close_dialog_close;
    public static final int hiad_reward_close_dialog_continue;
    public static final int hiad_setting_location_based_ad_new = 2131887786;
    public static final int hiad_start_ownload_failed_downloading;
    public static final int hiad_statisticsPath = 2131887789;
    public static final int hiad_statisticsPathTv = 2131887790;
    public static final int hiad_statisticsServer = 2131887791;
    public static final int hiad_str_2;
    public static final int hiad_str_3;
    public static final int hiad_tmsServer = 2131887796;
    public static final int hiad_tmsServerTv = 2131887797;
    public static final int hiad_whether_download;
    public static final int keywords_ad_checker = 2131887906;
    public static final int no_browser_tips;
    public static final int notification_title = 2131888485;
    /**
     * The opendevice_ entries fill 2131888517 to 2131888552 with no gaps, 36 values for 36 names.
     * Some are set inline and some in the static block, so the sequence is split across the two
     * places.
     */
    public static final int opendevice_ad_info;
    public static final int opendevice_ad_privacy_statement;
    public static final int opendevice_all_advertisers;
    public static final int opendevice_bt_cancel;
    public static final int opendevice_bt_reset;
    public static final int opendevice_dlg_msg_ad_reset;
    public static final int opendevice_dlg_title_reset_ad;
    public static final int opendevice_here;
    public static final int opendevice_hw_ad_service;
    public static final int opendevice_hw_ad_service_new;
    public static final int opendevice_item_ad_reset_desc;
    public static final int opendevice_item_collection_ad_desc_more_info = 2131888528;
    public static final int opendevice_item_disable_collection_ad = 2131888529;
    public static final int opendevice_item_disable_collection_ad_desc;
    public static final int opendevice_item_disable_collection_ad_desc_new = 2131888531;
    public static final int opendevice_item_more_settings;
    public static final int opendevice_item_oaid_desc;
    public static final int opendevice_item_reset_ad;
    public static final int opendevice_item_reset_ad_des = 2131888535;
    public static final int opendevice_item_reset_ad_des_new;
    public static final int opendevice_item_your_oaid = 2131888537;
    public static final int opendevice_item_your_oaid_desc = 2131888538;
    public static final int opendevice_limit_ad_tracking;
    public static final int opendevice_limit_ad_tracking_detail;
    public static final int opendevice_limit_recommend = 2131888541;
    public static final int opendevice_network_no_available = 2131888542;
    public static final int opendevice_privacy_desc;
    public static final int opendevice_privacy_desc_new = 2131888544;
    public static final int opendevice_privacy_oversea_desc;
    public static final int opendevice_privacy_oversea_desc_new = 2131888546;
    public static final int opendevice_recommend_desc = 2131888547;
    public static final int opendevice_setting_network = 2131888548;
    public static final int opendevice_title_oaid;
    public static final int opendevice_title_oaid_statement;
    public static final int opendevice_title_stattistics_statement;
    public static final int opendevice_view_ad_info = 2131888552;
    public static final int player_local_host;
    public static final int search_menu_title = 2131888843;
    public static final int status_bar_notification_info_overflow = 2131889498;
    public static final int trial_play = 2131889778;

    static {
        // This block assigns every blank final declared above exactly once. Java rejects the class
        // if any of them is left unassigned or assigned twice. The block runs when the class is
        // initialized, which happens the first time one of these non-constant fields is read;
        // reading an inline constant does not trigger it. Moving a value from here to an inline
        // initializer turns the field into a compile-time constant, and moving an inline value
        // here turns it into a run-time read. Either change alters what already compiled
        // referencing classes see.
        hiad_account_list_scope = 2131887637;
        hiad_adxServer = 2131887642;
        hiad_adxServerTv = 2131887643;
        hiad_analyticsServer = 2131887644;
        hiad_analyticsServerTv = 2131887645;
        hiad_appDataServer = 2131887646;
        hiad_appInsListConfigServer = 2131887647;
        hiad_app_allow_continue_btn = 2131887648;
        hiad_app_allow_continue_install = 2131887649;
        hiad_app_allow_install_pure = 2131887651;
        hiad_app_allow_install_pure_t = 2131887652;
        hiad_app_allow_permi = 2131887653;
        hiad_app_allow_permi_t = 2131887654;
        hiad_app_allow_pure_mode = 2131887655;
        hiad_app_allow_pure_mode_t = 2131887656;
        hiad_app_detail_version = 2131887657;
        hiad_app_preorder = 2131887661;
        hiad_app_preordered = 2131887662;
        hiad_calender_add = 2131887664;
        hiad_calender_already_appoint = 2131887665;
        hiad_calender_appoint_dialog_message = 2131887666;
        hiad_calender_appoint_failed = 2131887667;
        hiad_calender_appoint_success = 2131887668;
        hiad_calender_cancel_dialog_message = 2131887669;
        hiad_calender_cancel_failed = 2131887670;
        hiad_calender_cancel_success = 2131887671;
        hiad_calender_delete = 2131887672;
        hiad_calender_dialog = 2131887674;
        hiad_calender_permission_appoint_message = 2131887675;
        hiad_calender_permission_cancel_message = 2131887676;
        hiad_calender_permission_dialog = 2131887678;
        hiad_calender_set = 2131887679;
        hiad_choices_whythisad = 2131887684;
        hiad_click_to_try_again = 2131887685;
        hiad_configServer = 2131887686;
        hiad_configServerTv = 2131887687;
        hiad_confirm_download_app = 2131887688;
        hiad_consentConfigServer = 2131887689;
        hiad_consume_data_to_play_video = 2131887690;
        hiad_consume_data_to_play_video_no_data_size = 2131887691;
        hiad_consuming_data_to_play_video = 2131887692;
        hiad_continue_download_new = 2131887694;
        hiad_continue_to_play = 2131887695;
        hiad_data_size_prompt = 2131887697;
        hiad_default_app_name = 2131887698;
        hiad_detail = 2131887701;
        hiad_device_list_scope = 2131887703;
        hiad_dialog_accept = 2131887704;
        hiad_dialog_allow = 2131887705;
        hiad_dialog_cancel = 2131887706;
        hiad_dialog_close = 2131887707;
        // The numbers skip here too. hiad_dialog_close is 2131887707 and hiad_dialog_install_desc
        // is 2131887710, so nothing in this class has 2131887708 or 2131887709.
        hiad_dialog_install_desc = 2131887710;
        hiad_dialog_install_source = 2131887711;
        hiad_dialog_ok = 2131887712;
        hiad_dialog_reject = 2131887714;
        hiad_dialog_title_tip = 2131887716;
        hiad_download_app_via_mobile_data = 2131887717;
        hiad_download_download = 2131887718;
        hiad_download_downloading = 2131887720;
        hiad_download_failed_toast_content = 2131887721;
        hiad_download_install = 2131887724;
        hiad_download_installing = 2131887725;
        hiad_download_no_space = 2131887726;
        hiad_download_open = 2131887727;
        hiad_download_resume = 2131887728;
        hiad_download_retry_toast_content = 2131887729;
        hiad_download_use_mobile_network = 2131887730;
        hiad_eventServer = 2131887732;
        hiad_eventServerTv = 2131887733;
        hiad_exSplashConfig = 2131887734;
        hiad_installAuthServer = 2131887736;
        hiad_kitConfigServer = 2131887741;
        hiad_kitConfigServerTv = 2131887742;
        hiad_landing_page_open_app = 2131887743;
        hiad_link_already_copied = 2131887744;
        hiad_loading_tips = 2131887745;
        hiad_net_error = 2131887747;
        hiad_network_disconnect_to_try = 2131887748;
        hiad_network_error = 2131887749;
        hiad_network_no_available = 2131887750;
        hiad_non_wifi_download_prompt = 2131887752;
        hiad_permissionServer = 2131887760;
        hiad_permission_dialog_title = 2131887762;
        hiad_reminder_app_over_size = 2131887779;
        hiad_reward_app_developer = 2131887781;
        hiad_reward_close_dialog_close = 2131887783;
        hiad_reward_close_dialog_continue = 2131887784;
        hiad_start_ownload_failed_downloading = 2131887788;
        hiad_str_2 = 2131887792;
        hiad_str_3 = 2131887793;
        hiad_whether_download = 2131887800;
        no_browser_tips = 2131888454;
        opendevice_ad_info = 2131888517;
        opendevice_ad_privacy_statement = 2131888518;
        opendevice_all_advertisers = 2131888519;
        opendevice_bt_cancel = 2131888520;
        opendevice_bt_reset = 2131888521;
        opendevice_dlg_msg_ad_reset = 2131888522;
        opendevice_dlg_title_reset_ad = 2131888523;
        opendevice_here = 2131888524;
        opendevice_hw_ad_service = 2131888525;
        opendevice_hw_ad_service_new = 2131888526;
        opendevice_item_ad_reset_desc = 2131888527;
        opendevice_item_disable_collection_ad_desc = 2131888530;
        opendevice_item_more_settings = 2131888532;
        opendevice_item_oaid_desc = 2131888533;
        opendevice_item_reset_ad = 2131888534;
        opendevice_item_reset_ad_des_new = 2131888536;
        opendevice_limit_ad_tracking = 2131888539;
        opendevice_limit_ad_tracking_detail = 2131888540;
        opendevice_privacy_desc = 2131888543;
        opendevice_privacy_oversea_desc = 2131888545;
        opendevice_title_oaid = 2131888549;
        opendevice_title_oaid_statement = 2131888550;
        opendevice_title_stattistics_statement = 2131888551;
        player_local_host = 2131888630;
    }
}
