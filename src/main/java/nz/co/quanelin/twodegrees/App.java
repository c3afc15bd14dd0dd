package nz.co.quanelin.twodegrees;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.welveza.android.text.font.FontEntry;
import com.welveza.android.text.font.FontManager;
import com.welveza.android.text.font.SimpleFontRegistry;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.sentry.react.RNSentryPackage;
import nz.co.quanelin.twodegrees.RNBridging.RNBridgingPackage;

import nz.co.quanelin.twodegrees.brokers.AuthBroker;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.brokers.TransactionManager;
import nz.co.quanelin.twodegrees.error.ErrorFactory;
import nz.co.quanelin.twodegrees.error.RequiredUpdateException;
import nz.co.quanelin.twodegrees.models.Session;
import nz.co.quanelin.twodegrees.providers.CredentialStore;
import nz.co.quanelin.twodegrees.providers.LoginProvider;
import nz.co.quanelin.twodegrees.services.CommonDeviceUtil;
import nz.co.quanelin.twodegrees.services.DeviceUtil;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.utils.TimeProvider;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: builds the objects the rest of the code reaches through {@link #getInstance()}.
 */
public class App extends Application implements ReactApplication {

    /** The code's own API host; every service path starts with /api/. */
    private static final String DEFAULT_API_BASE_URL = "https://api.telco.example/";

    /** The API asks for a required update with 426 (Upgrade Required), for a recommended one with this header. */
    private static final int REQUIRED_UPDATE_STATUS = 426;
    private static final String RECOMMENDED_UPDATE_HEADER = "X-2degrees-Update-Recommended";

    /**
     * The API base URL: the code's own host unless the system property twodegrees.apiBaseUrl or
     * {@link #setApiBaseUrl(String)} gives another one (a run points it at 127.0.0.1).
     */
    private static String apiBaseUrl = System.getProperty("twodegrees.apiBaseUrl", DEFAULT_API_BASE_URL);

    /**
     * The broadband login form's address (AuthService.loginBroadband): the code's own unless the
     * system property twodegrees.broadbandLoginUrl or {@link #setBroadbandLoginUrl(String)} gives another one.
     */
    private static String broadbandLoginUrl = System.getProperty("twodegrees.broadbandLoginUrl", "https://secure.isp.example/login_check");

    private static App instance;

    private ObjectMapper objectMapper;
    private AppState appState;
    private TimeProvider timeProvider;
    private CredentialStore credentialStore;
    private CommonDeviceUtil deviceUtil;
    private AnalyticsTracker analyticsTracker;
    private OkHttpClient okHttpClient;
    private AuthBroker authBroker;
    private CustomerBroker customerBroker;
    private LoginProvider loginProvider;
    private TransactionManager transactionManager;

    /** React Native's host: the packages the JS side reaches (the bundle runs without developer support). */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new RNBridgingPackage(), new RNSentryPackage());
        }
    };

    public static App getInstance() {
        return instance;
    }

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * Points the API calls at another base URL, e.g. "http://127.0.0.1:8080/". Called before the
     * app starts it only stores the URL; once started, the brokers are built again against it.
     */
    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
        if (instance != null && instance.okHttpClient != null) {
            instance.createBrokers();
        }
    }

    public static String getBroadbandLoginUrl() {
        return broadbandLoginUrl;
    }

    public static void setBroadbandLoginUrl(String url) {
        broadbandLoginUrl = url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FeatureToggleService.init(this);

        objectMapper = new ObjectMapper()
                .registerModule(new JodaModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        appState = new AppState(objectMapper);
        timeProvider = new TimeProvider();
        credentialStore = new CredentialStore(this);

        // React Native's native libraries do not load on the JVM (Robolectric)
        if (!BuildConfig.isRobolectric) {
            SoLoader.init(this, false);
        }
        Fresco.initialize(this);
        // The families "regular" and "bold" that the styles name, from assets/fonts.
        FontManager.init(this, new SimpleFontRegistry(new FontEntry("regular", Typeface.NORMAL, "Regular.ttf"),
                new FontEntry("bold", Typeface.BOLD, "Bold.ttf")), false, false);

        // A phone always has an ANDROID_ID (the analytics install id); Robolectric's emulated
        // device starts without one.
        if (BuildConfig.isRobolectric && Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
        }
        // AnalyticsTracker chains to the default exception handler, which the Android runtime
        // always installs; the JVM under Robolectric has none, so it gets the JVM's own behaviour.
        if (BuildConfig.isRobolectric && Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
        deviceUtil = new DeviceUtil(this);
        analyticsTracker = new AnalyticsTracker(this);

        CertificatePinner.Builder pins = new CertificatePinner.Builder();
        for (String pin : BuildConfig.certificatePins) {
            pins.add(HttpUrl.get(DEFAULT_API_BASE_URL).host(), pin);
        }
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(this::intercept)
                .certificatePinner(pins.build())
                .build();
        createBrokers();
    }

    private void createBrokers() {
        authBroker = new AuthBroker(apiBaseUrl, okHttpClient, objectMapper);
        customerBroker = new CustomerBroker(authBroker, apiBaseUrl, okHttpClient, objectMapper);
        loginProvider = new LoginProvider(authBroker, customerBroker, appState);
        transactionManager = new TransactionManager(appState, customerBroker);
    }

    /**
     * Every call carries the user agent; calls to the API host carry the session's access token as
     * Authorization (the raw token, as revokeToken sends it) unless the call sets its own. Feature
     * toggle headers of the response are handed to FeatureToggleService; the API's update signals
     * and a maintenance header on a reply that succeeds are posted as app messages.
     */
    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().header("User-Agent", Constants.userAgent);
        Session session = appState.getSession();
        if (session != null && request.header("Authorization") == null
                && request.url().host().equals(HttpUrl.get(apiBaseUrl).host())) {
            builder.header("Authorization", session.getAccessToken());
        }
        Response response = chain.proceed(builder.build());
        if (response.code() == REQUIRED_UPDATE_STATUS) {
            response.close();
            appState.postMessage(AppState.AppMessageState.RequiredUpdate);
            throw new RequiredUpdateException();
        }
        if (response.header(RECOMMENDED_UPDATE_HEADER) != null) {
            appState.postMessage(AppState.AppMessageState.RecommendedUpdate);
        }
        String maintenance = response.header(ErrorFactory.MAINTENANCE_HEADER);
        if (response.isSuccessful() && maintenance != null) {
            AppState.AppMessageState.Maintenance.message = maintenance;
            appState.postMessage(AppState.AppMessageState.Maintenance);
        }

        Bundle features = new Bundle();
        for (String name : response.headers().names()) {
            if (name.toLowerCase(Locale.ROOT).startsWith(FeatureToggleService.HTTP_HEADER_PREFIX)) {
                features.putString(name, response.header(name));
            }
        }
        if (!features.isEmpty()) {
            FeatureToggleService.updateFromBundle(features);
        }
        return response;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public AppState getAppState() {
        return appState;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public CredentialStore getCredentialStore() {
        return credentialStore;
    }

    public CommonDeviceUtil getDeviceUtil() {
        return deviceUtil;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public AuthBroker getAuthBroker() {
        return authBroker;
    }

    public CustomerBroker getCustomerBroker() {
        return customerBroker;
    }

    public LoginProvider getLoginProvider() {
        return loginProvider;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }
}
