package nz.co.quanelin.twodegrees.brokers;

import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.models.transaction.Transaction;

/**
 * Takes a transaction's changed state back into the app state, and starts polling its status.
 */
public class TransactionManager {

    private final AppState appState;
    private final CustomerBroker customerBroker;

    public TransactionManager(AppState appState, CustomerBroker customerBroker) {
        this.appState = appState;
        this.customerBroker = customerBroker;
    }

    public void update(Transaction transaction) {
        appState.putTransaction(transaction);
    }

    /**
     * While a poll is already running this only stores the transaction; that poll then reports it.
     */
    public void startPollingAction(Transaction transaction) {
        update(transaction);
        customerBroker.pollTransactionStatus(transaction.retryPeriodSec);
    }
}
