/*
 * Holds the signed-in customer's state: profile fields, the account summaries, the selected
 * connection and the account data resolved from it, permission flags, the billing profile and
 * balances. Choosing a connection with setConnectionId looks up its account in the summaries and
 * asks the app state to save the customer. Loading a connection with setConnection copies its
 * flags, saves, rebuilds the cached connection details and updates the postpay feature override.
 * State is split between two stores: the account summaries and billing counts go into a Bundle,
 * and identifiers and flags go into SharedPreferences. saveAll and restoreAll handle both stores.
 */
package nz.co.quanelin.twodegrees.models;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.models.dto.accounts.AccountDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.AddOnDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.BillingProfileDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.BillingProfileSummaryDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionSummaryDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.models.dto.tokens.ProfileDto;
import nz.co.quanelin.twodegrees.models.view.Account;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.models.view.SummaryConnectionDetails;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.utils.AccountUtils;
import nz.co.quanelin.twodegrees.utils.FormatUtils;

public class Customer implements Persistable {
    private String customerName;
    private String connectionId;
    private String accountId;
    private String accountNumber;
    private String login;
    private String connectionName;
    private String accountName;
    private String accountRole;
    private String accountType;
    private String billingProfileId;
    private int numConnections;
    private double minPayment;
    private String lastPrepayTopupAmount;
    private String siteId;
    private Boolean hasMigratedAssets;
    /**
     * Account summaries from the profile, read by every lookup below; null until updateFromProfile
     * or restoreState fills it, and null again after clear.
     */
    private List<AccountDto> accountSummaries;

    /**
     * Permission flags copied from the loaded connection in setConnection and kept in preferences,
     * so they are available after a restart before the connection is fetched again.
     */
    private boolean isPostpay;
    private boolean canChangeToPostPay;
    private boolean canChangePlan;
    private boolean canAddConnection;
    private boolean canViewAccountNumber;
    private boolean hasBusinessRoaming;

    /**
     * Loaded objects that are never written to the Bundle or preferences, so they are null after a
     * restore until set again.
     */
    private ConnectionDto connection;
    private BillingProfileDto billingProfile;
    private AvailableAddonsDto availableAddons;
    private ConnectionDetails connectionDetails;

    /**
     * Up to three balances set by callers; hasAnyBalance checks each one.
     */
    private Balance balance;
    private Balance secondBalance;
    private Balance thirdBalance;

