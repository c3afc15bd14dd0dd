/*
 * Defines an immutable value holding an alert's settings read from JSON: on/off flags, header,
 * body, type, cancel message, two integer timings, an action name and a nested link pair. Jackson
 * builds it through create, which names each JSON key and passes every value into the AutoValue
 * builder, whose build returns the generated implementation. The class stays abstract, so the
 * accessors and the Parcelable methods come from the generated subclass that builder()
 * instantiates.
 */
package nz.co.quanelin.twodegrees.models.dto;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CtaAlertDTO implements Parcelable {

    public abstract Boolean enabled();

    public abstract String header();

    public abstract String body();

    public abstract String type();

    public abstract String cancelMessage();

    public abstract Integer nextRequestTime();

    public abstract Integer showNextMessageTime();

    public abstract Boolean showOncePerDashboardLoadOnly();

    public abstract Boolean dontShowOnPullToRefresh();

    public abstract Boolean disableCancelOnBackgroundClick();

    public abstract Boolean disableCancelOnBackButtonClick();

    public abstract String actionName();

    public abstract CtaLinkDTO ctaLinks();

    /**
     * Each call returns a new, empty builder; its build throws IllegalStateException if any of the
     * thirteen setters was never called.
     */
    public static Builder builder() {
        return new $AutoValue_CtaAlertDTO.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setEnabled(Boolean enabled);

        public abstract Builder setHeader(String header);

        public abstract Builder setBody(String body);

        public abstract Builder setType(String type);

        public abstract Builder setCancelMessage(String cancelMessage);

        public abstract Builder setNextRequestTime(Integer nextRequestTime);

        public abstract Builder setShowNextMessageTime(Integer showNextMessageTime);

        public abstract Builder setShowOncePerDashboardLoadOnly(Boolean showOncePerDashboardLoadOnly);

        public abstract Builder setDontShowOnPullToRefresh(Boolean dontShowOnPullToRefresh);

        public abstract Builder setDisableCancelOnBackgroundClick(Boolean disableCancelOnBackgroundClick);

        public abstract Builder setDisableCancelOnBackButtonClick(Boolean disableCancelOnBackButtonClick);

        public abstract Builder setActionName(String actionName);

        public abstract Builder setCtaLinks(CtaLinkDTO ctaLinks);

        public abstract CtaAlertDTO build();
    }

    @JsonCreator
    public static CtaAlertDTO create(@JsonProperty("enabled") Boolean enabled,
            @JsonProperty("header") String header,
            @JsonProperty("body") String body,
            @JsonProperty("type") String type,
            @JsonProperty("nextRequestTime") Integer nextRequestTime,
            @JsonProperty("showNextMessageTime") Integer showNextMessageTime,
            @JsonProperty("showOncePerDashboardLoadOnly") Boolean showOncePerDashboardLoadOnly,
            @JsonProperty("dontShowOnPullToRefresh") Boolean dontShowOnPullToRefresh,
            @JsonProperty("disableCancelOnBackgroundClick") Boolean disableCancelOnBackgroundClick,
            @JsonProperty("disableCancelOnBackButtonClick") Boolean disableCancelOnBackButtonClick,
            @JsonProperty("actionName") String actionName,
            @JsonProperty("cancelMessage") String cancelMessage,
            @JsonProperty("ctaLinks") CtaLinkDTO ctaLinks) {
        // Every one of the thirteen properties is set here, so build's check for unset properties
        // cannot trip on this path.
        return builder()
                .setEnabled(enabled)
                .setHeader(header)
                .setBody(body)
                .setType(type)
                .setNextRequestTime(nextRequestTime)
                .setShowNextMessageTime(showNextMessageTime)
                .setShowOncePerDashboardLoadOnly(showOncePerDashboardLoadOnly)
                .setDontShowOnPullToRefresh(dontShowOnPullToRefresh)
                .setDisableCancelOnBackgroundClick(disableCancelOnBackgroundClick)
                .setDisableCancelOnBackButtonClick(disableCancelOnBackButtonClick)
                .setActionName(actionName)
                .setCancelMessage(cancelMessage)
                .setCtaLinks(ctaLinks)
                .build();
    }

}
