/*
 * Keeps the app's session-wide state and the flags it persists in the "twoDegrees"
 * SharedPreferences: login credentials, the customer, pending top-up transactions, dialog and hint
 * flags, and app messages. Values that must survive a restart are written through one shared
 * editor, with apply() for single flags and commit() only in the constructor. Credentials are
 * written to preferences only when the device keystore works and remember-me is on, and are read
 * back by the restore methods. Transactions live in an in-memory map keyed by connection id, which
 * saveInstanceState and restoreInstanceState round-trip as JSON. App messages go through a replay
 * subject, so a screen that subscribes late still receives recent ones.
 */
package nz.co.quanelin.twodegrees;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.presenter.ViewBoundPresenter;
import com.welveza.android.util2.StringUtils;
import com.welveza.crypto.AdaptiveEncrypter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import nz.co.quanelin.twodegrees.legacy.LegacyState;
import nz.co.quanelin.twodegrees.models.Credential;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.PinResets;
import nz.co.quanelin.twodegrees.models.Session;
import nz.co.quanelin.twodegrees.models.SharingType;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.models.transaction.Transaction;
import nz.co.quanelin.twodegrees.models.transaction.TransactionState;
import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.models.view.Account;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.utils.RxUtilsKt;

import org.joda.time.DateTime;

public class AppState {
  private final ObjectMapper objectMapper;
  private SharedPreferences preferences;
  private Credential emailCredential;
  /**
   * Held weakly and rebuilt by getEditor when collected, so callers must not rely on one editor
   * instance across calls.
   */
  private WeakReference<SharedPreferences.Editor> editorRef;
  private TelephonyManager telephonyManager;
  private Customer customer;
  private Credential broadbandCredential;
  /**
   * Null means the keystore has not been probed yet; see isEncryptionAvailable.
   */
  private Boolean encryptionAvailable;
  private BehaviorSubject<TransactionState> transactionStateSubject;
  private boolean transactionPending;
  private boolean whatsNewSuppressed = false;

  public enum AppMessageState {
    RequiredUpdate, RecommendedUpdate, Maintenance;

    public String message;
  }
  /**
   * Replays to each new subscriber every message posted in the last five minutes, so a screen that
   * subscribes after postMessage still shows a pending update or maintenance notice.
   */
  private ReplaySubject<AppMessageState> messageSubject =
      ReplaySubject.createWithTime(5, TimeUnit.MINUTES, Schedulers.io());

  private HashMap<String, Transaction> transactionMap = new HashMap<>();

  private TypeReference<HashMap<String, Transaction>> transactionMapType =
      new TypeReference<HashMap<String, Transaction>>() {
      };
  private Session session;

  /**
   * The two migrations below cannot both run: if the old dialog flag is stored, getAll() is not
   * empty, because the editor's changes are not yet committed. commit() is synchronous, so the
   * seeded values are visible before any getter runs.
   */
  AppState(ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;

    boolean commitChanges = false;
    SharedPreferences.Editor editor = getEditor();

    // Upgrade path: an install that saw the old dashboard dialog is marked as having seen
    // what's-new 4 and dash tip 1, and the obsolete key is dropped.
    if (getPreferences().getBoolean("PREFS_HAS_SEEN_TRANSACTION_DASH_DIALOG", false)) {
      editor.putInt("PREFS_WHATS_NEW_VERSION_SEEN", 4)
          .putInt("dashTipSeen", 1)
          .remove("PREFS_HAS_SEEN_TRANSACTION_DASH_DIALOG");

      commitChanges = true;
    }

    if (getPreferences().getAll().isEmpty()) {
      // No stored preferences yet: seed the seen versions
      editor.putInt("PREFS_WHATS_NEW_VERSION_SEEN", Math.max(1, 13))
          .putInt("dashTipSeen", Math.max(1, 2));
      commitChanges = true;
    }

    if (commitChanges) {
      editor.commit();
    }
  }

  /**
   * Lazily built from preferences on first access, so this never returns null.
   */
  public Customer getCustomer() {
    if (customer == null) {
      customer = new Customer();
      customer.restorePreferences(getPreferences());
    }
    return customer;
  }

