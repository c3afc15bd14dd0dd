/*
 * Groups one set of balances read from JSON: a list of other balances, plus one CommonBalanceDto
 * each for data, mins and text. Everything is Parcelable, so the set can be passed between Android
 * components.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
@SuppressWarnings("unused")
public abstract class BalancesDto implements Parcelable {

	@JsonCreator
	public static BalancesDto create(
			@JsonProperty(value = "other") List<OtherBalanceDto> other,
			@JsonProperty(value = "data") CommonBalanceDto data,
			@JsonProperty(value = "mins") CommonBalanceDto mins,
			@JsonProperty(value = "text") CommonBalanceDto text
	) {
		// The three CommonBalanceDto arguments share a type, so their position here is what keeps
		// data, mins and text from being swapped.
		return new AutoValue_BalancesDto(other, data, mins, text);
	}

	public abstract List<OtherBalanceDto> getOther();

	public abstract CommonBalanceDto getData();

	public abstract CommonBalanceDto getMins();

	public abstract CommonBalanceDto getText();
}
