/*
 * Wraps the customer REST service and stores its results on the shared AppState customer: profile,
 * connection, billing profile, bill, add-ons, saved cards, bill transactions and monthly usage.
 * Overlapping refreshes of a connection, the add-ons list, a bill or a submitted transaction share
 * one request through BehaviorSubjects whose latest value records progress. Saved cards,
 * transactions and usage months are kept in expiring maps, each guarded by synchronizing on the
 * map itself. Add-on, spend-control and sharing changes go through submitTransaction; on success
 * it stores the transaction in AppState and starts polling, which publishes TransactionState
 * values on AppState's subject until the transaction completes or runs out of attempts.
 */
package nz.co.quanelin.twodegrees.brokers;

import android.util.Pair;

import com.welveza.android.ExpiringMap;
import com.welveza.android.Logger;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.brokers.status.GetAvailableAddonsResult;
import nz.co.quanelin.twodegrees.brokers.status.GetConnectionResult;
import nz.co.quanelin.twodegrees.brokers.status.ResultState;
import nz.co.quanelin.twodegrees.error.ErrorFactory;
import nz.co.quanelin.twodegrees.error.SelectedAccountMismatchException;
import nz.co.quanelin.twodegrees.models.AutopayState;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.MroDetails;
import nz.co.quanelin.twodegrees.models.ShareeName;
import nz.co.quanelin.twodegrees.models.SharingType;
import nz.co.quanelin.twodegrees.models.dto.AddSavedCardRequest;
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO;
import nz.co.quanelin.twodegrees.models.dto.ErrorDto;
import nz.co.quanelin.twodegrees.models.dto.ResultResponse;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.BillingProfileDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationOptions;
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationRequest;
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.models.dto.payment.CompleteSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.CreditCardAuthority;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.models.dto.tokens.ProfileDto;
import nz.co.quanelin.twodegrees.models.transaction.AddonBuyTransaction;
import nz.co.quanelin.twodegrees.models.transaction.AddonStopTransaction;
import nz.co.quanelin.twodegrees.models.transaction.SharingTransaction;
import nz.co.quanelin.twodegrees.models.transaction.SpendControlEditTransaction;
import nz.co.quanelin.twodegrees.models.transaction.SpendControlRemoveTransaction;
import nz.co.quanelin.twodegrees.models.transaction.SpendControlSetTransaction;
import nz.co.quanelin.twodegrees.models.transaction.Transaction;
import nz.co.quanelin.twodegrees.models.transaction.TransactionState;
import nz.co.quanelin.twodegrees.models.usage.UsageMonth;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.services.CustomerService;
import nz.co.quanelin.twodegrees.ui.sharing.DataSharingType;
import nz.co.quanelin.twodegrees.ui.sharing.state.SetupFlow;
import nz.co.quanelin.twodegrees.utils.Utils;

import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;
import retrofit2.Response;

public class CustomerBroker extends BaseBroker<CustomerService> {

    /**
     * Keyed by billing profile id and requested maxCount; entries expire after five minutes, and
     * every new bill load in loadBill clears the whole map.
     */
    private final ExpiringMap<Pair<String, Integer>, List<TransactionDto>> transactionCache
            = new ExpiringMap<>(TimeUnit.MINUTES, 5L, 1);
    /**
     * Keyed by billing profile id. Only non-empty lists are stored, and the cached lists are
     * edited in place when cards or autopay authorities change.
     */
    private final ExpiringMap<String, List<SavedCard>> savedCardCache
            = new ExpiringMap<>(TimeUnit.MINUTES, 5L, 1);
    /**
     * Keyed by connection id and month offset, where 0 is the current month and 11 the oldest
     * requested; loadBill drops the month 0 entry so current usage is fetched again.
     */
    private final ExpiringMap<Pair<String, Integer>, UsageMonth> usageCache
            = new ExpiringMap<>(TimeUnit.MINUTES, 5L, 12);
    private final AuthBroker authBroker;
    private final AppState appState;

    private final PublishSubject<AmountFeeData> amountFeeSubject = PublishSubject.create();
    /**
     * One subject per connection id, created on first refresh and kept afterwards; its latest
     * result tells refreshConnection whether a request is already running.
     */
    private final Map<String, BehaviorSubject<GetConnectionResult>> connectionSubjects = new HashMap<String, BehaviorSubject<GetConnectionResult>>();
    /**
     * Subject of the latest submitted transaction; once set, a non-forced submitTransaction
     * returns completion of this subject instead of sending a new request.
     */
    private BehaviorSubject pendingSubmission;
    /**
     * A single subject for every connection id; the state of its latest result decides whether
     * getAvailableAddons starts a new request.
     */
    private final BehaviorSubject<GetAvailableAddonsResult> availableAddonsSubject = BehaviorSubject.create();
    /**
     * Non-null and not disposed while a poll is running; pollTransactionStatus checks it to avoid
     * a second poll, and stopPolling disposes and nulls it.
     */
    private Disposable pollingDisposable;
    /**
     * Subject of the most recent bill load; loadBill reuses it while it has neither completed nor
     * failed.
     */
    private BehaviorSubject billSubject;

    /**
     * AppState is read from the App singleton at construction, so App must already be set up when
     * the broker is created.
     */
    public CustomerBroker(AuthBroker authBroker, String apiUrl, OkHttpClient okClient, ObjectMapper objectMapper) {
        super(apiUrl, okClient, CustomerService.class, objectMapper);
        this.authBroker = authBroker;
        this.appState = App.getInstance().getAppState();
    }

    /**
     * Empties the three expiring caches only; connection, add-on, bill and submission subjects
     * keep their latest values.
     */
    public void clearCaches() {
        transactionCache.clear();
        savedCardCache.clear();
        usageCache.clear();
    }

    /**
     * Hook from BaseBroker, served by the AuthBroker so all brokers share one token flow.
     */
    @Override
    protected Completable ensureAccessToken() {
        return authBroker.ensureAccessToken();
    }

