/*
 * Groups the app's shared constants: the database and file names, the SharedPreferences key names,
 * and many small code tables nested as interfaces or enums. Interface tables hold String or int
 * codes that callers compare by value, so "1" in one table and "1" in another differ only by where
 * they are used. Enums either carry no data, so only identity, name and ordinal tell them apart,
 * or carry an int read through getVal. PagerEnum is the only nested type with a static lookup. No
 * state is shared and no call order is needed.
 */
package zwc.com.cloverstudio.app.jinxiaoer.consts;

public interface Consts {
    /**
     * An int kept next to the database file name. Both are compile-time constants, so code that
     * reads them copies the values in and must be rebuilt if either changes.
     */
    int DB_VERSION = 5;
    String DB_NAME = "jinxiaoer.realm";
    String APP_BASE_DIR = "jinxiaoer";
    String DOWNLOAD_APP_NAME = "jinxiaoer.apk";

    /**
     * The value is the string "1". An equals check against it matches only that exact text, not
     * the number 1.
     */
    String SERVICE_OPEN = "1";

    /**
     * SharedPref value key
     */
    interface KEYS {
        String DATA = "data";

        String ACCOUNT = "account";
        String UUID = "uuid";
        String ACCOUNT_NAME = "accountName";
        String LOGIN_USER_CODE = "loginUsercode";
        String DBNAME = "dbname";
        String DEPARTMENT_NAME = "departmentname";
        String DEPARTMENT_CODE = "departmentcode";

        String IP_ADDRESS = "ipAddress";
        String IP_PORT = "ipPort";

        /**
         * Fallback key "no_name". It differs from every other key string here, so an entry stored
         * under it cannot overwrite a named key.
         */
        String DEF_KEY = "no_name";

        String USER_NAME = "user_name";
        String LOGIN_USERNAME = "login_username";
        String LOGIN_U_PWD = "login_u_pwd";
        String NAV_TITLE = "nav_title";
    }

    interface UserRoleEnum {
        /**
         * ROLE_JRJG is "1" and ROLE_QY is "7". The codes are strings and are not consecutive.
         */
        String ROLE_JRJG = "1";
        String ROLE_QY = "7";
    }

    /**
     * Carries no values, so the constants differ only by identity, name and ordinal. Inserting one
     * in the middle shifts the ordinal of every later entry.
     */
    enum ServeTypeEnum {
        SERVE_ZQRZ,
        SERVE_GQRZ,
        SERVE_ZJFW,
        SERVE_FXGL,
        SERVE_CYZC,
        SERVE_ZCSB,
        SERVE_FDGL,
        SERVE_WJT,
        SERVE_ALL,
        SERVE_ZQYX,
        SERVE_JZZK,
        SERVE_WKT,
        SERVE_RZXQ,
        SERVE_FXSC,
        SERVE_FXJK,
        SERVE_JRFD,
        SERVE_ZHKT,
        SERVE_ZNHK
    }

    interface BannerEnum {
        String HOME = "1";
        String MINE = "2";
    }

    enum UserOperateTypeEnum {
        MESSAGE_CENTER,
        MESSAGE_XUQIU,
        MESSAGE_SHENBAO,
        MESSAGE_HUODONG,
        MESSAGE_WEIJIANGTANG,
        MESSAGE_LOGIN,
        MESSAGE_MONITOR,
        MESSAGE_INTEGRAL,
        MESSAGE_ATTENTION,
        MEMBER_CENTER,
        MY_MEMBER_CENTER,
        NONE
    }

    enum CompanyStatusEnum {
        /**
         * Codes 1 to 4 follow declaration order, so getVal() equals ordinal() + 1 here. For
         * example, CERTIFICATION_COMPLETE has ordinal 2 and value 3.
         */
        UN_CERTIFICATION(1),
        CERTIFICATION_ING(2),
        CERTIFICATION_COMPLETE(3),
        CERTIFICATION_FAILED(4);

        private final int val;

