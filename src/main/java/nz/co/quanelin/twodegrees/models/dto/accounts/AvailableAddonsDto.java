/*
 * Wraps the JSON categories array of available add-ons into an immutable value built by Jackson
 * through create.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
@SuppressWarnings("unused")
public abstract class AvailableAddonsDto {

	@JsonCreator
	public static AvailableAddonsDto create(
			@JsonProperty(value = "categories") final List<AvailableAddonCategoryDto> categories
	) {
		// The category list is passed on exactly as Jackson supplied it.
		return new AutoValue_AvailableAddonsDto(categories);
	}

	public abstract List<AvailableAddonCategoryDto> getCategories();
}
