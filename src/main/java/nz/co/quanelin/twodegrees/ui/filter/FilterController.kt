/*
 * Hosts the filter screen. It builds a FilterPresenter from the filter items and options in its
 * arguments, then shows the presenter's rows in a RecyclerView of category headers and item rows.
 * Taps on rows and on the select-all and apply buttons go to the presenter. The presenter's two
 * boolean subjects set the select-all label and whether apply is enabled. Confirmed filters and
 * info dialogs go through the target controller when it implements Callbacks; otherwise they are
 * dropped.
 */
package nz.co.quanelin.twodegrees.ui.filter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welveza.android.widget.Button

import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.FilterItem
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.CardDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.DividerDecoration
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController
import nz.co.quanelin.twodegrees.ui.widget.Toolbar

class FilterController(args : Bundle) : BaseController<FilterPresenter>(args), View.OnClickListener,
        FilterItemView.Holder.Callbacks, FilterView {
    companion object

    /**
     * The target controller implements this to receive the applied filters and to supply an info
     * dialog for an item; a null builder means no dialog is shown.
     */
    interface Callbacks {
        fun onFiltersSelected(filters : List<FilterItem>)
        fun createInfoDialog(filterItem : FilterItem) : AlertDialogController.Builder?
    }

    override fun getLayoutId(): Int = R.layout.controller_filter

    private lateinit var applyButton : Button
    private lateinit var allButton : Button

    override fun createPresenter(args: Bundle): FilterPresenter = args.run {
        // The filters key must be present, because a null list fails this cast. allowNoSelection
        // defaults to true, so without it the presenter lets an empty selection be applied.
        val filters = getParcelableArrayList<FilterItem>("filters") as List<FilterItem>
        val allowNoSelection = getBoolean("allowNoSelection", true)
        FilterPresenter(filters, allowNoSelection)
    }

    /**
     * Set in setupViews. showItems dereferences it with !!, so the presenter must not push rows
     * before setupViews has run.
     */
    private var itemAdapter : ViewModelItemAdapter? = null
    override fun setupViews(view : View) {
        super.setupViews(view)
        applyButton = findView<Button>(R.id.filter_apply)
        allButton = findView<Button>(R.id.filter_all)
        applyButton.setOnClickListener(this)
        allButton.setOnClickListener(this)

        findView<RecyclerView>(R.id.filter_recycler).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(CardDecoration(context))
            addItemDecoration(DividerDecoration(context))
            // The presenter replaces the whole list on every toggle, and with no animator those
            // replacements are not animated.
            itemAnimator = null
            itemAdapter = object : ViewModelItemAdapter() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    return when (viewType) {
                        R.id.viewType_transaction_filter_header -> FilterCategoryView(parent)
                        R.id.viewType_transaction_filter_item -> FilterItemView.Holder(parent, this@FilterController)
                        else -> {
                            // An unmatched view type fails at once, and the resource name in the
                            // message shows which ViewModelItem has no holder.
                            val viewTypeName = parent.resources.getResourceName(viewType)
                            throw IllegalArgumentException("Unknown view type $viewTypeName")
                        }
                    }
                }
            }
            adapter = itemAdapter
        }
    }

    override fun attachView(view: View) {
        super.attachView(view)
        // Both subjects are BehaviorSubjects, so they replay their latest value: the label and the
        // enabled state are set as soon as the view attaches.
        addDisposable(presenter.allSelectedSubject.subscribe {
            // When every enabled item is selected, the button offers to clear all; otherwise it
            // offers to select all. toggleSelectAll inverts the same flag.
            allButton.setText(if (it) R.string.transaction_clear_all else R.string.transaction_select_all)
        })
        addDisposable(presenter.applyEnabledSubject.subscribe { applyButton.isEnabled = it })
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        // An optional titleRes argument replaces the default title.
        toolbar.setTitle(args.getInt("titleRes", R.string.transaction_filter_by))
        toolbar.showExitIcon()
    }

    override fun showItems(items: List<ViewModelItem>) { itemAdapter!!.setItems(items) }
    override fun onFiltersConfirmed(filterItems: List<FilterItem>) {
        getCallbacks()?.onFiltersSelected(filterItems)
        hideKeyboard()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.filter_all -> presenter.toggleSelectAll()
            R.id.filter_apply -> presenter.applyFilters()
        }
    }

    override fun onInfoClicked(filterItem: FilterItem) {
        // The presenter only shows a dialog when the target returns a builder for this item.
        getCallbacks()?.createInfoDialog(filterItem)?.let { presenter.showDialog(it) }
    }

    override fun onItemSelected(filterItem: FilterItem) = presenter.toggleItem(filterItem)
    /**
     * Null when there is no target controller or it does not implement Callbacks, which turns the
     * callback calls above into no-ops.
     */
    private fun getCallbacks() : Callbacks? = targetController as? Callbacks
}
