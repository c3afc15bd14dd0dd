/*
 * Holds the current filter items as a BehaviorSubject of lists grouped by category, and rebuilds
 * the screen from it on every change. Each toggle flattens the current map, replaces the affected
 * items with copies, regroups them and emits the result. Once attached, each emission becomes a
 * select-all flag, an apply-enabled flag and the list rows, and unchanged states are skipped. The
 * result is pushed to the view on the main thread. The items selected at construction form the
 * baseline: apply is enabled only when the selection differs from it.
 */
package nz.co.quanelin.twodegrees.ui.filter

import android.os.Bundle

import com.welveza.android.disposable.DisposableRegistry
import com.welveza.android.util2.Triple

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.Collections

import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.ui.common.BasePresenter
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController

class FilterPresenter(filterItems: List<FilterItem>,
                      private val allowNoSelection: Boolean) : BasePresenter<FilterView>() {
    companion object {
        /**
         * Walks categories in map order, adding a header and then one row per item. allSelected
         * stays true only while every enabled item is selected, since disabled items are ignored.
         * anyChanged becomes true when an item's selection differs from whether an equivalent item
         * was initially selected. Example: if A starts selected and B does not, selecting B gives
         * anyChanged true and allSelected true.
         */
        private fun buildViewState(instance: FilterPresenter, filterItems: Map<String, List<FilterItem>>): Triple<Boolean, Boolean, List<ViewModelItem>> {
            val items = mutableListOf<ViewModelItem>()
            var anyChanged = false

            var noneSelected = true
            var allSelected = true
            filterItems.forEach { (k, v) ->
                // category
                items.add(FilterCategoryView.CategoryHeader(category = k))
                // items
                v.forEach {
                    // Uses isSameItem instead of equality because the current item may be a copy
                    // whose selected value differs from the original's.
                    val wasInitiallySelected = instance.containsEquivalentItem(instance.initiallySelectedFilterItems, it)
                    if (it.selected) {
                        if (!wasInitiallySelected)
                            anyChanged = true
                        noneSelected = false
                    } else {
                        if (!it.disabled)
                            allSelected = false
                        if (wasInitiallySelected)
                            anyChanged = true
                    }
                    items.add(FilterItemView.CategoryItem(it))
                }
            }

            // Without allowNoSelection, at least one item must be selected to apply
            val canApply = anyChanged && (instance.allowNoSelection || !noneSelected)

            // Example: with allowNoSelection false, clearing the only initially selected item
            // makes anyChanged true but leaves noneSelected true, so the apply flag is false.
            return Triple(allSelected, canApply, items)
        }

        /**
         * Runs on the main thread because it pushes rows to the view.
         */
        private fun applyViewState(instance: FilterPresenter, result: Triple<Boolean, Boolean, List<ViewModelItem>>) {
            instance.allSelectedSubject.onNext(result.first)
            instance.applyEnabledSubject.onNext(result.second)
            instance.view.showItems(result.third)
        }
    }

    /**
     * Built from the constructor list, so restoring state in onCreate does not move this baseline.
     */
    private val initiallySelectedFilterItems = Collections.unmodifiableList(filterItems.filter { it.selected })
    /**
     * createDefault guarantees a value, which is why the value!! reads below do not fail.
     */
    private val categorisedItemsSubject : BehaviorSubject<Map<String, List<FilterItem>>> = BehaviorSubject.createDefault(categoriseItems(filterItems))
    val allSelectedSubject : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val applyEnabledSubject : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onSave(state: Bundle) {
        super.onSave(state)
        state.putParcelableArrayList("FILTER_ITEMS", flattenCategories(categorisedItemsSubject.value!!) as ArrayList<FilterItem>)
    }


    override fun onCreate(state: Bundle) {
        super.onCreate(state)
        // The saved list must be present under FILTER_ITEMS, or the !! throws.
        val filterItems = state.getParcelableArrayList<FilterItem>("FILTER_ITEMS")!!
        categorisedItemsSubject.onNext(categoriseItems(filterItems))
    }

    override fun onAttach() {
        super.onAttach()
        // The state is built on the emitting thread, and only applying it switches to the main
        // thread.
        DisposableRegistry.attach(this, categorisedItemsSubject.map {
            buildViewState(this, it)
        }.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe {
            applyViewState(this, it)
        })
    }

    fun applyFilters() {
        view.onFiltersConfirmed(flattenCategories(categorisedItemsSubject.value!!))
    }

    /**
     * The new value is the inverse of the current allSelected flag, and disabled items keep their
     * state. Example: with three enabled items and one selected, the flag is false, so all three
     * become selected.
     */
    fun toggleSelectAll() {
        val all = flattenCategories(categorisedItemsSubject.value!!).map {
            if (it.disabled) {
                it
            } else {
                it.copy(selected = !allSelectedSubject.value!!)
            }
        }
        categorisedItemsSubject.onNext(categoriseItems(all))
    }

    /**
     * Matches by equality, so the argument must equal the current item as last bound. If nothing
     * matches, the same items are emitted again unchanged. Disabled items are not checked here.
     */
    fun toggleItem(filterItem: FilterItem) {
        val groupToUpdate = flattenCategories(categorisedItemsSubject.value!!).map {
            if (it == filterItem) {
                it.copy(selected = !it.selected)
            } else {
                it
            }
        }
        categorisedItemsSubject.onNext(categoriseItems(groupToUpdate))
    }

    fun showDialog(dialogBuilder: AlertDialogController.Builder) {
        view.showAlertDialog(dialogBuilder)
    }

    /**
     * linkedMapOf keeps insertion order, so categories appear in the order they are first seen,
     * and items within a category keep their input order.
     */
    private fun categoriseItems(list: List<FilterItem>): Map<String, List<FilterItem>> {
        val categorisedMap = linkedMapOf<String, MutableList<FilterItem>>()
        list.forEach {
            val key = it.category
            val list = categorisedMap.getOrPut(key, { mutableListOf() })
            list.add(it)
        }
        // Cast from mutable map to map (read only)
        return categorisedMap
    }

    private fun flattenCategories(map: Map<String, List<FilterItem>>): List<FilterItem> {
        return map.values.flatten()
    }

    private fun containsEquivalentItem(list: List<FilterItem>, item: FilterItem): Boolean {
        // Compares with isSameItem, so copies that differ only in selection still match.
        return list.firstOrNull { it.isSameItem(item) } != null
    }
}
