/*
 * Holds the action strings for the app's screens as constants on one interface, so every caller
 * uses the same spelling. Each value is the prefix zwc.com.cloverstudio.app.jinxiaoer.action.
 * followed by an activity-style name, and that name does not always match the constant name word
 * for word. Interface fields are implicitly public static final, and string literals are
 * compile-time constants, so classes that reference them copy the text in when they are built and
 * must be rebuilt if a value changes. Nothing here holds state or needs a call order. A value only
 * has an effect where other code compares it, by exact text, with a screen's action.
 */
package zwc.com.cloverstudio.app.jinxiaoer.consts;

/**
 * Action常量
 */
public interface Actions {
    //欢迎页
    String WELCOME_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.WelcomeActivity";
    //首页影像轮转
    String GUIDE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.GuideActivity";
    //定位-地图定位
    String GUIDE_LOCATION_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.GuideLocationActivity";
    //定位-选择定位
    String LOCATION_SELECT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.LocationSelectActivity";
    //首页
    String HOME_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.HomeActivity";
    //账号选择
    String ACCOUNT_SELECT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AccountSelectActivity";
    //登录页
    String LOGIN_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.LoginActivity";
    //扫描二维码
    String SCAN_CODE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ScanCodeActivity";
    //注册
    String REGISTER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.RegisterActivity";
    //忘记密码
    String FORGET_PWD_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ForgetPwdActivity";
    //选择角色
    String USER_ROLE_SELECT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.UserRoleSelectActivity";
    //金融机构首页
    String HOME_JRJG_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.HomeJRJGActivity";
    //金融机构登录
    String LOGIN_JRJG_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.LoginJRJGActivity";
    //咨询辅导
    String JRJG_COACH_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachActivity";
    //新增辅导登记
    String JRJG_COACH_FILLIN_ADD_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachFillInAddActivity";
    //辅导登记列表
    String JRJG_COACH_FILLIN_LIST_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachFillinListActivity";
    // 辅导登记详情
    String JRJG_COACH_FILLIN_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachFillinDetailActivity";
    //助帮精需求列表
    String JRJG_COACH_DEMAND_LIST_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachDemandListActivity";
    //助帮精需求详情
    String JRJG_COACH_DEMAND_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachDemandDetailActivity";
    //协同帮服务-意向登记新增
    String JRJG_HELP_FILLIN_ADD_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.JRJGHelpFillinAddActivity";
    //活动报名列表
    String EVENT_SIGN_UP_LIST_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpListActivity";
    //活动新闻详情
    String EVENT_NEWS_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EventNewsDetailActivity";
    //活动报名
    String EVENT_SIGN_UP_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpActivity";
    //活动报名详情 / 我的咨询报名详情
    String EVENT_SIGN_UP_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpDetailActivity";
    //添加辅导
    String ADD_COACH_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AddCoachActivity";
    //指南
    String VERSION_LIST_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.VersionListActivity";
    //指南-小函
    String COMMON_WEB_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity";
    //企业征信
    String COMPANY_INFO_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CompanyInfoActivity";
    //风控大脑
    String RISK_SEARCH_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.RiskSearchActivity";
    //风控大脑详情页
    String RISK_SEARCH_WEB_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity";
    //协同帮列表
    String COACH_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CoachActivity";
    //协同帮详情
    String COACH_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CoachDetailActivity";
    //资料下载
    String CREDIT_REPORT_DOWNLOAD_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CreditReportDownloadActivity";
    //企业征信填报详情
    String CREDIT_REPORT_INFO_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CreditReportInfoActivity";
    //企业征信提交
    String CREDIT_REPORT_SUBMIT_RESULT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CreditReportSubmitResultActivity";
    //金融加固
    String ENTERPRISE_CREDIT_REPORT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseCreditReportActivity";
    //金融加固 - 关联企业列表
    String ENTERPRISE_GROUP_MANAGE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpeiseGroupManageActivity";
    //金融加固 - 新增关联企业列表
    String ENTERPRISE_ADD_GROUP_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseAddGroupActivity";
    //联系方式
    String PERSONAL_INFORMATION_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationActivity";
    //消息中心
    String MESSAGE_CENTER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MessageCenterActivity";
    //各种消息详情页
    String MESSAGE_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MessageDetailActivity";
    //会员中心
    String MEMBER_CENTER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MemberCenterActivity";
    //个人信息
    String PERSONAL_INFORMATION_EDIT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationEditActivity";
    //关于我们
    String ABOUT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AboutActivity";
    //金服分
    String INTEGRAL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.IntegralActivity";
    //我要建议
    String SUGGESTION_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.SuggestionActivity";
    //协同帮团队评价
    String COUNSELLOR_TEAM_APPRAISE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CounsellorTeamAppraiseActivity";
    /**
     * Detail screen for a team appraisal. Its value differs from COUNSELLOR_TEAM_APPRAISE_ACTIVITY
     * only by the Detail part, so that suffix alone tells the two screens apart.
     */
    String COUNSELLOR_TEAM_APPRAISE_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CounsellorTeamAppraiseDetailActivity";
    /**
     * Screen for adding a team appraisal. Values must stay unique across this interface, because
     * two constants holding the same string could not be told apart by text matching.
     */
    String ADD_COUNSELLOR_TEAM_APPRAISE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AddCounsellorTeamAppraiseActivity";
    // 企业账户设置
    String ACCOUNT_SETTING_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AccountSettingActivity";
    // 更改手机号
    String CHANGE_PHONE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ChangePhoneActivity";
    /**
     * First step of the phone-number change. It has its own action string, separate from
     * CHANGE_PHONE_ACTIVITY above and from the second step on the next line.
     */
    String CHANGE_PHONE_FIRST_STEP_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ChangePhoneFirstStepActivity";
    /**
     * Second step of the phone-number change. Keep it distinct from the first-step string, since
     * the two differ only in First versus Second.
     */
    String CHANGE_PHONE_SECOND_STEP_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ChangePhoneSecondStepActivity";
    // 推送设置
    String NOTICE_SETTING_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.NoticeSettingActivity";
    // 密码重置
    String PWD_SETTING_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.PwdSettingActivity";
    /**
     * Edit-screen variant whose value differs from PERSONAL_INFORMATION_EDIT_ACTIVITY only by the
     * Zy part before Activity, so a slip in those two letters points at the other screen.
     */
    String PERSONAL_INFORMATION_EDIT_ZY_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationEditZyActivity";
    //销户
    String CLOSE_ACCOUNT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AccountCloseActivity";
    //系统推广
    String APP_SHARE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AppShareActivity";
    /**
     * Value ends in WinCustomerActivity. The WIN_CUSTOMER events in Consts.ControllerEventTypeEnum
     * share the wording, but nothing here links them.
     */
    String WIN_CUSTOMER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.WinCustomerActivity";
    //兑换码
    String REDEEM_CODE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.RedeemCodeActivity";
    //建设中
    String DEVELOPING_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity";
    //金融机构需求详情
    String DEMAND_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailActivity";
    // 我的会员中心
    String MY_MEMBER_CENTER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MyMemberCenterActivity";
    // 订单
    String ORDER_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.OrderActivity";
    /**
     * Invoice management entry. This line and the next three form the invoice group of manage,
     * title list, title detail and add title, each with a separate action string.
     */
    String INVOICE_MANAGE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.InvoiceManageActivity";
    /**
     * Invoice title list. Its value is a prefix of the detail value on the next line, so a check
     * must compare the whole string and not just its start.
     */
    String INVOICE_TITLE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.InvoiceTitleActivity";
    /**
     * Invoice title detail. It differs from the list action only by the Detail part.
     */
    String INVOICE_TITLE_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.InvoiceTitleDetailActivity";
    /**
     * Screen for adding an invoice title. Its value starts with Add, unlike the other three
     * invoice actions.
     */
    String ADD_INVOICE_TITLE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AddInvoiceTitleActivity";
    /**
     * Value ends in ApplyTryActivity and has no comment in Chinese like most entries. It is
     * matched by its exact text like every other constant here.
     */
    String APPLY_TRY_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.ApplyTryActivity";
    /**
     * General appraise screen. It is a separate string from the counsellor-team appraise actions
     * above, even though both names contain Appraise.
     */
    String APPRAISE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.AppraiseActivity";
    // 智能函块
    String MY_FUNCTION_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity";
    // 风险监控详情
    String MONITOR_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MonitorDetailActivity";
    //关注企业 / 授权企业
    String MINE_FOLLOW_ENTERPRISE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MineFollowEnterpriseActivity";
    /**
     * Authorized-enterprise list, paired with MINE_FOLLOW_ENTERPRISE_ACTIVITY under the shared
     * comment above. Consts.MeJRJGOperateTypeEnum has entries 13 and 14 with similar names, but
     * nothing here maps one to the other.
     */
    String MINE_AUTHORIZED_ENTERPRISE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MineAuthorizedEnterpriseActivity";
    // 建议回复
    String SUGGESTION_HANDLE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.SuggestionHandleActivity";
    //融资需求详情（审核阶段）
    String DEMAND_DETAIL_AUDIT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailAuditActivity";
    //融资需求详情（跟进阶段）
    String DEMAND_DETAIL_FOLLOW_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailFollowActivity";
    //融资需求详情（征信阶段）
    String DEMAND_DETAIL_CREDIT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailCreditActivity";
    //融资需求详情（放款阶段）
    String DEMAND_DETAIL_LOAN_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailLoanActivity";
    /**
     * To-do list screen. Its value ends in MyTodoListActivity, with lower-case odo, and string
     * matching is case-sensitive.
     */
    String MY_TODO_LIST_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.MyTodoListActivity";
    /**
     * Screen for sharing a long picture. It has a separate action string from APP_SHARE_ACTIVITY,
     * so the two share screens are reached independently.
     */
    String LONG_PICTURE_SHARE_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.LongPictureShareActivity";
    /**
     * Company search screen. It is distinct from RISK_SEARCH_ACTIVITY and COMPANY_INFO_ACTIVITY,
     * although all three deal with companies by name.
     */
    String COMPANY_SEARCH_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.CompanySearchActivity";
    /**
     * Group selection screen. It is separate from ENTERPRISE_GROUP_MANAGE_ACTIVITY and
     * ENTERPRISE_ADD_GROUP_ACTIVITY, whose values are spelled differently from this one.
     */
    String ENTERPRISE_GROUP_SELECT_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseGroupSelectActivity";
    /**
     * Shareholder info page. Together with the next two lines it matches by name the
     * SHAREHOLDER_INFO, INVEST_INFO and BUSINESS_INFO entries, codes 1 to 3, of
     * Consts.EnterpriseCreditReportOperateTypeEnum.
     */
    String ENTERPRISE_SHAREHOLDER_INFO_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseShareholderInfoActivity";
    /**
     * Investment info page, the second of the three enterprise info screens.
     */
    String ENTERPRISE_INVEST_INFO_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseInvestInfoActivity";
    /**
     * Business info page, the third of the three enterprise info screens.
     */
    String ENTERPRISE_BUSINESS_INFO_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.EnterpriseBusinessInfoActivity";
    /**
     * Detail counterpart of VERSION_LIST_ACTIVITY. Its value differs from the list action in the
     * part after Version.
     */
    String VERSION_DETAIL_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.VersionDetailActivity";
    /**
     * File preview screen. The value is spelled FilePreViewActivity with a capital V, and that
     * exact case is what must match.
     */
    String FILE_PREVIEW_ACTIVITY = "zwc.com.cloverstudio.app.jinxiaoer.action.FilePreViewActivity";
}