    /**
     * With loggedInOnly set and no email login, completes without a request; otherwise the profile
     * is fetched and applied, and any failure, including a selected-account mismatch, ends the
     * Completable with that error.
     */
    public Completable refreshProfile(boolean loggedInOnly) {
        if (loggedInOnly && !appState.isEmailLoggedIn()) {
            return Completable.complete();
        }

        return deferSingle(service.getProfile())
                .map(profileDto -> applyProfile(profileDto))
                .ignoreElement();
    }

    /**
     * Runs inside map, so the thrown mismatch exception becomes the stream's error; the selected
     * connection is updated only when the customer's connection is still present after the profile
     * update.
     */
    private ProfileDto applyProfile(ProfileDto profileDto) throws SelectedAccountMismatchException {
        appState.getCustomer().updateFromProfile(profileDto);
        if (appState.getCustomer().isConnectionMissing()) {
            throw new SelectedAccountMismatchException(appState.getCustomer().getConnectionId());
        } else {
            appState.getCustomer().updateSelectedConnection();
        }
        return profileDto;
    }

    /**
     * Returns the stored details when there is no account id, or when refresh is false and the
     * details exist and are not dirty; && binds tighter than ||, so a null account id returns
     * stored, possibly absent, details even with refresh true. Otherwise it waits for
     * refreshConnection on the current connection id and then reads the details again.
     */
    public Single<Optional<ConnectionDetails>> getConnectionDetails(boolean refresh) {
        Customer customer = App.getInstance().getAppState().getCustomer();
        ConnectionDetails connectionDetails = customer.getConnectionDetails();
        if (customer.getAccountId() == null
                    || !refresh
                    && connectionDetails != null
                    && !connectionDetails.isDirty()) {
            Logger.debug(getClass().getSimpleName(), "Returning connection details");
            return Single.just(Optional.fromNullable(connectionDetails));
        } else {
            Logger.debug(getClass().getSimpleName(),
                    "Reloading connection details (force: %s, connectionDetails == null: %s, connectionDetails.isDirty(): %s)",
                    refresh, connectionDetails == null, connectionDetails != null && connectionDetails.isDirty());
            // toSingle reads the customer only after the refresh completes, so it sees the
            // connection that storeConnection set.
            return refreshConnection(customer.getConnectionId())
                    .toSingle(() -> currentConnectionDetails());
        }
    }

    private static Optional currentConnectionDetails() {
        return Optional.fromNullable(App.getInstance().getAppState().getCustomer().getConnectionDetails());
    }

    /**
     * Deferred so the stored-details check runs at each subscription rather than when this method
     * is called.
     */
    public Single<ConnectionDetails> fetchConnectionDetails(String connectionId) {
        return Single.defer(() -> loadConnectionDetails(connectionId));
    }

    /**
     * For the selected connection with stored details, returns them without a request; any other
     * id is fetched and built through customer.buildConnectionDetails without calling
     * setConnection. connectionId must be non-null, because equals is called on it.
     */
    private SingleSource loadConnectionDetails(String connectionId) {
        Customer customer = appState.getCustomer();

        boolean isCurrentConnection = connectionId.equals(customer.getConnectionId());
        ConnectionDetails details;

        if (isCurrentConnection && (details = customer.getConnectionDetails()) != null) {
            return Single.just(details);
        } else {
            return ensureAccessToken()
                    .andThen(service.getConnection(connectionId))
                    .map(customer::buildConnectionDetails);
        }
    }

    public Single<ConnectionDto> fetchConnection(String connectionId) {
        return Single.defer(() -> loadConnection(connectionId));
    }

    /**
     * Same choice as loadConnectionDetails but returns the raw DTO: the stored one for the
     * selected connection, otherwise a fresh fetch that is not stored.
     */
    private SingleSource loadConnection(String connectionId) {
        Customer customer = appState.getCustomer();

        boolean isCurrentConnection = connectionId.equals(customer.getConnectionId());
        ConnectionDto connection;

        if (isCurrentConnection && (connection = customer.getConnection()) != null) {
            return Single.just(connection);
        } else {
            return ensureAccessToken()
                    .andThen(service.getConnection(connectionId));
        }
    }

    /**
     * Starts a request only when the connection's subject has no value yet or its latest result is
     * no longer IN_PROGRESS; a call made while one is running joins it. The request starts when
     * this method runs, not on subscription. The returned Completable waits for the first result
     * that is not IN_PROGRESS, and because a BehaviorSubject replays its latest value, a late
     * subscriber sees a finished result at once.
     */
    public Completable refreshConnection(String connectionId) {
        if (!this.connectionSubjects.containsKey(connectionId)) {
            this.connectionSubjects.put(connectionId, BehaviorSubject.<GetConnectionResult>create());
        }

        final BehaviorSubject<GetConnectionResult> subject = this.connectionSubjects.get(connectionId);
        GetConnectionResult current = subject.getValue();

        if (current == null || current.getState() != ResultState.IN_PROGRESS) {
            final GetConnectionResult result = new GetConnectionResult(connectionId);

            // The fresh result is emitted before the request starts, so a call arriving meanwhile
            // sees it and does not send a second request.
            subject.onNext(result);

            deferSingle(service.getConnection(connectionId))
                    .subscribe(dto -> storeConnection(subject, result, dto),
                            e -> failConnection(subject, result, e));
        }

        // BUFFER keeps results emitted before firstOrError takes one; ERROR becomes a failed
        // Completable and COMPLETE a completed one.
        return subject
                .toFlowable(BackpressureStrategy.BUFFER)
                .filter(CustomerBroker::isConnectionFinished)
                .firstOrError()
                .flatMapCompletable(CustomerBroker::connectionResultToCompletable);
    }

    /**
     * The DTO is stored on the customer before COMPLETE is emitted, so code waiting on the subject
     * reads the new connection.
     */
    private void storeConnection(BehaviorSubject subject, GetConnectionResult result, ConnectionDto dto) {
        appState.getCustomer().setConnection(dto);
        subject.onNext(result.setState(ResultState.COMPLETE));
    }

    /**
     * Records the error on the same result object and re-emits it; connectionResultToCompletable
     * later turns it into Completable.error.
     */
    private static void failConnection(BehaviorSubject subject, GetConnectionResult result, Throwable e) {
        subject.onNext(result.setState(ResultState.ERROR).setError(e));
    }

