/*
 * Renders the usage screen as a RecyclerView list whose rows are view models from UsageView, each
 * matched to a holder by its view-type id in the adapter below. Holders only display data and pass
 * user actions back through callbacks carried in their view models: chart column selection, usage
 * type radio checks, section expand and collapse, and shared-row taps. The info menu action goes
 * straight to the UsagePresenter. Progress and loading calls switch the large loading view and the
 * process status banner on and off. The presenter is built through createUsagePresenter, which
 * subclasses can override.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.span.FontSpan;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController;
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.BottomOffsetDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.CardDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.DividerDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.LoadingViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WhiteCardHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithBottomDivider;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;
import nz.co.quanelin.twodegrees.ui.usage.widget.UsageDayView;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.UsageChart;
import nz.co.quanelin.twodegrees.utils.Utils;

public class UsageController extends BaseRecyclerController implements UsageView {

    public UsageController(Bundle args) {
        super(args);
    }

    @Override
    protected AnalyticsTracker.Screen getScreen(){
        return AnalyticsTracker.Screen.USAGE;
    }

    @Override
    protected int getTitleResId() {
        return R.string.usage;
    }

    @Override
    protected ViewModelItemAdapter createAdapter() {
        return new ViewModelItemAdapter(true) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every view type the presenter emits needs a case here. An unknown id throws
                // IllegalArgumentException with the resource name, and getResourceName itself
                // throws NotFoundException if the id is not a resource at all.
                switch (viewType) {
                    case R.id.viewType_header:
                        // Header and footer both reuse TextViewHolder.WithModel. They differ only
                        // in text style and in the view tweak passed as a lambda.
                        return new TextViewHolder.WithModel(parent, R.style.Text_Body1_Bold_Light, view -> applyHeaderPadding(view));
                    case R.id.viewType_usage_chart:
                        return new ChartHolder(parent);
                    case R.id.viewType_usage_section_header:
                        return new SectionHeader(parent);
                    case R.id.viewType_usage_dayUsageItem:
                        return new DayUsageHolder(parent);
                    case R.id.viewType_usage_section_expandCollapse:
                        return new ExpandCollapseHolder(parent);
                    case R.id.viewType_usage_section_note:
                        return new SectionNoteHolder(parent);
                    case R.id.viewType_usage_section_collapseFooter:
                        return new SectionCollapseFooterHolder(parent);
                    case R.id.viewType_usage_type:
                        return new UsageTypeHolder(parent);
                    case R.id.viewType_usage_shared:
                        return new SharedHolder(parent);
                    case R.id.viewType_usage_summary:
                        return new SummaryHolder(parent);
                    case R.id.viewType_transaction_loading:
                        return new LoadingViewHolder(parent);
                    case R.id.viewType_usage_footerNote:
                        return new TextViewHolder.WithModel(parent, R.style.Text_Body2_Light, view -> applyFooterStyle(view));
                    default:
                        throw new IllegalArgumentException("Not implemented " + parent.getResources().getResourceName(viewType));
                }
            }

            private static void applyHeaderPadding(com.welveza.android.widget.TextView view) {
                // Both padding values come from dimension resources, so the spacing scales with
                // screen density.
                ViewUtils.setSymmetricPadding(view,
                        view.getResources().getDimensionPixelSize(R.dimen.padding_18),
                        view.getResources().getDimensionPixelSize(R.dimen.padding_16));
            }

            private static void applyFooterStyle(com.welveza.android.widget.TextView view) {
                int padding = view.getResources().getDimensionPixelSize(R.dimen.padding_18);

                // Sets a top margin and equal left and right margins, taken from two dimension
                // resources. The bottom margin is left as it was.
                ViewUtils.setMargins(view, new ViewUtils.Spacing()
                        .setTop(view.getResources().getDimensionPixelSize(R.dimen.padding_20))
                        .setLeft(padding)
                        .setRight(padding));
                view.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.info, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after super, so the info action ends up visible whatever the superclass did to the
        // menu.
        menu.findItem(R.id.action_info).setVisible(true);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        Context context = view.getContext();
        // RecyclerView calls decorations in the order they are added, so the divider, inset by
        // padding_16, is drawn after the card backgrounds, and the bottom offset is added last.
        recyclerView.addItemDecoration(new CardDecoration(context));
        recyclerView.addItemDecoration(new DividerDecoration(context, context.getResources().getDimensionPixelSize(R.dimen.padding_16)));
        recyclerView.addItemDecoration(new BottomOffsetDecoration(view.getContext()));
        // With no item animator, change notifications rebind the existing holder in place rather
        // than cross-fading a second one. This lets SummaryHolder animate from the values it last
        // showed.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A click that arrives too soon after the last one is consumed by returning true, so
        // neither the info action nor the superclass handles it.
        if (!ViewUtils.canClick()) {
            return true;
        }

        if (item.getItemId() == R.id.action_info) {
            ((UsagePresenter) presenter).showInfo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setProgressVisible(boolean visible) {

        // With RN_BIG_BOY enabled, the large loading view is only toggled when no interceptor is
        // present. The superclass progress call runs in both branches.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            if (!hasInterceptor()) {
                ViewUtils.setVisible(visible, largeLoadingView);
            }
            super.setProgressVisible(visible);
            return;
        }
        ViewUtils.setVisible(visible, largeLoadingView);
        super.setProgressVisible(visible);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            Resources resources = getResources();
            // getResources can return null here. The status is then shown with a null message
            // instead of the still-loading text.
            showProcessStatus(true, resources != null ? resources.getString(R.string.usage_still_loading) : null, true, R.color.white);
        } else {
            setProcessStatusVisible(true);
        }
    }


    @Override
    protected UsagePresenter createPresenter(Bundle savedViewState) {
        return createUsagePresenter(savedViewState);
    }

    /**
     * Override hook that lets a subclass supply its own UsagePresenter without replacing
     * createPresenter.
     */
    protected UsagePresenter createUsagePresenter(Bundle savedViewState) {
        return new UsagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_with_recycler;
    }

    private static class SectionCollapseFooterHolder extends WhiteCardHolder<ViewGroup, UsageView.SectionCollapseFooter> {
        SectionCollapseFooterHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_usage_section_collapse_footer);
            // A tap anywhere on the row runs the collapse action of the view model bound at that
            // moment. The throttled listener keeps rapid taps from running it more than once.
            itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    viewModel.getCollapseAction().run();
                }
            });
        }
    }

    private static class SectionNoteHolder extends WhiteCardHolder.WithText implements WithBottomDivider {
        SectionNoteHolder(ViewGroup parent) {
            // The layout's root must be a TextView or this cast fails. attachToRoot is false
            // because RecyclerView attaches holder views itself.
            super((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_usage_section_note, parent, false));
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    private static class ExpandCollapseHolder extends SimpleLayoutViewHolder implements WithViewModel<UsageView.SectionExpandCollapseItem> {

        private UsageView.SectionExpandCollapseItem item;
        /**
         * Field initializers run after the super constructor has set up itemView, so findView can
         * already locate these children.
         */
        private TextView title = findView(R.id.expandCollapseSection_title);
        private View arrow = findView(R.id.expandCollapseSection_arrow);

        ExpandCollapseHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_section_expand_collapse);
            // Reads the item from the latest bind, not the one present when the listener was
            // created.
            itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    item.getToggleAction().run();
                }
            });
        }

        @Override
        public void bind(UsageView.SectionExpandCollapseItem item) {
            this.item = item;

            title.setText(item.getTitleResId());
            // The two rotations are 180 degrees apart, so the arrow flips between the expanded and
            // collapsed states.
            arrow.setRotation(item.isExpanded() ? 90 : 270);
        }
    }

    /**
     * Shows either a three-value layout (total, usage and shared) or a usage-only layout when the
     * item is over its limit. Values animate between successive binds.
     */
    private static class SummaryHolder extends SimpleLayoutViewHolder<ViewGroup> implements WithViewModel<UsageView.DetailSummaryItem> {

        private View threeContainer;
        private View usageOnlyContainer;

        private TextView totalView;
        private TextView usageView;
        private TextView usageOnlyValueView;

        private TextView sharedView;

        private FontSpan valueStyle;

        private ValueAnimator totalAnimator;
        private ValueAnimator usageAnimator;
        private ValueAnimator sharedAnimator;
        /**
         * One drawable instance is set on several labels, so a single setColor call recolours
         * every label that uses it.
         */
        private GradientDrawable usageLegendDrawable;
        private GradientDrawable sharedLegendDrawable;

        private UsageView.DetailSummaryItem currentItem;

        SummaryHolder(ViewGroup parent) {
            super(parent, R.layout.view_usage_summary);

            // Built once per holder and applied to the numeric part of each value text in
            // setValueText.
            valueStyle = new FontSpan(parent.getContext(), R.style.Text_Heading4_Bold_Dark);

            threeContainer = findView(R.id.usageSummary_three);
            usageOnlyContainer = findView(R.id.usageSummary_usageOnly);

            totalView = findView(R.id.usageSummary_three_totalValue);
            usageView = findView(R.id.usageSummary_three_usageValue);
            TextView usageLabel = findView(R.id.usageSummary_three_usageLabel);

            usageOnlyValueView = findView(R.id.usageSummary_usageOnly_usageValue);
            TextView usageOnlyUsageLabel = findView(R.id.usageSummary_usageOnly_usageLabel);

            sharedView = findView(R.id.usageSummary_three_sharedValue);
            TextView sharedLabel = findView(R.id.usageSummary_three_sharedLabel);
            Resources resources = itemView.getResources();

            int legendSize = resources.getDimensionPixelSize(R.dimen.usageChart_legendCircle);
            usageLegendDrawable = new GradientDrawable();
            usageLegendDrawable.setShape(GradientDrawable.OVAL);
            usageLegendDrawable.setSize(legendSize, legendSize);
            ViewUtils.setDrawableStart(usageLabel, usageLegendDrawable, true);
            ViewUtils.setDrawableStart(usageOnlyUsageLabel, usageLegendDrawable, true);

            sharedLegendDrawable = new GradientDrawable();
            sharedLegendDrawable.setShape(GradientDrawable.OVAL);
            sharedLegendDrawable.setSize(legendSize, legendSize);
            ViewUtils.setDrawableStart(sharedLabel, sharedLegendDrawable, true);
        }

        @Override
        public void bind(UsageView.DetailSummaryItem item) {
            Utils.FloatToStringFunc formatter = item.getFormatter();
            Utils.FloatToStringFunc secondaryFormatter = item.getSecondaryFormatter();

            // When over limit, the usage value goes to the usage-only view and the three-value
            // container is hidden. The total and shared views still receive their values, just out
            // of sight.
            TextView usageText = item.isOverLimit() ? usageOnlyValueView : usageView;
            usageOnlyContainer.setVisibility(item.isOverLimit() ? View.VISIBLE : View.GONE);
            threeContainer.setVisibility(item.isOverLimit() ? View.GONE : View.VISIBLE);

            // The legend takes the state list's selected-state colour and falls back to its
            // default colour. The item's used and limit values are colour resource ids.
            ColorStateList usedStateList = ContextCompat.getColorStateList(itemView.getContext(), item.getUsed());
            usageLegendDrawable.setColor(usedStateList.getColorForState(Constants.stateSelectedAttrs, usedStateList.getDefaultColor()));

            // The shared legend is recoloured only while the three-value layout is visible. When
            // over limit it keeps whatever colour it had from the previous bind.
            if (!item.isOverLimit()) {
                ColorStateList limitStateList = ContextCompat.getColorStateList(itemView.getContext(), item.getLimit());
                sharedLegendDrawable.setColor(limitStateList.getColorForState(Constants.stateSelectedAttrs, limitStateList.getDefaultColor()));
            }

            // First bind sets the values directly; later binds animate from the previous values
            if (currentItem == null) {
                setValueText(totalView, formatter, secondaryFormatter, item.getValue());
                setValueText(usageText, formatter, secondaryFormatter, item.getMinValue());
                setValueText(sharedView, formatter, secondaryFormatter, item.getMaxValue());
            } else {
                // Each animator field is replaced by whatever animateValue returns. That is a new
                // running animator, or the previous one when the value did not change.
                totalAnimator = animateValue(totalView, totalAnimator, formatter, secondaryFormatter, currentItem.getValue(), item.getValue());
                usageAnimator = animateValue(usageText, usageAnimator, formatter, secondaryFormatter, currentItem.getMinValue(), item.getMinValue());
                sharedAnimator = animateValue(sharedView, sharedAnimator, formatter, secondaryFormatter, currentItem.getMaxValue(), item.getMaxValue());
            }
            // Remembered so the next bind knows which values to animate from.
            currentItem = item;
        }

        private ValueAnimator animateValue(TextView view, ValueAnimator animator, Utils.FloatToStringFunc formatter, Utils.FloatToStringFunc secondaryFormatter, float currentValue, float value) {
            // Cancelling first stops two animators from writing the same view. The new animation
            // starts from the previously bound value, not from any intermediate value left on
            // screen.
            if (animator != null) {
                animator.cancel();
            }
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. For
            // example, 1.5f to 3.0f animates through intermediate values, while 2.0f to 2.0f just
            // sets the text and returns the old, possibly cancelled, animator.
            if (Float.compare(currentValue, value) != 0) {
                // No duration is set, so the animation runs for ValueAnimator's default duration.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentValue, value);
                valueAnimator.addUpdateListener(updatedAnimator -> updateFromAnimator(view, formatter, secondaryFormatter, updatedAnimator));
                valueAnimator.start();
                return valueAnimator;

            } else {
                setValueText(view, formatter, secondaryFormatter, value);
            }
            return animator;
        }

        private void updateFromAnimator(TextView view, Utils.FloatToStringFunc formatter, Utils.FloatToStringFunc secondaryFormatter, ValueAnimator animator) {
            // getAnimatedValue returns a boxed Float, which the cast unboxes.
            setValueText(view, formatter, secondaryFormatter, (float) animator.getAnimatedValue());
        }


        private void setValueText(TextView view, Utils.FloatToStringFunc formatter, Utils.FloatToStringFunc secondaryFormatter, float value) {
            String valueString = formatter.apply(value);
            // The main and secondary strings are joined through the value_space_value format, then
            // the main part is styled. CharacterStyle.wrap gives a fresh span object on each call,
            // because one span instance can only cover a single region of a text.
            view.setFormattedText(R.string.value_space_value, valueString, secondaryFormatter.apply(value));
            view.setStyledText(valueString, CharacterStyle.wrap(valueStyle), false);
        }
    }

    private static class DayUsageHolder extends WhiteCardHolder<UsageDayView, UsageView.DayUsageItem> implements WithBottomDivider {

        DayUsageHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_usage_day);
        }

        @Override
        public void bind(UsageView.DayUsageItem item) {
            super.bind(item);
            // The formatter is set before the view binds, so the values are rendered with this
            // item's formatter.
            view.setValueFormatter(item.getFormatter());
            view.bind(item.getColumn(), item.getValue(), item.getMaxValue());
        }

        @Override
        public int getCardBackgroundColor() {
            // Highlighted day rows get a grey card background; all other rows stay white.
            return viewModel.isHighlighted() ? R.color.grey : R.color.white;
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    public static class ChartHolder extends UsageChart.ViewHolder implements WithViewModel<UsageView.ChartItem> {

        private UsageView.ChartItem item;

        public ChartHolder(ViewGroup parent) {
            super(parent);
            // Subscribed once per holder, for the holder's whole life. Selections are observed on
            // the main thread and forwarded to the consumer of whichever item was bound last.
            view.getSelectedColumnObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onColumnSelected);

        }

        private void onColumnSelected(Integer index) throws Exception {
            item.getSelectionConsumer().accept(index);
        }

        @Override
        public void bind(UsageView.ChartItem item) {
            this.item = item;
            // The selection indicator is shown only for items marked as animated.
            view.setIndicatorVisible(item.isAnimated());
            view.setYAxisFormatter(item.getFormatter());
            // Formatter and indicator are set first, then the inherited bind draws the columns
            // against the y-axis configuration.
            bind(item.getColumns(), item.getYAxisConfig());
        }
    }

    private static class SectionHeader extends WhiteCardHolder<ViewGroup, UsageView.SectionHeader> implements WithBottomDivider {

        private TextView title;
        private TextView unit;

        SectionHeader(ViewGroup parent) {
            super(parent, R.layout.view_holder_usage_section_header);
            title = findView(R.id.usageSectionHeader_title);
            unit = findView(R.id.usageSectionHeader_unit);
        }

        @Override
        public void bind(UsageView.SectionHeader item) {
            super.bind(item);
            title.setText(item.getTitle());
            // The unit view shows the item's description text.
            unit.setText(item.getDescription());
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }

    private static class UsageTypeHolder extends SimpleLayoutViewHolder<RadioGroup> implements WithViewModel<UsageView.UsageTypeItem> {

        private UsageView.UsageTypeItem item;

        UsageTypeHolder(ViewGroup parent) {
            super(parent, R.layout.view_usage_type);
            // RadioGroup.check in bind fires this listener whenever the id differs from the
            // current one. A rebind with a new type therefore reports that type to its observer.
            view.setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(group, checkedId));
        }

        private void onTypeChecked(RadioGroup group, @IdRes int checkedId) {
            // Skips checks made before the first bind, when there is no observer to notify.
            if (item != null) {
                // UsageType.forId maps the checked radio button id back to a type, reversing the
                // getUsageType().id lookup used in bind.
                item.getOnSelected().apply(UsageType.forId(checkedId));
            }
        }

        @Override
        public void bind(UsageView.UsageTypeItem item) {
            this.item = item;

            // Each usage type's id is also the id of its radio button in view_usage_type.
            @IdRes int id = item.getUsageType().id;

            view.check(id);
        }
    }

    private static class SharedHolder extends WhiteCardHolder<ViewGroup, UsageView.SharedItem> implements WithBottomDivider {

        private TextView label;
        private TextView value;

        SharedHolder(ViewGroup parent) {
            super(parent, R.layout.view_holder_usage_shared);
            label = findView(R.id.usageShared_label);
            value = findView(R.id.usageShared_value);

            itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    // The toggle action may be null; a tap on such a row then does nothing.
                    Runnable action = viewModel.getToggleAction();
                    if (action != null) {
                        action.run();
                    }
                }
            });
        }

        @Override
        public void bind(UsageView.SharedItem item) {
            super.bind(item);
            label.setText(item.getTitle());
            value.setText(item.getSubtitle());
            // The bold style marks the row showing the usage total; otherwise the regular weight is
            // used.
            value.setTextAppearance(value.getContext(), item.isShowingUsage() ? R.style.Text_Body2_Bold_Dark : R.style.Text_Body2_Dark);
        }

        @Override
        public int getBottomDividerInset() {
            return R.drawable.divider_light_horizontal;
        }
    }
}
