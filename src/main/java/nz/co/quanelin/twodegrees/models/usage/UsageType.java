/*
 * Usage categories mapped from their JSON names, each carrying a view id plus resource ids for the
 * used and shared labels.
 */
package nz.co.quanelin.twodegrees.models.usage;

import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.quanelin.twodegrees.R;

public enum UsageType {
    @JsonProperty("Data")
    DATA(R.id.usageType_data, R.string.data, R.string.data_shared_title),

    @JsonProperty("Call")
    MINS(R.id.usageType_mins, R.string.calls, R.string.mins_shared_title),

    @JsonProperty("Text")
    TEXTS(R.id.usageType_txts, R.string.texts, R.string.texts_shared_title);

    public final int id;
    public final int usedTextRes;
    public final int sharedTextRes;

    UsageType(int id, int usedTextRes, int sharedTextRes) {
        this.id = id;
        this.usedTextRes = usedTextRes;
        this.sharedTextRes = sharedTextRes;
    }

    public static UsageType forId(int id) {
        // Linear scan of the constants; an id that matches none throws IllegalArgumentException
        // instead of returning null.
        for (UsageType type : values())
            if (type.id == id)
                return type;

        throw new IllegalArgumentException("Invalid id " + id);
    }
}