    private static boolean isConnectionFinished(GetConnectionResult result) {
        return result.getState() != ResultState.IN_PROGRESS;
    }

    private static CompletableSource connectionResultToCompletable(GetConnectionResult result) {
        if (result.getState() == ResultState.ERROR) {
            return Completable.error(result.getError());
        } else {
            return Completable.complete();
        }
    }

    /**
     * Read at subscription; with no stored connection, getConnection() returns null and the
     * NullPointerException is delivered by fromCallable as the Single's error.
     */
    public Single<SharingsDto> getSharings() {
        return Single.fromCallable(CustomerBroker::currentSharings);
    }

    private static SharingsDto currentSharings() {
        return App.getInstance().getAppState().getCustomer().getConnection().getSharings();
    }

    /**
     * Fetches the profile and, on success only, stores it on the customer; a failure leaves the
     * stored profile unchanged.
     */
    public Completable refreshBillingProfile(String billingProfileId) {
        return fetchBillingProfile(billingProfileId)
                .doOnSuccess(this::storeBillingProfile)
                .ignoreElement();
    }

    private void storeBillingProfile(BillingProfileDto billingProfileDto) {
        appState.getCustomer().setBillingProfile(billingProfileDto);
    }

    /**
     * Fetch only; nothing is stored.
     */
    public Single<BillingProfileDto> fetchBillingProfile(String billingProfileId) {
        return deferSingle(service.getBillProfile(billingProfileId));
    }

    /**
     * Loads the bill for the customer's current billing profile id; sendOrderBill is passed as the
     * resend flag.
     */
    public Completable refreshBill(boolean sendOrderBill) {
        return loadBill(App.getInstance().getAppState().getCustomer().getBillingProfileId(), sendOrderBill);
    }

    /**
     * Skips the request when the stored profile matches this id and has no bill access. Otherwise
     * a new request is sent when resend is set or the last bill subject is absent, completed or
     * failed; a call while one is running returns that load's completion. Starting a new load
     * clears all cached transactions and the current month's usage for the selected connection.
     */
    public Completable loadBill(String billingProfileId, boolean resend) {
        BillingProfileDto profile = appState.getCustomer().getBillingProfile();
        // Skips the request when the stored profile is for this id and bills are not accessible on
        // it.
        if (profile != null && StringUtils.equalsNullSafe(billingProfileId, profile.getId()) && !profile.getBillAccessible()) {
            return Completable.complete();
        }

        if (resend || this.billSubject == null || this.billSubject.hasThrowable() || this.billSubject.hasComplete()) {
            final BehaviorSubject subject = BehaviorSubject.create();
            this.billSubject = subject;
            synchronized (transactionCache) {
                transactionCache.clear();
            }
            synchronized (usageCache) {
                String connectionId = appState.getCustomer().getConnectionId();
                if (!StringUtils.isEmpty(connectionId)) {
                    Pair key = Pair.create(connectionId, 0);
                    usageCache.remove(key);
                }
            }

            // The request is subscribed here, when loadBill is called, and its outcome is written
            // to the subject created above, not to this.billSubject, which a later resend may
            // replace.
            deferSingle(service.getBill(billingProfileId))
                    .onErrorResumeNext(CustomerBroker::billErrorFallback)
                    .subscribe((billDto, e) -> onBillLoaded(subject, billDto, e));
        }

        return Completable.fromObservable(this.billSubject);
    }

    /**
     * A 403 response or a NoSuchElementException becomes an empty bill so the load still
     * completes; every other error, for example an HTTP 500, is passed on.
     */
    private static SingleSource<BillDto> billErrorFallback(Throwable e) {
        if (e instanceof HttpException) {
            if (((HttpException) e).code() == HttpURLConnection.HTTP_FORBIDDEN) {
                return Single.just(BillDto.empty());
            }
        } else if (e instanceof NoSuchElementException) {
            return Single.just(BillDto.empty());
        }

        return Single.error(e);
    }

    /**
     * Ignores a subject that has already terminated. The billing profile is updated only when this
     * subject is still the latest one, so a load superseded by a resend does not overwrite newer
     * data, and only when the bill has something owing and a profile is stored.
     */
    private void onBillLoaded(BehaviorSubject subject, BillDto billDto, Throwable e) {
        if (!subject.hasComplete() && !subject.hasThrowable()) {
            if (e != null) {
                subject.onError(e);
            } else {
                // Here we need to keep the billing profile in sync with the bill.
                Customer customer = appState.getCustomer();
                BillingProfileDto profile = customer.getBillingProfile();
                if(subject == this.billSubject && !billDto.isNothingOwing() && profile != null) {
                    customer.setBillingProfile(profile.toBuilder()
                            .setBill(billDto)
                            .build());
                }
                subject.onComplete();
            }
        }
    }

    /**
     * Same sharing scheme as refreshConnection: a new request starts only when the last result is
     * absent or finished, and callers wait for the first finished result, getting the add-ons or
     * the recorded error.
     */
    public Single<AvailableAddonsDto> getAvailableAddons(String connectionId) {
        GetAvailableAddonsResult current = this.availableAddonsSubject.getValue();
        if (current == null || current.getState() != ResultState.IN_PROGRESS) {
            final GetAvailableAddonsResult result = new GetAvailableAddonsResult();
            this.availableAddonsSubject.onNext(result);

            // setAddons returns the result itself, so the list rides to storeAvailableAddons on
            // the result object.
            deferSingle(service.getAvailableAddOns(connectionId))
                    .map(result::setAddons)
                    .subscribe(this::storeAvailableAddons,
                            e -> failAvailableAddons(result, e));
        }

        return this.availableAddonsSubject.toFlowable(BackpressureStrategy.BUFFER)
                .filter(CustomerBroker::isAddonsFinished)
                .firstOrError()
                .flatMap(CustomerBroker::addonsToSingle);
    }

    /**
     * The list is stored on the customer before COMPLETE is emitted, so waiters read the new
     * add-ons.
     */
    private void storeAvailableAddons(GetAvailableAddonsResult result) {
        this.appState.getCustomer().setAvailableAddons(result.getAddons());
        this.availableAddonsSubject.onNext(result.setState(ResultState.COMPLETE));
    }

