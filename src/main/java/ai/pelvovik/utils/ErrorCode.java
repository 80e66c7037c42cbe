/*
 * Central table of error message templates and numeric error codes; the class holds only
 * constants, and its private constructor leaves INSTANCE as the sole instance. Codes are grouped
 * by hundreds: 1xx initialization and config, 2xx loading, 3xx interstitial show, 4xx offer wall
 * show, 5xx reward query, payout and task completion, 6xx user center show, 7xx placement caps,
 * failures and responses. Messages with %1s or %2s are format templates, and several end in a
 * colon or space so that a cause can be appended.
 */
package ai.pelvovik.utils;

import androidx.annotation.Keep;

/**
 * 各种错误码定义
 */
@Keep
public final class ErrorCode {
    public static final ErrorCode INSTANCE = new ErrorCode();
    public static final String ERROR_MSG_EMPTY_APPKEY = "AppKey is empty";
    public static final String ERROR_MSG_INIT_REQUEST_EXCEPTION = "Init occurs exception ";
    public static final String ERROR_MSG_INIT_RESPONSE_EMPTY = "Init Failed: ";
    public static final String ERROR_MSG_INIT_RESPONSE_PLACEMENT_EMPTY = "No placements in config";

    /**
     * 配置为空
     */
    public static final String ERROR_MSG_RUNTIME_CONFIG_ERROR = "Config error, cause not initialized or init failed";


    /**
     * Ends with a colon and space so a reason can be joined after formatting, e.g.
     * String.format(ERROR_MSG_PLACEMENT_NO_FILL, "p1") + "timeout" gives "Placement p1 load no
     * fill: timeout".
     */
    public static final String ERROR_MSG_PLACEMENT_NO_FILL = "Placement %1s load no fill: ";

    public static final String ERROR_MSG_RESPONSE_FAILED = "%1s response failed ";

    public static final String ERROR_MSG_LOAD_TML_FAILED = "Placement template load failed";

    /**
     * %1s and %2s are minimum widths, not argument indexes, so arguments are used in order:
     * String.format(ERROR_MSG_SHOW_FAILED, "p1", "timeout") yields "Placement p1 show failed:
     * timeout", and an empty argument is padded to one space.
     */
    public static final String ERROR_MSG_SHOW_FAILED = "Placement %1s show failed: %2s";

    public static final String ERROR_MSG_ALREADY_OPENED = "Already opened";

    public static final String ERROR_MSG_LOAD_FAILED = "Placement %1s load failed: %2s";

    /**
     * Unlike the templates above, the cap messages already carry their reason and take only the
     * placement argument.
     */
    public static final String ERROR_MSG_LOAD_CAP = "Placement %1s load failed: Placement load capped";

    public static final String ERROR_MSG_SHOW_CAP = "Placement %1s show failed: Placement show capped";

    public static final String ERROR_MSG_LOAD_NO_RESPONSE = "Placement %1s load no fill: Response is empty";

    public static final String ERROR_MSG_UC_SHOW_FAILED = "UserCenter %1s show failed: ";

    public static final String ERROR_MSG_COMPLETE_TASKS = "Complete tasks failed: ";
    public static final String ERROR_MSG_DO_UC_PAYOUT = "Do UserCenter payout failed: ";

    public static final String ERROR_MSG_PAYOUT = "Payout failed: No available rewards to be payout";

    public static final String ERROR_MSG_QUERY_REWARD = "Query rewards failed: No available rewards to be used";
    public static final String ERROR_MSG_QUERY_UC_REWARD = "Query UserCenter rewards failed: ";


    public static final String ERROR_MSG_OFFER_WALL_SHOW_FAILED = "OfferWall %1s show failed: ";
    public static final String ERROR_MSG_INTERSTITIAL_SHOW_FAILED = "Interstitial %1s show failed: ";
    public static final String ERROR_MSG_PLACEMENT_EMPTY = "Get placement %1s empty";
    public static final String ERROR_MSG_UNKNOWN_ERROR = "Unknown error";
    public static final String ERROR_MSG_NO_REWARD = "No RewardAd Module";
    public static final String ERROR_MSG_MISS_MATCH = "Placement %1s show failed: Placement type mismatch";

    /**
     * Most codes share their suffix with a message above, such as 101 with ERROR_MSG_EMPTY_APPKEY.
     */
    public static final int ERROR_CODE_EMPTY_APPKEY = 101;         // appkey is null
    public static final int ERROR_CODE_INIT_REQUEST_EXCEPTION = 102;// init occurs exception
    public static final int ERROR_CODE_INIT_RESPONSE_EMPTY = 103;         // init response is null
    public static final int ERROR_CODE_INIT_RESPONSE_PLACEMENT_EMPTY = 104; // 配置中没有placement

    public static final int ERROR_CODE_RUNTIME_CONFIG_ERROR = 105; // 配置异常

    public static final int ERROR_CODE_PLACEMENT_EMPTY = 112;       // placement id is invalid

    public static final int ERROR_CODE_LOAD_EXCEPTION = 204;        // load occurs exception
    public static final int ERROR_CODE_LOAD_NO_RESPONSE = 209;    // no response

    public static final int ERROR_CODE_INTERSTITIAL_SHOW_EXCEPTION = 302;  // Interstitial show occurs exception
    public static final int ERROR_CODE_OFFER_WALL_SHOW_EXCEPTION = 402;        // OfferWall show occurs exception

    public static final int ERROR_CODE_QUERY_REWARD = 501;        // query reward
    public static final int ERROR_CODE_PAYOUT = 502;              // payout reward

    public static final int ERROR_CODE_COMPLETE_TASKS = 503;

    public static final int ERROR_CODE_QUERY_UC_REWARD = 504;

    public static final int ERROR_CODE_DO_UC_PAYOUT = 505;

    public static final int ERROR_CODE_UC_SHOW_EXCEPTION = 602;

    /**
     * The 7xx block splits load and show failures into cap and generic variants: 701 and 703 mark
     * a capped placement, and 702 and 704 mark other failures.
     */
    public static final int ERROR_CODE_LOAD_CAP = 701;
    public static final int ERROR_CODE_LOAD_FAILED = 702;
    public static final int ERROR_CODE_SHOW_CAP = 703;
    public static final int ERROR_CODE_SHOW_FAILED = 704;
    public static final int ERROR_CODE_RESPONSE_FAILED = 705; //%1s response failed


    private ErrorCode() {

    }

}
