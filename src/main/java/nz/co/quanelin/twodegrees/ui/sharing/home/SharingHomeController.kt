/*
 * Drives the sharing home screen by binding a presenter's Rx streams to its views. A tab bar
 * switches between a list of sharees, shown by a RecyclerView with four row types, and a breakdown
 * of this month's and future data. setupViews finds the views and routes clicks to the presenter.
 * attachView then subscribes to the presenter's observables and sends each emission to a small
 * update method, and detachView drops those subscriptions. The two breakdown progress bars start
 * collapsed and grow to full width when the breakdown section is shown. setupViews must run before
 * attachView, because the subscriptions write to the lateinit views.
 */
package nz.co.quanelin.twodegrees.ui.sharing.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import com.welveza.android.widget.CheckedTextView
import com.welveza.android.widget.TextView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import kotlin.math.max
import kotlin.math.min
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.services.Feature
import nz.co.quanelin.twodegrees.services.FeatureToggleService
import nz.co.quanelin.twodegrees.ui.common.BaseController
import nz.co.quanelin.twodegrees.ui.common.BaseView
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel
import nz.co.quanelin.twodegrees.ui.info.InfoController
import nz.co.quanelin.twodegrees.ui.sharing.ShareeBackgroundDrawable
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.AddSomeOne
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.ConnectContact
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.InvalidData
import nz.co.quanelin.twodegrees.ui.sharing.home.SharingHomeShareeListModelItem.Sharee
import nz.co.quanelin.twodegrees.ui.widget.LargeLoadingView
import nz.co.quanelin.twodegrees.ui.widget.ProportionedProgressBar
import nz.co.quanelin.twodegrees.utils.DataFormatScenario
import nz.co.quanelin.twodegrees.utils.format
import nz.co.quanelin.twodegrees.utils.formatShareeName
import nz.co.quanelin.twodegrees.utils.setDebouncedClickListener

/**
 * Also serves as InfoController.Callbacks; resolveText and onLinkClicked below are its hooks.
 */
class SharingHomeController(args: Bundle? = null) : BaseController<SharingHomePresenter>(args), SharingHomeView, InfoController.Callbacks {
  override fun getLayoutId(): Int
    = R.layout.controller_sharing_home

  /**
   * Because of the "== true" comparisons, sharingEditable and isBusiness become false when the
   * billing profile, connection or sharings are null. A null plan or connection leaves
   * maxSharableData as null.
   */
  override fun createPresenter(args: Bundle?): SharingHomePresenter {
    // sharingProvider and maxSharableDataProvider are passed as lambdas, so they are read when the
    // presenter asks. The other values are captured once, when the presenter is created.
    return SharingHomePresenter(
      sharingEditable = App.getInstance().appState.customer.billingProfile?.isSharingAccessible == true,
      enabledSharingType = App.getInstance().appState.sharingType,
      sharingProvider = { App.getInstance().customerBroker.sharings },
      maxSharableData = App.getInstance().appState.customer.connection?.plan?.dataAllowance,
      maxSharableDataProvider = { App.getInstance().appState.customer.connection?.maxShareableData },
      isBusiness = App.getInstance().appState.customer.connection?.sharings?.isAllocationEnabled == true,
      ownerId = App.getInstance().appState.customer.accountId
    )
  }

  /**
   * Every lateinit view below is assigned in setupViews, and the subscriptions made in attachView
   * write to them, so reading one before setupViews throws.
   */
  private lateinit var sharingWithTab: CheckedTextView
  private lateinit var breakdownTab: CheckedTextView
  private lateinit var hasSomeOneGroup: View
  private lateinit var emptyGroup: View
  private lateinit var sharingWithContainer: View
  private lateinit var addSomeOneMessageView: TextView
  private lateinit var addSomeOneButton: View
  private lateinit var loadingView: LargeLoadingView
  private lateinit var breakdownContainer: View
  private lateinit var thisMonthLabel: View
  private lateinit var thisMonthGraph: View
  private lateinit var thisMonthProgressBar: ProportionedProgressBar
  private lateinit var thisMonthLegendContainer: ViewGroup
  private lateinit var futureMonthLabel: View
  private lateinit var futureMonthGraph: View
  private lateinit var futureMonthProgressBar: ProportionedProgressBar
  private lateinit var futureMonthLegendContainer: ViewGroup
  private lateinit var tabBar: View
  private lateinit var tabBarDivider: View