    private void failAvailableAddons(GetAvailableAddonsResult result, Throwable e) {
        this.availableAddonsSubject.onNext(result.setState(ResultState.ERROR).setError(e));
    }

    private static boolean isAddonsFinished(GetAvailableAddonsResult result) {
        return result.getState() != ResultState.IN_PROGRESS;
    }

    private static SingleSource addonsToSingle(GetAvailableAddonsResult result) {
        if (result.getState() == ResultState.ERROR) {
            return Single.error(result.getError());
        } else {
            return Single.just(result.getAddons());
        }
    }

    ///////////////////////////////////////
    //////////////  POLLING

    public Observable<TransactionState> pollTransactionStatus(int retryDuration) {

        // When no poll is running and AppState holds an incomplete transaction, emits Processing
        // and starts a poll after retryDuration seconds. With no transaction it emits None; a
        // complete transaction or a running poll emits nothing. The AppState subject is always
        // returned, so callers get its latest state replayed.
        final BehaviorSubject<TransactionState> stateSubject = appState.getTransactionStateSubject();

        if (pollingDisposable == null || pollingDisposable.isDisposed()) {
            if (appState.getCurrentTransaction() != null) {
                final Transaction currentTransaction = appState.getCurrentTransaction();
                if (!currentTransaction.isComplete()) {

                    Logger.debug("polling", "---------- getStatus -- We have a transaction - Processing");
                    stateSubject.onNext(TransactionState.Processing.INSTANCE);

                    // The timer emits once, so startPollingAction runs once; its own repeat and
                    // retry handlers drive the later requests until success, failure or completion
                    // is emitted below.
                    pollingDisposable = Flowable.timer(retryDuration, TimeUnit.SECONDS)
                            .flatMap(tick -> startPollingAction(currentTransaction))
                            .subscribe(
                                    response -> onPollSuccess(stateSubject, response),
                                    e -> onPollError(stateSubject, e),
                                    () -> onPollComplete(stateSubject)
                            );
                }
            } else {
                Logger.debug("polling", "---------- getStatus -- No Transaction to Poll");
                stateSubject.onNext(TransactionState.None.INSTANCE);
            }
        } else {
            Logger.debug("polling", "---------- getStatus -- Already Polling");
        }

        return stateSubject;
    }


    /**
     * Every status response keeps the state at Processing; the final state comes from
     * onPollComplete or onPollError.
     */
    private static void onPollSuccess(BehaviorSubject subject, Response response) {
        subject.onNext(TransactionState.Processing.INSTANCE);
    }

    /**
     * Reached when handlePollRetry gives up and rethrows the last error, which ErrorFactory
     * converts for the Failed state.
     */
    private static void onPollError(BehaviorSubject subject, Throwable e) {
        subject.onNext(new TransactionState.Failed(null, ErrorFactory.create(e)));
    }

    /**
     * Runs when the repeat handler stops. The transaction is read from AppState: complete gives
     * Success, otherwise Failed carrying the error stored from the last error body.
     */
    private void onPollComplete(BehaviorSubject subject) {
        final Transaction transaction = appState.getCurrentTransaction();
        if (transaction.isComplete()) {
            subject.onNext(TransactionState.Success.INSTANCE);
        } else {
            subject.onNext(new TransactionState.Failed(transaction.getError(), null));
        }
    }


    /**
     * The status request is built once from the transaction; repeatWhen re-sends it after each
     * success and retryWhen resubscribes the whole repeating chain after an error.
     */
    private Flowable<Response<StatusResponseDto>> startPollingAction(Transaction currentTransaction) {

        final Single<Response<StatusResponseDto>> statusRequest = currentTransaction.fetchStatus(service);
        Logger.debug("polling", "---------- startPollingAction -- Executing polling action");

        final Flowable<Response<StatusResponseDto>> publisher = deferSingle(statusRequest)
                .map(response -> handlePollResponse(currentTransaction, response))
                .repeatWhen(this::repeatPolling)
                .retryWhen(upstream -> retryPolling(currentTransaction, upstream));

        return publisher;
    }

    /**
     * When the response has neither body nor error body, the transaction is polled through this
     * broker, marked complete and stored. Otherwise the body updates the transaction, the error
     * body is parsed into its error or the error is cleared, and the attempt count goes up by one,
     * or straight to retryMaxAttempts when there is an error body. For example, with
     * currentAttempts 2 a plain response sets 3, while an error body with retryMaxAttempts 10 sets
     * 10.
     */
    private Response<StatusResponseDto> handlePollResponse(Transaction currentTransaction, Response<StatusResponseDto> response) throws IOException {

        Logger.debug("polling", "---------- doOnSuccess Handler");
        if (response.body() == null && response.errorBody() == null) {
            currentTransaction.pollStatus(this);
            currentTransaction.setComplete(true);
            appState.putTransaction(currentTransaction);
        } else {
            if (response.body() != null) {
                final StatusResponseDto dto = (StatusResponseDto) response.body();
                currentTransaction.updateFromStatus(dto);
            }

            if (response.errorBody() != null) {
                // An IOException while parsing is thrown out of map and reaches retryPolling like
                // any other request error.
                ErrorDto errorDto = App.getInstance().getObjectMapper().readValue(response.errorBody().string(), ErrorDto.class);
                currentTransaction.setError(errorDto);
            } else {
                currentTransaction.setError(null);
            }

            final int attempts = (response.errorBody() != null
                    ? currentTransaction.retryMaxAttempts
                    : currentTransaction.currentAttempts + 1);

            currentTransaction.setCurrentAttempts(attempts);
            appState.putTransaction(currentTransaction);
        }

        return response;
    }

    /**
     * After each completed request the handler emits; takeWhile completes it once the transaction
     * is complete or at its attempt limit, which completes polling, otherwise the next request
     * waits repeatDelay.
     */
    private Publisher repeatPolling(Flowable handler) {
        return handler.takeWhile((Predicate<Object>) this::shouldRepeatPolling)
                    .flatMap(this::repeatDelay);
    }

