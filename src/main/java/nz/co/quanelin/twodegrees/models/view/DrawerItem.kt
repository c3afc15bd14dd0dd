/*
 * Defines the entries of a navigation drawer as an enum, where each constant carries an icon
 * resource, a name resource, whether it is a top-level entry, a divider flag, and its child
 * entries. Whether an entry shows is decided from AppState: postpay status, broadband status,
 * broadband and email login, and one feature toggle. visibleRootItems picks the visible root
 * entries, and getSubItems filters a root's children by the same shouldShow rule. Each child is
 * declared above the parent that lists it, so it is already constructed when the parent's list is
 * built.
 */
package nz.co.quanelin.twodegrees.models.view

import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService

/**
 * iconRes defaults to 0 when an entry sets no icon, which covers all children and the last three
 * roots. Only entries with rootItem set can come out of visibleRootItems. Other entries are
 * reached only through a parent's subItems.
 */
enum class DrawerItem(
    val iconRes: Int = 0,
    val nameRes: Int,
    private val rootItem: Boolean = false,
    val constantDivider: Boolean = false,
    private val subItems: List<DrawerItem> = emptyList()
) {
    /**
     * Children of YOUR_ACCOUNT. For example, a prepay customer who can change to postpay sees
     * BALANCE_INFORMATION, SWAP_TO_PAY_MONTHLY, RESET_PIN and CLOSE_ACCOUNT.
     */
    BALANCE_INFORMATION(nameRes = R.string.drawer_item_balanceInfo),
    PLAN_SUMMARY(nameRes = R.string.drawer_item_planSummary),
    SWAP_TO_PAY_MONTHLY(nameRes = R.string.drawer_item_payMonthly),
    RESET_PIN(nameRes = R.string.drawer_item_resetPin),
    ADD_CONNECTION(nameRes = R.string.drawer_item_addConnection),
    CLOSE_ACCOUNT(nameRes = R.string.drawer_item_closeAccount),
    YOUR_ACCOUNT(
        iconRes = R.drawable.ic_menu_your_account,
        nameRes = R.string.drawer_item_yourAccount,
        rootItem = true,
        subItems = listOf(
            BALANCE_INFORMATION, PLAN_SUMMARY, SWAP_TO_PAY_MONTHLY, RESET_PIN, ADD_CONNECTION, CLOSE_ACCOUNT
        )
    ),
    SPEND_CONTROL(nameRes = R.string.drawer_item_spendControl),
    TOP_UP(nameRes = R.string.drawer_item_topUp),
    AUTO_PAY(nameRes = R.string.drawer_item_autoPay),
    CARD_PAYMENTS(nameRes = R.string.drawer_item_cardPayments),
    BILLING(nameRes = R.string.drawer_item_billing),
    TOP_UP_A_PREPAY(nameRes = R.string.drawer_item_topUpAPrepay),
    /**
     * This root and PAYMENTS_AND_BILLS share one icon and one child list but have different names.
     * isPostpay shows exactly one of them. Postpay customers get SPEND_CONTROL, CARD_PAYMENTS,
     * BILLING and TOP_UP_A_PREPAY, and prepay customers get TOP_UP, AUTO_PAY and CARD_PAYMENTS.
     */
    PAYMENTS_AND_BILLS_PREPAY(
        iconRes = R.drawable.ic_menu_payments_and_bills,
        nameRes = R.string.drawer_item_paymentsAndBills_prepay,
        rootItem = true,
        subItems = listOf(SPEND_CONTROL, TOP_UP, AUTO_PAY, CARD_PAYMENTS, BILLING, TOP_UP_A_PREPAY)
    ),
    PAYMENTS_AND_BILLS(
        iconRes = R.drawable.ic_menu_payments_and_bills,
        nameRes = R.string.drawer_item_paymentsAndBills,
        rootItem = true,
        subItems = listOf(SPEND_CONTROL, TOP_UP, AUTO_PAY, CARD_PAYMENTS, BILLING, TOP_UP_A_PREPAY)
    ),
    SHARING(
        iconRes = R.drawable.ic_menu_sharing,
        nameRes = R.string.drawer_item_sharing,
        rootItem = true
    ),
    CHANGE_PLAN(
        iconRes = R.drawable.ic_menu_change_plan,
        nameRes = R.string.planSummary_viewPlans,
        rootItem = true
    ),
    /**
     * ADD_ONS_POSTPAY and ADD_ONS_PREPAY differ only in their name resource, and isPostpay picks
     * one of them.
     */
    ADD_ONS_POSTPAY(
        iconRes = R.drawable.ic_menu_add_ons,
        nameRes = R.string.drawer_item_addOns,
        rootItem = true
    ),
    ADD_ONS_PREPAY(
        iconRes = R.drawable.ic_menu_add_ons,
        nameRes = R.string.drawer_item_addOns_prepay,
        rootItem = true
    ),
    RECENT_TRANSACTIONS(
        iconRes = R.drawable.ic_menu_recent_transactions,
        nameRes = R.string.drawer_item_recentTransactions,
        rootItem = true
    ),
    YOUR_PLANS(
        iconRes = R.drawable.ic_menu_change_plan,
        nameRes = R.string.drawer_item_yourPlans,
        rootItem = true
    ),
    DATA_CLOCK(
        iconRes = R.drawable.ic_menu_data_clock,
        nameRes = R.string.drawer_item_dataClock,
        rootItem = true
    ),
    SHOP(nameRes = R.string.drawer_item_shop),
    INTEREST_FREE_PHONE(nameRes = R.string.drawer_item_interestFreePhone),
    OTHER_GOODIES(
        iconRes = R.drawable.ic_menu_other_goodies,
        nameRes = R.string.drawer_item_otherGoodies,
        rootItem = true,
        subItems = listOf(SHOP, INTEREST_FREE_PHONE)
    ),
    /**
     * Uses the same name resource as the SHOP child, so the shop keeps its label whether it shows
     * as a root or under OTHER_GOODIES.
     */
    SHOP_OTHER(
        iconRes = R.drawable.ic_menu_other_goodies,
        nameRes = R.string.drawer_item_shop,
        rootItem = true
    ),
    GET_BROADBAND(nameRes = R.string.drawer_item_getBroadband),
    BROADBAND(
        iconRes = R.drawable.ic_menu_broadband,
        nameRes = R.string.drawer_item_broadband,
        rootItem = true,
        subItems = listOf(GET_BROADBAND)
    ),
    BROADBAND_SUMMARY(nameRes = R.string.drawer_item_broadbandSummary),
    BROADBAND_EXTRAS(nameRes = R.string.drawer_item_broadbandExtras),
    BROADBAND_PAYMENTS(nameRes = R.string.drawer_item_broadbandPayments),
    BROADBAND_PROFILE(nameRes = R.string.drawer_item_broadbandProfile),
    BROADBAND_LOG_OUT(nameRes = R.string.drawer_item_broadbandLogOut),
    YOUR_BROADBAND(
        iconRes = R.drawable.ic_menu_broadband,
        nameRes = R.string.drawer_item_yourBroadband,
        rootItem = true,
        subItems = listOf(
            BROADBAND_SUMMARY,
            BROADBAND_EXTRAS,
            BROADBAND_PAYMENTS,
            BROADBAND_PROFILE,
            BROADBAND_LOG_OUT
        )
    ),
    LOGIN_AND_SECURITY(nameRes = R.string.drawer_item_loginAndSecurity),
    DISPLAY_CONTACT_NAMES(nameRes = R.string.drawer_item_displayContactNames),
    ACKNOWLEDGEMENTS(nameRes = R.string.drawer_item_acknowledgements),
    LOGOUT(nameRes = R.string.drawer_item_logout),
    /**
     * APP_SETTINGS and DEVELOPER are the only entries that set constantDivider.
     */
    APP_SETTINGS(
        iconRes = R.drawable.ic_menu_settings,
        nameRes = R.string.drawer_item_appSettings,
        rootItem = true,
        constantDivider = true,
        subItems = listOf(LOGIN_AND_SECURITY, DISPLAY_CONTACT_NAMES, ACKNOWLEDGEMENTS, LOGOUT)
    ),
    DEVELOPER_STORYBOOK(nameRes = R.string.drawer_item_devStoryBook),
    DEVELOPER(
        iconRes = R.drawable.ic_menu_settings,
        nameRes = R.string.drawer_item_developer,
        rootItem = true,
        constantDivider = true,
        subItems = listOf(DEVELOPER_STORYBOOK)
    ),
    /**
     * These three roots set no icon, so their iconRes stays 0.
     */
    CONTACT_US(nameRes = R.string.drawer_item_contactUs, rootItem = true),
    TERMS_AND_CONDITIONS(nameRes = R.string.drawer_item_termsAndConditions, rootItem = true),
    FAQS(nameRes = R.string.drawer_item_faqs, rootItem = true);

    /**
     * Keeps the declared child order and drops the children whose shouldShow is false. Entries
     * without children return an empty list. The parent's own visibility is not checked here.
     */
    fun getSubItems(state: AppState) = subItems.filter { it.shouldShow(state) }

    /**
     * The when is an expression over this enum with no else branch, so every constant needs a
     * branch, and adding a constant without one fails to compile.
     */
    private fun shouldShow(state: AppState): Boolean {
        val customer = state.customer

        return when (this) {
            BALANCE_INFORMATION -> true

            PLAN_SUMMARY -> customer.isPostpay
            SWAP_TO_PAY_MONTHLY -> !customer.isPostpay && customer.canChangeToPostPay()
            RESET_PIN -> true
            ADD_CONNECTION -> customer.isPostpay && customer.canAddConnection()
            CLOSE_ACCOUNT -> true

            YOUR_ACCOUNT -> true

            SPEND_CONTROL -> customer.isPostpay
            TOP_UP -> !customer.isPostpay
            AUTO_PAY -> !customer.isPostpay
            CARD_PAYMENTS -> true
            BILLING -> customer.isPostpay
            TOP_UP_A_PREPAY -> customer.isPostpay
            PAYMENTS_AND_BILLS_PREPAY -> !customer.isPostpay
            PAYMENTS_AND_BILLS -> customer.isPostpay

            SHARING -> customer.isPostpay && state.sharingType.isAny()
            CHANGE_PLAN -> customer.isPostpay && customer.canChangePlan()
            // Prepay customers change plans on the Your plans screen; postpay ones use CHANGE_PLAN.
            YOUR_PLANS -> !customer.isPostpay && customer.canChangePlan()
            ADD_ONS_POSTPAY -> customer.isPostpay
            ADD_ONS_PREPAY -> !customer.isPostpay
            RECENT_TRANSACTIONS -> !customer.isPostpay
            DATA_CLOCK -> true
            SHOP -> true
            // A null billingProfile makes the safe call yield null, which is not equal to true, so
            // the item is hidden.
            INTEREST_FREE_PHONE -> customer.isPostpay
                && !customer.isBroadband
                && customer.billingProfile?.isDirectDebit == true

            // With no interest free phone, OTHER_GOODIES would hold only SHOP, so SHOP_OTHER shows
            // the shop as a root entry instead.
            OTHER_GOODIES -> INTEREST_FREE_PHONE.shouldShow(state)
            SHOP_OTHER -> !INTEREST_FREE_PHONE.shouldShow(state)
            GET_BROADBAND -> true
            // Both broadband roots are hidden for a broadband customer. Otherwise isBroadbandLoggedIn
            // picks exactly one of them.
            BROADBAND -> !customer.isBroadband && !state.isBroadbandLoggedIn
            YOUR_BROADBAND -> !customer.isBroadband && state.isBroadbandLoggedIn
            BROADBAND_SUMMARY -> true
            BROADBAND_EXTRAS -> true
            BROADBAND_PAYMENTS -> true
            BROADBAND_PROFILE -> true
            BROADBAND_LOG_OUT -> true

            LOGIN_AND_SECURITY -> state.isEmailLoggedIn
            DISPLAY_CONTACT_NAMES, ACKNOWLEDGEMENTS, LOGOUT, APP_SETTINGS -> true
            // DEVELOPER_STORYBOOK and DEVELOPER always return false, so the developer root never
            // reaches visibleRootItems and its child never reaches getSubItems.
            DEVELOPER_STORYBOOK -> false
            DEVELOPER -> false
            // Unlike the other branches, this one reads a global feature toggle rather than
            // AppState.
            CONTACT_US -> FeatureToggleService.isEnabled(Feature.CONTACT_US_FORM)
            TERMS_AND_CONDITIONS, FAQS -> true
        }
    }

    /**
     * visibleRootItems walks values() in declaration order, so the drawer lists roots in the order
     * the constants are written. For example, a prepay customer sees PAYMENTS_AND_BILLS_PREPAY in
     * the slot ahead of where PAYMENTS_AND_BILLS would appear.
     */
    companion object {
        // Root entries of the drawer that are visible for the given state
        fun visibleRootItems(state: AppState) = values().filter { it.rootItem && it.shouldShow(state) }
    }
}