  override fun setupViews(view: View) {
    super.setupViews(view)

    sharingWithTab = view.findViewById(R.id.sharingHome_sharingWith)!!
    breakdownTab = view.findViewById(R.id.sharingHome_breakdown)!!

    sharingWithTab.setDebouncedClickListener { presenter.selectSharing() }
    breakdownTab.setDebouncedClickListener { presenter.selectBreakdown() }

    hasSomeOneGroup = view.findViewById(R.id.sharingHome_some)!!
    emptyGroup = view.findViewById(R.id.sharingHome_empty)!!
    loadingView = view.findViewById(R.id.sharingHome_loadingView)!!

    // The RecyclerView is stored only as a View. The adapter field is declared further down, but
    // its initializer runs at construction, so it already exists here.
    sharingWithContainer = view.findViewById<RecyclerView>(R.id.sharingHome_list)!!.apply {
      adapter = this@SharingHomeController.adapter
      layoutManager = LinearLayoutManager(view.context)
    }

    addSomeOneMessageView = view.findViewById(R.id.sharingHome_emptyBody)!!
    addSomeOneButton = view.findViewById(R.id.sharingHome_emptyAdd)!!

    addSomeOneButton.setDebouncedClickListener { presenter.openSharingSetup() }

    breakdownContainer = view.findViewById(R.id.sharingHome_breakdownContainer)!!
    thisMonthLabel = breakdownContainer.findViewById(R.id.sharingHome_thisMonthLabel)!!
    thisMonthGraph = breakdownContainer.findViewById(R.id.sharingHome_thisMonthGraph)!!
    thisMonthProgressBar = thisMonthGraph.findViewById(R.id.shareBreakdown_progress)!!
    thisMonthLegendContainer = thisMonthGraph.findViewById(R.id.shareBreakdown_legendContainer)!!
    // A pivot at the left edge makes the bar grow rightwards when scaled. A scale of 0 keeps it
    // collapsed until updateBreakdownContainer animates it.
    thisMonthProgressBar.apply {
      pivotX = 0f
      scaleX = 0f
    }

    futureMonthLabel = breakdownContainer.findViewById(R.id.sharingHome_futureMonthLabel)!!
    futureMonthGraph = breakdownContainer.findViewById(R.id.sharingHome_futureMonthGraph)!!
    futureMonthProgressBar = futureMonthGraph.findViewById(R.id.shareBreakdown_progress)!!
    futureMonthLegendContainer = futureMonthGraph.findViewById(R.id.shareBreakdown_legendContainer)!!
    futureMonthProgressBar.apply {
      pivotX = 0f
      scaleX = 0f
    }

    tabBar = view.findViewById(R.id.sharingHome_tabGroup)!!
    tabBarDivider = view.findViewById(R.id.sharingHome_divider)!!
  }

  /**
   * When the RN_BIG_BOY feature is on and hasInterceptor() returns true, only the base class
   * handles progress. Otherwise the large loading view is shown or hidden as well, and its loading
   * state is toggled.
   */
  override fun setProgressVisible(visible: Boolean) {
    super.setProgressVisible(visible)
    if (!FeatureToggleService.isEnabled(Feature.RN_BIG_BOY) || !hasInterceptor()) {
      ViewUtils.setVisible(visible, loadingView)
      loadingView.setLoading(visible)
    }
  }

