/*
 * Renders one expandable drawer entry: a clickable header with icon, name and chevron, above a
 * list of sub-item rows that slide and fade in when the entry is checked. bind fills the header
 * and rebuilds the list, reusing earlier DrawerSubItemView children by position. It then waits for
 * the next layout to measure the list and build one expand and one collapse AnimatorSet from that
 * height. Checking the entry by click, toggle or setChecked reports to Callbacks and plays the
 * matching set, while setExpanded separately grows or shrinks the divider. bind must run before
 * any click or setChecked, because drawerItem is lateinit.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.DrawerItem

/**
 * The animator sets stay null until the first layout after bind, so a toggle before then changes
 * state and notifies callbacks but plays nothing.
 */
class DrawerItemView(context: Context, private val callbacks: Callbacks) : LinearLayout(context),
        View.OnClickListener, Checkable {
    /**
     * The same instance is passed to each DrawerSubItemView created here. onDrawerItemChecked also
     * fires for the checked state that bind applies after layout.
     */
    interface Callbacks {
        fun onDrawerItemClicked(drawerItem: DrawerItem)
        fun onDrawerItemChecked(drawerItem: DrawerItem, isChecked: Boolean)
    }

    private lateinit var drawerItem: DrawerItem
    /**
     * When true, the account number row takes animation position 0 and every sub-item's position
     * is shifted up by one.
     */
    private var hasAccountNumber: Boolean = false
    private var checked: Boolean = false
    /**
     * Both sets are built in the layout callback that bind registers and are replaced on every
     * bind.
     */
    private var expandAnimatorSet: AnimatorSet? = null
    private var collapseAnimatorSet: AnimatorSet? = null
    /**
     * Negative, so the account number row is pulled upward by the padding_16 dimension.
     */
    private val accountNumberTopMargin by lazy {
        -resources.getDimensionPixelSize(R.dimen.padding_16)
    }
    private val subItemLeftPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.padding_72)
    }
    private val subItemRightPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.padding_24)
    }
    private val expandedBottomPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.padding_24)
    }
    /**
     * Grows the divider space from 0 to the layout height it had when this property was first
     * read, fading the divider in and scaling bottom padding with the fraction. For example, at
     * fraction 0.5 the padding is half of expandedBottomPadding.
     */
    private val dividerAnimation by lazy {
        val maxDividerHeight = findViewById<View>(R.id.drawerItem_dividerSpace)!!.layoutParams.height
        ValueAnimator.ofInt(0, maxDividerHeight).apply {
            addUpdateListener {
                findViewById<View>(R.id.drawerItem_dividerSpace)!!.setViewHeight(it.animatedValue as Int)
                findViewById<View>(R.id.drawerItem_divider)!!.alpha = animatedFraction
                ViewUtils.setPaddingBottom(this@DrawerItemView, (animatedFraction * expandedBottomPadding).toInt())
            }
        }
    }

    /**
     * With clipping off, rows translated above their slot and the negative-margin account row can
     * still draw outside their bounds.
     */
    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_drawer_item, this)
        clipChildren = false
        clipToPadding = false

        findViewById<ConstraintLayout>(R.id.drawerItem_headerView)!!.setOnClickListener(this)
    }

    /**
     * Sets that have not been built yet count as not running.
     */
    private fun isAnimating(): Boolean {
        return dividerAnimation.isRunning ||
                expandAnimatorSet?.isRunning == true ||
                collapseAnimatorSet?.isRunning == true
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * The callback runs before the animation starts. The method does not compare with the old
     * value, so passing the current state still replays that state's set from its start.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        callbacks.onDrawerItemChecked(drawerItem, checked)
        playToggleAnimation(checked)
    }

    override fun toggle() {
        setChecked(!isChecked())
    }

    override fun onClick(v: View) {
        // Clicks are ignored while an animation is running
        if (v == findViewById<ConstraintLayout>(R.id.drawerItem_headerView)!! && !isAnimating()) {
            // The click is reported before the toggle, so the callback runs while the old checked
            // state is still in place.
            callbacks.onDrawerItemClicked(drawerItem)
            toggle()
        }
    }

    /**
     * A null accountNumber means no account row. isChecked is only applied after the next layout
     * pass, so until then isChecked() keeps its previous value.
     */
    fun bind(drawerItem: DrawerItem, isChecked: Boolean, accountNumber: String?, appState: AppState) {
        // Restores wrap_content on the list, so the coming layout measures its full height and not
        // a height left over from an earlier animation.
        resetHeights()
        this.drawerItem = drawerItem
        this.hasAccountNumber = accountNumber != null
        val subItems = drawerItem.getSubItems(appState)

        findViewById<ImageView>(R.id.drawerItem_iconView)!!.setImageDrawable(ContextCompat.getDrawable(context, drawerItem.iconRes))
        findViewById<TextView>(R.id.drawerItem_boldNameView)!!.setText(drawerItem.nameRes)
        findViewById<TextView>(R.id.drawerItem_nameView)!!.setText(drawerItem.nameRes)
        // The chevron depends only on sub-items; an account row alone leaves it hidden.
        findViewById<ImageView>(R.id.drawerItem_chevronView)!!.visibility = if (subItems.isEmpty()) GONE else VISIBLE

        // Existing sub item views are reused where possible
        val drawerSubItemViews = collectSubItemViews(findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!)
        // Clearing first lets the children be re-added in subItems order.
        findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.removeAllViews()

        val expandSubItemAnimators = mutableListOf<Animator>()
        val collapseSubItemAnimators = mutableListOf<Animator>()

        if (accountNumber != null) {
            val view = createAccountNumberView(accountNumber)
            // The account row takes position 0. It reveals first and, with a hide delay of
            // subItems.size * 120 ms, hides last.
            expandSubItemAnimators += createRevealAnimators(view, 0)
            collapseSubItemAnimators += createHideAnimators(view, 0, subItems.size)
            findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.addView(view)
        }

        val accountNumberOffset = if (hasAccountNumber) 1 else 0

        subItems.forEachIndexed { index, drawerSubItem ->
            val view = bindSubItemView(drawerSubItem, drawerSubItemViews.getOrNull(index))
            // The reveal delay is 120 + position * 120 ms. With an account row and two sub-items,
            // the rows start at 120, 240 and 360 ms, top to bottom.
            expandSubItemAnimators += createRevealAnimators(view, index + accountNumberOffset)
            // The hide delay is (size - position) * 120 ms. With an account row and three
            // sub-items, positions 0 to 3 start at 360, 240, 120 and 0 ms, so the bottom row fades
            // first.
            collapseSubItemAnimators += createHideAnimators(view, index + accountNumberOffset,
                    subItems.size)
            findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.addView(view)
        }

        // The list's height is only known after layout, so the height animators and both sets are
        // built here.
        findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Remove listener so we don't keep hitting this method on subsequent layouts
                        findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Both height animators share this listener, which writes each animated
                        // value as a fixed layout height on the list.
                        val updateListener = ValueAnimator.AnimatorUpdateListener {
                            findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.setViewHeight(it.animatedValue as Int)
                        }

                        expandAnimatorSet = createExpandAnimatorSet(expandSubItemAnimators +
                                createExpandHeightAnimator(findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!, updateListener))
                        collapseAnimatorSet = createCollapseAnimatorSet(collapseSubItemAnimators +
                                createCollapseHeightAnimator(findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!, updateListener))
                        // Applying the state here notifies callbacks and plays the expand or
                        // collapse set built just above.
                        this@DrawerItemView.setChecked(isChecked)
                    }
                })
    }

    /**
     * Expanding only starts the divider when its space is zero pixels tall, so repeated expand
     * calls don't restart it. Collapsing always reverses, running from the current or end value
     * back to 0.
     */
    fun setExpanded(isExpanded: Boolean) {
        if (isExpanded && findViewById<View>(R.id.drawerItem_dividerSpace)!!.height == 0) {
            dividerAnimation.start()
        } else if (!isExpanded) {
            dividerAnimation.reverse()
        }
    }

    private fun playToggleAnimation(isChecked: Boolean) {
        val animatorSet = if (isChecked) expandAnimatorSet else collapseAnimatorSet
        animatorSet?.start()
    }

    /**
     * Undoes heights left by earlier animations: the list goes back to wrap_content and the
     * divider space back to padding_12.
     */
    private fun resetHeights() {
        val subItemsRootLayoutParams = findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.layoutParams
        if (subItemsRootLayoutParams != null) {
            subItemsRootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<LinearLayout>(R.id.drawerItem_subItemsRoot)!!.layoutParams = subItemsRootLayoutParams
        }

        val dividerSpaceLayoutParams = findViewById<View>(R.id.drawerItem_dividerSpace)!!.layoutParams
        if (dividerSpaceLayoutParams !=
                null) {
            dividerSpaceLayoutParams.height = resources.getDimensionPixelSize(R.dimen.padding_12)
            findViewById<View>(R.id.drawerItem_dividerSpace)!!.layoutParams = dividerSpaceLayoutParams
        }
    }

    /**
     * Reuses the given view when there is one, otherwise creates one with the shared callbacks.
     * Layout params and padding are reapplied in both cases.
     */
    private fun bindSubItemView(drawerSubItem: DrawerItem, it: DrawerSubItemView?):
            DrawerSubItemView {
        return (it ?: DrawerSubItemView(context, callbacks))
                .apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    ViewUtils.setPaddingLeft(this, subItemLeftPadding)
                    ViewUtils.setPaddingRight(this, subItemRightPadding)
                    bind(drawerSubItem)
                }
    }

    /**
     * Uses the same left and right padding as the sub-item rows, and a negative top margin.
     */
    private fun createAccountNumberView(accountNumber: String): DrawerItemAccountNumberView {
        return DrawerItemAccountNumberView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = accountNumberTopMargin
            }
            ViewUtils.setPaddingLeft(this, subItemLeftPadding)
            ViewUtils.setPaddingRight(this, subItemRightPadding)
            setAccountNumber(accountNumber)
        }
    }

    /**
     * Fades the view in over 120 ms while sliding it down from slideDistance above its place.
     */
    private fun createRevealAnimators(view: View, position: Int):
            List<ObjectAnimator> {
        return listOf(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                    duration = 120
                    startDelay = 120 + (position * 120L)
                },
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -slideDistance, 0f).apply {
                    duration = 120
                    startDelay = 120 + (position * 120L)
                }
        )
    }

    /**
     * Mirror of the reveal: the view fades out over 120 ms while sliding up by slideDistance.
     */
    private fun createHideAnimators(view: View, position: Int, size: Int): List<ObjectAnimator> {
        return listOf(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                    duration = 120
                    startDelay = ((size - position) * 120L)
                },
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -slideDistance).apply {
                    duration = 120
                    startDelay = ((size - position) * 120L)
                }
        )
    }

    /**
     * Runs from 0 to the list height measured at layout, lasting 120 ms per child. For example, an
     * account row plus two sub-items gives 360 ms.
     */
    private fun createExpandHeightAnimator(view: LinearLayout, updateListener:
    ValueAnimator.AnimatorUpdateListener): ValueAnimator {
        return ValueAnimator.ofInt(0, view.height)
                .apply {
                    addUpdateListener(updateListener)
                    duration = (view.childCount * 120L)
                }
    }

    /**
     * Waits 120 ms, then shrinks from the measured height to 0 at 120 ms per child.
     */
    private fun createCollapseHeightAnimator(view: LinearLayout, updateListener:
    ValueAnimator.AnimatorUpdateListener): ValueAnimator {
        return ValueAnimator.ofInt(view.height, 0)
                .apply {
                    addUpdateListener(updateListener)
                    startDelay = 120
                    duration = (view.childCount * 120L)
                }
    }

    /**
     * Adds to the row animators a chevron turn from 0 to -180 degrees with overshoot and a
     * crossfade from the regular to the bold name, all started together.
     */
    private fun createExpandAnimatorSet(animators: List<Animator>): AnimatorSet {
        return AnimatorSet().apply {
            playTogether(animators + ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drawerItem_chevronView)!!, View.ROTATION,
                    0f, -180f).apply {
                interpolator = OvershootInterpolator()
            } + ObjectAnimator.ofFloat(findViewById<TextView>(R.id.drawerItem_boldNameView)!!, View.ALPHA, 0f, 1f) +
                    ObjectAnimator.ofFloat(findViewById<TextView>(R.id.drawerItem_nameView)!!, View.ALPHA, 1f, 0f))
        }
    }

    /**
     * The exact reverse of the expand set: the chevron turns back to 0 and the regular name fades
     * back in.
     */
    private fun createCollapseAnimatorSet(animators: List<Animator>): AnimatorSet {
        return AnimatorSet().apply {
            playTogether(animators + ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drawerItem_chevronView)!!, View.ROTATION,
                    -180f, 0f).apply {
                interpolator = OvershootInterpolator()
            } + ObjectAnimator.ofFloat(findViewById<TextView>(R.id.drawerItem_boldNameView)!!, View.ALPHA, 1f, 0f) +
                    ObjectAnimator.ofFloat(findViewById<TextView>(R.id.drawerItem_nameView)!!, View.ALPHA, 0f, 1f))
        }
    }

    /**
     * Assigning layoutParams back makes the view lay itself out again with the new height.
     */
    private fun View.setViewHeight(height: Int) {
        this.layoutParams = this.layoutParams.apply {
            this.height = height
        }
    }

    /**
     * Keeps only DrawerSubItemView children in their order, so the account row is dropped and
     * built anew on each bind.
     */
    private fun collectSubItemViews(subItemsRoot: LinearLayout): ArrayList<DrawerSubItemView> {
        return ArrayList<DrawerSubItemView>().also {
            (0 until subItemsRoot.childCount)
                    .map { subItemsRoot.getChildAt(it) }
                    .filterIsInstanceTo<DrawerSubItemView, ArrayList<DrawerSubItemView>>(it)
        }
    }

    /**
     * slideDistance is read once from the application's resources and shared by every instance.
     */
    companion object {
        private val slideDistance: Float = App.getInstance().resources
                .getDimension(R.dimen.padding_18)
    }
}
