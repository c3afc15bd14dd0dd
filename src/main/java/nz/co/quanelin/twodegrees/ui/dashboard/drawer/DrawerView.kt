/*
 * Implements the side navigation drawer's content view: it inflates its layout, fills the header,
 * menu list and a collapsible connections list through bind, and reports selections and close
 * requests to a Callbacks owner. It also listens to its DrawerLayout, so slide offsets drive a
 * curved white and blue background drawn in onDraw and fade and slide in the header and menu.
 * Touch Y positions shape that curve. setCallback must run before any click reaches the view,
 * because callbacks is lateinit.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import android.animation.AnimatorListenerAdapter
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.CheckedChangeListener
import com.welveza.android.widget.CheckedTextView
import com.welveza.android.widget.TextView
import nz.co.quanelin.twodegrees.AnalyticsTracker
import nz.co.quanelin.twodegrees.App
import nz.co.quanelin.twodegrees.AppState
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.Account
import nz.co.quanelin.twodegrees.models.view.DrawerItem
import nz.co.quanelin.twodegrees.ui.dashboard.drawer.connections.DrawerConnectionsAdapter

class DrawerView : LinearLayout, View.OnClickListener, View.OnTouchListener, DrawerLayout.DrawerListener, CheckedChangeListener,
    DrawerItemsAdapter.Callbacks, DrawerConnectionsAdapter.Callbacks {

    private val drawerItemsAdapter by lazy { DrawerItemsAdapter(this) }
    private lateinit var callbacks: Callbacks
    private val connectionsAdapter by lazy { DrawerConnectionsAdapter(this) }
    /**
     * Counts footer clicks while the drawer is open; onDrawerOpened resets it to zero.
     */
    private var tapCount = 0
    /**
     * The currently selected connection. onConnectionClick compares against it to tell a
     * re-selection from a change.
     */
    private var connectionId: String? = null
    /**
     * Last state reported by DrawerLayout, used to detect when dragging or settling starts from
     * idle.
     */
    private var drawerState = 0
    /**
     * Set only by onDrawerOpened and onDrawerClosed. While true, onDraw fills a plain rectangle
     * and onDrawerSlide stops animating.
     */
    private var drawerOpen = false

    private val backgroundBounds by lazy { Rect() }
    private val backgroundPath by lazy { Path() }
    private val backgroundPaintWhite by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.white)
            style = Paint.Style.FILL_AND_STROKE
        }
    }
    private val backgroundPaintBlue by lazy {
        Paint(backgroundPaintWhite).apply { color = ContextCompat.getColor(context, R.color.hero_blue) }
    }
    /**
     * Y of the second cubic control point. onTouch moves it to the finger, and resetControlY
     * centres it.
     */
    private var controlY = 0f
    private var slideOffset = 0f
    private var curveX = 0f
    /**
     * curveX is where the curve's top and bottom ends sit, and controlX is the second control
     * point's X. Both are recomputed on each slide step.
     */
    private var controlX = 0f

    /**
     * Built lazily so findViewById runs after the constructor has inflated the layout. The list
     * drops in from 24dp above while fading in, and becomes visible as the animation starts.
     */
    private val animateConnectionsListIn: AnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!,
                    View.TRANSLATION_Y,
                    -resources.getDimension(R.dimen.padding_24),
                    0f
                ),
                ObjectAnimator.ofFloat(
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!,
                    View.ALPHA,
                    0f,
                    1f
                )
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!.visibility = View.VISIBLE
                }
            })
            interpolator = DecelerateInterpolator()
            duration = 300
        }
    }

    /**
     * Mirror of the entrance animation. The list is set to GONE only when the fade ends, so it
     * stays visible while it moves out.
     */
    private val animateConnectionsListOut: AnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!,
                    View.TRANSLATION_Y,
                    0f,
                    -resources.getDimension(R.dimen.padding_24)
                ),
                ObjectAnimator.ofFloat(
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!,
                    View.ALPHA,
                    1f,
                    0f
                )
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RecyclerView>(R.id.drawer_connectionsList)!!.visibility = View.GONE
                }
            })
            interpolator = DecelerateInterpolator()
            duration = 300
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.view_drawer, this)

        // The number view acts as the expand toggle; onCheckedChanged runs the connection list
        // animations.
        findViewById<CheckedTextView>(R.id.drawer_numberView)!!.setCheckedChangeListener(this)
        findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_contentRoot)!!.setAdapter(drawerItemsAdapter)
        findViewById<RecyclerView>(R.id.drawer_connectionsList)!!.adapter = connectionsAdapter
        // Starts hidden until the number view is checked.
        findViewById<RecyclerView>(R.id.drawer_connectionsList)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.drawer_exitBtn)!!.setOnClickListener(this)
        // LinearLayout skips onDraw by default, and the curved background needs it.
        setWillNotDraw(false)

        // The long-press handler needs the hosting Context to be an Activity, or the cast throws.
        findViewById<TextView>(R.id.drawer_footer)!!.setOnLongClickListener {
            val app = App.getInstance()
            val activity = context as Activity
            app.analyticsTracker.setActivity(activity)

            return@setOnLongClickListener true
        }
    }

    override fun onClick(v: View) {
        // Clicks are dropped when ViewUtils.canClick rejects them.
        if (!ViewUtils.canClick()) return

        when (v.id) {
            R.id.drawer_exitBtn -> {
                callbacks.onCloseRequested(true)
            }

            R.id.drawer_footer -> {
                // Deliberate crash after repeated taps on the footer
                if (tapCount++ >= 10) {
                    throw RuntimeException("Tapped 10 times... This is a fault :)")
                }
            }

            R.id.drawer_headerHolder -> {
                // Toggling the check state fires onCheckedChanged, which animates the connections
                // list.
                findViewById<CheckedTextView>(R.id.drawer_numberView)!!.setChecked(!findViewById<CheckedTextView>(R.id.drawer_numberView)!!.isChecked())
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawerOpen) {
            canvas.getClipBounds(backgroundBounds)
            canvas.drawRect(backgroundBounds, backgroundPaintWhite)
        } else {
            // These are the view's position within its parent, not zero. The path starts at the
            // view's left edge.
            val left = left.toFloat()
            val top = top.toFloat()
            val bottom = bottom.toFloat()
            backgroundPath.rewind()
            backgroundPath.moveTo(left, top)
            backgroundPath.lineTo(curveX, top)
            // With the first control point equal to the start, the edge bulges toward
            // controlX,controlY. A positive controlX beyond right pushes the bulge outward.
            backgroundPath.cubicTo(curveX, top, controlX, controlY,curveX, bottom)
            backgroundPath.lineTo(curveX, bottom)
            backgroundPath.lineTo(this@DrawerView.left.toFloat(), bottom)
            backgroundPath.close()

            canvas.drawPath(backgroundPath, backgroundPaintWhite)
            canvas.save()
            // Repainting the same path clipped to the header's bottom gives a blue header area
            // above a white body.
            canvas.clipRect(0, 0, width, findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_headerHolder)!!.bottom)
            canvas.drawPath(backgroundPath, backgroundPaintBlue)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new height re-centres the curve's control point vertically.
        resetControlY()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                controlY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                controlY = event.y
            }
        }
        // Returning false leaves the touch unconsumed, so normal handling continues after controlY
        // is recorded.
        return false
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        this.slideOffset = slideOffset
        if (drawerOpen) return

        // Maps offsets 0.85 to 1 onto 0 to 1, so nothing shows below 0.85. For example, 0.925
        // gives v = 0.5.
        val v = Math.max(0f, slideOffset - 0.85f) / (1f - 0.85f)
        findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_headerHolder)!!.alpha = v
        // Slides from half a width left to zero. With width 400 and v = 0.5: -200 + 100 = -100.
        findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_headerHolder)!!.translationX = -width / 2 + width * v / 2
        findViewById<FrameLayout>(R.id.drawer_menuHolder)!!.alpha = v
        findViewById<FrameLayout>(R.id.drawer_menuHolder)!!.translationX = -width / 2 + v * width / 2

        // The two curve formulas meet at 0.85. For width 400, both give curveX = 180 and controlX
        // = right + 280.
        if (slideOffset < 0.85f) updateCurveCollapsed()
        else updateCurveExpanded()
    }

    override fun onDrawerOpened(drawerView: View) {
        drawerOpen = true
        tapCount = 0
    }

    override fun onDrawerClosed(drawerView: View) {
        // Resets the view for the next open: scroll position, connections toggle (which starts the
        // exit animation) and menu selection.
        scrollToTop()
        findViewById<CheckedTextView>(R.id.drawer_numberView)!!.setChecked(false)
        drawerItemsAdapter.clearSelection()
        drawerOpen = false
    }

    override fun onDrawerStateChanged(newState: Int) {
        // Logs only the first transition out of idle while closed. Idle to settling means a
        // programmatic open and is tagged Button. Any other new state, such as dragging, is tagged
        // Swipe.
        if (!drawerOpen && newState != drawerState && drawerState == DrawerLayout.STATE_IDLE) {
            val params = HashMap<String, String>(1)
            params.put("ViewAction", if (newState == DrawerLayout.STATE_SETTLING) "Button" else "Swipe")

            App.getInstance().analyticsTracker.trackEvent(AnalyticsTracker.Event.VIEW_SIDE_MENU, params)
        }
        drawerState = newState
    }

    override fun onItemClick(item: DrawerItem) {
        callbacks.onDrawerItemSelected(item)
    }

    /**
     * Lets the items adapter reach the row views it placed inside the content root, by index.
     */
    override fun getItemView(position: Int) = findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_contentRoot)!!.getChildAt(position)

    override fun <V> onCheckedChanged(view: V, checked: Boolean) where V : View, V : Checkable {
        when (view.id) {
            R.id.drawer_numberView -> {
                if (checked) {
                    // Re-highlights the current connection before showing the list.
                    connectionsAdapter.selectConnection(connectionId)
                    animateConnectionsListIn.start()
                } else {
                    animateConnectionsListOut.start()
                }
            }
        }
    }

    override fun onConnectionClick(accountId: String, connectionId: String) {
        val changed = connectionId != this.connectionId
        // Tapping the connection already shown just asks to close the drawer. A different one is
        // stored and reported.
        if (!changed) callbacks.onCloseRequested(true)
        else {
            this.connectionId = connectionId
            callbacks.onConnectionSelected(accountId, connectionId)
        }
    }

    fun setCallback(cb: DrawerView.Callbacks) {
        this.callbacks = cb
    }

    fun resetControlY() {
        // Needs a measured height. Before layout, height is 0, so controlY becomes 0.
        controlY = height / 2f
    }

    fun bind(
        name: String,
        connectionId: String,
        msisdn: String,
        accounts: List<Account>,
        secondaryLabel: String?,
        appState: AppState
    ) {
        // Kept so later connection clicks and list toggles know the active connection.
        this.connectionId = connectionId
        findViewById<TextView>(R.id.drawer_nameView)!!.text = name
        findViewById<CheckedTextView>(R.id.drawer_numberView)!!.text = msisdn
        findViewById<TextView>(R.id.drawer_footer)!!.setFormattedText(R.string.drawer_footer, "22.0.4")
        findViewById<TextView>(R.id.drawer_footer)!!.setOnClickListener(this)

        drawerItemsAdapter.updateItems(
            DrawerItem.visibleRootItems(appState),
            if (!appState.customer.canViewAccountNumber()) null else secondaryLabel,
            appState
        )

        // True for two or more accounts, or for one account with at least two numbers. An empty
        // list or a single account with one number gives false.
        val hasMultipleConnections = accounts.size > 1 || (accounts.size == 1 && accounts[0].msisdnList.size > 1)
        if (!hasMultipleConnections) {
            // With a single connection, the header is not clickable and the chevron is removed, so
            // the list can't be opened.
            findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_headerHolder)!!.setOnClickListener(null)
            findViewById<CheckedTextView>(R.id.drawer_numberView)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            connectionsAdapter.setAccounts(accounts)
            connectionsAdapter.selectConnection(connectionId)
            findViewById<com.welveza.android.widget.LinearLayout>(R.id.drawer_headerHolder)!!.setOnClickListener(this)
            findViewById<CheckedTextView>(R.id.drawer_numberView)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_chevron_light, 0)
        }
    }

    private fun updateCurveExpanded() {
        // With width 400 and offset x = slideOffset - 0.85: curveX = 60 + 120 + 2000x, so 180 at
        // 0.85 and 480 at 1.0.
        curveX = width * (.45f - .3f) + width / 2f * Math.max(0f, 0.6f) + width.toFloat() * (Math.max(slideOffset - 0.85f, 0f) / 0.2f)
        // controlX = right + 280 - 2400x for width 400, moving from right + 280 to right - 80 as
        // the offset reaches 1.0, which flattens the bulge.
        controlX = right + width - width / 2f * Math.max(0f, 0.6f) - width * 1.2f * (Math.max(slideOffset - 0.85f, 0f) / 0.2f)
        invalidate()
    }

    private fun updateCurveCollapsed() {
        // With width 400 and slideOffset 0.5: 400 × 0.5 + 200 × 0.25 = 250.
        curveX = width.toFloat() * (1f - slideOffset) + width / 2f * Math.max(0f, slideOffset - 0.25f)
        // The same 0.25 threshold pulls the control point in. At width 400 and offset 0.5 it is
        // right + 350.
        controlX = right + width - width / 2f * Math.max(0f, slideOffset - 0.25f)
        invalidate()
    }

    private fun scrollToTop() {
        findViewById<ScrollView>(R.id.drawer_scroller)!!.fullScroll(View.FOCUS_UP)
    }

    /**
     * Implemented by the drawer's owner. immediate is passed as true by every call here.
     */
    interface Callbacks {
        fun onConnectionSelected(accountId: String, connectionId: String)
        fun onDrawerItemSelected(item: DrawerItem)
        fun onCloseRequested(immediate: Boolean)
    }

    companion object
}
