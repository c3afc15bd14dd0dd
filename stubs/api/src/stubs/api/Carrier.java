// Stands in for the carrier's REST API (not the real server): the carrier's data and rules,
// held in one JSON tree loaded from a seed file and changed in place by each request.
package stubs.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method runs with the caller holding this object's lock. Objects handed out are copies
 * with the server-only fields removed, so they have the shape the app's DTOs read.
 */
final class Carrier {
    static final ObjectMapper JSON = new ObjectMapper();

    /** A refused request: the HTTP status and the message the app shows ({"message": ...}). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // Fields the server keeps next to the DTO fields; they never leave the server.
    private static final String[] CONNECTION_PRIVATE = {"usage_months", "allocation_percentages", "mros", "addon_categories", "pin"};
    private static final String[] PROFILE_PRIVATE = {"connection_ids", "bill", "transaction_pages", "credit_cards"};
    private static final String[] ADDON_PRIVATE = {"validity_days"};

    final ObjectNode state;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    Carrier(ObjectNode seed, String baseUrl) {
        this.state = seed;
        this.baseUrl = baseUrl;
        for (String runtime : new String[]{"settings", "tokens", "requests", "card_sessions", "broadband_sessions"}) {
            if (!state.path(runtime).isObject()) state.putObject(runtime);
        }
    }

    // region auth

    ObjectNode login(Map<String, String> form) {
        String email = form.get("email"), password = form.get("password");
        if (blank(email) || blank(password)) throw new Fail(400, "Enter your email and password.");
        if (!"password".equals(form.get("grant_type"))) throw new Fail(400, "Unsupported grant type.");
        ObjectNode customer = null;
        for (JsonNode c : list(state, "customers")) {
            if (email.trim().equalsIgnoreCase(c.path("email").asText())) customer = (ObjectNode) c;
        }
        if (customer == null || !password.equals(customer.path("password").asText())) {
            throw new Fail(401, "The email or password you entered is incorrect.");
        }
        long expiresIn = setting("token_expires_in", 3600);
        String token = hex(24), refresh = hex(24);
        map(state, "tokens").putObject(token)
                .put("email", customer.path("email").asText())
                .put("refresh_token", refresh)
                .put("expires_at", System.currentTimeMillis() + expiresIn * 1000)
                .put("device_id", form.get("device_id"))
                .put("device_name", form.get("device_name"));
        ObjectNode dto = JSON.createObjectNode();
        dto.put("token_type", "Bearer").put("expires_in", expiresIn).put("access_token", token).put("refresh_token", refresh);
        return dto;
    }

    /** "Bearer t", any other "scheme t", or the raw token t. */
    static String tokenOf(String authorization) {
        if (authorization == null) return null;
        String value = authorization.trim();
        return value.substring(value.lastIndexOf(' ') + 1);
    }

    ObjectNode customerFor(String authorization) {
        String token = tokenOf(authorization);
        JsonNode session = token == null ? null : map(state, "tokens").get(token);
        if (session == null || session.path("expires_at").asLong() < System.currentTimeMillis()) {
            throw new Fail(401, "Your session has expired. Please log in again.");
        }
        for (JsonNode c : list(state, "customers")) {
            if (c.path("email").asText().equals(session.path("email").asText())) return (ObjectNode) c;
        }
        throw new Fail(401, "Your session has expired. Please log in again.");
    }

    void revoke(String authorization) {
        customerFor(authorization);
        map(state, "tokens").remove(tokenOf(authorization));
    }

    /** Returns the new session cookie, or null for wrong credentials; throws for too many sessions. */
    String broadbandLogin(Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        for (JsonNode user : list(state, "broadband_users")) {
            if (!user.path("username").asText().equalsIgnoreCase(username.trim())
                    || !user.path("password").asText().equals(form.get("password"))) continue;
            ObjectNode sessions = map(state, "broadband_sessions");
            int open = 0;
            for (JsonNode owner : sessions) if (owner.asText().equals(user.path("username").asText())) open++;
            if (user.has("max_sessions") && open >= user.path("max_sessions").asInt()) {
                throw new Fail(200, "Too many sessions are open for " + username + ".");
            }
            String cookie = hex(16);
            sessions.put(cookie, user.path("username").asText());
            return cookie;
        }
        return null;
    }

    // endregion
    // region ownership

    private List<ObjectNode> profilesOf(ObjectNode customer) {
        List<ObjectNode> profiles = new ArrayList<>();
        for (JsonNode accountId : list(customer, "account_ids")) {
            ObjectNode account = find(list(state, "accounts"), "id", accountId.asText());
            if (account == null) continue;
            for (JsonNode bpId : list(account, "billing_profile_ids")) {
                ObjectNode bp = find(list(state, "billing_profiles"), "id", bpId.asText());
                if (bp != null) profiles.add(bp);
            }
        }
        return profiles;
    }

