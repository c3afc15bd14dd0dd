/*
 * One walkthrough page, held as an AutoValue value: title, description, image resource id and a
 * last-page flag.
 */
package nz.co.quanelin.twodegrees.models.view;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class WalkthroughPage {

    public abstract String getTitle();
    public abstract String getDescription();
    public abstract int getImageResId();
    public abstract boolean isLastPage();

    /**
     * Defaults lastPage to false, so only the final page needs setLastPage(true); title,
     * description and image id must still be set.
     */
    public static WalkthroughPage.Builder newBuilder() {
        return new AutoValue_WalkthroughPage.Builder()
                .setLastPage(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setTitle(String val);
        public abstract Builder setDescription(String val);
        public abstract Builder setImageResId(int val);
        public abstract Builder setLastPage(boolean val);
        public abstract WalkthroughPage build();
    }
}