  public void saveCustomer() {
    // Only stages the customer's values on the shared editor; they are written by the next apply()
    // or commit() on that editor.
    getCustomer().savePreferences(getEditor());
  }

  public boolean isEmailLoggedIn() {
    return getEmailCredential() != null && getEmailCredential().isValid();
  }

  public Credential getEmailCredential() {
    return emailCredential;
  }

  /**
   * Writing null clears the stored key, so a null credential, a disabled keystore or remember-me
   * off all remove both stored email and password.
   */
  public void setEmailCredential(Credential value) {
    this.emailCredential = value;
    if (isEncryptionAvailable() && getEmailCredential() != null && shouldRememberMe()) {
      getEditor().putString("emailAddress", emailCredential.getEmail()).apply();
      getEditor().putString("password", emailCredential.getPassword()).apply();
    } else {
      getEditor().putString("emailAddress", null).apply();
      getEditor().putString("password", null).apply();
    }
  }

  /**
   * Does nothing without a working keystore, so emailCredential keeps its current value.
   */
  public void restoreEmailCredential() {
    if (isEncryptionAvailable()) {
      // A credential from the legacy store takes priority; readLegacyCredential clears that store,
      // so this migration happens at most once.
      emailCredential = readLegacyCredential();
      if (emailCredential != null) {
        return;
      }
      String email = getPreferences().getString("emailAddress", null);
      String pass = getPreferences().getString("password", null);
      if (StringUtils.isNotEmpty(email)
          && StringUtils.isNotEmpty(pass)) {
        // Stored values were written from an already protected credential, so they are rebuilt
        // with the protected flags set instead of being encrypted again.
        emailCredential = Credential.builder()
            .setEmail(email)
            .setEmailProtected(true)
            .setPassword(pass)
            .setPwdProtected(true)
            .build();
      }
    }
  }

  private App getApp() {
    return App.getInstance();
  }

