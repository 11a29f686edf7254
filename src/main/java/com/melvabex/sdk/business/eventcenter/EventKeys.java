/*
 * Key names and value constants for event payloads that EventManager and JoinTestGroupEventManager
 * build and send through EventAssistant.eventAction. The top-level strings are map keys. The
 * nested Value interfaces hold action-type strings for install, download, start-game and pay
 * events.
 */
package com.melvabex.sdk.business.eventcenter;

/**
 * As with event names, the string values are what reach the backends.
 */
public interface EventKeys {
    String PARAM_SAME_PAGE_ACTION_TAG = "param_same_page_action_tag";

    /**
     * The value reads as an ad page id; both ad-load events in EventManager fill it with the int
     * page id as a decimal string.
     */
    String PARAM_PAGE_ID = "param_ad_page_id";
    /**
     * Receives the activityPage or currPage argument in the page, ad, request and test-group
     * events.
     */
    String PARAM_CURRENT_PAGE = "param_current_page";
    //来源

    String PARAM_FROM_PAGE = "param_from_page";
    //是否加载广告
    String PARAM_HAS_AD = "param_has_ad";

    /**
     * JoinTestGroupEventManager fills it from an int widgetId via String.valueOf.
     */
    String PARAM_WIDGETS_ID = "param_widgets_id";

    String PARAM_WIDGETS_DESC = "param_widgets_desc";
    /**
     * 页面请求后的结果
     */
    String PARAM_PAGE_REQUEST_RESULT = "param_page_request_result";

    /**
     * 请求任务时的唯一标识
     */
    String PARAM_PAGE_REQUEST_ID = "param_page_request_id";
    String PARAM_OTHER_MSG = "param_other_msg";
    /**
     * 表示调用来源
     */
    String PARAM_FROM_PROCESS = "param_from_process";
    String PARAM_CMDLINE = "param_cmdline";
    /**
     * 表示进程名
     */
    String PARAM_PROCESSNAME = "param_processname";


    /**
     * 任务类型
     */
    String PARAM_TASK_OBJECT_TYPE = "param_task_object_type";

    /**
     * 任务类型（动作）
     */
    String PARAM_TASK_ACTION_TYPE = "param_task_action_type";

    /**
     * 具体操作对象
     */
    String PARAM_TASK_TAG = "param_task_tag";

    /**
     * 列表item的位置
     */
    String PARAM_LIST_POSITION = "param_list_position";

    /**
     * 支付方式
     */
    String PARAM_PAY_PLATFORM = "param_pay_platform";



    /**
     * 类别
     */
    String PARAM_INTENT_CATEGORY = "param_intent_category";

    /**
     * Install-stage values. EventManager's install methods send whatever actionType string they
     * get under PARAM_TASK_ACTION_TYPE.
     */
    interface ValueInstall {

        /**
         * 安装开始
         */
        String INSTALL_START = "install_start";

        /**
         * 安装完成
         */
        String INSTALL_COMPLETE = "install_complete";

        /**
         * 安装失败
         */
        String INSTALL_FAIL = "install_fail";

        /**
         * 安装执行
         */
        String INSTALL_PERFORM = "install_perform";

        /**
         * The sandbox values form a second start, fail, complete and click set beside the plain
         * install stages.
         */
        String INSTALL_START_INTO_SANDBOX = "install_start_into_sandbox";

        String INSTALL_FAIL_INTO_SANDBOX = "install_fail_into_sandbox";

        String INSTALL_COMPLETE_INTO_SANDBOX = "install_complete_into_sandbox";

        String INSTALL_CLICK_INTO_SANDBOX = "install_click_into_sandbox";

    }

    /**
     * Download-stage values for the actionType argument of EventManager's download methods.
     */
    interface ValueDownload {

        /**
         * 下载开始
         */
        String DOWNLOAD_START = "download_start";

        /**
         * 下载完成
         */
        String DOWNLOAD_COMPLETE = "download_complete";

        /**
         * 下载失败
         */
        String DOWNLOAD_FAIL = "download_fail";

        /**
         * 下载执行
         */
        String DOWNLOAD_PERFORM = "download_perform";

    }

    /**
     * Start-game values; the last two add a launcher-origin case and a failure for missing
     * launcher info.
     */
    interface ValueStart {

        /**
         * 游戏启动开始
         */
        String START_GAME = "start_game";

        /**
         * 游戏启动执行
         */
        String START_GAME_PERFORM = "start_game_perform";

        /**
         * 游戏启动成功
         */
        String START_GAME_SUCCESS = "start_game_success";

        /**
         * 游戏启动失败
         */
        String START_GAME_FAIL = "start_game_fail";


        String START_GAME_FROM_LAUNCHER = "start_game_from_launcher";


        String START_GAME_FAIL_LESS_LAUNCHER_INFO = "start_game_fail_less_launcher_info";


    }

    /**
     * Pay-stage values; eventActionPay sends its actionType with a tag only, without an object
     * type.
     */
    interface ValuePay {

        /**
         * 支付开始
         */
        String PAY_START = "pay_start";

        /**
         * 创建订单
         */
        String PAY_CREATE_ORDER = "pay_create_order";
        /**
         * 创建订单结果
         */
        String PAY_CREATE_ORDER_RESULT = "pay_create_order_result";

        /**
         * 支付执行
         */
        String PAY_PERFORM = "pay_perform";

        /**
         * 支付结果
         */
        String PAY_RESULT = "pay_result";

    }
}
