/*
 * Wraps the saved_credit_cards array as a list of SavedCard. The list is not @Nullable, so a
 * response without that key fails at construction.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SavedCards {

    public abstract List<SavedCard> getSavedCards();

    @JsonCreator
    public static SavedCards create(
            @JsonProperty("saved_credit_cards") List<SavedCard> savedCards) {
        return new AutoValue_SavedCards(savedCards);
    }
}