  override fun attachView(view: View) {
    super.attachView(view)
    toolbar.showBackIcon()
    toolbar.setTitle(R.string.sharing)

    // The transaction state stream is subscribed to twice: here it drives the tab bar on its own,
    // and below it is combined with the tab selection.
    disposables.add(presenter.subscribeToTransactionState().subscribe { updateTabBar(it) })

    // combineLatest emits only after both sources have emitted once, then again on every change.
    // The divider shows only when transactions are displayable and the sharing tab is selected:
    // (true, false) hides it, and (true, true) shows it.
    disposables.add(Observable.combineLatest(
      presenter.subscribeToTransactionState(),
      presenter.sharingWithSelected,
      BiFunction { transactionDisplayable: Boolean, selected: Boolean ->
        transactionDisplayable && selected
      }
    ).subscribe { updateTabBarDivider(it!!) })
    // Every emission replaces the adapter's full item list.
    disposables.add(presenter.sharees.subscribe { adapter.setItems(it) })
    disposables.add(presenter.sharingMessage.subscribe { addSomeOneMessageView.text = it })
    disposables.add(presenter.observeEditableAndIdle().subscribe { addSomeOneButton.isEnabled = it })
    // An empty list shows the empty group with its add button, and a non-empty list shows the
    // group with sharees; the two are never visible together.
    disposables.add(presenter.sharingListEmpty.subscribe { updateEmptyState(it!!) })
    // The two tabs get their checked state from separate streams, so the presenter decides whether
    // they stay mutually exclusive.
    disposables.add(presenter.sharingWithSelected.subscribe { sharingWithTab.isChecked = it })
    disposables.add(presenter.observeNotSharingWithSelected().subscribe { breakdownTab.isChecked = it })
    disposables.add(presenter.observeSharingWithSelected().subscribe { updateSharingWithContainer(it) })
    disposables.add(presenter.observeDataBreakdownSelected().subscribe { updateBreakdownContainer(it) })
    disposables.add(presenter.hasOwnDataBreakdown.subscribe { updateThisMonthGraph(it) })
    disposables.add(presenter.hasSharingBreakdown.subscribe { updateFutureMonthGraph(it) })
    disposables.add(presenter.remainingBreakdownItems.subscribe { updateThisMonthLegend(it) })
    disposables.add(presenter.sharingBreakdownItems.subscribe { updateFutureMonthLegend(it) })
  }

  private fun updateTabBar(visible: Boolean){
    ViewUtils.setVisible(visible, tabBar)
  }

  private fun updateTabBarDivider(visible: Boolean){
    ViewUtils.setVisible(visible, tabBarDivider)
  }

  private fun updateEmptyState(empty: Boolean) {
    ViewUtils.setVisible(empty, emptyGroup)
    ViewUtils.setVisible(!empty, hasSomeOneGroup)
  }

  private fun updateSharingWithContainer(visible: Boolean) {
    ViewUtils.setVisible(visible, sharingWithContainer)
  }

  /**
   * The bars animate only while scaleX is below 1, so showing the tab again after the grow has
   * finished does not replay it. If the section was hidden mid-animation, a new 200 ms delayed
   * animation continues from the current scale.
   */
  private fun updateBreakdownContainer(visible: Boolean) {
    ViewUtils.setVisible(visible, breakdownContainer)
    if (visible) {
      futureMonthProgressBar.apply {
        if (scaleX < 1f) {
          animate().setStartDelay(200L).scaleX(1f).start()
        }
      }
      thisMonthProgressBar.apply {
        if (scaleX < 1f) {
          animate().setStartDelay(200L).scaleX(1f).start()
        }
      }
    }
  }

  private fun updateThisMonthGraph(visible: Boolean) {
    ViewUtils.setVisible(visible, thisMonthGraph, thisMonthLabel)
  }

  private fun updateFutureMonthGraph(visible: Boolean) {
    ViewUtils.setVisible(visible, futureMonthGraph, futureMonthLabel)
  }

  /**
   * The same list feeds both the legend and the bar, so legend rows and bar segments follow the
   * same order and colours. Passing false formats the amounts with the this-month scenario.
   */
  private fun updateThisMonthLegend(modelItems: List<SharingHomeGraphModelItem>?) {
    populateLegend(thisMonthLegendContainer, modelItems!!, false)
    thisMonthProgressBar.portions = modelItems.toPortions()
  }

  private fun updateFutureMonthLegend(modelItems: List<SharingHomeGraphModelItem>?) {
    populateLegend(futureMonthLegendContainer, modelItems!!, true)
    futureMonthProgressBar.portions = modelItems.toPortions()
  }

  /**
   * Each portion is weighted by the item's data in kilobytes, as a Double. Its colour resource id
   * is resolved to a colour int.
   */
  private fun List<SharingHomeGraphModelItem>.toPortions(): List<ProportionedProgressBar.Portion> = map {
    ProportionedProgressBar.Portion(it.data.toKilobytes().toDouble(), it.color.color())
  }

  /**
   * Resolves the colour resource against the activity, so it needs the controller attached to an
   * activity.
   */
  private fun Int.color(): Int = ContextCompat.getColor(activity!!, this)

