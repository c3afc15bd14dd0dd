/*
 * Base for service brokers. It builds a Retrofit client with Jackson conversion and RxJava 2 call
 * adapters, then creates the service proxy. Its defer helpers run the subclass's ensureAccessToken
 * before any wrapped request, checking at subscription time rather than when the chain is
 * assembled.
 */
package nz.co.quanelin.twodegrees.brokers;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class BaseBroker<Service> {
    /**
     * Retrofit proxy for the subclass's service interface; subclasses such as AuthBroker call it
     * directly.
     */
    Service service;

    Retrofit retrofit;
    OkHttpClient client;

    public BaseBroker(String apiBaseUrl, OkHttpClient client, Class<Service> serviceInterface, ObjectMapper mapper) {
        this.client = client;
        // createWithScheduler makes each service call subscribe on the io scheduler, so requests
        // do not run on the subscribing thread.
        this.retrofit = new Retrofit.Builder()
                .client(this.client)
                .baseUrl(apiBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build();
        this.service = this.retrofit.create(serviceInterface);
    }

    abstract protected Completable ensureAccessToken();

    /**
     * andThen subscribes to the request only after ensureAccessToken completes; if the token step
     * errors, the request is never made and the error reaches the subscriber.
     */
    private SingleSource invokeSingle(SingleSource single)                        { return ensureAccessToken().andThen(single); }
    /**
     * Without defer, ensureAccessToken would be called once when the chain is built and would read
     * AppState at that moment. defer runs it again on each subscription, retries included.
     */
    protected <T> Single<T> deferSingle(SingleSource<T> single)             { return Single.defer(() -> this.invokeSingle(single)); }
    private ObservableSource invokeObservable(ObservableSource observable)               { return ensureAccessToken().andThen(observable); }
    protected <T> Observable<T> deferObservable(ObservableSource<T> observable)    { return Observable.defer(() -> this.invokeObservable(observable)); }
    private CompletableSource invokeCompletable(CompletableSource completable)                      { return ensureAccessToken().andThen(completable); }
    protected Completable deferCompletable(CompletableSource completable)                         { return  Completable.defer(() -> this.invokeCompletable(completable)); }
}
