/*
 * Named destinations for navigation. BaseDialogController passes them, with optional args and
 * tracking, to the target BaseController's routing and dialog methods. The constants carry no
 * data, and the blank lines only group them visually.
 */
package nz.co.quanelin.twodegrees.ui.common;

public enum NavRoute {
    Splash,
    Walkthrough,
    Login,
    Dashboard,
    PinResetLogin,
    Addon,
    AddonDetail,
    RegisterNow,
    ReRegister,
    ForgotPassword,
    BroadbandForgotPassword,
    TermsAndConditionsBuyAddOn,
    AccountSelector,

    LoginIssue,
    BillSummary,
    BillBreakdown,
    ConnectionSorting,
    PaymentsAndCredits,

    TopUpPayBill,
    TopUpMyself,
    TopUpSomeoneElse,
    PayWithNewCreditCard,
    TermsAndConditions,

    FAQs,

    Broadband,
    BroadbandLogin,
    SHOP,
    ChangePlan,
    YourPlans,
    PlanUpgrade402022,
    PlanUpgrade552022,
    PlanUpgrade,
    SwapToPayMonthly,
    AddConnection,
    CloseAccount,
    SpendControl,
    SyncContacts,
    InterestFreePhone,
    NewInterestFreePhone,
    Acknowledgements,
    LoginAndSecurity,

    Quit,
    Upgrade,
    Restart,
    SessionLoginWeb,
    PlanSummary,
    WebContainer,
    RegisterCardGateway,
    WebContainerModal,

    DataClock,
    BusinessRoamingInfo,
    SystemAppSettings,
    DialogStopAddon,
    DialogDataClockIntro,

    Sharing,
    SharingSetupInit,
    SharingSetupEnterFutureMonths,
    SharingSetupEnterCurrentMonth,
    ManageSharing,
    DialogSharingConfirmation,
    StopSharing,
    DialogStopSharingConfirmation,
    PermissionsSettings,

    Filter, Transactions, SpendHistory, Usage, SavedCards, SavedCardsDetail, Autopay, AutopaySelect, Info, SavedCardsInfo,

    ContactUsForm,
    /**
     * The empty body makes this constant an instance of an anonymous subclass, so getClass() on it
     * is not NavRoute.class, while getDeclaringClass() still is.
     */
    NavRoute {}
}