  // Rebinds existing legend views, adds missing ones and removes the surplus.
  private fun populateLegend(parent: ViewGroup, models: List<SharingHomeGraphModelItem>, future: Boolean) {
    // Worked example: with 3 existing rows and 5 models, rows 0 to 2 are rebound and rows for
    // models 3 and 4 are created. With 5 rows and 2 models, rows 0 and 1 are rebound and 3 rows
    // are removed from the end. Existing rows are found again through their view tag.
    val existingCount = parent.childCount
    val modelCount = models.size
    (0 until min(modelCount, existingCount))
      .forEach { BreakdownLegendItemHolder.from(parent.getChildAt(it)).bind(models[it], future) }
    (min(modelCount, existingCount) until modelCount)
      .forEach { BreakdownLegendItemHolder(parent).apply { bind(models[it], future) }.root.also { parent.addView(it) } }
    (0 until max(0, existingCount - modelCount))
      .forEach { parent.removeViewAt(parent.childCount - 1) }
  }

  /**
   * clear(), unlike dispose(), lets the same CompositeDisposable accept new subscriptions on the
   * next attachView.
   */
  override fun detachView(view: View) {
    super.detachView(view)
    disposables.clear()
  }

  /**
   * The holder keeps itself in the root view's tag so populateLegend can rebind recycled rows
   * through from(). The root is inflated against the parent but not attached; populateLegend adds
   * it.
   */
  private class BreakdownLegendItemHolder(parent: ViewGroup) {
    val root = LayoutInflater.from(parent.context).inflate(R.layout.view_share_breakdown_legend_item, parent, false)
    private val amount = root.findViewById<TextView>(R.id.shareBreakdownLegendItem_amount)!!
    private val unit = root.findViewById<TextView>(R.id.shareBreakdownLegendItem_unit)!!
    private val colorIndicator = root.findViewById<ImageView>(R.id.shareBreakdownLegendItem_colorIndicator)!!
    private val label = root.findViewById<TextView>(R.id.shareBreakdownLegendItem_label)!!

    /**
     * Inflating with a parent gives the root layout params generated by that parent. When they are
     * LinearLayoutCompat params, weight 1 with width 0 gives every legend item an equal share of
     * the row; other param types are left as they are.
     */
    init {
      root.tag = this
      (root.layoutParams as? LinearLayoutCompat.LayoutParams)?.apply {
        weight = 1f
        width = 0
      }
    }

    /**
     * One scenario formats the amount and also picks the unit rule for that same amount, so the
     * number and its unit label agree.
     */
    fun bind(model: SharingHomeGraphModelItem, future: Boolean) {
      val scenario = when (future) {
        true -> DataFormatScenario.SHARING_BREAKDOWN_FUTURE_ALLOWANCE
        false -> DataFormatScenario.SHARING_BREAKDOWN_THIS_MONTH
      }
      amount.text = model.data.format(scenario)
      unit.text = scenario.findRule(model.data).displayUnit.displayText
      colorIndicator.setColorFilter(ContextCompat.getColor(root.context, model.color))
      label.setText(model.label)
    }

    companion object {
      /**
       * The tag cast only works on views created by this holder's constructor.
       */
      fun from(legend: View): BreakdownLegendItemHolder = legend.tag as BreakdownLegendItemHolder
    }
  }

