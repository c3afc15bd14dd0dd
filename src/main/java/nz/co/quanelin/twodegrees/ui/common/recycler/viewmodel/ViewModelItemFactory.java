/*
 * A static factory for the shared row models. Its many methods funnel into a few builders: create
 * makes a row with only a view type, fromText, createNote and linkItem make the private Text
 * class, and createButton and createSecondaryButton make ButtonViewModelItem. A string resource is
 * looked up through App once, when the row is created, and the item stores only the resulting
 * text.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;

/**
 * Builds the plain rows shared by the list screens. Text given as a string resource is resolved
 * against the application. Text rows without a section are in section 0.
 */
public final class ViewModelItemFactory {

    /**
     * The class has only static methods, so it has no instances.
     */
    private ViewModelItemFactory() {
    }

    /**
     * A row with nothing but its view type, e.g. a loading row.
     */
    public static ViewModelItem create(final int viewType) {
        // Each call returns a new anonymous object that does not override equals, so two such rows
        // are equal only when they are the same object.
        return new ViewModelItem() {
            @Override
            public int getViewType() {
                return viewType;
            }
        };
    }

    /**
     * Looks the text up, then builds the row through fromText.
     */
    public static TextViewModelItem.Sectioned createText(int viewType, @StringRes int text) {
        return fromText(viewType, App.getInstance().getString(text));
    }

    /**
     * Same as createText; stringItem below is a third name for it.
     */
    public static TextViewModelItem.Sectioned fromStringRes(int viewType, @StringRes int text) {
        return createText(viewType, text);
    }

    public static TextViewModelItem.Sectioned stringItem(int viewType, @StringRes int text) {
        return createText(viewType, text);
    }

    /**
     * There is no link part or listener, so nothing in the text is clickable.
     */
    public static TextViewModelItem.Sectioned fromText(int viewType, CharSequence text) {
        return new Text(viewType, 0, text, null, null);
    }

    /**
     * textItem, both createHeader overloads and createFooterNote only forward to fromText or
     * createText and add nothing.
     */
    public static TextViewModelItem.Sectioned textItem(int viewType, CharSequence text) {
        return fromText(viewType, text);
    }

    public static TextViewModelItem.Sectioned createHeader(int viewType, CharSequence text) {
        return fromText(viewType, text);
    }

    public static TextViewModelItem.Sectioned createHeader(int viewType, @StringRes int text) {
        return createText(viewType, text);
    }

    public static TextViewModelItem.Sectioned createFooterNote(int viewType, CharSequence text) {
        return fromText(viewType, text);
    }

    /**
     * The only plain text builder that lets the caller pick the section; createHeading and
     * createEmpty reach it too.
     */
    public static TextViewModelItem.Sectioned createNote(int viewType, int section, CharSequence text) {
        return new Text(viewType, section, text, null, null);
    }

    public static TextViewModelItem.Sectioned createHeading(int viewType, int section, @StringRes int text) {
        return createNote(viewType, section, App.getInstance().getString(text));
    }

    /**
     * Same as createHeading, with the string resource resolved there.
     */
    public static TextViewModelItem.Sectioned createEmpty(int viewType, int section, @StringRes int text) {
        return createHeading(viewType, section, text);
    }

    /**
     * linkPart is the part of the text that runs onClick when tapped.
     */
    public static TextViewModelItem.Sectioned linkItem(int viewType, CharSequence text, String linkPart, Runnable onClick) {
        // The row is in section 0; the link part and listener are stored as given and not checked
        // against the text.
        return new Text(viewType, 0, text, linkPart, onClick);
    }

    /**
     * Both the full text and the link part are looked up, then passed to linkItem.
     */
    public static TextViewModelItem.Sectioned createLinkText(int viewType, @StringRes int text, @StringRes int linkPart, Runnable onClick) {
        return linkItem(viewType, App.getInstance().getString(text), App.getInstance().getString(linkPart), onClick);
    }

    /**
     * A primary button; a null action leaves it disabled.
     */
    public static ButtonViewModelItem createButton(@StringRes int text, @Nullable Runnable onClick) {
        // Uses viewType_button_primary, which AddOnPaymentAdapter turns into a ButtonHolder with
        // the Button_Light style.
        return new ButtonViewModelItem(R.id.viewType_button_primary, App.getInstance().getString(text), onClick);
    }

    /**
     * createButtonItem and buttonItem below are other names for createButton.
     */
    public static ButtonViewModelItem createButtonItem(@StringRes int text, @Nullable Runnable onClick) {
        return createButton(text, onClick);
    }

    public static ButtonViewModelItem buttonItem(@StringRes int text, @Nullable Runnable onClick) {
        return createButton(text, onClick);
    }

    /**
     * Uses viewType_button_secondary; an adapter needs its own branch for this type, and
     * AddOnPaymentAdapter has none, so it throws there.
     */
    public static ButtonViewModelItem createSecondaryButton(@StringRes int text, @Nullable Runnable onClick) {
        return new ButtonViewModelItem(R.id.viewType_button_secondary, App.getInstance().getString(text), onClick);
    }

    public static ImageResourceItem imageItem(int viewType, @DrawableRes int image) {
        return new ImageResourceItem(viewType, image);
    }

    /**
     * The one TextViewModelItem.Sectioned implementation behind every text builder here; all its
     * fields are final and returned unchanged.
     */
    private static final class Text implements TextViewModelItem.Sectioned {
        private final int viewType;
        private final int section;
        private final CharSequence text;
        @Nullable
        private final String linkPart;
        @Nullable
        private final Runnable partOnClickListener;

        Text(int viewType, int section, CharSequence text, @Nullable String linkPart, @Nullable Runnable partOnClickListener) {
            this.viewType = viewType;
            this.section = section;
            this.text = text;
            this.linkPart = linkPart;
            this.partOnClickListener = partOnClickListener;
        }

        @Override
        public int getViewType() {
            return viewType;
        }

        @Override
        public int getSection() {
            return section;
        }

        @Override
        public CharSequence getText() {
            return text;
        }

        @Nullable
        @Override
        public String getLinkPart() {
            return linkPart;
        }

        @Nullable
        @Override
        public Runnable getPartOnClickListener() {
            return partOnClickListener;
        }
    }
}
