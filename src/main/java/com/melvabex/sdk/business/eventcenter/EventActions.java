/*
 * Event-name constants that callers pass as the actionName argument of EventAssistant.eventAction,
 * which sends the same string to both the tracker client and TCAgent. EventManager,
 * JoinTestGroupEventManager and EventAssistant's own timing and error helpers take their names
 * from here.
 */
package com.melvabex.sdk.business.eventcenter;

/**
 * The backends record the string values, not the constant names. Renaming a constant is harmless,
 * but editing a value changes the name reported for every later event. For example, ACTION_REFRESH
 * sends "action_refresh_pull" and ACITON_INSTALL sends "action_install".
 */
public interface EventActions {

    //游戏启动
    String ACTION_START_GAME = "action_start_game";
    //下载
    String ACTION_DOWNLOAD = "action_download";
    //安装
    String ACITON_INSTALL = "action_install";

    /**
     * 所有需要点击事件
     */
    String ACTION_CLICK_BTN = "action_click_btn";

    //所有列表Item点击动作都用这个点击
    String ACTION_CLICK_LIST_ITEM = "action_click_list_item";

    /**
     * 页面存在大数据量展示事件
     */
    String ACTION_PAGE_DATA_SHOW = "action_page_data_show";

    /**
     * 子页面显示
     */
    String ACTION_VIEW_SHOW = "action_view_show";

    /**
     * 刷新页面
     */
    String ACTION_REFRESH = "action_refresh_pull";

    /**
     * 支付事件
     */
    String ACTION_PAY = "action_pay";

    /**
     * 安装或者下载包事件
     */
    String ACTION_PERFORM_TASK = "action_perform_task";

    /**
     * 页面展示
     */
    String ACTION_PAGE_SHOW_RESUME = "action_page_show_resume";

    /**
     * 游戏退出
     */
    String ACTION_GAME_EXIT = "action_game_exit";

    /**
     * 广告加载之前
     */
    String ACTION_BEFORE_AD_LOAD_BIZ = "action_before_ad_load_biz";

    /**
     * 广告加载之后
     */
    String ACTION_AFTER_AD_LOAD_BIZ = "action_after_ad_load_biz";

    /**
     * 页面请求数据返回
     */
    String ACTION_REQUEST_RESULT = "action_request_result";

    /**
     * 页面请求数据
     */
    String ACTION_REQUEST_DATA = "action_request_data";

    /**
     * app盒子页面停留时长
     */
    String ACTION_BOX_APP_ACTIVITY_TIME_EVENT = "action_box_app_activity_time_event";

    /**
     * 记录游戏页面时长
     */
    String ACTION_MOD_GAME_TIME = "action_mod_game_time";

    /**
     * 记录游戏异常信息
     */
    String ACTION_MOD_GAME_ERROR = "action_mod_game_error";

    /**
     * 记录启动错误的MOD游戏的信息
     */
    String ACTION_MOD_GAME_LAUNCHER = "action_mod_game_launcher";


    /**
     * 记录视频播放状态
     */
    String ACTION_VIDEO_PLAY_STATE = "action_video_play_state";

    /**
     * APP盒子内的页面跳转软件打开页面的类别
     */
    String ACTION_BASE_ACTIVITY_START_CATEGORIES = "action_base_activity_start_categories";

    /**
     * APP盒子内的页面跳转软件打开页面
     */
    String ACTION_APP_BOX_START = "action_app_box_start";

    /**
     * 唤起APP启动页面
     */
    String ACTION_APP_BOX_START_WELCOME_PAGE = "action_app_box_start_welcome_page";


    /**
     * 唤起APP主Tab页面
     */
    String ACTION_APP_BOX_START_MAIN_TAB_PAGE = "action_app_box_start_main_tab_page";

}
