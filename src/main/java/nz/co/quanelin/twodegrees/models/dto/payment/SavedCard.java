package nz.co.quanelin.twodegrees.models.dto.payment;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * A credit card which is saved with Paymark for re-use
 */
@AutoValue
public abstract class SavedCard implements Parcelable {

    /**
     * The state of the card, based on the expiry date
     */
    public enum CardState {
        ACTIVE, EXPIRES_SOON, EXPIRED
    }

    /**
     * Id of the card
     */
    public abstract String getId();

    /**
     * All the authorities which the user has assigned to this card
     */
    @JsonProperty("authorities")
    protected abstract List<CreditCardAuthority> authorities();

    /**
     * The type of this card
     */
    public abstract String getType();

    /**
     * The expiry date of the card
     */
    @Nullable
    public abstract DateTime getExpiryDate();

    /**
     * A shortened display version of the card number
     */
    public abstract String getDisplayNumber();

    /**
     * Memo for getCardState(). It is not an AutoValue property, so it takes no part in equals or
     * hashCode.
     */
    private transient CardState cardState;

    /**
     * @return The state of the card based on the date.
     */
    public synchronized CardState getCardState() {
        // Computed once per instance under the lock. Later calls return that first result even
        // after the day moves on.
        if (cardState == null) {
            // "today" comes from the app-wide time provider, not directly from the system clock.
            DateTime today = App.getInstance().getTimeProvider().now().withTimeAtStartOfDay();
            DateTime exp = getExpiryDate();
            if (exp != null) {
                // A negative result from exp.compareTo(today) marks the card expired. Otherwise a value of
                // 30 or less from Days.daysBetween(today, exp).getDays() means it expires soon.
                if (exp.compareTo(today) < 0) {
                    cardState = CardState.EXPIRED;
                } else if (Days.daysBetween(today, exp).getDays() <= 30) {
                    // within 30 days
                    cardState = CardState.EXPIRES_SOON;
                } else {
                    cardState = CardState.ACTIVE;
                }
            } else {
                // A card with no expiry date counts as active.
                cardState = CardState.ACTIVE;
            }
        }
        return cardState;
    }

    /**
     * @param msisdn targeted connection, or all connections if null
     * @return the authorities which apply to this card
     */
    public List<CreditCardAuthority> getAuthoritiesFor(final String msisdn) {
        // A null msisdn returns every authority as a read-only view. Any other value returns the
        // list produced by Utils.filter.
        return (msisdn == null) ? Collections.unmodifiableList(authorities()) :
                Utils.filter(authorities(), authority -> matchesMsisdn(msisdn, authority));
    }

    /**
     * @return true iff the card auth has that msisdn
     */
    private static boolean matchesMsisdn(String msisdn, CreditCardAuthority authority) {
        // An authority without a target never matches a given msisdn. Numbers are compared with
        // NumberUtils.numberComparator rather than String.equals.
        return (authority.targetMsisdn() != null
                && NumberUtils.numberComparator.compare(msisdn, authority.targetMsisdn()) == 0);
    }

    /**
     * @return true iff the card auth has the type
     */
    private static boolean matchesType(String type, CreditCardAuthority authority) {
        // equals is called on the argument, so a null type throws. authority.type() is @NonNull.
        return type.equals(authority.type());
    }

    /**
     * @return the authority for targeted msisdn with desired type if it exists
     * @see CreditCardAuthority#type()
     */
    public CreditCardAuthority findAuthority(String msisdn, @CreditCardAuthority.Authority String authority) {
        // Returns the first authority of that type among those for the msisdn. With a null msisdn,
        // an authority for any connection counts.
        return Utils.find(getAuthoritiesFor(msisdn), authObj -> matchesType(authority, authObj));
    }

    /**
     * @param msisdn asking if auto topup is on
     * @return true iff the card has an autopay authority for that connection
     */
    public boolean hasAutopay(String msisdn) {
        // With a null msisdn, this is true if any connection on this card has autopay.
        return findAuthority(msisdn, CreditCardAuthority.Type.AUTOPAY) != null;
    }

    /**
     * Adds an authority to this card locally; nothing is sent upstream.
     *
     * @param authority authority to add
     */
    public void addAuthority(CreditCardAuthority authority) {
        // Changes the list held by this value object, so every holder of this instance sees the
        // change.
        authorities().add(authority);
    }

    /**
     * @see #addAuthority(CreditCardAuthority) 
     */
    public void removeAuthority(CreditCardAuthority authority) {
        // Matching uses equals, so an authority with the same id, type and target counts as the
        // same one. Only the first match is removed.
        authorities().remove(authority);
    }

    @JsonCreator
    public static SavedCard create(
            @JsonProperty("id") String id,
            @JsonProperty("type") String type,
            @JsonProperty("expiry_date") String expiryDate,
            @JsonProperty("display_number") String displayNumber,
            @JsonProperty("authorities") List<CreditCardAuthority> authorities) {
        // When JSON omits the list, it becomes a new mutable ArrayList so that addAuthority and
        // removeAuthority can change it.
        return new AutoValue_SavedCard(id, type,
                FormatUtils.parseExpiryDate(expiryDate),
                displayNumber, Utils.firstNonNull(authorities, new ArrayList<>()));
    }
}