    ObjectNode billingProfile(ObjectNode customer, String id) {
        ObjectNode bp = find(list(state, "billing_profiles"), "id", id);
        if (bp == null) throw new Fail(404, "Billing profile " + id + " was not found.");
        if (!profilesOf(customer).contains(bp)) throw new Fail(403, "You don't have access to this billing profile.");
        return bp;
    }

    /** By connection id, or by msisdn (the pin path names it so). */
    ObjectNode connection(ObjectNode customer, String id) {
        ObjectNode conn = find(list(state, "connections"), "id", id);
        if (conn == null) conn = find(list(state, "connections"), "msisdn", id);
        if (conn == null) throw new Fail(404, "Connection " + id + " was not found.");
        for (ObjectNode bp : profilesOf(customer)) {
            if (contains(list(bp, "connection_ids"), conn.path("id").asText())) return conn;
        }
        throw new Fail(403, "You don't have access to this connection.");
    }

    private ObjectNode profileOf(ObjectNode conn) {
        for (JsonNode bp : list(state, "billing_profiles")) {
            if (contains(list(bp, "connection_ids"), conn.path("id").asText())) return (ObjectNode) bp;
        }
        throw new Fail(500, "Connection " + conn.path("id").asText() + " has no billing profile.");
    }

    // endregion
    // region profile, connections, billing profiles

    /** The customer's first enabled call-to-action alert of this type (seed: customer.cta_alerts[]). */
    ObjectNode ctaAlert(ObjectNode customer, String type) {
        for (JsonNode alert : list(customer, "cta_alerts")) {
            if (type.equals(alert.path("type").asText()) && alert.path("enabled").asBoolean()) return (ObjectNode) alert;
        }
        throw new Fail(404, "No alert.");
    }

    ObjectNode profile(ObjectNode customer) {
        ObjectNode dto = JSON.createObjectNode();
        for (String f : new String[]{"given_name", "family_name", "login"}) dto.set(f, customer.get(f));
        for (String f : new String[]{"site_id", "has_migrated_assets"}) if (customer.has(f)) dto.set(f, customer.get(f));
        ArrayNode accounts = dto.putArray("accounts");
        for (JsonNode accountId : list(customer, "account_ids")) {
            ObjectNode account = find(list(state, "accounts"), "id", accountId.asText());
            if (account == null) continue;
            ObjectNode a = strip(account, "billing_profile_ids");
            ArrayNode summaries = a.putArray("billing_profiles");
            for (JsonNode bpId : list(account, "billing_profile_ids")) {
                ObjectNode bp = find(list(state, "billing_profiles"), "id", bpId.asText());
                if (bp == null) continue;
                ObjectNode s = summaries.addObject();
                for (String f : new String[]{"id", "payment_type", "bill_accessible", "mro_accessible",
                        "transactions_accessible", "card_modification_accessible", "billing_cycle_date"}) {
                    s.set(f, bp.get(f));
                }
                s.set("connections", connectionSummaries(bp));
            }
            accounts.add(a);
        }
        return dto;
    }