  /**
   * The qualified super call explicitly picks the implementation from InfoController.Callbacks.
   */
  override fun onLinkClicked(url: String) = super<InfoController.Callbacks>.onLinkClicked(url)

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.info, menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    // The info item comes from the menu inflated in onCreateOptionsMenu and is made visible every
    // time the menu is prepared.
    menu.findItem(R.id.action_info).isVisible = true
  }

  /**
   * Tapping info asks the presenter to show sharing info, and the super result is still returned
   * for every item.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_info -> presenter.showSharingInfo()
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Building the info text is left to the presenter, which receives the view and the xml string it
   * was given.
   */
  override fun resolveText(baseView: BaseView, xml: String): CharSequence? {
    return presenter.buildSharingInfoText(baseView, xml)
  }

  override fun getScreen(): AnalyticsTracker.Screen = AnalyticsTracker.Screen.SHARING

  private val disposables = CompositeDisposable()

  private val adapter = Adapter()

  /**
   * View types 0 to 3 map to the sharee, add-someone, connect-contact and invalid-data holders;
   * any other type throws IllegalStateException.
   */
  inner class Adapter : ViewModelItemAdapter(true) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        0 -> ShareeViewHolder(parent)
        1 -> AddSomeOneViewHolder(parent)
        2 -> ConnectContactViewHolder(parent)
        3 -> InvalidDataViewHolder(parent)
        else -> throw IllegalStateException()
      }
    }

    // The base class binds the model first. Click listeners are then set again on every bind, so a
    // recycled holder acts on the item now at its position, not the one it showed before.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      super.onBindViewHolder(holder, position)
      when (holder) {
        is ShareeViewHolder -> {
          // The cast relies on a ShareeViewHolder being bound only to a Sharee item.
          val item = items[position] as Sharee
          holder.itemView.setDebouncedClickListener { presenter.openManageSharing(item) }
        }
        is AddSomeOneViewHolder -> {
          holder.buttonView.setDebouncedClickListener { presenter.openSharingSetup() }
        }
        is ConnectContactViewHolder -> {
          // Both buttons go to the presenter's connectContactPresenter; dismissing reports a
          // connect result of false.
          holder.positiveButton.setDebouncedClickListener {
            presenter.connectContactPresenter.onActionClicked()
          }
          holder.negativeButton.setDebouncedClickListener {
            presenter.connectContactPresenter.onConnectResult(false)
          }
        }
      }
    }
  }

  private class ShareeViewHolder(
    parent: ViewGroup
  ) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_sharee_item, parent, false)
  ), WithViewModel<Sharee> {

    private val title = itemView.findViewById<TextView>(R.id.shareeItem_title)!!
    private val subtitle = itemView.findViewById<TextView>(R.id.shareeItem_subtitle)!!

    init {
      itemView.background = ShareeBackgroundDrawable(parent.context)
    }

    /**
     * A null item leaves the row as it was.
     */
    override fun bind(item: Sharee?) {
      item ?: return
      title.text = item.shareeName.formatShareeName()
      subtitle.text = item.description
      // The subtitle shows only when there is a description and descriptionVisible is set.
      ViewUtils.setVisible(item.description.isNotEmpty() && item.descriptionVisible, subtitle)
      (itemView.background as ShareeBackgroundDrawable).fillColor =
        ContextCompat.getColor(
          title.context,
          item.color
        )
      // A disabled sharee ignores taps and is drawn at 30% opacity; an enabled one is restored to
      // full opacity, which matters when a row is recycled.
      if (item.enabled) {
        itemView.isEnabled = true
        itemView.alpha = 1f
      } else {
        itemView.isEnabled = false
        itemView.alpha = 0.3f
      }
    }
  }

  private class AddSomeOneViewHolder(
    parent: ViewGroup
  ) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_sharee_add_someone, parent, false)
  ), WithViewModel<AddSomeOne> {

    private val titleView = itemView.findViewById<TextView>(R.id.addSomeOne_title)!!
    val buttonView = itemView.findViewById<View>(R.id.addSomeOne_button)!!

    override fun bind(item: AddSomeOne?) {
      item ?: return
      // numPeopleShared chooses the plural form and is also formatted into the string, e.g. 2
      // gives the "other" form showing "2".
      titleView.text = titleView.resources.getQuantityString(
        R.plurals.sharing_sharingWithPerson,
        item.numPeopleShared,
        item.numPeopleShared
      )
      // The add button's enabled state comes from the item, separate from the empty-state button
      // driven by observeEditableAndIdle.
      buttonView.isEnabled = item.enabled
    }
  }

  private class ConnectContactViewHolder(
    parent: ViewGroup
  ) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_sharing_sync_contact, parent, false)
  ), WithViewModel<ConnectContact> {

    private val bodyView = itemView.findViewById<TextView>(R.id.sharing_syncContactBody)!!
    val positiveButton = itemView.findViewById<Button>(R.id.sharing_syncContactPositive)!!
    val negativeButton = itemView.findViewById<Button>(R.id.sharing_syncContactNegative)!!

    override fun bind(item: ConnectContact?) {
      item ?: return
      // Body and button labels all come from the item, so the same layout can show different
      // prompts.
      bodyView.setText(item.body)
      positiveButton.setText(item.positiveButton)
      negativeButton.setText(item.negativeButton)
    }
  }

  private class InvalidDataViewHolder(
    parent: ViewGroup
  ) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_sharing_invalid_data, parent, false)
  ), WithViewModel<InvalidData> {

    /**
     * The inflated root is itself the TextView. A null item keeps whatever text it already shows.
     */
    override fun bind(item: InvalidData?) {
      val textView = itemView as TextView
      if (item != null) {
        textView.setText(item.messageResId)
      }
    }
  }
}
