package nz.co.quanelin.twodegrees.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.error.Error;
import nz.co.quanelin.twodegrees.error.ErrorFactory;
import nz.co.quanelin.twodegrees.models.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthBrokerTest {

    @Test
    public void loginGetsATokenThatOpensTheProfile() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/api/seed.json"));
        String defaultUrl = App.getApiBaseUrl();
        try {
            App.setApiBaseUrl(server.baseUrl());
            App app = App.getInstance();

            Throwable refused = app.getAuthBroker().loginWithPassword("jo.smith@example.com", "wrong")
                    .blockingGet(10, TimeUnit.SECONDS);
            Error error = ErrorFactory.create(refused);
            assertEquals("err_badRequest", error.getCode());
            assertEquals("The email or password you entered is incorrect.", error.getMessage());
            assertNull(app.getAppState().getSession());

            assertTrue(app.getAuthBroker().loginWithPassword("jo.smith@example.com", "Secret123")
                    .andThen(app.getCustomerBroker().refreshProfile(false))
                    .blockingAwait(10, TimeUnit.SECONDS));

            Session session = app.getAppState().getSession();
            assertNotNull(session);
            assertFalse(session.shouldRefresh());
            assertEquals("jo.smith@example.com", app.getAppState().getCustomer().getLogin());
        } finally {
            App.setApiBaseUrl(defaultUrl);
            server.stop();
        }
    }
}
