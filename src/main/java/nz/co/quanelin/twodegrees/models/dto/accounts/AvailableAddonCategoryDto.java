/*
 * Maps one JSON add-on category, with the keys id, name, order and addons, into an immutable value
 * built by Jackson through create.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
@SuppressWarnings("unused")
public abstract class AvailableAddonCategoryDto {

	/**
	 * order binds to a primitive int, so getOrder can never be null. The other three properties
	 * are references taken as given.
	 */
	@JsonCreator
	public static AvailableAddonCategoryDto create(
			@JsonProperty(value = "id") final String id,
			@JsonProperty(value = "name") final String name,
			@JsonProperty(value = "order") final int order,
			@JsonProperty(value = "addons") final List<AddOnDto> addons) {
		return new AutoValue_AvailableAddonCategoryDto(id, name, order, addons);
	}

	public abstract String getId();

	public abstract String getName();

	public abstract int getOrder();

	public abstract List<AddOnDto> getAddons();
}
