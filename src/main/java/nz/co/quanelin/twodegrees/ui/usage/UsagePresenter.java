/*
 * Builds the list of view-model items for the usage screen from an immutable State held in a
 * BehaviorSubject. Each change emits a new State through the subject: a month arriving from the
 * customer broker, or the user picking a usage type, picking a month or toggling a section. The
 * latest State is combined with the outbound sharings, debounced and turned into items off the
 * main thread, then handed to the view on the main thread. Month fetches that fail retry with a
 * doubling delay once some months are loaded. Per-day chart columns are built from sorted usage
 * details so that every day in the period gets exactly one column.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.ObjectUtils;
import com.google.auto.value.AutoValue;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.AppState;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.ShareeName;
import nz.co.quanelin.twodegrees.models.dto.accounts.BalancesDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.CommonBalanceDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingResponse;
import nz.co.quanelin.twodegrees.models.dto.accounts.SharingsDto;
import nz.co.quanelin.twodegrees.models.usage.UsageDetail;
import nz.co.quanelin.twodegrees.models.usage.UsageMonth;
import nz.co.quanelin.twodegrees.models.usage.UsageType;
import nz.co.quanelin.twodegrees.models.view.InfoComponent;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.BaseView;
import nz.co.quanelin.twodegrees.ui.common.ContactPermissionState;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.usage.widget.UsageDayView;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class UsagePresenter extends BasePresenter {

    /**
     * Holds the latest State and replays it to late subscribers. The command methods call
     * getValue() without a null check, so they expect a state to have been emitted already; items,
     * and the controls that call these methods, only exist after that has happened.
     */
    final BehaviorSubject<State> stateSubject = BehaviorSubject.create();
    /**
     * Disposed in reverse order and emptied by unbindView, under a lock on the array itself.
     */
    private final SparseArray<Disposable> disposables = new SparseArray<>();
    /**
     * Balances of the selected connection, read at attach time; getBalanceMax falls back to fixed
     * defaults when this or the balance for a type is null.
     */
    private BalancesDto balances;
    /**
     * Set from the sharing type at attach; when true, calls and texts with no sharing details get
     * a sharing-unavailable footer note.
     */
    private boolean hasMinutesTexts;
    /**
     * Passed to the balance display getters so totals are read in the matching mode.
     */
    private boolean hasUnlimited;
    /**
     * Cache of msisdn to contact name that persists across item rebuilds; it is filled lazily
     * while the sharing section is expanded and contact permission is granted, and written on the
     * background rebuild thread.
     */
    private Map<String, String> contactNames = new HashMap<>();
    /**
     * Outbound sharings from the latest combined emission; null until the first showUsage, and
     * openManageSharing does nothing while it is null.
     */
    private List<SharingResponse> sharings;

    @Override
    protected void onDetach(Object view) {
        // Detaching goes through unbindView, which calls the base onDetach and then disposes the
        // tracked disposables.
        unbindView((UsageView) view);
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        final App app = App.getInstance();

        // The customer may have no selected connection, so the values below fall back to null and
        // false.
        ConnectionDto selectedConnection = app.getAppState().getCustomer().getConnection();

        hasMinutesTexts = app.getAppState().getSharingType().hasMinutesTexts();
        balances = selectedConnection != null ? selectedConnection.getBalances() : null;
        hasUnlimited = selectedConnection != null ? selectedConnection.hasUnlimited() : false;

        // Without balances the screen subscribes to nothing and fetches nothing, so the progress
        // indicator is never turned on.
        if (balances == null) {
            ((UsageView) view).hideKeyboard();
            return;
        } else {
            ((UsageView) view).setProgressVisible(true);
        }

        // Nothing renders until stateSubject has a value and the sharings are read (none when the
        // connection has no sharings). The 10 ms debounce merges bursts of month updates into one
        // item rebuild, which runs after the debounce and so off the main thread.
        DisposableRegistry.attach(this, Observable.combineLatest(stateSubject
                    .debounce(10, TimeUnit.MILLISECONDS)
                    .map(state -> buildStatePair(state)),
                app.getCustomerBroker().getSharings().toObservable().map(SharingsDto::getOutbound)
                        .onErrorReturnItem(Collections.emptyList()),
                Pair::create)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showUsage,
                        this::handleError
                ));
        // Starts the first fetch with a one-second base retry delay; any state it emits reaches
        // the subscription above because the subject replays its latest value.
        fetchLatestMonth();
    }

    /**
     * Keeps each state paired with the items built from it, so showUsage reads the month count
     * from the same state that produced the items.
     */
    private Pair buildStatePair(State state) throws IOException {
        return Pair.create(
                state,
                buildItemsFor(state)
        );
    }

    /**
     * The outer pair is (state with items, outbound sharings). Sharings are stored even when no
     * view is attached, so openManageSharing sees the latest list once a view returns.
     */
    private void showUsage(Pair pair) {
        sharings = (List<SharingResponse>) pair.second;

        if (!hasView())
            return;

        ((UsageView) view).showItems(((Pair<State,List<ViewModelItem>>)pair.first).second);
        ((UsageView) view).setProgressVisible(false);
        // keep loading while fewer than 12 months are in
        ((UsageView) view).setLoading(
                ((Pair<State,List<ViewModelItem>>)pair.first).first.getMonths().size() <= 11
        );
    }

    /**
     * The error is handed to ErrorHandler whether or not a view is attached; only the progress
     * reset needs the view.
     */
    private void handleError(Throwable e) {
        if (hasView())
            ((UsageView) view).setProgressVisible(false);
        ErrorHandler.INSTANCE.handle(e, (BaseView) view);
    }

    private void fetchLatestMonth() {
        fetchMonth(1);
    }

    /**
     * The early return on a missing view also ends a retry chain after detach, because each retry
     * comes back through here.
     */
    private void fetchMonth(final int timeoutMultiplier) {
        if (!hasView())
            return;

        // Each emitted pair goes to onMonthLoaded on the main thread, so updateMonth and
        // stateSubject are written from the main thread.
        DisposableRegistry.attach(this, App.getInstance().getCustomerBroker().getCurrentUsage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        monthsPair -> onMonthLoaded(monthsPair),
                        e -> onMonthError(timeoutMultiplier, e)
                ));
    }

    /**
     * first is the month's position, used as its key in the months SparseArray; second replaces
     * the usage data in that slot, keeping any other MonthState fields.
     */
    private void onMonthLoaded(final Pair<Integer, UsageMonth> monthsPair) throws IOException {
        updateMonth(monthsPair.first, builder -> {
            return builder
                    .setUsageMonth(monthsPair.second)
                    .build();
        });
    }

    private void onMonthError(final int timeoutMultiplier, Throwable e) {
        if (!hasView())
            return;

        ((UsageView) view).setProgressVisible(false);

        // once some months have loaded, retry after a growing delay instead of reporting the error
        if (stateSubject.hasValue() && stateSubject.getValue().getMonths().size() != 0) {
            // The delay in seconds is the current multiplier; successive retries wait 1, 2, 4, 8,
            // 16, 32, then 60 seconds each time.
            Single.timer(timeoutMultiplier, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (l, err) -> retryFetch(timeoutMultiplier, l, err)
                    );

            return;
        }

        ErrorHandler.INSTANCE.handle(e, (BaseView) view);
    }

    /**
     * The timer's tick and error are not used; only the multiplier carries over. Example: 32
     * becomes min(60, 64) = 60, and 60 stays at min(60, 120) = 60.
     */
    private void retryFetch(final int timeoutMultiplier, final Long tick, final Throwable err) {
        // ceil at 1 min
        fetchMonth(Math.min(60, timeoutMultiplier * 2));
    }

    /**
     * Detaches from the base presenter first, then disposes every tracked disposable under the
     * array's lock so no concurrent change interleaves.
     */
    protected void unbindView(UsageView view) {
        super.onDetach(view);

        synchronized (disposables) {
            for (int i = disposables.size() - 1; i >= 0; i--) {
                disposables.valueAt(i).dispose();
            }
            disposables.clear();
        }
    }

    /**
     * Produces items in a fixed order: type bar, month chart, then for a loaded selected month its
     * summary followed by either the daily and sharing sections or a loading placeholder. It runs
     * on the debounce thread, so what it reads from the presenter's fields must tolerate that.
     */
    private List<ViewModelItem> buildItemsFor(final State state) throws IOException {
        final List<ViewModelItem> items = new ArrayList<>();
        final Context context = App.getInstance();
        final AppState appState = App.getInstance().getAppState();
        // Only postpay customers get date-range month labels, as formatMonthLabel shows for months
        // that do not start on the first.
        final boolean isDateRangeEnabled = appState.getCustomer().isPostpay();
        final SparseArray<MonthState> months = state.getMonths();
        final int sectionSelectedIndex = state.getIndex();
        // Position 0 is treated as the current month: its daily breakdown ends today and gets an
        // extra note.
        final boolean isCurrentMonthSelected = sectionSelectedIndex == 0;
        final UsageType usageType = state.getType();
        final int usedColor = getUsageColor(usageType, true);
        final int sharedColor = getUsageColor(usageType, false);
        final UsageMonth.Usage usage;
        final Utils.FloatToStringFunc formatter;
        final boolean unLimited;
        final DayBreakdown dayBreakdown;
        final UsageMonth usageMonth;

        // add the types bar
        items.add(UsageView.UsageTypeItem.create(usageType, this::selectType));

        // build intermediate values
        final ArrayList<Column> columns = Utils.generate(state.getMonths().size(), i ->
                buildColumn(months, isDateRangeEnabled, usageType, usedColor, sharedColor, i));

        // 1024 for data, where values are in megabytes and 1024 makes a gigabyte, and 100 for
        // minutes and texts.
        float unitSize = getUnitSize(usageType);
        final NumberUtils.YAxisConfig yAxis = NumberUtils.computeYAxisConfig(
                computeChartMax(appState, usageType, columns),
                unitSize
        );
        // Example: a total range of 2560 with a unit of 1024 gives 2.5 units, so the chart
        // formatter is told partial limits occur.
        final float unitToUnitCount = yAxis.totalRange() / unitSize;
        final boolean hasPartialLimitInCharts = unitToUnitCount % 1 != 0;
        // The first flag stays true until selectMonth marks the usage screen as scrolled.
        items.add(UsageView.ChartItem.create(
                !appState.hasScrolledUsage(),
                columns,
                yAxis,
                getValueFormatter(usageType, true, hasPartialLimitInCharts),
                this::selectMonth
        ));

        // the state of a month if we've got it
        final MonthState monthState = months.get(sectionSelectedIndex);

        // add the highlight/total if we've got a month
        if (monthState != null && !monthState.isEmpty()) {
            usageMonth = monthState.getUsageMonth();
            usage = usageMonth.getUsage(usageType);
            // Example: a month total of 1500 is at least 1024, so the summary uses the large
            // gigabyte format.
            formatter = getValueFormatter(
                    usageType,
                    // determine if only need large GBs for this usage
                    usage.getTotal() >= 1024
            );
            // When the shared amount is near zero the summary is flagged over-limit and gets no
            // limit colour or maximum.
            unLimited = ObjectUtils.isNearZero(usage.getShared());

            UsageView.DetailSummaryItem.Builder detailBuilder = UsageView.DetailSummaryItem.builder()
                    .setOverLimit(unLimited)
                    .setFormatter(formatter)
                    .setSecondaryFormatter(value ->
                            formatDetailValue(context, usageType, usage, value)
                    )
                    .setUsed(usedColor)
                    .setMinValue(usage.getUsed())
                    .setValue(usage.getTotal());
            if (!unLimited) {
                detailBuilder
                        .setLimit(sharedColor)
                        .setMaxValue(usage.getShared());
            }
            // add the highlight summary
            items.add(detailBuilder.build());

            // only need to process day breakdown further if we have any, if not then we're still fetching it
            final List<UsageDetail> dayBreakdownDto = usageMonth.getDayBreakdown();
            // Only details of the selected usage type count for the breakdown and the chart below.
            final List<UsageDetail> dayBreakdownFiltered = Utils.filter(dayBreakdownDto, detail ->
                    isOfType(usageType, detail));

            // Both a filtered detail and a positive total are needed; otherwise the else branch
            // shows a loading row only when no breakdown list exists at all, and shows nothing for
            // an empty list.
            if (!dayBreakdownFiltered.isEmpty() && usage.getTotal() > 0) {
                // add header
                items.add(ViewModelItemFactory.createHeader(R.id.viewType_header, R.string.usage_more_details));

                // Shared msisdns are passed so each detail can be split into used and shared
                // amounts; the end is today for the current month.
                dayBreakdown = buildDayBreakdown(
                        usage.getSharedMsisdns(),
                        dayBreakdownFiltered,
                        usageMonth.getStartDate(),
                        // on current month only go to today not month end
                        isCurrentMonthSelected ?
                                App.getInstance().getTimeProvider().now() : usageMonth.getEndDate(),
                        usedColor,
                        sharedColor
                );
                items.add(UsageView.SectionExpandCollapseItem.create(
                        R.string.daily_breakdown,
                        state.isDailyExpanded(),
                        this::expandDailyBreakdown
                ));

                if (state.isDailyExpanded()) {
                    // compute max column value
                    final float maxValue = dayBreakdown.getMaxDayUsage();
                    final Utils.FloatToStringFunc columnValueFormatter = getValueFormatter(
                            usageType,
                            // determine if only need large GBs for this usage
                            maxValue >= 1024
                    );
                    // The widest day label sets one shared inset so all day bars start at the same
                    // x.
                    final float leftInset = Utils.maxOf(dayBreakdown.getColumns(), column ->
                            measureColumnLabelWidth(context, column));

                    // Section id 0 matches the daily breakdown, the same id that toggleSection and
                    // collapseDailyBreakdown use.
                    items.add(UsageView.SectionHeader.create(
                            0,
                            formatMonthLabel(usageMonth, isDateRangeEnabled),
                            formatAmount(context, usageType, maxValue)
                    ));

                    // Each pair is a day column and its weekend flag.
                    for (final Pair<Column, Boolean> dayColumn : dayBreakdown.getColumns()) {
                        items.add(UsageView.DayUsageItem.create(
                                dayColumn.first,
                                dayColumn.second,
                                maxValue,
                                leftInset,
                                columnValueFormatter
                        ));
                    }

                    // for current month, show note that it goes to today
                    if (isCurrentMonthSelected) {
                        items.add(ViewModelItemFactory.createNote(
                                R.id.viewType_usage_section_note,
                                0,
                                context.getString(R.string.usage_current_month_note)
                        ));
                    }
                    // add collapse footer
                    items.add(UsageView.SectionCollapseFooter.create(
                            this::collapseDailyBreakdown
                    ));
                }

                // if there are shares, add the header item
                final List<UsageMonth.SharingDetails> sharings = usage.getSharingDetails();
                if (CollectionUtils.isNotEmpty(sharings)) {
                    // Add Expandable Section
                    items.add(UsageView.SectionExpandCollapseItem.create(
                            R.string.sharing_details,
                            state.isSharingExpanded(),
                            this::toggleSharingSection
                    ));

                    if (state.isSharingExpanded()) {
                        // lookup and update any contact names that weren't already looked up
                        if (getContactPermissionState() == ContactPermissionState.GRANTED) {
                            contactNames.putAll(
                                    NumberUtils.lookupNewContactNames(contactNames, usage.getSharedMsisdns())
                            );
                        }

                        final Utils.FloatToStringFunc sharedFormatter = getValueFormatter(
                                usageType,
                                // determine if only need large GBs for this usage
                                usage.getShared() >= 1024
                        );
                        items.add(UsageView.SectionHeader.create(
                                1,
                                context.getString(usageType.sharedTextRes),
                                formatAmount(context, usageType, usage.getShared())
                        ));

                        // name stays null when no contact matched or permission was not granted;
                        // openManageSharing then uses the number alone.
                        for (final UsageMonth.SharingDetails share : sharings) {
                            final String msisdn = share.getMsisdn();
                            final String name = contactNames.get(msisdn);
                            items.add(
                                    UsageView.SharedItem.create(
                                            false,
                                            FormatUtils.formatTitledName(name, msisdn),
                                            sharedFormatter.apply(share.getAmount()),
                                            () -> openManageSharing(msisdn, name)
                                    )
                            );
                        }

                        // The total row has no click action, which is why null is passed for it.
                        items.add(UsageView.SharedItem.create(
                                true,
                                context.getString(R.string.total),
                                sharedFormatter.apply(usage.getShared()),
                                null
                        ));
                    }

                } else if (hasMinutesTexts && usageType != UsageType.DATA) {
                    // render note for calls or texts since we don't have sharings
                    items.add(ViewModelItemFactory.createFooterNote(
                            R.id.viewType_usage_footerNote,
                            context.getString(usageType == UsageType.MINS ?
                                    R.string.usage_sharing_unavailable_calls :
                                    R.string.usage_sharing_unavailable_texts
                            )
                    ));
                }
            } else {
                // if no usage detail loaded yet, show loading
                if (dayBreakdownDto == null) {
                    items.add(ViewModelItemFactory.createHeader(R.id.viewType_header, R.string.usage_more_details));
                    items.add(UsageView.loadingItem);
                }
            }
        }

        return items;
    }

    /**
     * i is a position among the loaded months, not a key; a slot without usage data gives an empty
     * label and no segments.
     */
    Column buildColumn(
            final SparseArray<MonthState> months,
            final boolean isDateRangeEnabled,
            final UsageType usageType,
            final int usedColor,
            final int sharedColor,
            final int i) {
        final UsageMonth um = months.valueAt(i).getUsageMonth();
        return Column.of(
                formatMonthLabel(um, isDateRangeEnabled),
                buildSegments(
                        usageType,
                        um,
                        usedColor,
                        sharedColor
                )
        );
    }

    private String formatDetailValue(Context context, UsageType usageType, UsageMonth.Usage usage, float value) {
        // The unit follows the month total rather than the value, so every value in the summary
        // gets the same unit.
        return formatUnit(context, usageType, value, false, usage.getTotal() >= 1024);
    }

    /**
     * Keeps only details whose type equals the selected usage type.
     */
    private static boolean isOfType(UsageType usageType, UsageDetail detail) {
        return detail.getType() == usageType;
    }

    /**
     * Toggles rather than forces open, so a second tap collapses the section again.
     */
    private void expandDailyBreakdown() {
        toggleSection(0);
    }

    private static float measureColumnLabelWidth(Context context, Pair<Column, Boolean> column) {
        return UsageDayView.measureTextWidth(context, column.first.getLabel());
    }

    /**
     * Passing true forces skipExpand, so the daily section is set collapsed and no analytics event
     * is sent.
     */
    private void collapseDailyBreakdown() {
        setSectionExpanded(0, true);
    }

    private void toggleSharingSection() {
        toggleSection(1);
    }

    /**
     * Spaces are stripped so the displayed number can match the stored numeric msisdn. A match
     * must also be non-data or data shared by FCFS or ALLOCATION; the first such sharing opens the
     * manage screen, and with no match nothing happens.
     */
    private void openManageSharing(final String msisdn, final String name) {
        if (sharings != null) {
            final String numericMsisdn = msisdn.replaceAll("\\s", "");
            for (final SharingResponse sharing : sharings) {
                if (sharing.getMsisdn().equals(numericMsisdn)
                        && (!sharing.getData() || "FCFS".equals(sharing.getDataSharingMethod()) || "ALLOCATION".equals(sharing.getDataSharingMethod()))) {
                    final Bundle args = new Bundle(1);
                    args.putParcelable(
                            "sharee",
                            name == null ?
                                    new ShareeName.NumberOnly(numericMsisdn) : new ShareeName.WithContactName(numericMsisdn, name)
                    );
                    // we found the sharing, navigate to sharing screen
                    ((UsageView) view).navigateWithArgs(NavRoute.ManageSharing, args);
                    return;
                }
            }
        }
    }

    //region Commands

    void selectType(UsageType type) {
        // Reselecting the current type is ignored, so no analytics event or rebuild happens.
        final State s = stateSubject.getValue();

        if (s.getType() == type)
            return;

        final Map<String, String> properties = new HashMap<String, String>(1);
        // The analytics value is the type's localised used-label text.
        properties.put("UsageType", App.getInstance().getString(type.usedTextRes));
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.USAGE_DATA_TYPE_SELECTED, properties);

        stateSubject.onNext(s.toBuilder()
                // changing selected changes the details being shown, so show collapsed
                .setDailyExpanded(false)
                .setSharingExpanded(false)
                .setType(type)
                .build()
        );
    }

    void selectMonth(int index) {
        final State s = stateSubject.getValue();

        // Example: with 5 months loaded, index 5 or -1 is ignored, as is the already selected
        // index.
        if (s.getIndex() == index || index < 0 || index >= s.getMonths().size())
            return;

        final Map<String, Integer> properties = new HashMap<String, Integer>(1);
        properties.put("PageIndex", index);
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.USAGE_MONTH_SELECTED, properties);
        // mark this page scrolled so we've shown the customer before
        App.getInstance().getAppState().markUsageScrolled();

        stateSubject.onNext(s.toBuilder()
                // scrolling between months resets to collapsed show
                .setDailyExpanded(false)
                .setSharingExpanded(false)
                .setIndex(index).build()
        );
    }

    /**
     * Passing false means an expanded section collapses and a collapsed one expands.
     */
    void toggleSection(int section) {
        setSectionExpanded(section, false);
    }

    /**
     * skipExpand, or a section that is already expanded, leads to collapse without analytics;
     * otherwise the section expands and an event is logged. Any other section number emits the
     * state unchanged.
     */
    private void setSectionExpanded(int highlight, boolean skipExpand) {
        final State s = stateSubject.getValue();
        final State.Builder builder = s.toBuilder();

        switch (highlight) {
            case 0:
                skipExpand = skipExpand || s.isDailyExpanded();

                if (!skipExpand) {
                    final Map<String, Integer> properties = new HashMap<String, Integer>(1);
                    properties.put("PageIndex", s.getIndex());
                    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.USAGE_DAILY_BREAKDOWN_EXPANDED, properties);
                }

                builder.setDailyExpanded(!skipExpand);
                break;
            case 1:
                skipExpand = skipExpand || s.isSharingExpanded();

                if (!skipExpand) {
                    final Map<String, Integer> properties = new HashMap<String, Integer>(1);
                    properties.put("PageIndex", s.getIndex());
                    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.USAGE_SHARING_BREAKDOWN_EXPANDED, properties);
                }

                builder.setSharingExpanded(!skipExpand);
                break;
        }

        stateSubject.onNext(builder.build());
    }

    //endregion

    //region Utils

    private String formatMonthLabel(final UsageMonth m, final boolean isDateRangeEnabled) {
        final boolean showRange = isDateRangeEnabled && (m == null || m.getStartDate().withZone(
                App.getInstance().getTimeProvider().getZone()
        ).getDayOfMonth() != 1);
        final String startDate = m != null ? FormatUtils.formatShortDayMonth(m.getStartDate()) : "";
        final String endDate = !showRange || m == null ? "" : "-" +
                FormatUtils.formatShortDayMonth(m.getEndDate());

        return startDate + endDate;
    }

    /**
     * Returns one column per calendar day from the month's start day to its end day, inclusive.
     * Example: start day 1, details on days 3, 3 and 5, end day 6: days 1 and 2 empty, day 3
     * summed, day 4 empty, day 5 summed, day 6 empty. Sorting happens in place on the list passed
     * in.
     */
    DayBreakdown buildDayBreakdown(
            final List<String> shares,
            final List<UsageDetail> details,
            final DateTime monthStartDate,
            final DateTime monthEndDate,
            final int usedColor,
            final int sharedColor) {
        // The run-by-day grouping below needs details in date order.
        Collections.sort(details);
        final List<Pair<Column, Boolean>> columns = new ArrayList<>();
        float maxUsage = 0;
        float used = 0;
        float shared = 0;
        final DateTimeZone appZone = App.getInstance().getTimeProvider().getZone();
        DateTime currentDate = monthStartDate;
        final DateTime monthStartDay = monthStartDate.withZone(appZone).withTimeAtStartOfDay();
        // Both bounds are truncated to the start of day in the app zone so daysBetween counts
        // whole calendar days.
        final DateTime monthEndDay = monthEndDate.withZone(App.getInstance().getTimeProvider().getZone()).withTimeAtStartOfDay();

        if (!details.isEmpty()) {
            // transfer to dates at start of day from period start to the first usage date for show empty columns in the beginning
            currentDate = details.get(0).getDate().withZone(App.getInstance().getTimeProvider().getZone()).withTimeAtStartOfDay();
            addEmptyColumns(columns,
                    monthStartDay,
                    currentDate,
                    usedColor,
                    sharedColor,
                    true,
                    false
            );
        }

        // build all the columns
        for (final UsageDetail detail : details) {
            final DateTime detailDate = detail.getDate().withZone(App.getInstance().getTimeProvider().getZone()).withTimeAtStartOfDay();

            // A non-zero result from currentDate.compareTo(detailDate) closes the running day: its column
            // is written with the totals so far, the days in between get empty columns, and the
            // totals restart for detailDate. This relies on details being sorted, which the sort
            // above provides.
            if (currentDate.compareTo(detailDate) != 0) {
                columns.add(buildDayColumn(usedColor, sharedColor, currentDate, used, shared));
                maxUsage = Math.max(maxUsage, used + shared);

                // fill gaps with past (or current if month selected is current month) as empties, except for first
                addEmptyColumns(columns,
                        currentDate,
                        detailDate,
                        usedColor,
                        sharedColor,
                        false,
                        false
                );
                currentDate = detailDate;

                used = 0;
                shared = 0;
            }

            // find in shares, the check is for share numeric match
            final int index = Collections.binarySearch(shares, detail.getMsisdn(), NumberUtils.numberComparator);
            if (index >= 0) {
                shared += detail.getConsumedAmount();
            } else {
                used += detail.getConsumedAmount();
            }
        }

        // The last running day never meets a following detail, so its column is written here.
        columns.add(buildDayColumn(usedColor, sharedColor, currentDate, used, shared));
        // handle last usage day (on first as new day occurs, so do it now)
        maxUsage = Math.max(maxUsage, used + shared);

        // fill gaps with past (or current if month selected is current month) as empties
        addEmptyColumns(columns,
                currentDate,
                monthEndDay,
                usedColor,
                sharedColor,
                false,
                true
        );

        return DayBreakdown.create(columns, maxUsage);
    }

    /**
     * Adds a segment only for a positive amount, so a day with no usage has an empty segment list.
     * Joda's ISO day of week uses 6 for Saturday and 7 for Sunday.
     */
    private Pair<Column, Boolean> buildDayColumn(
            final int usedColor,
            final int sharedColor,
            final DateTime day,
            final float used,
            final float shared) {
        final boolean hasUsed = used > 0;
        final boolean hasShared = shared > 0;
        final List<Column.Segment> segments = new ArrayList<>((hasUsed ? 1 : 0) + (hasShared ? 1 : 0));

        if (hasUsed)
            segments.add(Column.Segment.of(used, usedColor));
        if (hasShared)
            segments.add(Column.Segment.of(shared, sharedColor));

        return Pair.create(
                Column.of(
                        FormatUtils.formatLocalDate(day.toLocalDate()),
                        segments
                ),
                // weekend flag
                day.getDayOfWeek() == 6 || day.getDayOfWeek() == 7
        );
    }

    /**
     * Adds zero columns for days from startDate to endDate; includeFirst adds startDate and
     * includeEnd adds endDate. Example: start day 3, end day 5, neither flag: daysBetween is 2,
     * dayPos starts at 1, so only day 4 is added.
     */
    private void addEmptyColumns(List<Pair<Column, Boolean>> columns, DateTime startDate, final DateTime endDate, final int usedColor,
                                 final int sharedColor, final boolean includeFirst, final boolean includeEnd) {
        int dayPos = 0;
        int dayCount = Days.daysBetween(startDate, endDate.plusDays(includeEnd ? 1 : 0)).getDays();

        if (!includeFirst)
            dayPos++;

        while (dayPos < dayCount) {
            columns.add(buildDayColumn(usedColor, sharedColor, startDate.plusDays(dayPos), 0, 0));
            dayPos++;
        }
    }

    /**
     * The axis max is the larger of the tallest month column and the balance max. With fewer or
     * more than 12 columns it never drops below the saved max, so the axis does not shrink while
     * months load; at exactly 12 it may shrink. Example: saved 5120, columns 3000, balance 2048
     * gives 5120 with 6 columns and 3000 with 12.
     */
    private float computeChartMax(final AppState appState, final UsageType usageType, List<Column> columns) {
        final float yMax = appState.getUsageYMax(usageType);
        float newMax = Math.max(
                Utils.maxOf(columns, Column::total),
                getBalanceMax(usageType)
        );

        if (columns.size() != 12) {
            newMax = Math.max(yMax, newMax);
        }

        // Only a changed value is written back to AppState.
        if (Float.compare(yMax, newMax) != 0) {
            appState.saveUsageYMax(usageType, newMax);
        }

        return newMax;
    }

    /**
     * Fallbacks per type: data 102400 when unlimited else 10240, minutes 400, texts 500.
     */
    private float getBalanceMax(final UsageType usageType) {
        switch (usageType) {
            case DATA:
                return getRemainingMax(
                        usageType,
                        balances != null ? balances.getData() : null,
                        getUnitSize(usageType) * 100,
                        // if data is 10 it will be shown in GB so its 10GB
                        10 * getUnitSize(usageType)
                );
            case MINS:
                return getRemainingMax(
                        usageType,
                        balances != null ? balances.getMins() : null,
                        4 * getUnitSize(usageType),
                        4 * getUnitSize(usageType)
                );
            case TEXTS:
                return getRemainingMax(
                        usageType,
                        balances != null ? balances.getText() : null,
                        5 * getUnitSize(usageType),
                        5 * getUnitSize(usageType)
                );
            default:
                throw new IllegalArgumentException("Not implemented " + usageType);
        }
    }

    /**
     * total minus used reduces to the display total, the remaining balance, rounded up to whole
     * units. Example: 1500 MB of data gives ceil(1500 / 1024) = 2, so 2048; a remaining of zero or
     * less, or no balance, falls to defaultMax.
     */
    private float getRemainingMax(UsageType usageType, CommonBalanceDto b, float unlimitedMax, float defaultMax) {
        if (b != null) {
            if (b.isUnlimited()) {
                return unlimitedMax;
            }

            final double total = (double) Utils.firstNonNull(
                    b.getDisplayStartOfMonthTotal(hasUnlimited),
                    0d
            );
            final double used = Utils.firstNonNull(
                    b.getDisplayStartOfMonthTotal(hasUnlimited) - b.getDisplayTotal(hasUnlimited),
                    0d
            );

            final double remaining = total - used;

            if (remaining > 0) {
                return (float) (Math.ceil(remaining / getUnitSize(usageType)) * getUnitSize(usageType));
            }
        }

        // fall back to the default max
        return defaultMax;
    }

    private float getUnitSize(UsageType usageType) {
        switch (usageType) {
            case DATA:
                return 1024;
            case MINS:
            case TEXTS:
                return 100;
            default:
                throw new IllegalArgumentException("Not implemented " + usageType);
        }
    }

    /**
     * Partial limits are allowed by default; only the month chart passes its own flag.
     */
    private Utils.FloatToStringFunc getValueFormatter(final UsageType usageType, final boolean showAllDataInGigabytes) {
        return getValueFormatter(usageType, showAllDataInGigabytes, true);
    }

    /**
     * Minutes and texts are shown as rounded whole numbers, for example 12.6 as 13; data goes
     * through the number formatter with the gigabyte and partial-limit options.
     */
    private Utils.FloatToStringFunc getValueFormatter(final UsageType usageType, final boolean showAllDataInGigabytes, final boolean allowPartialLimit) {
        switch (usageType) {
            case DATA:
                return f -> formatValue(showAllDataInGigabytes, allowPartialLimit, f);
            case MINS:
            case TEXTS:
                return f -> String.valueOf(Math.round(f));
            default:
                throw new IllegalArgumentException("Not implemented " + usageType);
        }
    }

    private static String formatValue(boolean showAllDataInGigabytes, boolean allowPartialLimit, float number) {
        return FormatUtils.formatNumberWithOptions(number, showAllDataInGigabytes, false, allowPartialLimit);
    }

    /**
     * Data columns stack used then shared segments; minutes and texts get the used segment only; a
     * missing month or usage gives no segments.
     */
    private List<Column.Segment> buildSegments(
            final UsageType usageType,
            final UsageMonth month,
            final int usedColor,
            final int sharedColor) {
        List<Column.Segment> segments = new ArrayList<>(usageType == UsageType.DATA ? 2 : 1);

        // only copy values if month is available
        if (month != null) {
            final UsageMonth.Usage usage = month.getUsage(usageType);

            if (usage != null) {
                segments.add(Column.Segment.of(
                        usage.getUsed(),
                        usedColor
                ));
                if (usageType == UsageType.DATA) {
                    segments.add(Column.Segment.of(
                            usage.getShared(),
                            sharedColor
                    ));
                }
            }
        }
        return segments;
    }

    /**
     * Returns colour resource ids, not resolved colours.
     */
    private int getUsageColor(UsageType usageType, boolean used) {
        switch (usageType) {
            case DATA:
                return used ? R.color.usage_data_used : R.color.usage_data_shared;
            case MINS:
                return used ? R.color.usage_calls_used : R.color.usage_calls_shared;
            case TEXTS:
                return used ? R.color.usage_texts_used : R.color.usage_texts_shared;
            default:
                throw new IllegalArgumentException("Not implemented " + usageType);
        }
    }

    /**
     * Returns only the plural unit label for the amount, such as gigabytes or minutes, not the
     * number itself.
     */
    private String formatAmount(Context context, UsageType usageType, float resource) {
        return formatUnit(context, usageType, resource, true, false);
    }

    /**
     * Data picks GB when forced or when the value is at least 1024, else MB; minutes and texts
     * choose between the full word and the short form.
     */
    private String formatUnit(Context context, UsageType usageType, float value, boolean plural, boolean forceGigabytes) {
        switch (usageType) {
            case DATA:
                return context.getString(forceGigabytes ? R.string.acronym_gigabytes : value >= 1024 ? R.string.acronym_gigabytes :
                        R.string.acronym_megabytes);
            case MINS:
                return context.getString(plural ? R.string.mins : R.string.acronym_mins);
            case TEXTS:
                return context.getString(plural ? R.string.texts : R.string.acronym_texts);
            default:
                throw new IllegalArgumentException("Not implemented " + usageType);
        }
    }

    /**
     * The mapper gets a builder from the existing slot or a fresh MonthState, and the result
     * replaces that slot in a clone. Every other field carries over from the previous state; with
     * no prior state the defaults of State.newBuilder apply.
     */
    private void updateMonth(int position, Function<MonthState.Builder, MonthState> mapper) throws IOException {
        final State.Builder builder = stateSubject.hasValue() ?
                stateSubject.getValue().toBuilder() : State.newBuilder();
        final SparseArray<MonthState> months = stateSubject.hasValue() ?
                stateSubject.getValue().getMonths().clone() : new SparseArray<>();

        // months is a copy of the current state's SparseArray, so states already emitted keep
        // their own array while the item rebuild reads it off the main thread.
        final MonthState target = months.get(position);

        months.put(
                position,
                mapper.apply(target == null ?
                        MonthState.newBuilder() : target.toBuilder())
        );
        builder.setMonths(months);

        stateSubject.onNext(builder.build());
    }

    //endregion

    public void showInfo() {
        if (hasView()) {
            final ArrayList<InfoComponent> components = new ArrayList<>();
            components.add(new InfoComponent(
                    R.string.usage_moreInfo_heading_usage,
                    R.string.usage_moreInfo_body_usage,
                    null,
                    null
            ));
            components.add(new InfoComponent(
                    R.string.usage_moreInfo_heading_unlimited,
                    R.string.usage_moreInfo_body_unlimited,
                    null,
                    null
            ));
            ((UsageView) view).navigateWithArgs(NavRoute.Info,
                    InfoController.Companion.createArguments(
                            R.string.usage,
                            components,
                            AnalyticsTracker.Screen.USAGE_INFORMATION,
                            false,
                            createPostpayBundle()));
        }
    }

    //region Models

    @AutoValue
    abstract static class State {
        /**
         * Keyed by month position, with 0 as the current month.
         */
        abstract SparseArray<MonthState> getMonths();

        abstract UsageType getType();

        /**
         * Key of the selected month, which buildItemsFor looks up with months.get.
         */
        abstract int getIndex();

        abstract boolean isDailyExpanded();

        abstract boolean isSharingExpanded();

        abstract Builder toBuilder();

        /**
         * Defaults: no months, current month selected, data type, both sections collapsed.
         */
        public static Builder newBuilder() {
            return new AutoValue_UsagePresenter_State.Builder()
                    .setMonths(new SparseArray<>())
                    .setIndex(0)
                    .setType(UsageType.DATA)
                    .setDailyExpanded(false)
                    .setSharingExpanded(false);
        }

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder setMonths(SparseArray<MonthState> months);

            public abstract Builder setType(UsageType type);

            public abstract Builder setIndex(int index);

            public abstract Builder setDailyExpanded(boolean selected);

            public abstract Builder setSharingExpanded(boolean selected);

            public abstract State build();
        }
    }

    @AutoValue
    abstract static class DayBreakdown {
        abstract List<Pair<Column, Boolean>> getColumns();

        abstract float getMaxDayUsage();

        static DayBreakdown create(List<Pair<Column, Boolean>> columns, float maxDayUsage) {
            return new AutoValue_UsagePresenter_DayBreakdown(columns, maxDayUsage);
        }
    }

    @AutoValue
    abstract static class MonthState {
        public static Builder newBuilder() {
            return new AutoValue_UsagePresenter_MonthState.Builder().setIndex(0);
        }

        abstract int getIndex();

        @Nullable
        abstract UsageMonth getUsageMonth();

        abstract Builder toBuilder();

        /**
         * A slot can exist before its usage data arrives; buildItemsFor skips the summary for such
         * a slot.
         */
        boolean isEmpty() {
            return getUsageMonth() == null;
        }

        @AutoValue.Builder
        public static abstract class Builder {
            abstract Builder setIndex(int index);

            abstract Builder setUsageMonth(UsageMonth usageMonth);

            abstract MonthState build();
        }
    }

    //endregion
}