    private ArrayNode connectionSummaries(ObjectNode bp) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode id : list(bp, "connection_ids")) {
            ObjectNode conn = find(list(state, "connections"), "id", id.asText());
            if (conn == null) continue;
            ObjectNode s = list.addObject();
            for (String f : new String[]{"id", "msisdn", "given_name", "family_name", "plan"}) s.set(f, conn.get(f));
        }
        return list;
    }

    ObjectNode connectionDto(ObjectNode conn) {
        return strip(conn, CONNECTION_PRIVATE);
    }

    ObjectNode billingProfileDto(ObjectNode bp) {
        ObjectNode dto = strip(bp, PROFILE_PRIVATE);
        dto.set("connections", connectionSummaries(bp));
        return dto;
    }

    /** The bill as issued, less the payments and credits made since (page 0, category Payments). */
    ObjectNode bill(ObjectNode bp) {
        if (!bp.path("bill_accessible").asBoolean()) throw new Fail(403, "Bills are not available for this account.");
        if (!bp.path("bill").isObject()) throw new Fail(404, "There is no bill for this account yet.");
        ObjectNode bill = bp.get("bill").deepCopy();
        ArrayNode credits = bill.putArray("payments_credits_since_last_bill");
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonNode tx : page(bp, 0)) {
            if ("payments".equalsIgnoreCase(tx.path("category").asText())) {
                credits.add(tx);
                paid = paid.add(tx.path("amount").decimalValue());
            }
        }
        if (bill.path("total_due_amount").isNumber()) {
            BigDecimal total = bill.path("total_due_amount").decimalValue().subtract(paid);
            bill.put("total_due_amount", total);
            bill.put("payment_due", total.signum() > 0);
        }
        for (String f : new String[]{"due_amount", "overdue_amount"}) {
            if (bill.path(f).isNumber()) bill.put(f, bill.path(f).decimalValue().subtract(paid).max(BigDecimal.ZERO));
        }
        return bill;
    }

    ArrayNode transactions(ObjectNode bp, int pageIndex) {
        if (!bp.path("transactions_accessible").asBoolean()) throw new Fail(403, "Transactions are not available for this account.");
        if (pageIndex < 0) throw new Fail(400, "pageIndex must be 0 or more.");
        return page(bp, pageIndex).deepCopy();
    }

    private ArrayNode page(ObjectNode bp, int index) {
        ArrayNode pages = list(bp, "transaction_pages");
        while (pages.size() <= index) pages.addArray();
        return (ArrayNode) pages.get(index);
    }

    private void record(ObjectNode conn, String type, String category, BigDecimal amount, String description) {
        ObjectNode tx = JSON.createObjectNode();
        tx.put("id", "tx-" + hex(4)).put("date", iso(now())).put("amount", amount)
                .put("type", type).put("category", category)
                .put("connection_number", conn.path("msisdn").asText())
                .put("description", description).putNull("link");
        tx.putArray("details").addObject().put("label", "Connection").put("value", conn.path("msisdn").asText());
        page(profileOf(conn), 0).insert(0, tx);
    }

    // endregion
    // region usage, allocation options, repayments, pin

    /** Month pageIndex back from the first stored month; totals are summed from the day records. */
    ObjectNode usage(ObjectNode conn, int pageIndex) {
        if (pageIndex < 0 || pageIndex > 11) throw new Fail(400, "pageIndex must be between 0 and 11.");
        ArrayNode months = list(conn, "usage_months");
        JsonNode month = pageIndex < months.size() ? months.get(pageIndex) : null;
        ZonedDateTime start = months.size() > 0 ? date(months.get(0).path("start_date").asText())
                : now().withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
        start = month != null ? date(month.path("start_date").asText()) : start.minusMonths(pageIndex);
        ZonedDateTime end = month != null && month.hasNonNull("end_date") ? date(month.path("end_date").asText())
                : start.plusMonths(1).minusSeconds(1);
        ObjectNode dto = JSON.createObjectNode();
        dto.put("start_date", iso(start)).put("end_date", iso(end));
        ArrayNode details = month != null ? list(month, "details").deepCopy() : JSON.createArrayNode();
        String own = conn.path("msisdn").asText();
        String[][] kinds = {{"data", "Data"}, {"calls", "Call"}, {"texts", "Text"}};
        for (String[] kind : kinds) {
            BigDecimal used = BigDecimal.ZERO, shared = BigDecimal.ZERO;
            Map<String, BigDecimal> bySharee = new LinkedHashMap<>();
            for (JsonNode day : details) {
                if (!kind[1].equals(day.path("type").asText())) continue;
                BigDecimal amount = day.path("consumed_amount").decimalValue();
                String msisdn = day.path("msisdn").asText();
                if (msisdn.equals(own)) {
                    used = used.add(amount);
                } else {
                    shared = shared.add(amount);
                    bySharee.merge(msisdn, amount, BigDecimal::add);
                }
            }
            ObjectNode u = dto.putObject(kind[0]);
            u.put("you_used", used).put("you_shared", shared);
            ArrayNode sharing = u.putArray("sharing_details");
            bySharee.forEach((msisdn, amount) -> sharing.addObject().put("sharee_msisdn", msisdn).put("shared_amount", amount));
        }
        dto.set("details", details);
        return dto;
    }

    /** Each stored percentage of the plan's data allowance (MB), rounded down; 404 when none are stored. */
    ObjectNode dataAllocationOptions(ObjectNode conn) {
        JsonNode allowance = conn.path("plan").path("data_allowance");
        if (!allowance.isNumber()) throw new Fail(404, "This plan has no data to allocate.");
        if (!conn.path("allocation_percentages").isArray()) throw new Fail(404, "This plan has no data allocation options.");
        ObjectNode dto = JSON.createObjectNode();
        ArrayNode options = dto.putArray("data_allocation_option");
        for (JsonNode p : list(conn, "allocation_percentages")) {
            long mb = allowance.decimalValue().multiply(BigDecimal.valueOf(p.asInt()))
                    .divide(BigDecimal.valueOf(100), 0, RoundingMode.FLOOR).longValue();
            options.addObject().put("percentage", p.asInt()).put("data", mb);
        }
        return dto;
    }

    ObjectNode mros(ObjectNode conn) {
        ObjectNode dto = JSON.createObjectNode();
        dto.set("results", list(conn, "mros").deepCopy());
        return dto;
    }

    void setPin(ObjectNode conn, JsonNode body) {
        String pin = body.path("new_pin").asText("");
        if (!pin.matches("\\d{4}")) throw new Fail(400, "The PIN must be 4 digits.");
        conn.put("pin", pin);
    }

    // endregion
    // region add-ons

    ObjectNode availableAddons(ObjectNode conn) {
        ObjectNode dto = JSON.createObjectNode();
        ArrayNode categories = dto.putArray("categories");
        for (JsonNode category : list(conn, "addon_categories")) {
            ObjectNode c = strip((ObjectNode) category, "addons");
            ArrayNode addons = c.putArray("addons");
            for (JsonNode addon : list(category, "addons")) {
                if (find(list(conn, "addons"), "id", addon.path("id").asText()) == null) {
                    addons.add(strip((ObjectNode) addon, ADDON_PRIVATE));
                }
            }
            if (addons.size() > 0) categories.add(c);
        }
        return dto;
    }

    private ObjectNode catalogAddon(ObjectNode conn, String id) {
        for (JsonNode category : list(conn, "addon_categories")) {
            ObjectNode addon = find(list(category, "addons"), "id", id);
            if (addon != null) return addon;
        }
        return null;
    }

    ObjectNode orderAddon(ObjectNode conn, JsonNode body) {
        String addonId = body.path("id").asText(null), action = body.path("action").asText(null);
        addonChange(conn, addonId, action, false);
        ObjectNode request = newRequest("addon", conn);
        request.put("addon_id", addonId).put("action", action);
        return status(request, "Your order has been received.");
    }

    /** Buy: the add-on joins the current ones and its price comes off the balance (prepay) or adds to the spend (postpay). */
    private void addonChange(ObjectNode conn, String addonId, String action, boolean commit) {
        ArrayNode current = list(conn, "addons");
        int index = indexOf(current, "id", addonId);
        if ("stop".equals(action)) {
            if (index < 0) throw new Fail(409, "This add-on is not active on this connection.");
            if (commit) current.remove(index);
            return;
        }
        if (!"buy".equals(action)) throw new Fail(400, "Unknown add-on action: " + action);
        ObjectNode item = catalogAddon(conn, addonId);
        if (item == null) throw new Fail(404, "This add-on is not available for this connection.");
        if (index >= 0) throw new Fail(409, "This add-on is already active on this connection.");
        BigDecimal price = item.path("value").decimalValue();
        if (isPostpay(conn)) {
            BigDecimal spend = conn.path("current_spend").decimalValue().add(price);
            JsonNode limit = conn.path("spend_limit");
            if (limit.isNumber() && spend.compareTo(limit.decimalValue()) > 0) {
                throw new Fail(409, "Buying this add-on would take you over your spend limit of $" + limit.asInt() + ".");
            }
            if (commit) conn.put("current_spend", spend);
        } else {
            BigDecimal balance = conn.path("balance").decimalValue();
            BigDecimal shortfall = price.subtract(balance);
            ObjectNode card = autopayCard(conn);
            if (shortfall.signum() > 0 && card == null) {
                throw new Fail(409, "Your balance is too low to buy this add-on. Please top up first.");
            }
            if (commit && shortfall.signum() > 0) {
                balance = balance.add(shortfall);
                record(conn, "Top ups", "Payments", shortfall, "AutoPay top up from " + card.path("display_number").asText());
            }
            if (commit) conn.put("balance", balance.subtract(price));
        }
        if (commit) {
            ObjectNode addon = strip(item, ADDON_PRIVATE);
            addon.put("expiry_date", iso(now().plusDays(item.path("validity_days").asInt(30))));
            current.add(addon);
            record(conn, "Add-ons", "Charges", price.negate(), item.path("title").asText());
        }
    }

    private ObjectNode autopayCard(ObjectNode conn) {
        for (JsonNode card : list(profileOf(conn), "credit_cards")) {
            for (JsonNode auth : list(card, "authorities")) {
                String target = auth.path("target_msisdn").asText();
                if ("autopay".equals(auth.path("authority_type").asText())
                        && (target.equals(conn.path("id").asText()) || target.equals(conn.path("msisdn").asText()))) {
                    return (ObjectNode) card;
                }
            }
        }
        return null;
    }

    private static boolean isPostpay(ObjectNode conn) {
        return "postpaid".equalsIgnoreCase(conn.path("payment_type").asText());
    }

    // endregion
    // region PATCH: spend limit and sharings

    ObjectNode patch(ObjectNode conn, JsonNode body) {
        String op = body.path("op").asText(null), path = body.path("path").asText(null);
        patchChange(conn, op, path, body.get("value"), false);
        ObjectNode request = newRequest("patch", conn);
        request.put("op", op).put("path", path).set("value", body.get("value"));
        return status(request, "Your request has been received.");
    }

    private void patchChange(ObjectNode conn, String op, String path, JsonNode value, boolean commit) {
        String sharings = "/sharings/outbound/";
        if ("/spend_limit".equals(path)) {
            spendLimit(conn, op, value, commit);
        } else if (path != null && path.startsWith(sharings) && path.length() > sharings.length()) {
            sharing(conn, op, path.substring(sharings.length()), value, commit);
        } else {
            throw new Fail(400, "Unsupported path: " + path);
        }
    }

    private void spendLimit(ObjectNode conn, String op, JsonNode value, boolean commit) {
        boolean hasLimit = conn.path("spend_limit").isNumber();
        if ("remove".equals(op)) {
            if (!hasLimit) throw new Fail(409, "There is no spend limit to remove.");
            if (commit) conn.putNull("spend_limit");
            return;
        }
        if ("add".equals(op) && hasLimit) throw new Fail(409, "A spend limit is already set.");
        if ("replace".equals(op) && !hasLimit) throw new Fail(409, "There is no spend limit to change.");
        if (!"add".equals(op) && !"replace".equals(op)) throw new Fail(400, "Unsupported op: " + op);
        String text = value == null ? "" : value.asText().trim();
        if (!text.matches("\\d{1,9}")) throw new Fail(400, "Enter the spend limit in whole dollars.");
        int limit = Integer.parseInt(text), min = conn.path("spend_limit_minimum").asInt(0);
        if (limit < min || limit > 9999) throw new Fail(409, "Your spend limit must be between $" + min + " and $9999.");
        if (commit) conn.put("spend_limit", limit);
    }

    private void sharing(ObjectNode conn, String op, String msisdn, JsonNode value, boolean commit) {
        JsonNode sharings = conn.get("sharings");
        if (sharings == null || !sharings.isObject() || blank(sharings.path("enable_sharing").asText(null))) {
            throw new Fail(409, "Sharing is not available on this connection.");
        }
        if (msisdn.equals(conn.path("msisdn").asText())) throw new Fail(409, "You can't share with your own number.");
        ArrayNode outbound = list(sharings, "outbound");
        int index = indexOf(outbound, "msisdn", msisdn);
        if ("remove".equals(op)) {
            if (index < 0) throw new Fail(409, "You are not sharing with " + msisdn + ".");
            if (commit) outbound.remove(index);
            return;
        }
        if (value == null || !value.isObject()) throw new Fail(400, "The request has no sharing value.");
        if (value.hasNonNull("msisdn") && !msisdn.equals(value.path("msisdn").asText())) {
            throw new Fail(400, "The number in the request does not match the path.");
        }
        ObjectNode entry;
        if ("add".equals(op)) {
            if (index >= 0) throw new Fail(409, "You are already sharing with " + msisdn + ".");
            entry = JSON.createObjectNode().put("msisdn", msisdn).put("data", false).put("minutes_and_texts", false)
                    .putNull("data_sharing_type").putNull("data_allocation");
        } else if ("replace".equals(op)) {
            if (index < 0) throw new Fail(409, "You are not sharing with " + msisdn + ".");
            entry = outbound.get(index).deepCopy();
        } else {
            throw new Fail(400, "Unsupported op: " + op);
        }
        String[][] services = {{"data", "share_data_limit", "data"}, {"minutes_and_texts", "share_mins_and_texts_limit", "calls and texts"}};
        for (String[] s : services) {
            if (!value.path(s[0]).isBoolean()) continue;
            boolean on = value.path(s[0]).asBoolean();
            if (on && !entry.path(s[0]).asBoolean()) {
                int sharing = 0;
                for (JsonNode o : outbound) if (o.path(s[0]).asBoolean()) sharing++;
                if (sharing >= sharings.path(s[1]).asInt()) {
                    throw new Fail(409, "You can share " + s[2] + " with at most " + sharings.path(s[1]).asInt() + " people.");
                }
            }
            entry.put(s[0], on);
        }
        if (!entry.path("data").asBoolean() && !entry.path("minutes_and_texts").asBoolean()) {
            if ("add".equals(op)) throw new Fail(400, "Choose data or calls and texts to share.");
            if (commit) outbound.remove(index);
            return;
        }
        if (!entry.path("data").asBoolean()) {
            entry.putNull("data_sharing_type").putNull("data_allocation");
        } else {
            applyAllocation(conn, entry, value);
        }
        if (!commit) return;
        if (index >= 0) outbound.set(index, entry);
        else outbound.add(entry);
    }

    /** FCFS shares the whole allowance; ALLOCATION keeps a recurring and a this-month (one-off) amount in MB. */
    private void applyAllocation(ObjectNode conn, ObjectNode entry, JsonNode value) {
        if (value.hasNonNull("data_sharing_type")) entry.put("data_sharing_type", value.path("data_sharing_type").asText());
        String method = entry.path("data_sharing_type").asText();
        if ("FCFS".equals(method)) {
            entry.putNull("data_allocation");
            return;
        }
        if (!"ALLOCATION".equals(method)) throw new Fail(400, "Choose how to share data (FCFS or ALLOCATION).");
        ObjectNode allocation = entry.path("data_allocation").isObject() ? (ObjectNode) entry.get("data_allocation")
                : entry.putObject("data_allocation").putNull("allocation_type").put("total_allocated_amount", 0)
                .put("recurring_amount", 0).put("current_balance", 0);
        allocation.set("next_recurrence_date", conn.path("plan").get("plan_renewal_date"));
        JsonNode max = conn.path("sharings_max_shareable_data");
        for (JsonNode request : list(value, "data_allocation")) {
            BigDecimal amount = request.path("amount").decimalValue();
            if (amount.signum() < 0) throw new Fail(400, "The amount to share can't be negative.");
            if (max.isNumber() && amount.compareTo(max.decimalValue()) > 0) {
                throw new Fail(409, "You can share at most " + max.asText() + " MB.");
            }
            String type = request.path("allocation_type").asText();
            if ("RECURRING".equals(type)) {
                allocation.put("allocation_type", "RECURRING").put("recurring_amount", amount);
                if (allocation.path("total_allocated_amount").decimalValue().signum() == 0) {
                    allocation.put("total_allocated_amount", amount).put("current_balance", amount);
                }
            } else if ("ONEOFF".equals(type)) {
                if (allocation.path("allocation_type").isNull()) allocation.put("allocation_type", "ONEOFF");
                allocation.put("total_allocated_amount", amount).put("current_balance", amount);
            } else {
                throw new Fail(400, "Unknown allocation type: " + type);
            }
        }
        if (allocation.path("allocation_type").isNull()) throw new Fail(400, "Give an amount of data to share.");
    }

    // endregion
    // region requests and status polling

    private ObjectNode newRequest(String kind, ObjectNode conn) {
        String id = kind + "-" + hex(6);
        return map(state, "requests").putObject(id).put("id", id).put("kind", kind)
                .put("connection_id", conn.path("id").asText()).put("polls", 0).put("state", "pending")
                .put("created", iso(now()));
    }

    private ObjectNode status(ObjectNode request, String message) {
        ObjectNode dto = JSON.createObjectNode();
        dto.put("id", request.path("id").asText()).put("code", "accepted").put("message", message)
                .put("status", request.path("state").asText())
                .put("retry_period_secs", setting("retry_period_secs", 1))
                .put("retry_max_attempts", setting("retry_max_attempts", 10));
        return dto;
    }

    /**
     * Pending (a StatusResponseDto with retry fields) for the first pending_polls polls; then the
     * change is made and the answer is null (204, no body: done), or a Fail when it can no longer
     * be made.
     */
    ObjectNode poll(ObjectNode conn, String kind, String requestId) {
        JsonNode found = map(state, "requests").get(requestId);
        if (found == null || !kind.equals(found.path("kind").asText())
                || !conn.path("id").asText().equals(found.path("connection_id").asText())) {
            throw new Fail(404, "Request " + requestId + " was not found.");
        }
        ObjectNode request = (ObjectNode) found;
        if ("complete".equals(request.path("state").asText())) return null;
        if ("failed".equals(request.path("state").asText())) throw new Fail(409, request.path("message").asText());
        int polls = request.path("polls").asInt() + 1;
        request.put("polls", polls);
        if (polls <= setting("pending_polls", 1)) return status(request, "Your request is being processed.");
        try {
            if ("addon".equals(kind)) {
                addonChange(conn, request.path("addon_id").asText(), request.path("action").asText(), true);
            } else {
                patchChange(conn, request.path("op").asText(), request.path("path").asText(), request.get("value"), true);
            }
            request.put("state", "complete");
            return null;
        } catch (Fail f) {
            request.put("state", "failed").put("message", f.getMessage());
            throw new Fail(409, f.getMessage());
        }
    }

    // endregion
    // region saved cards and autopay

    ArrayNode cards(ObjectNode bp) {
        return list(bp, "credit_cards").deepCopy();
    }

    ObjectNode startAddCard(ObjectNode bp) {
        if (!bp.path("card_modification_accessible").asBoolean()) throw new Fail(403, "You can't change the cards on this account.");
        checkCardRoom(bp);
        String sessionId = hex(8);
        map(state, "card_sessions").putObject(sessionId).put("billing_profile_id", bp.path("id").asText()).put("state", "open");
        ObjectNode dto = JSON.createObjectNode();
        dto.put("url", baseUrl + "card-gateway/" + sessionId).put("transaction_id", sessionId);
        return dto;
    }

    private void checkCardRoom(ObjectNode bp) {
        int max = setting("max_saved_cards", 3);
        if (list(bp, "credit_cards").size() >= max) throw new Fail(409, "You can save at most " + max + " cards.");
    }

    ObjectNode cardSession(String sessionId) {
        JsonNode session = map(state, "card_sessions").get(sessionId);
        if (session == null) throw new Fail(404, "This card session was not found.");
        return (ObjectNode) session;
    }

    /** The gateway form: checks the card, keeps it on the session, and returns where the page goes next. */
    String enterCard(String sessionId, Map<String, String> form) {
        ObjectNode session = cardSession(sessionId);
        if (!"open".equals(session.path("state").asText())) throw new Fail(409, "This card session is already finished.");
        String number = form.getOrDefault("card_number", "").replaceAll("[ -]", "");
        if (!number.matches("\\d{13,19}") || !luhn(number)) throw new Fail(400, "The card number is not valid.");
        String type = number.matches("4\\d*") ? "visa" : number.matches("(5[1-5]|2[2-7])\\d*") ? "mastercard"
                : number.matches("3[47]\\d*") ? "amex" : number.matches("3(0[0-5]|[68])\\d*") ? "dinersclub" : null;
        if (type == null) throw new Fail(400, "This type of card is not accepted.");
        String expiry = form.getOrDefault("expiry", "").replace("/", "").trim();
        if (!expiry.matches("(0[1-9]|1[0-2])\\d\\d")) throw new Fail(400, "Enter the expiry date as MM/YY.");
        YearMonth expires = YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)), Integer.parseInt(expiry.substring(0, 2)));
        if (expires.isBefore(YearMonth.from(now()))) throw new Fail(400, "This card has expired.");
        String amount = form.getOrDefault("amount", "").trim();
        if (!amount.isEmpty()) {
            if (!amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) throw new Fail(400, "Enter a valid amount.");
            session.put("amount", new BigDecimal(amount));
        }
        session.putObject("card").put("type", type).put("expiry_date", expiry)
                .put("display_number", number.substring(0, 6) + "*".repeat(number.length() - 10) + number.substring(number.length() - 4));
        session.put("state", "entered");
        return setting("card_return_url", "https://www.carrier.example/payments/card-complete") + "?transaction_id=" + sessionId;
    }

    private ObjectNode enteredSession(String sessionId) {
        JsonNode found = sessionId == null ? null : map(state, "card_sessions").get(sessionId);
        if (found == null) throw new Fail(404, "This card session was not found.");
        if ("open".equals(found.path("state").asText())) throw new Fail(400, "The card details have not been entered yet.");
        if ("used".equals(found.path("state").asText())) throw new Fail(409, "This card session has already been used.");
        return (ObjectNode) found;
    }

    void completeAddCard(ObjectNode bp, JsonNode body) {
        String sessionId = body.path("transaction_id").asText(null);
        ObjectNode session = enteredSession(sessionId);
        if (!bp.path("id").asText().equals(session.path("billing_profile_id").asText())) {
            throw new Fail(404, "This card session was not found.");
        }
        checkCardRoom(bp);
        ObjectNode card = JSON.createObjectNode().put("id", "card-" + hex(4));
        card.setAll(map(session, "card"));
        card.putArray("authorities");
        if (body.path("authority").isObject()) addAuthority(bp, card, body.get("authority"));
        list(bp, "credit_cards").add(card);
        session.put("state", "used");
    }

    private ObjectNode card(ObjectNode bp, String cardId) {
        ObjectNode card = find(list(bp, "credit_cards"), "id", cardId);
        if (card == null) throw new Fail(404, "Card " + cardId + " was not found.");
        return card;
    }

    void deleteCard(ObjectNode bp, String cardId) {
        card(bp, cardId);
        list(bp, "credit_cards").remove(indexOf(list(bp, "credit_cards"), "id", cardId));
    }

    void addAuthority(ObjectNode bp, String cardId, JsonNode body) {
        addAuthority(bp, card(bp, cardId), body);
    }

    /** One card holds a given authority for a connection: it moves off any other card. */
    private void addAuthority(ObjectNode bp, ObjectNode card, JsonNode authority) {
        String type = authority.path("authority_type").asText(null), target = authority.path("target_msisdn").asText(null);
        if (blank(type)) throw new Fail(400, "The authority has no type.");
        boolean known = target == null;
        for (JsonNode id : list(bp, "connection_ids")) {
            ObjectNode conn = find(list(state, "connections"), "id", id.asText());
            if (conn != null && (target == null || target.equals(conn.path("id").asText()) || target.equals(conn.path("msisdn").asText()))) known = true;
        }
        if (!known) throw new Fail(400, "Connection " + target + " is not on this account.");
        for (JsonNode other : list(bp, "credit_cards")) {
            ArrayNode auths = list(other, "authorities");
            for (int i = auths.size() - 1; i >= 0; i--) {
                if (type.equals(auths.get(i).path("authority_type").asText()) && target != null
                        && target.equals(auths.get(i).path("target_msisdn").asText())) auths.remove(i);
            }
        }
        list(card, "authorities").addObject().put("id", "auth-" + hex(4)).put("authority_type", type)
                .put("target_msisdn", target).put("confirm_flag", authority.path("confirm_flag").asText("N"))
                .put("channel", authority.path("channel").asText("MOBILE_APP"));
    }

    void deleteAuthority(ObjectNode bp, String cardId, String authorityId) {
        ArrayNode auths = list(card(bp, cardId), "authorities");
        int index = indexOf(auths, "id", authorityId);
        if (index < 0) throw new Fail(404, "Authority " + authorityId + " was not found.");
        auths.remove(index);
    }

    // endregion
    // region payments

    ObjectNode fees(ObjectNode customer, Map<String, String> query) {
        if (query.get("connection_id") != null) connection(customer, query.get("connection_id"));
        BigDecimal value;
        try {
            value = new BigDecimal(query.getOrDefault("value", ""));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Enter a valid amount.");
        }
        BigDecimal percent = BigDecimal.valueOf(map(state, "settings").path("card_fee_percent").asDouble(0));
        BigDecimal fee = value.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return payment(true, "A card fee of $" + fee + " applies.", fee);
    }

    ArrayNode topupHistory(ObjectNode customer) {
        ArrayNode list = JSON.createArrayNode();
        for (ObjectNode bp : profilesOf(customer)) {
            for (JsonNode page : list(bp, "transaction_pages")) {
                for (JsonNode tx : page) {
                    if (!"Top ups".equals(tx.path("type").asText())) continue;
                    list.addObject().put("type", tx.path("type").asText()).put("date", tx.path("date").asText())
                            .put("destination_msisdn", tx.path("connection_number").asText()).set("amount", tx.get("amount"));
                }
            }
        }
        return list;
    }

    /** Pays the amount entered on the card gateway: a prepay balance goes up, a postpay bill goes down. */
    ObjectNode payUnregistered(ObjectNode customer, JsonNode body) {
        ObjectNode session = enteredSession(body.path("transaction_id").asText(null));
        if (!session.path("amount").isNumber()) throw new Fail(400, "No amount was entered for this payment.");
        ObjectNode conn = connection(customer, body.path("connection_id").asText(""));
        BigDecimal amount = session.path("amount").decimalValue();
        if (isPostpay(conn)) {
            record(conn, "Payments", "Payments", amount, "Card payment");
        } else {
            conn.put("balance", conn.path("balance").decimalValue().add(amount));
            record(conn, "Top ups", "Payments", amount, "Card top up");
        }
        session.put("state", "used");
        return payment(true, "Thank you for your payment.", amount)
                .put("transaction_id", body.path("transaction_id").asText());
    }

    private static ObjectNode payment(boolean success, String message, BigDecimal value) {
        ObjectNode dto = JSON.createObjectNode();
        dto.putNull("url").putNull("transaction_id");
        dto.put("code", 200).put("success", success).put("message", message).put("value", value);
        return dto;
    }

    // endregion
    // region helpers

    private long setting(String name, long fallback) {
        return map(state, "settings").path(name).asLong(fallback);
    }

    private int setting(String name, int fallback) {
        return map(state, "settings").path(name).asInt(fallback);
    }

    private String setting(String name, String fallback) {
        return map(state, "settings").path(name).asText(fallback);
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.of(setting("zone", "Pacific/Auckland"))).truncatedTo(ChronoUnit.SECONDS);
    }

    /** ISO-8601 with offset and seconds, e.g. 2026-12-01T00:00:00+13:00. */
    static String iso(ZonedDateTime time) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time);
    }

    private ZonedDateTime date(String text) {
        try {
            return OffsetDateTime.parse(text).atZoneSameInstant(now().getZone());
        } catch (RuntimeException e) {
            return LocalDate.parse(text, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay(now().getZone());
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static ObjectNode strip(ObjectNode node, String... fields) {
        ObjectNode copy = node.deepCopy();
        copy.remove(List.of(fields));
        return copy;
    }

    private static int indexOf(ArrayNode list, String field, String value) {
        for (int i = 0; value != null && i < list.size(); i++) {
            if (value.equals(list.get(i).path(field).asText(null))) return i;
        }
        return -1;
    }

    private static ObjectNode find(ArrayNode list, String field, String value) {
        int i = indexOf(list, field, value);
        return i < 0 ? null : (ObjectNode) list.get(i);
    }

    /** The array at field; a missing or null one is created on an object node. */
    private static ArrayNode list(JsonNode node, String field) {
        JsonNode value = node.get(field);
        if (value instanceof ArrayNode) return (ArrayNode) value;
        if (node instanceof ObjectNode && (value == null || value.isNull())) return ((ObjectNode) node).putArray(field);
        return JSON.createArrayNode();
    }

    /** The object at field; a missing or null one is created on an object node. */
    private static ObjectNode map(JsonNode node, String field) {
        JsonNode value = node.get(field);
        if (value instanceof ObjectNode) return (ObjectNode) value;
        if (node instanceof ObjectNode && (value == null || value.isNull())) return ((ObjectNode) node).putObject(field);
        return JSON.createObjectNode();
    }

    private static boolean contains(ArrayNode list, String value) {
        for (JsonNode n : list) if (n.asText().equals(value)) return true;
        return false;
    }

    // endregion
}
