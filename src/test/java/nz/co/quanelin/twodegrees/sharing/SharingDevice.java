package nz.co.quanelin.twodegrees.sharing;

import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.device.Device;

/** The sharing tests' common steps: the postpay number 0227654321 (CN1002) of the example seed. */
final class SharingDevice {
    static final String SEED = "stubs/api/seed.json";
    static final String CONNECTION = "CN1002";

    private SharingDevice() {
    }

    /** Starts the app and lets it reach the walkthrough. */
    static Device start() throws Exception {
        Device d = Device.start(SEED);
        until(d, () -> d.find("Skip") != null);
        return d;
    }

    /** Signs in, picks 0227654321 and opens sharing from the dashboard's sharing tile. */
    static void openSharing(Device d) throws Exception {
        d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
        until(d, () -> d.find("0227654321") != null);
        d.run("tap 0227654321", "tap Continue");
        until(d, () -> d.find("whatsNew_positiveButton") != null || d.find("Manage") != null);
        if (d.find("whatsNew_positiveButton") != null) d.run("tap whatsNew_positiveButton");
        until(d, () -> d.find("Manage") != null);
        d.run("tap Manage");
        until(d, () -> d.find("addSomeOne_button") != null);
    }

    /** Lets the app run until the condition holds (polling waits on the real clock). */
    static void until(Device d, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) d.settle();
    }

    static void changeSharings(Device d, Consumer<ObjectNode> change) {
        d.server.update(state -> change.accept((ObjectNode) connection(state).get("sharings")));
    }

    static ObjectNode connection(JsonNode state) {
        for (JsonNode c : state.path("connections")) if (CONNECTION.equals(c.path("id").asText())) return (ObjectNode) c;
        throw new IllegalStateException("no " + CONNECTION);
    }

    static ObjectNode sharee(String msisdn, boolean data, boolean callsAndTexts, String method,
                             String allocationType, long total, long recurring, long balance) {
        ObjectNode o = new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode()
                .put("msisdn", msisdn).put("data", data).put("minutes_and_texts", callsAndTexts).put("data_sharing_type", method);
        if (allocationType == null) return o.putNull("data_allocation");
        o.putObject("data_allocation").put("allocation_type", allocationType).put("total_allocated_amount", total)
                .put("recurring_amount", recurring).put("current_balance", balance)
                .put("next_recurrence_date", "2026-12-21T00:00:00+13:00");
        return o;
    }

    /** The sharee on the server now, or null when not shared with. */
    static JsonNode onServer(Device d, String msisdn) {
        for (JsonNode o : connection(d.server.state()).path("sharings").path("outbound")) {
            if (msisdn.equals(o.path("msisdn").asText())) return o;
        }
        return null;
    }

    static ArrayNode outbound(ObjectNode sharings) {
        return (ArrayNode) sharings.get("outbound");
    }

    /** Text with the formats' no-break spaces as plain spaces. */
    static String plain(CharSequence text) {
        return text == null ? null : text.toString().replaceAll("\\p{Z}", " ");
    }

    /** The screen as text (see Device.screen), with plain spaces. */
    static String screen(Device d) {
        return plain(d.screen(""));
    }

    /** The texts of every shown view with this id, in screen order, without spaces. */
    static List<String> texts(Device d, String id) {
        int resId = d.activity().getResources().getIdentifier(id, "id", d.activity().getPackageName());
        List<String> out = new ArrayList<>();
        for (View v : d.views()) {
            if (v.getId() == resId && v instanceof TextView) out.add(((TextView) v).getText().toString().replaceAll("[\\s\\p{Z}]", ""));
        }
        return out;
    }
}