        CompanyStatusEnum(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    enum MeOperateTypeEnum {
        /**
         * Codes are neither ordered nor unique. COMPANY_INFORMATION and COMPANY_CERTIFICATION_ING
         * both return 5, and MY_ZZXQ and DEMAND_MESSAGE both return 2, so getVal alone cannot
         * identify one constant. NONE uses -1, which no other entry uses.
         */
        PERSONAL_INFORMATION(6),
        COMPANY_INFORMATION(5),
        MY_TO_DO(1),
        MY_ZZXQ(2),
        MY_ZCSB(3),
        MY_HDBM(4),
        MY_TSYJ(9),
        COMPANY_CERTIFICATION(10),
        COMPANY_CERTIFICATION_ING(5),
        MY_ZHSZ(12),
        NEED_LOGIN(13),
        SHARE_APP(11),
        CONTACT_US(15),
        MY_MESSAGE(7),
        PUBLISH_MESSAGE(8),
        DEMAND_MESSAGE(2),
        MY_FDDPJ(50),
        MY_INTEGRAL(51),
        NONE(-1);

        private final int val;

        MeOperateTypeEnum(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    enum MeJRJGOperateTypeEnum {
        /**
         * Every code in this enum is different, from -1 for NONE up to 103. NEED_LOGIN is 100,
         * just below the 101–103 group.
         */
        MY_MESSAGE(15),
        RISK_SEARCH_DETAIL(12),
        MINE_FOLLOW_EBTERPRISE(13),
        MINE_AUTHORIZED_EBTERPRISE(14),
        MY_NOTE(16),
        MINE_EVENT_SIGN_UP(3),
        MINE_MY_FEEDBACK(4),
        PERSONAL_INFORMATION(6),
        MINE_ACCOUNT_SETTING(7),
        MINE_SHARE_APP(11),
        MINE_MEMBER_CENTER(101),
        MINE_ORDER(102),
        MINE_INVOICE_MANAGE(103),
        NEED_LOGIN(100),
        NONE(-1);

        private final int val;

        MeJRJGOperateTypeEnum(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    enum EnterpriseCreditReportOperateTypeEnum {
        /**
         * Codes 1 to 3 select the three info pages. NEED_AUTHORIZED (100) and NONE (-1) lie
         * outside that range.
         */
        SHAREHOLDER_INFO(1),
        INVEST_INFO(2),
        BUSINESS_INFO(3),
        NEED_AUTHORIZED(100),
        NONE(-1);

        private final int val;

        EnterpriseCreditReportOperateTypeEnum(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    interface CoachDemandStatusEnum {
        String UNSTART = "1";//待处理
        String HANDLING = "2";//处理中
        String HANDLE_SUCCESS = "3";//处理成功
        String HANDLE_FAIL = "4";//处理失败
        String TRANS_HANDLE = "5";//转交办
    }

    interface CoachDemandDetailTypeEnum {
        String I_STARTED = "1";
        String COUNSELLOR_STARTED = "2";
    }

    interface CompanyInTeamTypeEnum {
        /**
         * The values are the Chinese words for yes and no. They match text in that form, not the
         * "true" and "false" of BooleanFlagEnum.
         */
        String TRUE = "是";
        String FALSE = "否";
    }

    interface SuggestionTypeEnum {
        String SUGGESTION = "1";
        String COMPLAINT = "2";
    }

    interface DemandActionStatusEnum {
        /**
         * Codes rise by stage in steps of ten: follow 20/30, audit 40/42, credit 50/52, loan 60.
         * In audit and credit the refusal is the pass code plus 2, for example 40 and 42. In
         * follow the refusal is 20, below the pass code 30.
         */
        String FOLLOW_PASS = "30";//跟进通过
        String FOLLOW_REFUSE = "20";//跟进拒绝
        String AUDIT_PASS = "40";//审核通过
        String AUDIT_REFUSE = "42";//审核拒绝
        String CREDIT_PASS = "50";//征信通过
        String CREDIT_REFUSE = "52";//征信拒绝
        String LOAN_PASS = "60";//放款通过
    }

    enum SheetViewBtnTypeEnum {
        CANCEL,
        OK
    }

    enum PagerEnum {
        TAB1,
        TAB2,
        TAB3,
        TAB4,
        TAB5;

        public static PagerEnum getPagerFromPositon(int position) {
            // Positions 0 to 4 map to TAB1 to TAB5, the same as values()[position]. Any other
            // position, such as -1 or 7, falls to TAB1 instead of throwing.
            switch (position) {
                case 0:
                    return TAB1;
                case 1:
                    return TAB2;
                case 2:
                    return TAB3;
                case 3:
                    return TAB4;
                case 4:
                    return TAB5;
                default:
                    return TAB1;
            }
        }
    }

    enum ToDoItemStatusEnum {
        RUNNING,
        COMPLETE,
        WAIT_APPRAISE,
        STOP
    }

    enum ToDoEventTypeEnum {
        SHOW_DETAIL,
        WRITE_APPRAISE
    }

    enum ControllerEventTypeEnum {
        LOCATION_CHANGE,
        USER_LOGIN,
        REFRESH_SERVE_CARD,
        REFRESH_DEMAND_LIST,
        REFRESH_MONITOR_LIST,
        REFRESH_UNREAD_MESSAGE_NUM,
        USER_LOGOUT,
        ACTIVITY_ON_PAUSE,
        ACTIVITY_ON_RESUME,
        RELOAD_USER_INFO,
        INIT_UI_GetBannerByAreaIdResp,
        INIT_UI_GetUserServiceByAreaIdResp,
        INIT_UI_PoliceByCategorResp,
        INIT_UI_GetWJT,
        INIT_UI_ServicePhoneByAreaIdResp,
        INIT_UI_GetNoticeByAreaIdResp,
        INIT_UI_GetCardByAreaIdResp,
        INIT_UI_init_jrjg_server,
        REFRESH_SUGGESTION_LIST,
        REFRESH_COACH_LIST,
        RISK_SEARCH_HISTORY,
        SHOW_WATERMARK,
        DELETE_WIN_CUSTOMER_FILTER,
        INIT_WIN_CUSTOMER_FILTER,
        LOAD_WIN_CUSTOMER_LIST,
        ON_WIN_CUSTOMER_FILTER_CHECK,
        REFRESH_LIST_DATA,
        REFRESH_MONITOR_DATA_COUNT
    }

    enum LockStatusEnum {
        OPEN,
        LOCKED
    }

    enum LoginTypeEnum {
        FAST_LOGIN,
        NORMAL_LOGIN
    }

    enum WidgetClickTypeEnum {
        MORE_CLICK,
        ITEM_CLICK
    }

    interface DialogTagEnum {
        /**
         * SHOW is "0" and HIDE is "1", the reverse of the open flags below, where "1" means open.
         */
        String SHOW = "0";
        String HIDE = "1";
    }

    interface RecycleViewTypeEnum {
        /**
         * Three distinct view-type ints. The empty row (998) and the no-more row (999) are kept
         * well away from normal items (0).
         */
        int NORMAL = 0;
        int NO_MORE = 999;
        int EMPTY = 998;
    }

    enum DemandTypeEnum {
        DEMAND,//在跟需求
        AUDIT,//审核未通过
        CREDIT,//征信未通过
        LOAN,//放款未通过
        OVER//已完成
    }

    interface FxcMemberStatusEnum {
        String OPEN = "1";
        String UNOPEN = "0";
    }

    interface MemberTypeEnum {
        /**
         * Codes do not follow declaration order. NORMAL is 0, ZNHK through SVIP cover 1 to 6 (ZYBG
         * is 3 and CE is 4), and FUNCTION is 100.
         */
        int FUNCTION = 100;
        int ZNHK = 1;
        int FXC = 2;
        int CE = 4;
        int ZYBG = 3;
        int FXJK = 5;
        int SVIP = 6;
        int NORMAL = 0;
    }

    interface GuarantyTypeEnum {
        String TYPE_FI = "3";
    }

    interface PayOrderStatusEnum {
        /**
         * Codes pair with their display texts by name; for example, UNPAY "2" goes with
         * UNPAY_TEXT. The caller must make that pairing, since no code here links them.
         */
        String OVER = "1";
        String UNPAY = "2";
        String FAIL = "3";

        String OVER_TEXT = "已完成";
        String UNPAY_TEXT = "待支付";
        String FAIL_TEXT = "开通失败";
    }

    interface PayOrderInvoiceStatusEnum {
        String UNOPEN = "0";
        String OPEN = "1";
    }

    interface ReportOrderStatusEnum {
        /**
         * Same layout as PayOrderStatusEnum: codes 1 to 3 with parallel _TEXT strings paired by
         * name.
         */
        String GENERATING = "1";
        String SUCCESS = "2";
        String FAIL = "3";

        String GENERATING_TEXT = "生成中";
        String SUCCESS_TEXT = "生成成功";
        String FAIL_TEXT = "生成失败";
    }

    interface BooleanFlagEnum {
        /**
         * Lower-case strings equal to what String.valueOf(boolean) returns for true and false.
         */
        String TRUE = "true";

        String FALSE = "false";
    }

    interface MonitorTypeEnum {
        String MONITOR = "1";
        String HISTORY = "2";
        String WAIT = "3";
    }

    interface MonitorHandleTypeEnum {
        String HANDLE = "1";
        String IGNORE = "2";
        String WRONG = "3";
    }

    interface MonitorAlertTypeEnum {
        String HIGH = "高";
        String MIDDLE = "中";
        String LOW = "低";
    }

    interface WinCustomerActionEnum {
        /**
         * TYPE_COLLECT and STATUS_ON both hold "1", so a value means collect or on only according
         * to the field it was read from.
         */
        String TYPE_COLLECT = "1";
        String TYPE_IGNORE = "2";

        String STATUS_ON = "1";
        String STATUS_OFF = "0";
    }

    enum WifiStatus {
        /**
         * The constants carry no numbers, only identity and declaration order, from NULL through
         * MAX to MIN and then OTHER.
         */
        NULL,
        MAX,
        STRONG,
        WEAK,
        MIN,
        OTHER
    }
}