    public String getLogin() {
        return login;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getAccountRole() {
        return accountRole;
    }

    /**
     * The role comes from updateSelectedConnection or from preferences, so it follows the
     * currently selected connection's account.
     */
    public Boolean isOwner() {
        return AccountUtils.INSTANCE.isPrimaryOrWrite(getAccountRole());
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * The literal is the receiver, so a null accountType gives false instead of throwing.
     */
    public Boolean isBusinessAccount() {
        return "business".equalsIgnoreCase(accountType);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBillingProfileId() {
        return billingProfileId;
    }

    public int getNumConnections() {
        return numConnections;
    }

    public double getMinPayment() {
        return minPayment;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public AvailableAddonsDto getAvailableAddons() {
        return availableAddons;
    }

    /**
     * Walks accounts, then billing profiles, then connections, and stops at the first connection
     * whose id matches connectionId, ignoring case. It copies that account's id, number, name,
     * role and type, the connection's given and family names joined by a space, and the billing
     * profile id. When there is no list, no id or no match, only accountId, accountNumber and
     * billingProfileId are cleared; the account name, role, type and connection name keep their
     * earlier values.
     */
    public void updateSelectedConnection() {
        // Iterate over all billing profiles and connections and update current connection Id
        // information
        if (accountSummaries != null && StringUtils.isNotEmpty(connectionId)) {
            for (AccountDto accountSummary : accountSummaries) {
                for (BillingProfileSummaryDto billingProfile : accountSummary.getBillingProfiles()) {
                    for (ConnectionSummaryDto connection : billingProfile.getConnections()) {
                        if (connection.getId().equalsIgnoreCase(connectionId)) {
                            accountId = accountSummary.getId();
                            accountNumber = accountSummary.getNumber();
                            accountName = accountSummary.getName();
                            accountRole = accountSummary.getRole();
                            accountType = accountSummary.getType();
                            connectionName = String.format("%s %s", connection.getGivenName(),
                                                           connection.getFamilyName());
                            billingProfileId = billingProfile.getId();
                            // Returning here skips the clearing below.
                            return;
                        }
                    }
                }
            }
        }

        // If we get here we can't find the connection in our accounts list
        accountId = null;
        accountNumber = null;
        billingProfileId = null;
    }

    /**
     * Replaces the profile fields and the account list. When all accounts together hold zero or
     * one connection, the selection is forced to the first one found, or null, which also saves
     * the customer. With more than one, the current connectionId is kept and the user chooses.
     */
    public void updateFromProfile(ProfileDto profile) {
        this.customerName = String.format("%s %s", profile.getFirstName(), profile.getLastName());
        this.login = profile.getLogin();
        this.accountSummaries = profile.getAccounts();
        this.siteId = profile.getSiteId();
        this.hasMigratedAssets = profile.getHasMigratedAssets();

        // For example, accounts holding 0 and 1 connections total 1, so the single connection of
        // the second account is selected.
        if (!hasMultipleConnections()) {
            setConnectionId(findPrimaryConnectionId());
        }
    }

    /**
     * Returns the first connection id of the first account that has a non-empty connection list,
     * or null when no account has any.
     */
    @Nullable
    private String findPrimaryConnectionId() {
        // Use the first connection of the first account that has any connections
        for (AccountDto accountSummary : accountSummaries) {
            if (CollectionUtils.isNotEmpty(accountSummary.getConnectionSummaries())) {
                return accountSummary.getConnectionSummaries().get(0).getId();
            }
        }
        return null;
    }

    /**
     * The account fields are resolved before the save, so the saved state pairs the new id with
     * its matching account data.
     */
    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;

        updateSelectedConnection();

        // Publish changes immediately if connection object is updated
        App.getInstance().getAppState().saveCustomer();
    }

    /**
     * Order matters here. The flags are set before saveCustomer so the saved state includes them,
     * and before refreshConnectionDetails because buildConnectionDetails reads the isPostpay
     * field. The payment type is compared ignoring case.
     */
    public void setConnection(ConnectionDto connection) {
        this.connection = connection;

        isPostpay = connection.getPaymentType().equalsIgnoreCase("Postpaid");
        canChangeToPostPay = connection.canChangePlanToPostPay();
        canChangePlan = connection.canChangePlan();
        canAddConnection = connection.canAddConnection();
        canViewAccountNumber = connection.canViewAccountNumber();
        hasBusinessRoaming = connection.isBusinessRoaming();

        // Publish changes immediately if connection object is updated
        App.getInstance().getAppState().saveCustomer();

        // Rebuilds the details only when this connection is the selected one; see
        // refreshConnectionDetails.
        refreshConnectionDetails();

        // POSTPAY and PREPAY feature values resolve against this connection's payment type.
        FeatureToggleService.updatePostpayOverride(isPostpay);
    }

    /**
     * A null profile resets the connection count and minimum payment to 0 instead of keeping the
     * old values.
     */
    public void setBillingProfile(BillingProfileDto billingProfile) {
        this.billingProfile = billingProfile;
        numConnections = billingProfile != null ? billingProfile.getConnectionCount() : 0;
        minPayment = billingProfile != null ? billingProfile.getMinAmount() : 0;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Customer setAvailableAddons(AvailableAddonsDto availableAddons) {
        this.availableAddons = availableAddons;
        return this;
    }

    /**
     * True only when a connection id is selected but no account's connection summaries contain it,
     * compared ignoring case; with no selection it gives false. Unlike updateSelectedConnection,
     * it reads each account's direct connection summaries, not its billing profiles.
     */
    public boolean isConnectionMissing() {
        if (StringUtils.isNotEmpty(connectionId)) {
            for (AccountDto accountSummary : accountSummaries) {
                for (ConnectionSummaryDto connection : accountSummary.getConnectionSummaries()) {
                    if (connection.getId().equalsIgnoreCase(connectionId)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counts connection summaries across all accounts and is true only above one. One account with
     * two connections therefore counts as multiple.
     */
    public boolean hasMultipleConnections() {
        int connectionCount = 0;
        for (AccountDto accountSummary : accountSummaries) {
            connectionCount += accountSummary.getConnectionSummaries().size();
        }

        return connectionCount > 1;
    }

    /**
     * Builds new view models on each call: one Account per summary, each with one Msisdn per
     * connection holding the connection id and its number as the display value. Gives an empty
     * list when no summaries are loaded.
     */
    public List<Account> getAccounts() {
        List<Account> accountViews = new ArrayList<>();
        if (accountSummaries != null) {
            for (AccountDto accountSummary : accountSummaries) {
                List<Account.Msisdn> msidnViews = new ArrayList<>();
                for (ConnectionSummaryDto connection : accountSummary.getConnectionSummaries()) {
                    msidnViews.add(Account.Msisdn.newBuilder().setId(connection.getId())
                                                 .setDisplayValue(connection.getMsisdn()).build());
                }
                accountViews.add(Account.newBuilder().setId(accountSummary.getId())
                                        .setName(accountSummary.getName())
                                        .setRole(accountSummary.getRole())
                                        .setType(accountSummary.getType())
                                        .setMsisdnList(msidnViews).build());
            }
        }
        return accountViews;
    }

    /**
     * Reads the keys written by saveState. Whether anything is read depends on the list key, so
     * the counts are restored only together with the list.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(
                "stateCustomerAccountSummaryList")) {
            accountSummaries = savedInstanceState.getParcelableArrayList(
                    "stateCustomerAccountSummaryList");
            numConnections = savedInstanceState.getInt(
                    "selectedBillingProfileNumConnections");
            minPayment = savedInstanceState.getDouble(
                    "selectedBillingProfileMinPayment");
        }
    }

    /**
     * Writes nothing when there is no account list, which keeps the list and the billing counts
     * together under the keys restoreState expects. The list is copied into an ArrayList because
     * that is the type the Bundle method takes.
     */
    public void saveState(Bundle outState) {
        if (accountSummaries != null) {
            outState.putParcelableArrayList("stateCustomerAccountSummaryList",
                                            new ArrayList<>(accountSummaries));
            outState.putInt("selectedBillingProfileNumConnections", numConnections);
            outState.putDouble("selectedBillingProfileMinPayment", minPayment);
        }
    }

    /**
     * Bundle first, then preferences; restoreAll reads them in the same order.
     */
    public void saveAll(Bundle outState, SharedPreferences.Editor editor) {
        saveState(outState);
        savePreferences(editor);
    }

    public void restoreAll(Bundle inState, SharedPreferences preferences) {
        restoreState(inState);
        restorePreferences(preferences);
    }

    /**
     * Missing keys give null strings and false flags, so a first run starts with no selection and
     * every permission off. The keys must match savePreferences exactly.
     */
    public void restorePreferences(SharedPreferences preferences) {
        customerName = preferences.getString("stateCustomerName", null);
        login = preferences.getString("stateLogin", null);
        connectionName = preferences.getString("stateConnectionName", null);
        accountName = preferences.getString("stateAccountName", null);
        accountRole = preferences.getString("stateAccountRole", null);
        accountType = preferences.getString("stateAccountType", null);

        connectionId = preferences.getString("connectionId", null);
        accountId = preferences.getString("accountId", null);
        accountNumber = preferences.getString("accountNumber", null);
        billingProfileId = preferences.getString("billingProfileId", null);

        lastPrepayTopupAmount = preferences.getString("lastPrepayTopupAmount",
                                                      null);

        isPostpay = preferences.getBoolean("isPostpay", false);
        canChangeToPostPay = preferences.getBoolean("canChangeToPostPay", false);
        canChangePlan = preferences.getBoolean("canChangePlan", false);
        canAddConnection = preferences.getBoolean("canAddConnection", false);
        canViewAccountNumber = preferences.getBoolean("canViewAccountNumber",
                                                      false);
        hasBusinessRoaming = preferences.getBoolean("hasBusinessRoaming", false);
    }

    /**
     * All fields go through one editor chain, and apply stores them asynchronously.
     */
    public void savePreferences(SharedPreferences.Editor editor) {
        editor
                .putString("stateCustomerName", customerName)
                .putString("stateLogin", login)
                .putString("stateConnectionName", connectionName)
                .putString("stateAccountName", accountName)
                .putString("stateAccountRole", accountRole)
                .putString("stateAccountType", accountType)
                .putString("connectionId", connectionId)
                .putString("accountId", accountId)
                .putString("accountNumber", accountNumber)
                .putString("billingProfileId", billingProfileId)
                .putString("lastPrepayTopupAmount", lastPrepayTopupAmount)
                .putBoolean("isPostpay", isPostpay)
                .putBoolean("canChangeToPostPay", canChangeToPostPay)
                .putBoolean("canChangePlan", canChangePlan)
                .putBoolean("canAddConnection", canAddConnection)
                .putBoolean("canViewAccountNumber", canViewAccountNumber)
                .putBoolean("hasBusinessRoaming", hasBusinessRoaming)
                .apply();
    }

    /**
     * Drops the loaded connection, its cached details, the account list and the selection
     * identifiers. Names, login, role, type, flags, billing profile, add-ons and balances are left
     * unchanged.
     */
    public void clear() {
        this.lastPrepayTopupAmount = null;
        this.connection = null;
        this.connectionDetails = null;
        this.accountSummaries = null;
        this.connectionId = null;
        this.billingProfileId = null;
        this.accountNumber = null;
        this.accountId = null;
    }

    public boolean isPostpay() {
        return isPostpay;
    }

    public boolean canChangeToPostPay() {
        return canChangeToPostPay;
    }

    public boolean canChangePlan() {
        return canChangePlan;
    }

    public boolean canAddConnection() {
        return canAddConnection;
    }

    public boolean canViewAccountNumber() {
        return canViewAccountNumber;
    }

    /**
     * Business accounts use the connection's business roaming flag and all others use the consumer
     * roaming flag. setConnection must have run first, because the connection is read directly.
     */
    public boolean isRoamingEnabled() {
        return isBusinessAccount()
               ? connection.isBusinessRoaming()
               : connection.isNewConsumerRoamingExperience();
    }

    public ConnectionDto getConnection() {
        return connection;
    }

    @Nullable
    public String getSiteId() {
        return siteId;
    }

    /**
     * The selected connection's number, or null before the connection is loaded.
     */
    @Nullable
    public String getMsisdn() {
        return connection != null ? connection.getMsisdn() : null;
    }

    @Nullable
    public Boolean getHasMigratedAssets() {
        return hasMigratedAssets;
    }

    /**
     * True when any add-on of the loaded connection is in grace, waiting for a top-up.
     */
    public boolean isOnHold() {
        // An add-on counts only when its grace value is TRUE; a null value counts as false.
        if (connection != null && connection.getAddons() != null) {
            for (AddOnDto addOn : connection.getAddons()) {
                if (Boolean.TRUE.equals(addOn.getGrace())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the selected connection is a broadband one (connection type "Broadband").
     */
    public boolean isBroadband() {
        return connection != null && "Broadband".equalsIgnoreCase(connection.getConnectionType());
    }

    @Nullable
    public BillDto getBill() {
        return billingProfile != null ? billingProfile.getBill() : null;
    }

    public boolean hasOutstandingBill() {
        BillDto bill = getBill();
        return bill != null && bill.isOutstanding();
    }

    public BillingProfileDto getBillingProfile() {
        return billingProfile;
    }

    /**
     * Counts as active only when a billing profile is loaded and allows card modification.
     */
    public boolean isBillingProfileActive() {
        BillingProfileDto billingProfile = getBillingProfile();
        return billingProfile != null && billingProfile.getCardModificationAccessible();
    }

    public Balance getBalance() {
        return balance;
    }

    /**
     * && binds tighter than ||, so each balance is null-checked before hasBalance is called. The
     * first balance that has funds ends the check.
     */
    public Boolean hasAnyBalance() {
        return getBalance() != null && getBalance().hasBalance()
               || getSecondBalance() != null && getSecondBalance().hasBalance()
               || getThirdBalance() != null && getThirdBalance().hasBalance();
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public Balance getSecondBalance() {
        return secondBalance;
    }

    public void setSecondBalance(Balance secondBalance) {
        this.secondBalance = secondBalance;
    }

    public Balance getThirdBalance() {
        return thirdBalance;
    }

    public void setThirdBalance(Balance thirdBalance) {
        this.thirdBalance = thirdBalance;
    }

    /**
     * Finds the selected connection in the account summaries and builds its summary view. Returns
     * null when there is no list or no match; a null connectionId never matches, because
     * equalsIgnoreCase returns false for null.
     */
    @Nullable
    public SummaryConnectionDetails getSummaryConnectionDetails() {
        if (accountSummaries != null) {
            for (AccountDto accountSummary : accountSummaries) {
                for (ConnectionSummaryDto connection : accountSummary.getConnectionSummaries()) {
                    if (connection.getId().equalsIgnoreCase(connectionId)) {

                        // The postpay flag comes from the account's first billing profile, not
                        // from the profile that holds this connection.
                        boolean isPostpay = accountSummary.getBillingProfiles().get(0).getPaymentType().equalsIgnoreCase(
                                "Postpaid");
                        // The account list comes from the app state's customer, not from this
                        // instance.
                        return SummaryConnectionDetails.newBuilder()
                                                       .setConnectionId(connection.getId())
                                                       .setAddress(connection.getMsisdn())
                                                       .setName(String.format("%s %s", connection.getGivenName(),
                                                                        connection.getFamilyName()))
                                                       .setAccountNumber(accountSummary.getNumber())
                                                       .setEnabled(true)
                                                       .setPostpay(isPostpay)
                                                       .setPlanName(connection.getPlan().getName())
                                                       .setAccounts(App.getInstance().getAppState().getCustomer().getAccounts())
                                                       .build();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds the view details for the given connection. Use {@link
     * #getConnectionDetails()} for the cached details.
     */
    @NonNull
    public ConnectionDetails buildConnectionDetails(@NonNull ConnectionDto connection) {
        // The postpay flag comes from this customer's field set in setConnection, not from the
        // passed connection's payment type. The connection name and accounts come from the app
        // state's customer.
        String formattedSpend = FormatUtils.formatDollars(connection.getSpendOrBalance());

        // A null balance is shown as 0. The dollar-formatted spend fills the currency field and
        // the raw spend fills the spend field. A connection with no sharings gets
        // SharingType.NONE. Roaming is chosen the same way as in isRoamingEnabled.
        return ConnectionDetails.newBuilder()
                                .setServiceType(connection.getPaymentType())
                                .setSuspended(isPostpay)
                                .setBalance(connection.getBalance() != null ? connection.getBalance() : 0)
                                .setName(App.getInstance().getAppState().getCustomer().getConnectionName())

                                .setConnectionId(connection.getId())
                                .setPhoneNumber(connection.getMsisdn())
                                .setAddress(connection.getMsisdn())
                                .setAccountNumber(accountNumber)
                                .setPlanName(connection.getPlan().getName())
                                .setPlanDescription(connection.getPlan().getSummary())
                                .setAccounts(App.getInstance().getAppState().getCustomer().getAccounts())
                                .setEnabled(true)
                                .setSpend(connection.getSpendOrBalance())
                                .setCurrency(formattedSpend)
                                .setPrepaid(connection.isPrepaid())
                                .setInteractiveMessage(connection.getInteractiveMessage())

                                // The spend control screen reads the limit as the plan id (hasPlan)
                                // and the limit message as the title.
                                .setPlanId(connection.getSpendLimit())
                                .setSpendLimit(connection.getSpendLimit())
                                .setDataLimit(connection.getSpendLimitMinimum())
                                .setTitle(connection.getSpendLimitMessage())
                                .setAddons(connection.getAddons())
                                .setSharingType(connection.getSharings() != null
                                   ? connection.getSharings().getSharingType()
                                   : SharingType.NONE)
                                .setPlanCode(connection.getPlan().getId())
                                .setRoaming(isBusinessAccount()
                                   ? connection.isBusinessRoaming()
                                   : connection.isNewConsumerRoamingExperience()).build();
    }

    /**
     * When the loaded connection is not the selected one, the cached details are left as they are,
     * not cleared.
     */
    private void refreshConnectionDetails() {
        if (connection != null && connection.getId().equalsIgnoreCase(connectionId)) {
            setConnectionDetails(buildConnectionDetails(connection));
        }
    }

    @Nullable
    public ConnectionDetails getConnectionDetails() {
        return connectionDetails;
    }

    private void setConnectionDetails(@Nullable ConnectionDetails connectionDetails) {
        this.connectionDetails = connectionDetails;
    }

    /**
     * Replaces the cached details with a copy marked dirty so they are treated as stale; when
     * there are no cached details it does nothing.
     */
    public void markConnectionDetailsStale() {
        if (connectionDetails != null) {
            connectionDetails = connectionDetails.toBuilder()
                                                 .setDirty(true)
                                                 .build();
        }
    }
}