    /**
     * Reads the transaction held by AppState, which handlePollResponse has just updated through
     * putTransaction.
     */
    private boolean shouldRepeatPolling(Object o) {
        final Transaction transaction = appState.getCurrentTransaction();

        Logger.debug("polling", "Repeat When Handler -- Transaction - isCompleted: %s, exceededRetryAttempts: %s",
                transaction.isComplete(),
                transaction.hasReachedMaxAttempts());

        return !transaction.isComplete()
                && !transaction.hasReachedMaxAttempts();
    }

    /**
     * The wait before the next request is the transaction's retryPeriodSec, read on every repeat.
     */
    private Publisher repeatDelay(Object o) {
        final Transaction transaction = appState.getCurrentTransaction();
        return Flowable.timer(transaction.retryPeriodSec, TimeUnit.SECONDS);
    }

    private Publisher retryPolling(Transaction currentTransaction, Flowable upstream) {
        return upstream.flatMap(err -> handlePollRetry(currentTransaction, (Throwable) err));
    }

    /**
     * Each error counts as an attempt: the count goes up by one and is stored, for example from 1
     * to 2. While the limit is not reached the request is retried after retryPeriodSec; after that
     * the original error is rethrown and ends polling in onPollError.
     */
    private Publisher handlePollRetry(Transaction transaction, Throwable err) {
        transaction.setCurrentAttempts(transaction.currentAttempts + 1);
        appState.putTransaction(transaction);
        if (!appState.getCurrentTransaction().hasReachedMaxAttempts()) {
            Logger.debug("polling", "Retry When Handler -- Trying again");
            return Flowable.timer(transaction.retryPeriodSec, TimeUnit.SECONDS);
        } else {
            Logger.debug("polling", "Retry When Handler -- Exceeded Retry Attempts");
            return Flowable.error(err);
        }
    }

