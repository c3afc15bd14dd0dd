/*
 * Shows a dialog that lists add-on categories as single-choice rows, followed by an OK button. The
 * category list and the starting choice are stored in the args by the builder and read back when
 * the content is created. Tapping a row moves the check mark. Tapping OK dismisses the dialog and,
 * if a row is checked, passes that category to the callbacks.
 */
package nz.co.quanelin.twodegrees.ui.addons;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.adapter.CompositeAdapter;
import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.seldevo.Controller;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.addons.views.SelectableAddOnTypeView;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;

public class AddOnCategorySelectorDialogController extends BaseDialogController<AddOnCategorySelectorDialogController.Callbacks> {

    public interface Callbacks extends BaseDialogController.OnClickListener {
        void onCategorySelected(String category);
    }

    /**
     * The adapter's onClick uses this list's layout manager to turn a tapped row view into its
     * adapter position.
     */
    private RecyclerView optionsList;

    /**
     * Categories and the initial choice travel in the controller args. onContentCreated reads them back
     * from there.
     */
    public static void show(Controller parent, List<String> categories, String initialCategory) {
        new Builder().setCategories(categories).setInitialCategory(initialCategory).show(parent);
    }

    public AddOnCategorySelectorDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_addontypeselector;
    }

    @Override
    protected void onContentCreated(View view) {
        optionsList = findView(R.id.addOnTypeSelector_options);
        optionsList.setAdapter(new Adapter(view.getContext(), getArgs().getStringArrayList(ARG_CATEGORIES), getArgs().getString(ARG_INITIAL_CATEGORY)));
    }

    @Override
    public void onClick(View v) {
        // The dialog's own click handler only applies the click gate. Row and OK clicks go to the
        // adapter's onClick.
        if (!ViewUtils.canClick()) return;
    }

    /**
     * Serves one row per category plus a final footer row, which holds the OK button.
     */
    private class Adapter extends CompositeAdapter.TypedAdapter implements View.OnClickListener {

        private final int padding;

        private final List<String> categories;
        /**
         * Holds the index of the checked category. indexOf gives -1 when the initial category is
         * null or not in the list, and then no row starts checked.
         */
        private int selectedIndex;

        private Adapter(Context context, List<String> categories, String initialCategory) {
            super(R.id.viewType_addOn_available_category, R.id.viewType_footer);
            // The dimension in pixels, used as the footer button's margin on all four sides.
            padding = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
            this.categories = categories;
            this.selectedIndex = categories.indexOf(initialCategory);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) createItemViewHolder(parent, viewType);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            SingleViewHolder viewHolder = (SingleViewHolder) holder;
            bindViewHolder(viewHolder, position);
        }

        /**
         * The category holder gets this adapter as its click listener. The footer's OK button is
         * built in code and given the footer view type as its id. onClick relies on that id to
         * tell it apart from rows. Any other type returns null.
         */
        public SingleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case R.id.viewType_addOn_available_category: {
                    return new SelectableAddOnTypeView.SelectableAddOnTypeViewHolder(parent.getContext(), this);
                }
                case R.id.viewType_footer: {
                    Button button = new Button(parent.getContext(), R.style.Button_Dark);
                    button.setAllCaps(false);
                    button.setText(R.string.ok);
                    button.setId(R.id.viewType_footer);
                    button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    button.setOnClickListener(this);
                    applyFooterMargins(button, R.id.viewType_footer);
                    return new SingleViewHolder<>(button);
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public void bindViewHolder(SingleViewHolder holder, int position) {
            // Only category rows need binding. The footer's content is fixed when it is created.
            if (getItemViewType(position) == R.id.viewType_addOn_available_category) {
                SelectableAddOnTypeView.SelectableAddOnTypeViewHolder viewHolder = (SelectableAddOnTypeView.SelectableAddOnTypeViewHolder) holder;
                viewHolder.bindLabel(categories.get(position));
                viewHolder.bindChecked(position == selectedIndex);
            }
        }

        /**
         * setMargins needs MarginLayoutParams, so plain params are wrapped in that type first. The
         * result is set back on the view so the margins take effect.
         */
        private void applyFooterMargins(View childView, int viewType) {
            ViewGroup.LayoutParams baseLayoutParams = childView.getLayoutParams();
            ViewGroup.MarginLayoutParams layoutParams;
            if (baseLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                layoutParams = (ViewGroup.MarginLayoutParams) baseLayoutParams;
            } else {
                layoutParams = new ViewGroup.MarginLayoutParams(baseLayoutParams);
            }

            if (viewType == R.id.viewType_footer)
                layoutParams.setMargins(padding, padding, padding, padding);
            childView.setLayoutParams(layoutParams);
        }

        @SuppressWarnings("ResourceType")
        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer. For example, with 3 categories the count is
            // 4, positions 0 to 2 are rows, and position 3 is OK.
            if (position == getItemCount() - 1)
                return R.id.viewType_footer;
            return R.id.viewType_addOn_available_category;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer row.
            return categories.size() + 1;
        }

        @Override
        public void onClick(View v) {
            if (!ViewUtils.canClick()) return;
            int viewType = v.getId();
            // Any view without the footer id is a category row.
            if (viewType != R.id.viewType_footer) {
                selectPosition(optionsList.getLayoutManager().getPosition(v));
            } else {
                dismiss();
                // categories.get needs selectedIndex in range, so nothing is reported when no row
                // is checked.
                if (selectedIndex >= 0)
                    callbacks.onCategorySelected(categories.get(selectedIndex));
            }
        }

        private void selectPosition(int position) {
            int previouslySelected = selectedIndex;
            // Nothing changes if the same row is tapped again. Otherwise both the old row and the
            // new row are redrawn. For example, moving from 1 to 3 refreshes rows 1 and 3.
            if (previouslySelected != position) {
                selectedIndex = position;
                notifyItemChanged(previouslySelected);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * These are the arg keys shared by the Builder setters and onContentCreated.
     */
    private static final String ARG_INITIAL_CATEGORY = "initialCategory";

    private static final String ARG_CATEGORIES = "categories";

    private static final class Builder extends OverlayController.Builder {

        private Builder() {
            // The dialog can be dismissed without choosing anything, and then no category is
            // reported.
            setCancelable(true);
        }

        private Builder setInitialCategory(String category) {
            this.args.putString(ARG_INITIAL_CATEGORY, category);
            return this;
        }

        private Builder setCategories(List<String> categories) {
            // Bundle.putStringArrayList needs an ArrayList, so other List types are copied into
            // one first.
            ArrayList<String> arrayList = categories instanceof ArrayList ? (ArrayList<String>) categories : new ArrayList<>(categories);
            this.args.putStringArrayList(ARG_CATEGORIES, arrayList);
            return this;
        }

        @Override
        public OverlayController createController() {
            return build();
        }

        public AddOnCategorySelectorDialogController build() {
            return new AddOnCategorySelectorDialogController(args);
        }
    }
}