  private Credential readLegacyCredential() {
    LegacyState legacy = new LegacyState();
    if (legacy.hasCredentials()) {
      String email = legacy.getEmail();
      String password = legacy.getPassword();
      // Cleared before the values are checked, so an incomplete legacy entry is dropped rather
      // than retried.
      legacy.clear();
      if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(password)) {
        return Credential.builder()
            .setEncryptedEmail(getApp(), getPreferences(), email)
            .setEncryptedPassword(getApp(), getPreferences(), password)
            .build();
      }
    }
    return null;
  }

  /**
   * Probes the keystore once and caches the outcome. A thrown exception is reported to analytics
   * and returns false without caching, so the next call probes again.
   */
  public boolean isEncryptionAvailable() {
    try {
      if (encryptionAvailable == null) {
        // With fallback disallowed, an encrypter that still reports using its fallback means the
        // keystore cannot be used.
        encryptionAvailable = !new AdaptiveEncrypter(getApp(), getPreferences(), AdaptiveEncrypter.FallbackPolicy.DISALLOW).isUsingFallback();
      }
      return encryptionAvailable;
    } catch (Exception e) {
      HashMap<String, String> trackingDimensions = new HashMap<>();
      trackingDimensions.put("EncryptionError", e.getMessage());
      trackingDimensions.put("EncryptionErrorReason", "Unable to correctly access KeyStore - device cannot store credentials");
      getApp().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SECURITY, trackingDimensions);
    }
    return false;
  }

  public boolean isBroadbandLoggedIn() {
    return getBroadbandCredential() != null && getBroadbandCredential().isValid();
  }

  public Credential getBroadbandCredential() {
    return broadbandCredential;
  }

  public void setBroadbandCredential(Credential value) {
    this.broadbandCredential = value;

    // Same rule as setEmailCredential, using the separate broadband keys.
    if (isEncryptionAvailable() && getBroadbandCredential() != null && shouldRememberMe()) {
      getEditor().putString("emailAddressBroadband", broadbandCredential.getEmail()).apply();
      getEditor().putString("passwordBroadband", broadbandCredential.getPassword()).apply();
    } else {
      getEditor().putString("emailAddressBroadband", null).apply();
      getEditor().putString("passwordBroadband", null).apply();
    }
  }

  public void restoreBroadbandCredential() {
    if (isEncryptionAvailable()) {
      String email = getPreferences().getString("emailAddressBroadband", null);
      String pass = getPreferences().getString("passwordBroadband", null);
      if (StringUtils.isNotEmpty(email)
          && StringUtils.isNotEmpty(pass)) {
        broadbandCredential = Credential.builder()
            .setEmail(email)
            .setEmailProtected(true)
            .setPassword(pass)
            .setPwdProtected(true)
            .build();
      }
    }
  }

  /**
   * Handler runs on the main thread; the subscription is registered with the presenter through
   * DisposableRegistry so it is tied to that presenter.
   */
  public void subscribeMessages(ViewBoundPresenter<?> presenter, Consumer<AppMessageState> handler) {
    DisposableRegistry.attach(
        presenter,
        messageSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(handler)
    );
  }

  /**
   * A recommended update is dropped if saveLatestAppVersionDay ran on the same day of the year;
   * required updates and maintenance are always posted.
   */
  void postMessage(AppMessageState state) {
    switch (state) {
      case RecommendedUpdate:
        if (!isLatestAppVersionDaySet()) {
          messageSubject.onNext(state);
        }

        break;
      default:
        messageSubject.onNext(state);
        break;
    }
  }

  public boolean isRoaming() {
    final App app = getApp();
    // The debug toggle forces roaming before the telephony service is touched.
    if (FeatureToggleService.isEnabled(Feature.DEBUG_MOCK_ROAMING)) {
      return true;
    }
    if (this.telephonyManager == null) {
      this.telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }
    boolean isSimPresent = this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    String countryIso = this.telephonyManager.getNetworkCountryIso();
    // A blank network country counts as New Zealand, so with no network info the device is not
    // treated as roaming; e.g. SIM ready and country "au" returns true, SIM ready and "" returns
    // false.
    boolean isNzNetwork =
        StringUtils.isBlank(countryIso) || "nz".equalsIgnoreCase(countryIso);
    return isSimPresent && !isNzNetwork;
  }

  public void saveLatestAppVersionDay() {
    getEditor().putInt("latestAppVersionDaySet", DateTime.now().getDayOfYear()).apply();
  }

  /**
   * Compares only the day of the year against the stored value; the default -1 never matches, so
   * nothing stored means false.
   */
  private boolean isLatestAppVersionDaySet() {
    final int day = getPreferences().getInt("latestAppVersionDaySet", -1);
    return DateTime.now().getDayOfYear() == day;
  }

  public void saveMaintenanceMessageDay() {
    getEditor().putInt("maintenanceMessageDaySet", DateTime.now().getDayOfYear()).apply();
  }

  public boolean isMaintenanceMessageDaySet() {
    final int day = getPreferences().getInt("maintenanceMessageDaySet", -1);
    return DateTime.now().getDayOfYear() == day;
  }

  public void saveNoBillAlert(BillDto bill) {
    DateTime dueDate = bill.getDueDate();
    Double overdueAmount = bill.getOverdueAmount();
    // Only a bill with a due date and an overdue amount missing or under 5.0 is recorded; e.g.
    // 4.99 overdue is stored, 5.0 is not.
    if (dueDate != null && (overdueAmount == null || overdueAmount < 5.0)) {
      getEditor().putString("noBillAlert", dueDate.toString()).apply();
    }
  }

  public boolean shouldShowNoBillAlert(Customer customer) {
    return customer.hasOutstandingBill()
        && customer.isPostpay()
        && isNoBillAlertChanged(customer.getBill());
  }

  /**
   * True when the bill's due date differs from the last one stored. The default "" differs from
   * any real date, so the first bill counts as changed; a bill with no due date also counts as
   * changed, since "" never equals null.
   */
  private boolean isNoBillAlertChanged(BillDto bill) {
    if (bill == null) {
      return false;
    }
    DateTime dueDate = bill.getDueDate();
    String lastNoBillAlert = getPreferences().getString("noBillAlert", "");
    String dueDateStr = dueDate != null ? dueDate.toString() : null;
    return !lastNoBillAlert.equals(dueDateStr);
  }

  public void setRememberMe(boolean valueM) {
    getEditor().putBoolean("shouldRememberMe", valueM).apply();
  }

  /**
   * Defaults to true, so credentials are remembered until the user opts out.
   */
  public boolean shouldRememberMe() {
    return getPreferences().getBoolean("shouldRememberMe", true);
  }

  public void setSession(Session value) {
    session = value;
  }

  public Session getSession() {
    return session;
  }

  public boolean isSessionActive() {
    return session != null && session.isValid();
  }

  /**
   * Credentials are cleared through their setters so their stored copies are removed too; the
   * cleared customer is staged on the editor and written by the apply() that removes the stored
   * transaction map.
   */
  public void logout() {
    clearBroadbandCredential();
    getApp().getAnalyticsTracker().clearSession();
    getApp().getCustomerBroker().clearCaches();
    getCustomer().clear();
    saveCustomer();
    setEmailCredential(null);
    setSession(null);

    transactionMap.clear();
    getEditor().remove("twoDegrees_transactionMap").apply();
    getApp().getCredentialStore().clear();
  }

  public void clearBroadbandCredential() {
    setBroadbandCredential(null);
  }

  public SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = getApp().getSharedPreferences("twoDegrees", Context.MODE_PRIVATE);
    }
    return preferences;
  }

  /**
   * Rebuilt from the preferences if the weak reference was cleared; pending changes on a collected
   * editor are not carried over.
   */
  private SharedPreferences.Editor getEditor() {
    if (editorRef == null || editorRef.get() == null) {
      editorRef = new WeakReference<>(getPreferences().edit());
    }
    return editorRef.get();
  }

  public void saveWalkthroughVersion(int version) {
    getEditor().putInt("walkthroughVersionSeen", version).apply();
  }

  public boolean isWalkthroughDue() {
    // Due while the stored version is below 1; the default 0 makes it due on a fresh install.
    return getPreferences().getInt("walkthroughVersionSeen", 0) < 1;
  }

  public void saveWhatsNewVersion(final int version) {
    // Values above 14 throw, and negative values are stored as 0.
    if (version > 14) { //allow up to the latest version
      throw new IndexOutOfBoundsException("Version cannot be higher than BuildConfig.DASH_TIP_VERSION");
    }
    getEditor().putInt("PREFS_WHATS_NEW_VERSION_SEEN", Math.max(0, version)).apply();
  }

  /**
   * Should we show new features screen on the Dashboard?
   *
   * @return true if we need to show the tip on the dashboard
   */
  public boolean shouldShowWhatsNew() {
    // Shown only while the seen version is below 14 and the flag set by suppressWhatsNew is off;
    // saving 14 stops it.
    return !isWhatsNewSuppressed()
        && !customer.isBusinessAccount()
        && getWhatsNewVersionSeen() < 14;
  }

  private int getWhatsNewVersionSeen() {
    return getPreferences().getInt("PREFS_WHATS_NEW_VERSION_SEEN", 0);
  }

  public void saveDashTipSeen(final int version) {
    // Values above 3 throw, and negative values are stored as 0.
    if (version > 3) { //allow up to the latest version
      throw new IndexOutOfBoundsException("Version cannot be higher than BuildConfig.DASH_TIP_VERSION");
    }
    getEditor().putInt("dashTipSeen", Math.max(0, version)).apply();
  }

  public void saveInstanceState(Bundle savedInstanceState) {
    // The customer's values go into both the bundle and the editor; the apply() below writes them
    // together with the transaction map.
    getCustomer().saveAll(savedInstanceState, getEditor());

    try {
      String transactionMapJson = objectMapper.writeValueAsString(transactionMap);
      getEditor().putString("twoDegrees_transactionMap", transactionMapJson).apply();
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      // On serialization failure the stored map is removed, so a later restore starts with an
      // empty map instead of stale data.
      getEditor().remove("twoDegrees_transactionMap").apply();
    }
  }

  public void restoreInstanceState(Bundle savedInstanceState) {
    // Any read failure or missing value below leaves an empty map, never null, so the transaction
    // methods need no null check.
    getCustomer().restoreAll(savedInstanceState, getPreferences());

    //restore Transaction map
    try {
      String transactionMapJson = getPreferences().getString("twoDegrees_transactionMap", null);
      if (StringUtils.isEmpty(transactionMapJson)) {
        transactionMap = new HashMap<>();
      } else {
        transactionMap = objectMapper.readValue(transactionMapJson, transactionMapType);
      }
    } catch (IOException e) {
      e.printStackTrace();
      transactionMap = new HashMap<>();
    }
  }

  public void putTransaction(Transaction transaction) {
    // One transaction per connection: a second one for the same connection id replaces the first.
    this.transactionMap.put(transaction.connectionId, transaction);
  }

  private void removeTransaction(Transaction transaction) {
    if (transactionMap.containsKey(transaction.connectionId)) {
      transactionMap.remove(transaction.connectionId);
    }
  }

  /**
   * Looks up the transaction for the customer's current connection id; null when that connection
   * has none.
   */
  public Transaction getCurrentTransaction() {
    if (transactionMap.containsKey(getCustomer().getConnectionId())) {
      return transactionMap.get(getCustomer().getConnectionId());
    }
    return null;
  }

  public BehaviorSubject<TransactionState> getTransactionStateSubject() {
    if (transactionStateSubject == null) {
      transactionStateSubject = BehaviorSubject.create();
    }
    return transactionStateSubject;
  }

  /**
   * A top-up using a temporary number never leaves a pending flag; e.g. set=true,
   * tempNumberUsed=true stores false.
   */
  public void setTransactionPending(boolean set, boolean tempNumberUsed) {
    transactionPending = set && !tempNumberUsed;
  }

  public void clearTransaction() {
    if (this.getCurrentTransaction() != null) {
      removeTransaction(getCurrentTransaction());
    }
    // Emits None even when there was no current transaction, so subscribers always see the cleared
    // state.
    getTransactionStateSubject().onNext(TransactionState.None.INSTANCE);
  }


  public void markTransactionPending() {
    transactionPending = true;
  }

  /**
   * One-shot read: returns true at most once per markTransactionPending or
   * setTransactionPending(true, false) call.
   */
  public boolean consumeTransactionPending() {
    if (transactionPending) {
      transactionPending = false;
      return true;
    }
    return false;
  }

  public boolean shouldShowScrollerHint() {
    return !getPreferences().getBoolean("scrollerHintDisabled", false);
  }

  public void disableScrollerHint() {
    getEditor().putBoolean("scrollerHintDisabled", true).apply();
  }

  public void suppressWhatsNew() {
    whatsNewSuppressed = true;
  }

  private boolean isWhatsNewSuppressed() {
    return whatsNewSuppressed;
  }

  public boolean hasRequestedContactsPermission() {
    return getPreferences().getBoolean("PREFS_HAS_REQUESTED_READ_CONTACTS_PERMISSION", false);
  }

  public void setRequestedContactsPermission(boolean flag) {
    getEditor().putBoolean("PREFS_HAS_REQUESTED_READ_CONTACTS_PERMISSION", flag).apply();
  }

  public boolean isReadContactsDisabled() {
    return getPreferences().getBoolean("readContactsDisabled", false);
  }

  public void setReadContactsDisabled(final boolean disabled) {
    getEditor().putBoolean("readContactsDisabled", disabled).apply();
  }

  public Observable<Boolean> observeReadContactsDisabled(boolean activeOnly) {
    // Each emission is mapped to a fresh read of the flag instead of using the emitted preferences
    // object.
    Observable<Boolean> observable = RxUtilsKt.observe(getPreferences(), "readContactsDisabled")
        .map(this::toReadContactsDisabled);
    if (activeOnly) {
      // Emits the current value first, so a new subscriber does not wait for the next change.
      observable = observable.startWith(isReadContactsDisabled());
    }
    // Repeated equal values are dropped, so writing the same flag twice emits once.
    return observable.distinctUntilChanged();
  }

  private Boolean toReadContactsDisabled(SharedPreferences sharedPreferences) {
    return isReadContactsDisabled();
  }

  public boolean isDebugDisabled() {
    return false;
  }

  public void markDataClockDialogSeen() {
    getEditor().putBoolean("PREFS_HAS_SEEN_DATA_CLOCK_DIALOG", true).apply();
  }

  public boolean hasSeenDataClockDialog() {
    return getPreferences().getBoolean("PREFS_HAS_SEEN_DATA_CLOCK_DIALOG", false);
  }

  public boolean isDataClockHidden() {
    return getPreferences().getBoolean("dataClockHidden", false);
  }

  public void onWalkthroughShown() {
    getApp().getAnalyticsTracker().trackScreenName("Walkthrough");
  }

  public void onYourPlansOpened() {
    getApp().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.YOUR_PLANS);
  }

  /**
   * The selected account among the customer's accounts, or null when none is selected or it is
   * not among them.
   */
  public Account getCurrentAccount() {
    for (Account account : getCustomer().getAccounts()) {
      if (account.getId().equals(getCustomer().getAccountId())) {
        return account;
      }
    }
    return null;
  }

  /**
   * Identifies the logged-in user to analytics, as the splash does for a remembered login.
   */
  public void onLoginSuccess() {
    if (emailCredential != null) {
      getApp().getAnalyticsTracker().identifyUser(emailCredential.getEmail(), emailCredential.getDecryptedEmail(getApp(), getPreferences()));
    }
  }

  /**
   * A login that failed after its token was issued leaves no credential or session behind, so the
   * next start does not treat it as logged in.
   */
  public void onLoginFailure() {
    setEmailCredential(null);
    setSession(null);
  }

  public boolean isAppLinkingEnabled() {
    final Customer customer = getCustomer();
    if (customer == null) {
      return !FeatureToggleService.isDisabled(Feature.APP_LINKING);
    }
    String accountType = customer.getAccountType();
    // Needs the toggle not disabled and the account type to be exactly "Consumer" or "Prepay";
    // e.g. a "Business" account returns false.
    return !(FeatureToggleService.isDisabled(Feature.APP_LINKING) || (!"Consumer".equals(accountType) && !"Prepay".equals(accountType)));
  }

  public SharingType getSharingType() {
    ConnectionDto connection = getCustomer().getConnection();
    // Missing connection or sharings data both mean NONE.
    if (connection == null) {
      return SharingType.NONE;
    }
    SharingsDto sharingsDto = connection.getSharings();
    if (sharingsDto == null) {
      return SharingType.NONE;
    }
    return sharingsDto.getSharingType();
  }

  public boolean hasScrolledUsage() {
    return getPreferences().getBoolean("usageScrolled", false);
  }

  public void markUsageScrolled() {
    getEditor().putBoolean("usageScrolled", true).apply();
  }

  public float getUsageYMax(UsageType usageType) {
    return getPreferences().getFloat(usageYMaxKey(usageType), 0f);
  }

  public void saveUsageYMax(UsageType usageType, float yMax) {
    getEditor().putFloat(usageYMaxKey(usageType), yMax).apply();
  }

  private String usageYMaxKey(UsageType usageType) {
    // Keyed per connection and usage type, so each connection keeps its own chart maximum; an
    // unsaved key reads as 0.
    return "usageYmax_:" + customer.getConnectionId() + ":" + usageType;
  }

  /**
   * Read-modify-write of the whole reset record; if serialization fails the stored record is
   * removed, so all counts start again.
   */
  public void addPinReset(String customerId) {
    PinResets pinResets = readPinResets();
    pinResets.recordReset(customerId);
    try {
      String json = objectMapper.writeValueAsString(pinResets);
      getEditor().putString("pinResets", json).apply();
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      getEditor().remove("pinResets").apply();
    }

  }


  public int getPinResetCount(String customerId) {
    return readPinResets().getResetCount(customerId);
  }

  /**
   * Any exception while reading or parsing, including a missing stored value, yields a new
   * PinResets instead of failing the caller.
   */
  private PinResets readPinResets() {
    try {
      String encoded = getPreferences().getString("pinResets", null);
      return objectMapper.readValue(encoded, PinResets.class);
    } catch (Exception e) {
      // ignore exception
      e.printStackTrace();
      return new PinResets();
    }
  }
}