    /**
     * Acts only while a poll is running; it emits Pause instead of a result, and the transaction
     * stays in AppState, so a later pollTransactionStatus can resume it.
     */
    public void stopPolling() {
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            Logger.debug("polling", "-----Finish Polling");
            pollingDisposable.dispose();
            pollingDisposable = null;
            appState.getTransactionStateSubject().onNext(TransactionState.Pause.INSTANCE);
        }
    }
    /////////////////
    // END POLLING
    ////////////////////////////////////////////////


    private Completable submitTransaction(Transaction transaction, boolean force) {
        // Without force, a call made after any earlier submission returns that submission's
        // completion and sends nothing. The request is sent when this method runs, not on
        // subscription; force always sends a new one and replaces the shared subject.
        if (this.pendingSubmission == null || force) {
            final BehaviorSubject subject = BehaviorSubject.create();

            deferSingle(transaction.createStatusRequest(this.service))
                    .subscribe((statusResponseDto, e) -> onTransactionComplete(subject, transaction, statusResponseDto, e));

            this.pendingSubmission = subject;
        }

        return Completable.fromObservable(this.pendingSubmission);
    }

    /**
     * On success the transaction is updated from the status and stored before
     * pollTransactionStatus runs, since polling looks the transaction up through
     * appState.getCurrentTransaction(); retryPeriodSec is used as the first poll delay. The
     * subject completes only after polling has been started.
     */
    private void onTransactionComplete(BehaviorSubject subject, Transaction tx, StatusResponseDto dto, Throwable e) {
        if (e != null) {
            subject.onError(e);
        } else {
            tx.updateFromStatus(dto);
            appState.putTransaction(tx);
            pollTransactionStatus(tx.retryPeriodSec);
            subject.onComplete();
        }
    }

    /**
     * Builds the purchase for the selected connection with the customer's postpay flag and submits
     * it under the shared pending-submission rule.
     */
    public Completable buyAddon(AddOn addOn, boolean force) {
        Customer customer = appState.getCustomer();
        final AddonBuyTransaction addonBuyTransaction = new AddonBuyTransaction(customer.getConnectionId(), addOn, customer.isPostpay());

        return submitTransaction(addonBuyTransaction, force);
    }

    /**
     * Same as buyAddon but submits a stop transaction for the add-on.
     */
    public Completable stopAddon(AddOn addOn, boolean force) {
        Customer customer = appState.getCustomer();
        final AddonStopTransaction addonStopTransaction = new AddonStopTransaction(customer.getConnectionId(), addOn, customer.isPostpay());

        return submitTransaction(addonStopTransaction, force);
    }

    /**
     * Fails at once when no connection is stored. A connection with no spend limit gets a set
     * transaction and one with a limit gets an edit; the value is sent as text, for example 50
     * becomes "50", and a null value becomes "null".
     */
    public Completable setSpendControl(Integer setValue, boolean force) {
        if (appState.getCustomer().getConnection() == null) {
            return Completable.error(new IllegalStateException("setSpendControl called but no selected connection"));
        }

        String step = String.valueOf(setValue);
        final Transaction transaction = appState.getCustomer().getConnection().getSpendLimit() == null
                ? new SpendControlSetTransaction(appState.getCustomer().getConnectionId(), step)
                : new SpendControlEditTransaction(appState.getCustomer().getConnectionId(), step);

        return submitTransaction(transaction, force);
    }

    /**
     * Unlike setSpendControl, does not check for a stored connection first.
     */
    public Completable removeSpendControl(boolean force) {
        final Transaction transaction = new SpendControlRemoveTransaction(appState.getCustomer().getConnectionId());
        return submitTransaction(transaction, force);
    }

    public Single<List<SavedCard>> getSavedCards(boolean attemptRecovery) {
        return fetchSavedCards(attemptRecovery, false);
    }

    /**
     * Without forceRefresh, a cached list for the current billing profile is returned without a
     * request. Otherwise the service call is built here and sent on subscription; with
     * attemptRecovery any error becomes an empty list. The lock covers only the cache read and
     * request building, not the request itself.
     */
    public Single<List<SavedCard>> fetchSavedCards(boolean attemptRecovery, boolean forceRefresh) {
        synchronized (savedCardCache) {
            final String billProfileId = appState.getCustomer().getBillingProfileId();
            if (!forceRefresh) {
                final List<SavedCard> cards = this.savedCardCache.get(billProfileId);
                if (cards != null) {
                    return deferSingle(Single.just(cards));
                }
            }

            Single<List<SavedCard>> cardListSingle = service.getSavedCards(billProfileId);

            if (attemptRecovery) {
                cardListSingle = cardListSingle.onErrorResumeNext(CustomerBroker::emptyCardsOnError);
            }

            return deferSingle(cardListSingle
                    .doOnSuccess(cards -> cacheSavedCards(billProfileId, cards)));
        }
    }

    private static SingleSource emptyCardsOnError(Throwable e) {
        return Single.just(Collections.<SavedCard>emptyList());
    }

    /**
     * Empty lists, including the one produced by recovery, are not cached, so the next call asks
     * the server again.
     */
    private void cacheSavedCards(String billProfileId, List<SavedCard> cards) {
        synchronized (savedCardCache) {
            if (CollectionUtils.isNotEmpty(cards)) {
                this.savedCardCache.put(billProfileId, cards);
            }
        }
    }

    /**
     * Postpay customers get AutopayState(null, false) without a request. Prepay customers load
     * their saved cards, using the cache unless forceRefresh is set, and any failure is turned
     * into a state instead of an error.
     */
    public Single<AutopayState> getAutopayState(boolean forceRefresh) {
        final Customer customer = App.getInstance().getAppState().getCustomer();
        if (customer.isPostpay()) {
            return Single.just(new AutopayState(null, false));
        }

        return fetchSavedCards(false, forceRefresh)
                .map(CustomerBroker::autopayStateFor)
                .onErrorReturn(CustomerBroker::autopayStateOnError);
    }

    private static AutopayState autopayStateFor(List<SavedCard> cards) {
        return new AutopayState(cards, App.getInstance().getAppState().getCustomer());
    }

    /**
     * An error code of err_forbidden gives false as the second argument; every other error gives
     * true.
     */
    private static AutopayState autopayStateOnError(Throwable e) {
        final nz.co.quanelin.twodegrees.error.Error error = ErrorFactory.create(e);
        return new AutopayState(null, !"err_forbidden".equals(error.getCode()));
    }

    /**
     * After the server confirms deletion, the card is removed from the cached list in place, using
     * SavedCard's equals; a profile with no cached list is left alone.
     */
    public Completable deleteSavedCard(SavedCard card) {
        final String billingProfileId = appState.getCustomer().getBillingProfileId();
        return deferCompletable(service.deleteSavedCard(billingProfileId, card.getId()))
                .doOnComplete(() -> removeCachedCard(billingProfileId, card));
    }

    private void removeCachedCard(String billingProfileId, SavedCard card) {
        synchronized (savedCardCache) {
            List<SavedCard> cards = savedCardCache.get(billingProfileId);
            if (cards != null) {
                cards.remove(card);
            }
        }
    }

    public Single<AddSavedCardSession> startAddSavedCard() {
        String billProfileId = appState.getCustomer().getBillingProfileId();
        return deferSingle(service.addSavedCardStart(billProfileId, new AddSavedCardRequest()));
    }

    /**
     * The autopay authority is created for the selected connection only when autopay is set. The
     * card cache is cleared when this method is called, before the request runs, so the next fetch
     * sees the new card.
     */
    public Completable completeAddSavedCard(AddSavedCardSession sessionDto, boolean autopay) {
        Customer customer = appState.getCustomer();
        String billProfileId = customer.getBillingProfileId();

        final String connectionId = customer.getConnectionId();
        final CreditCardAuthority authority = autopay ? CreditCardAuthority.createWithoutId("autopay", connectionId) : null;

        synchronized (savedCardCache) {
            savedCardCache.clear();
        }

        return deferCompletable(service.addSavedCardComplete(billProfileId, new CompleteSavedCardSession(sessionDto.getSessionId(), authority)));
    }

    /**
     * maxCount is part of the key, so asking for 5 and then 20 transactions makes two requests and
     * two entries; forceRefresh skips the lookup but the fresh list still replaces the cached one.
     */
    public Single<List<TransactionDto>> getTransactions(int maxCount, boolean forceRefresh) {
        synchronized (transactionCache) {
            String billProfileId = appState.getCustomer().getBillingProfileId();
            Pair key = new Pair<>(billProfileId, maxCount);

            List<TransactionDto> transactions;
            if (forceRefresh || (transactions = transactionCache.get(key)) == null) {
                return deferSingle(service.getBillProfileTransactions(billProfileId, maxCount))
                        .doOnSuccess(txList -> cacheTransactions(key, txList));
            } else {
                return Single.just(transactions);
            }
        }
    }

    private void cacheTransactions(Pair pair, List<TransactionDto> transactions) {
        synchronized (transactionCache) {
            transactionCache.put(pair, transactions);
        }
    }

    /**
     * After the server accepts the authority, it is added to the cached card in place; if that
     * card is not cached, the whole cache is cleared so the next fetch reloads it.
     */
    public Completable addCardAutopay(String cardId) {
        final String billingProfileId = appState.getCustomer().getBillingProfileId();
        final CreditCardAuthority authority = CreditCardAuthority
                .createWithoutId("autopay", appState.getCustomer().getConnectionId());

        return deferCompletable(service.addCardAuthority(billingProfileId, cardId, authority))
                .doOnComplete(() -> setCardAuthority(billingProfileId, cardId, authority));
    }

    private void setCardAuthority(String billingProfileId, String cardId, CreditCardAuthority authority) {
        synchronized (savedCardCache) {
            SavedCard card = Utils.find(savedCardCache.get(billingProfileId), candidate -> matchesCardForAddAuth(cardId, candidate));
            if (card != null) {
                card.addAuthority(authority);
            } else {
                savedCardCache.clear();
            }
        }
    }

    private static boolean matchesCardForAddAuth(String cardId, SavedCard card) {
        return card.getId().equals(cardId);
    }

    /**
     * If the card is not cached the cache is cleared first, so the following fetchSavedCards loads
     * it from the server. The card's autopay authority for the selected connection is then
     * deleted; a missing card or a card without that authority completes with no request.
     */
    public Completable removeCardAutopay(String cardId) {
        final String billingProfileId = appState.getCustomer().getBillingProfileId();
        final String connectionId = appState.getCustomer().getConnectionId();

        synchronized (savedCardCache) {
            final SavedCard card = Utils.find(savedCardCache.get(billingProfileId), candidate -> matchesCardForRemove(cardId, candidate));
            if (card == null) {
                savedCardCache.clear();
            }
        }

        return fetchSavedCards(false, false)
                .map(cards -> findCard(cardId, cards))
                .flatMapCompletable(match -> clearCardAuthority(connectionId, billingProfileId, cardId, match));
    }

    private static boolean matchesCardForRemove(String cardId, SavedCard card) {
        return card.getId().equals(cardId);
    }

    private static Optional findCard(String cardId, List<SavedCard> cards) {
        return Optional.fromNullable(Utils.find(cards, candidate -> matchesCardForAuth(cardId, candidate)));
    }

    private static boolean matchesCardForAuth(String cardId, SavedCard card) {
        return card.getId().equals(cardId);
    }

    /**
     * Needs the authority's id from the loaded card, which is why removeCardAutopay fetches the
     * cards before deleting.
     */
    private CompletableSource clearCardAuthority(String connectionId, final String billingProfileId, final String cardId, Optional match) {
        if (match.isPresent()) {
            final SavedCard card = (SavedCard) match.get();

            final CreditCardAuthority authority = card.findAuthority(connectionId, "autopay");
            if (authority != null) {
                return deferCompletable(service.deleteCardAuthority(billingProfileId, cardId, authority.getId()))
                        .doOnComplete(() -> updateCardAuthority(billingProfileId, cardId, authority));
            }
        }

        return Completable.complete();
    }

    /**
     * Removes the authority from the cached card in place, or clears the cache when the card is
     * not cached.
     */
    private void updateCardAuthority(String billingProfileId, String cardId, CreditCardAuthority authority) {
        synchronized (savedCardCache) {
            SavedCard card = Utils.find(savedCardCache.get(billingProfileId), candidate -> matchesCardForUpdate(cardId, candidate));
            if (card != null) {
                card.removeAuthority(authority);
            } else {
                savedCardCache.clear();
            }
        }
    }

    private static boolean matchesCardForUpdate(String cardId, SavedCard card) {
        return card.getId().equals(cardId);
    }

    /**
     * Deferred, so the connection check, analytics event and submission happen on each
     * subscription, not when this method is called.
     */
    public Completable startSharing(final ShareeName sharee, final SharingType sharingType,
                                 final SetupFlow flow, final String sharingMethod,
                                 final List<DataAllocationRequest> dataAllocation, final boolean add,
                                 final boolean force) {

        return Completable.defer(() -> buildSharing(sharingMethod, dataAllocation, flow, sharingType, add, sharee, force));
    }

    /**
     * The checkState failure is thrown inside Completable.defer and so reaches subscribers as an
     * error. Analytics are recorded before the sharing transaction is built and submitted.
     */
    private CompletableSource buildSharing(String sharingMethod, List<DataAllocationRequest> dataAllocation, SetupFlow flow, SharingType sharingType, boolean add, ShareeName sharee, boolean force) {
        ConnectionDto connection = appState.getCustomer().getConnection();

        Preconditions.checkState(connection != null, "Attempting to share but no selected connection");

        SharingTransaction transaction;
        Map<String, Object> attributes = new HashMap<>();
        AnalyticsTracker.Event event;

        {
            DataSharingType dataSharingType = null;
            Double oneOffAmount = null;
            Double recurringAmount = null;

            // In an ALLOCATION list, ONEOFF entries set the one-off amount and pick the one-off
            // type only if none is set yet, while RECURRING always picks the recurring type; later
            // entries of the same type overwrite the amount. For example, ONEOFF 500 then
            // RECURRING 1000 gives ALLOCATED_RECURRING with amounts 500.0 and 1000.0. Any other
            // method leaves the type null, reported as an empty string.
            if ("ALLOCATION".equals(sharingMethod)) {
                for (DataAllocationRequest request : dataAllocation) {
                    if ("ONEOFF".equals(request.getType())) {
                        oneOffAmount = request.getAmountMB().doubleValue();
                        if (dataSharingType == null) {
                            dataSharingType = DataSharingType.ALLOCATED_ONE_OFF;
                        }
                    } else if ("RECURRING".equals(request.getType())) {
                        recurringAmount = request.getAmountMB().doubleValue();
                        dataSharingType = DataSharingType.ALLOCATED_RECURRING;
                    }
                }
            } else if ("FCFS".equals(sharingMethod)) {
                dataSharingType = DataSharingType.ALL_RECURRING;
            }

            String dataSharingTypeValue = dataSharingType != null ? dataSharingType.getAnalyticsValue() : "";

            // Each flow picks an event and attributes; an unlisted flow throws
            // IllegalStateException, and a null flow throws NullPointerException from the switch.
            switch (flow) {
                case SETUP_CALLS_AND_TEXTS:
                    event = AnalyticsTracker.Event.SHARING_ADD;
                    attributes.put("SharingType", SharingType.CALLS_AND_TEXTS.apiValue);
                    break;

                case SWITCH_TO_OPEN_SHARING:
                    event = AnalyticsTracker.Event.SHARING_UPDATE;
                    attributes.put("DataSharingType", "OpenSharing");
                    break;

                case SWITCH_TO_DATA_ALLOCATION:
                case SETUP_DATA:
                    event = AnalyticsTracker.Event.SHARING_UPDATE;
                    attributes.put("DataSharingType", dataSharingTypeValue);
                    attributes.put("One-OffAmount", oneOffAmount);
                    attributes.put("RecurringAmount", recurringAmount);
                    break;

                case SETUP_ONE_OFF_DATA_ALLOCATION:
                    event = AnalyticsTracker.Event.SHARING_UPDATE;
                    attributes.put("DataSharingType", "One-offAllowance");
                    attributes.put("One-OffAmount", oneOffAmount);
                    break;

                case GIVE_MORE_DATA:
                case TAKE_BACK_DATA:
                    event = AnalyticsTracker.Event.SHARING_UPDATE;
                    attributes.put("DataSharingType", "One-offAllowance");
                    attributes.put("One-OffAmount", oneOffAmount);
                    break;

                case SETUP_RECURRING_DATA_ALLOCATION:
                    event = AnalyticsTracker.Event.SHARING_ADD;
                    attributes.put("DataSharingType", "MonthyAllowance");
                    attributes.put("RecurringAmount", recurringAmount);
                    break;

                case EDIT_RECURRING_DATA_ALLOCATION:
                    event = AnalyticsTracker.Event.SHARING_UPDATE;
                    attributes.put("DataSharingType", "MonthyAllowance");
                    attributes.put("RecurringAmount", recurringAmount);
                    break;

                case ADD_NEW_PERSON:
                    event = AnalyticsTracker.Event.SHARING_ADD;

                    attributes.put("SharingType", sharingType.apiValue);
                    attributes.put("DataSharingType", dataSharingTypeValue);
                    attributes.put("One-OffAmount", oneOffAmount);
                    attributes.put("RecurringAmount", recurringAmount);
                    break;

                default:
                    throw new IllegalStateException();
            }

            // Sent before submission, so the event is recorded even if the transaction fails or
            // joins an earlier pending submission.
            App.getInstance().getAnalyticsTracker().trackEvent(event, attributes);
        }

        // add chooses between "add" and "replace". The data and calls-and-texts flags are true
        // when the sharing type includes them and null otherwise, never false, which stopSharing
        // uses for removal.
        transaction = new SharingTransaction(add ? "add" : "replace",
                connection.getId(),
                flow,
                sharee,
                sharingType.hasData() ? true : null,
                sharingType.hasMinutesTexts() ? true : null,
                sharingMethod,
                dataAllocation,
                false);

        return submitTransaction(transaction, force);
    }

    public Completable stopSharing(ShareeName sharee, boolean data, boolean callsAndTexts) {
        return Completable.defer(() -> buildStopSharing(data, callsAndTexts, sharee));
    }

    /**
     * Two flags give BOTH, data alone gives DATA, and anything else, including both false, gives
     * CALLS_AND_TEXTS for analytics. In the transaction a stopped service is sent as false and the
     * other as null.
     */
    private CompletableSource buildStopSharing(boolean data, boolean callsAndTexts, ShareeName sharee) {
        ConnectionDto selectedConnection = appState.getCustomer().getConnection();
        Preconditions.checkState(selectedConnection != null, "Attempting to cancel sharing but no valid connection");

        SharingType stopSharingType = data
                ? (callsAndTexts ? SharingType.BOTH : SharingType.DATA)
                : SharingType.CALLS_AND_TEXTS;

        AnalyticsTracker tracker = App.getInstance().getAnalyticsTracker();

        Map<String, Object> attributes = Collections.<String, Object>singletonMap(
                "SharingType", stopSharingType.apiValue);

        tracker.trackEvent(AnalyticsTracker.Event.SHARING_STOP, attributes);

        SharingTransaction transaction;

        transaction = new SharingTransaction("replace",
                        selectedConnection.getId(),
                        null,
                        sharee,
                        data ? false : null,
                        callsAndTexts ? false : null,
                        null, null,
                        true);

        // Always forced, so a stop is never merged into an earlier pending submission.
        return submitTransaction(transaction, true);
    }

    /**
     * Emits up to twelve pairs, months 0 to 11 in order; an error in any month ends the stream
     * after the months already emitted.
     */
    public Observable<Pair<Integer, UsageMonth>> getCurrentUsage() {
        return getUsageForMonth(0);
    }

    /**
     * Reads the selected connection id again for every month and fails when it is empty. A cached
     * month is used as is; otherwise it is fetched and cached on success. The requests run on the
     * io scheduler, and each month is requested only after the previous one arrives, because
     * concatMap chains the next call.
     */
    private Observable<Pair<Integer, UsageMonth>> getUsageForMonth(int month) {
        Single<UsageMonth> usageMonth;

        String connectionId = appState.getCustomer().getConnectionId();

        if (StringUtils.isEmpty(connectionId)) {
            return Observable.error(new IllegalStateException("No selected connection"));
        } else {
            final Pair key = Pair.create(connectionId, month);

            synchronized (usageCache) {
                UsageMonth cached = usageCache.get(key);
                if (cached != null) {
                    usageMonth = Single.just(cached);
                } else {
                    usageMonth = service.getUsageForMonth(connectionId, month)
                            .doOnSuccess(usage -> cacheUsage(key, usage));
                }
            }
        }

        return deferObservable(usageMonth.toObservable())
                .subscribeOn(Schedulers.io())
                .concatMap(monthData -> nextUsageMonths(month, monthData));
    }

    private void cacheUsage(Pair key, UsageMonth usage) {
        synchronized (usageCache) {
            usageCache.put(key, usage);
        }
    }

    /**
     * Emits this month and then continues with the next one while month is below 11; for example
     * month 10 emits (10, usage) and then loads 11, and month 11 ends the chain.
     */
    private ObservableSource nextUsageMonths(int month, UsageMonth usage) {
        Observable<Pair<Integer, UsageMonth>> monthData = Observable.just(Pair.create(month, usage));
        if (month < 11) {
            return monthData.concatWith(getUsageForMonth(month + 1));
        } else {
            return monthData;
        }
    }

    /**
     * Wraps the first result of the response, or absent when there is none.
     */
    public Single<Optional<MroDetails>> getMroDetails(String connectionId) {
        return deferSingle(service.getMroDetails(connectionId)
                .map(CustomerBroker::mroDetailsOf));
    }

    private static Optional mroDetailsOf(ResultResponse<MroDetails> result) {
        return Optional.fromNullable(result.getFirstResult());
    }

    /**
     * Builds DataAllocationOptions from the service response.
     */
    public Single<DataAllocationOptions> getDataAllocationOptions(String connectionId) {
        return deferSingle(service.getDataAllocationOptions(connectionId)
                .map(DataAllocationOptions::new));
    }

    /**
     * Sends the request with the parameters unchanged; nothing is cached or stored.
     */
    public Single<CtaAlertDTO> getCtaAlert(String type, String siteId, String msisdn, Boolean migratedAssets) {
        return deferSingle(service.getCtaAlert(type, siteId, msisdn, migratedAssets));
    }

    public static class AmountFeeData {
    }
}
