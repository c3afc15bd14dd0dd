/*
 * Flattens a list of accounts into RecyclerView rows: a header per account, one row per connection
 * and a closing button. One selected position marks a connection row as checked. Tapping a
 * connection row moves the selection, and tapping the button reports the selected row's account
 * and connection ids through Callbacks. The adapter listens to both kinds of click and tells them
 * apart by view class, using the attached layout manager to map a clicked view back to its
 * position.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.drawer.connections

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.adapter.SingleViewHolder
import com.welveza.android.util2.ViewUtils
import com.welveza.android.widget.Button
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.Account

internal class DrawerConnectionsAdapter(private val callbacks: Callbacks) : RecyclerView.Adapter<SingleViewHolder<*>>(), View.OnClickListener {

    companion object {

        private const val VIEW_TYPE_ACCOUNT_NAME = 0
        private const val VIEW_TYPE_CONNECTION_NUMBER = 1
        private const val VIEW_TYPE_BUTTON = 2
    }

    /**
     * A row's type is what getItemViewType returns, which keeps rows and view types in step.
     */
    private abstract class Component(val type: Int)

    private data class AccountNameComponent(
            val label: String
    ) : Component(VIEW_TYPE_ACCOUNT_NAME)

    private data class ConnectionNumberComponent(
            val label: String,
            val id: String,
            val accountId: String
    ) : Component(VIEW_TYPE_CONNECTION_NUMBER)

    private object ButtonComponent : Component(VIEW_TYPE_BUTTON)

    interface Callbacks {

        fun onConnectionClick(accountId: String, connectionId: String)
    }

    // Clamped to the list bounds; the previous and the new row are both redrawn
    private var selectedPosition: Int = 0
        set(value) {
            val old = field
            field = Math.min(components.size, Math.max(0, value))
            notifyItemChanged(old)
            notifyItemChanged(field)
        }

    private val components: ArrayList<Component> by lazy { ArrayList<Component>() }
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleViewHolder<*> = when (viewType) {
        VIEW_TYPE_ACCOUNT_NAME -> DrawerConnectionHeaderView.Holder(parent.context)
        // Connection rows and the button both get this adapter as their click listener, and
        // onClick dispatches on the view class.
        VIEW_TYPE_CONNECTION_NUMBER -> DrawerConnectionItemView.Holder(parent.context, this)
        VIEW_TYPE_BUTTON -> {
            val button = Button(parent.context, R.style.Button_Dark).apply {
                val margin = parent.resources.getDimensionPixelSize(R.dimen.padding_24)
                val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                params.setMargins(margin, margin, margin, margin)
                layoutParams = params
                isAllCaps = false
                setText(R.string.drawer_selectConnection_footer)
                setOnClickListener(this@DrawerConnectionsAdapter)
            }
            // The button row is never bound in onBindViewHolder because its text is fixed here.
            SingleViewHolder<View>(button)
        }
        else -> throw NoSuchElementException("DrawerConnectionsAdapter cannot handle this view type")
    }

    override fun onBindViewHolder(holder: SingleViewHolder<*>, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ACCOUNT_NAME ->
                (holder as DrawerConnectionHeaderView.Holder).bind((components[position] as AccountNameComponent).label)
            VIEW_TYPE_CONNECTION_NUMBER -> {
                // The divider is hidden when the next row is another connection of the same account
                (holder as DrawerConnectionItemView.Holder).bind(
                        label = (components[position] as ConnectionNumberComponent).label,
                        isChecked = position == selectedPosition,
                        showDivider = components.getOrNull(position + 1)?.let { it.type != VIEW_TYPE_CONNECTION_NUMBER } ?: true
                )
            }
        }
    }

    override fun getItemCount(): Int = components.size

    override fun getItemViewType(position: Int): Int = components[position].type

    override fun onClick(v: View) {
        // Returns without acting when ViewUtils.canClick() is false.
        if (!ViewUtils.canClick()) return
        when (v) {
            is Button ->
                (components.getOrNull(selectedPosition) as? ConnectionNumberComponent)?.let {
                    callbacks.onConnectionClick(it.accountId, it.id)
                }
            is DrawerConnectionItemView ->
                selectedPosition = layoutManager?.getPosition(v) ?: selectedPosition
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Once this is cleared, a row click leaves the selection unchanged.
        layoutManager = null
    }

    /**
     * Example: accounts with two connections and one connection give header, connection,
     * connection, header, connection, button, which is six rows. The connection at 1 hides its
     * divider, while those at 2 and 4 show it. selectedPosition is not touched, so the checked row
     * is whatever now sits at the old index.
     */
    fun setAccounts(data: List<Account>) {
        components.clear()
        data.forEach { account ->
            components += AccountNameComponent(account.name)
            account.msisdnList.forEach { connection ->
                components += ConnectionNumberComponent(connection.displayValue, connection.id, account.id)
            }
        }
        components += ButtonComponent
        notifyDataSetChanged()
    }

    fun selectConnection(connectionId: String?) {
        // indexOfFirst gives -1 for a null or unmatched id, and the setter clamps that to 0. That
        // row is an account header, or the button when there are no accounts, so no row is checked
        // and a button click reports nothing.
        selectedPosition = components.indexOfFirst { it is ConnectionNumberComponent && it.id == connectionId }
    }
}
