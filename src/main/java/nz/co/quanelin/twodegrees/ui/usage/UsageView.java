/*
 * Declares the usage screen's view contract and the immutable row models it shows in its recycler.
 * Each nested AutoValue class stores the values passed to its factory and reports a fixed
 * view-type resource id, which picks the layout for the row. Section items also report a fixed
 * section number. Callbacks such as onSelected, selectionConsumer and the collapse and toggle
 * actions travel inside the models, so user actions go back through whatever the creator of each
 * row supplied.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import io.reactivex.functions.Consumer;

import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerView;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.SectionViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

public interface UsageView extends BaseView, BaseRecyclerView {

    void setLoading(boolean loading);

    /**
     * Interface fields are implicitly public static final, so this one loading row is shared by
     * every implementation.
     */
    ViewModelItem loadingItem = ViewModelItemFactory.create(R.id.viewType_transaction_loading);

    /**
     * Row for one selectable usage type. AutoValue generates the constructor, the getters and
     * value-based equals and hashCode from the two abstract getters. Because neither getter is
     * marked Nullable, a null argument makes the generated constructor throw NullPointerException.
     */
    @AutoValue
    abstract class UsageTypeItem implements ViewModelItem {

        public static UsageTypeItem create(UsageType usageType, Utils.VoidFunc<UsageType> onSelected) {
            return new AutoValue_UsageView_UsageTypeItem(usageType, onSelected);
        }

        abstract UsageType getUsageType();

        @Override
        public int getViewType() {
            return R.id.viewType_usage_type;
        }

        abstract Utils.VoidFunc<UsageType> getOnSelected();

    }

    /**
     * Row holding the whole chart: the columns to draw, the y-axis configuration, a value
     * formatter, and an RxJava consumer that receives an Integer on selection. The animate flag is
     * stored as isAnimated. It is part of the generated equals, so two charts that differ only in
     * that flag are unequal.
     */
    @AutoValue
    abstract class ChartItem implements ViewModelItem {

        public static ChartItem create(boolean animate,
                                List<Column> columns,
                                NumberUtils.YAxisConfig yAxisConfig,
                                Utils.FloatToStringFunc valueFormatter,
                                Consumer<Integer> selectionConsumer) {
            return new AutoValue_UsageView_ChartItem(animate, columns, yAxisConfig, valueFormatter, selectionConsumer);
        }

        abstract boolean isAnimated();

        @Override
        public int getViewType() {
            return R.id.viewType_usage_chart;
        }

        abstract List<Column> getColumns();

        abstract NumberUtils.YAxisConfig getYAxisConfig();

        abstract Utils.FloatToStringFunc getFormatter();

        abstract Consumer<Integer> getSelectionConsumer();

    }

    @AutoValue
    abstract class DetailSummaryItem implements ViewModelItem {

        /**
         * Pre-sets limit and maxValue to 0 so callers may skip them. Every other property must be
         * set before build(), or the generated builder throws IllegalStateException.
         */
        public static Builder builder() {
            return new AutoValue_UsageView_DetailSummaryItem.Builder()
                    .setLimit(0)
                    .setMaxValue(0);
        }

        @Override
        public int getViewType() {
            return R.id.viewType_usage_summary;
        }

        abstract int getUsed();

        abstract int getLimit();

        abstract boolean isOverLimit();

        abstract Utils.FloatToStringFunc getFormatter();

        abstract Utils.FloatToStringFunc getSecondaryFormatter();

        abstract float getValue();

        abstract float getMinValue();

        abstract float getMaxValue();

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder setUsed(int used);

            public abstract Builder setLimit(int limit);

            public abstract Builder setOverLimit(boolean overLimit);

            public abstract Builder setFormatter(Utils.FloatToStringFunc formatter);

            public abstract Builder setSecondaryFormatter(Utils.FloatToStringFunc formatter);

            public abstract Builder setValue(float value);

            public abstract Builder setMinValue(float minValue);

            public abstract Builder setMaxValue(float maxValue);

            public abstract DetailSummaryItem build();

        }

    }

    /**
     * Row for one day's column in section 0. getSection is a concrete method rather than an
     * abstract property, so it takes no part in the generated equals.
     */
    @AutoValue
    abstract class DayUsageItem implements SectionViewModelItem {

        public static DayUsageItem create(
                Column column,
                boolean isHighlighted,
                float maxValue,
                float leftInset,
                Utils.FloatToStringFunc valueFormatter) {

            return new AutoValue_UsageView_DayUsageItem(
                    column,
                    isHighlighted,
                    maxValue,
                    leftInset,
                    valueFormatter
            );
        }

        @Override
        public int getSection() {
            return 0;
        }

        @Override
        public int getViewType() {
            return R.id.viewType_usage_dayUsageItem;
        }

        abstract Column getColumn();

        abstract boolean isHighlighted();

        abstract float getValue();

        abstract float getMaxValue();

        abstract Utils.FloatToStringFunc getFormatter();

    }

    @interface Section {

    }

    @AutoValue
    abstract class SectionHeader implements SectionViewModelItem {

        public static SectionHeader create(int titleResId, String legend, String title) {
            return new AutoValue_UsageView_SectionHeader(titleResId, legend, title);
        }

        @Override
        public int getViewType() {
            return R.id.viewType_usage_section_header;
        }

        abstract String getTitle();

        abstract String getDescription();

    }

    /**
     * Footer row in section 0; the view collapses the section by running the stored Runnable.
     */
    @AutoValue
    abstract class SectionCollapseFooter implements SectionViewModelItem {

        public static SectionCollapseFooter create(Runnable collapseAction) {
            return new AutoValue_UsageView_SectionCollapseFooter(collapseAction);
        }

        @Override
        public int getSection() {
            return 0;
        }

        @Override
        public int getViewType() {
            return R.id.viewType_usage_section_collapseFooter;
        }

        abstract Runnable getCollapseAction();

    }

    /**
     * Holds a section's title resource id, its current expanded state and the Runnable that
     * toggles it. It implements ViewModelItem rather than SectionViewModelItem, so it carries no
     * section number.
     */
    @AutoValue
    abstract class SectionExpandCollapseItem implements ViewModelItem {

        public static SectionExpandCollapseItem create(int sectionTitleResId, boolean expanded, Runnable toggleAction) {
            return new AutoValue_UsageView_SectionExpandCollapseItem(sectionTitleResId, expanded, toggleAction);
        }

        abstract int getTitleResId();

        @Override
        public int getViewType() {
            return R.id.viewType_usage_section_expandCollapse;
        }

        abstract boolean isExpanded();

        abstract Runnable getToggleAction();

    }

    /**
     * Row in section 1 for shared usage. toggleAction is the only Nullable property, so the row
     * may be created without a toggle, while a null title or subtitle makes the generated
     * constructor throw NullPointerException.
     */
    @AutoValue
    abstract class SharedItem implements SectionViewModelItem {

        public static SharedItem create(boolean showUsage, String title, String subtitle, Runnable toggleAction) {
            return new AutoValue_UsageView_SharedItem(showUsage, title, subtitle, toggleAction);
        }

        @Override
        public int getSection() {
            return 1;
        }

        @Override
        public int getViewType() {
            return R.id.viewType_usage_shared;
        }

        abstract boolean isShowingUsage();

        abstract String getTitle();

        abstract String getSubtitle();

        @Nullable
        abstract Runnable getToggleAction();

    }

}
