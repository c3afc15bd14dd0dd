/*
 * Holds two informational text blocks read from JSON, roaming tips and dashboard benefits, and
 * parses each into the nested chunk type. Both levels are Parcelable and are built by Jackson
 * through their create methods. The JSON nesting must therefore match: each chunk object carries
 * title, items, paragraphs and linkTitle.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
@SuppressWarnings("unused")
public abstract class BalanceInformationContentDto implements Parcelable {

	@JsonCreator
	public static BalanceInformationContentDto create(
			@JsonProperty(value = "roamingTips") BalanceInformationContentChunkDto roamingTips,
			@JsonProperty(value = "dashboardBenefits") BalanceInformationContentChunkDto dashboardBenefits
	) {
		// The two arguments share a type, so their position is all that keeps roaming tips apart
		// from dashboard benefits.
		return new AutoValue_BalanceInformationContentDto(roamingTips, dashboardBenefits);
	}

	public abstract BalanceInformationContentChunkDto getRoamingTips();

	public abstract BalanceInformationContentChunkDto getDashboardBenefits();

	/**
	 * A chunk pairs a title and a link title with two separate string lists.
	 */
	@AutoValue
	public static abstract class BalanceInformationContentChunkDto implements Parcelable {

		@JsonCreator
		public static BalanceInformationContentChunkDto create(
				@JsonProperty(value = "title") String title,
				@JsonProperty(value = "items") List<String> items,
				@JsonProperty(value = "paragraphs") List<String> paragraphs,
				@JsonProperty(value = "linkTitle") String linkTitle) {
			// Arguments follow the accessor order title, items, paragraphs, linkTitle. Swapping
			// the two List<String> arguments would still compile but would exchange items and
			// paragraphs.
			return new AutoValue_BalanceInformationContentDto_BalanceInformationContentChunkDto(title, items, paragraphs, linkTitle);
		}

		public abstract String getTitle();

		public abstract List<String> getItems();

		public abstract List<String> getParagraphs();

		public abstract String getLinkTitle();

	}

}
