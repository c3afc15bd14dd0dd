package nz.co.quanelin.twodegrees.settings;

import android.webkit.WebView;


import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the settings tests do often: sign in, open a drawer entry, type a card on the card gateway. */
final class SettingsSteps {
    static final String SEED = "stubs/api/seed.json";
    static final String PREPAY = "0221234567";
    static final String POSTPAY = "0227654321";

    private SettingsSteps() {}

    /** Signs in as the seed's customer on the number, then opens the drawer's group and entry. */
    static Device open(Device d, String number, String group, String entry) throws Exception {
        return d.signIn("jo.smith@example.com", "Secret123", number).run("tap Menu", "tap " + group, "tap " + entry);
    }

    /** The cards of a billing profile as the server holds them. */
    static ArrayNode cards(Device d, int profile) {
        return (ArrayNode) d.server.state().path("billing_profiles").get(profile).path("credit_cards");
    }

    /** Adds a card to a billing profile on the server. */
    static ObjectNode addCard(Device d, int profile, String id, String number, String expiry) {
        ObjectNode card = new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode()
                .put("id", id).put("type", "visa").put("expiry_date", expiry).put("display_number", number);
        card.putArray("authorities");
        d.server.update(s -> ((ArrayNode) s.path("billing_profiles").get(profile).path("credit_cards")).add(card));
        return card;
    }

    /** The authority types on a server card. */
    static String authorities(JsonNode card) {
        StringBuilder sb = new StringBuilder();
        for (JsonNode a : card.path("authorities")) sb.append(a.path("authority_type").asText()).append(':').append(a.path("target_msisdn").asText()).append(' ');
        return sb.toString().trim();
    }

    /** The user types a card number and expiry on the gateway page shown, which then returns to the app. */
    static void enterCard(Device d, String number, String expiry) throws Exception {
        WebView web = null;
        for (android.view.View v : d.views()) if (v instanceof WebView) web = (WebView) v;
        String page = shadowOf(web).getLastLoadedUrl().replaceFirst("\\?.*", "");
        HttpResponse<String> sent = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(page))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("card_number=" + number + "&expiry=" + expiry)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(sent.body(), 302, sent.statusCode());
        d.run("web-finish " + sent.headers().firstValue("Location").get());
    }
}
