/*
 * Wraps a ViewStub so it is inflated lazily on first access to realView; clearing the stub field
 * marks it inflated. onInflated runs posted after inflation, or at once if assigned afterwards.
 */
package nz.co.quanelin.twodegrees.ui.widget

import android.view.View
import android.view.ViewStub

class ViewStubContainer(stub: ViewStub) {
    private var stub: ViewStub? = stub

    constructor(view: View, stubId: Int): this(view.findViewById<ViewStub>(stubId)!!)

    var onInflated: ((ViewStubContainer) -> Unit)? = null
        set(value) {
            if (field == value) return

            field = value

            if (isInflated() && value != null) {
                value(this)
            }
        }

    val realView by lazy {
        val inflated = stub!!.inflate()

        this.stub = null

        inflated.post {
            onInflated?.invoke(this@ViewStubContainer)
        }

        inflated
    }

    private fun isInflated() = (stub == null)

    fun setVisible(visible: Boolean) {
        if (visible) {
            realView.visibility = View.VISIBLE
        } else if (isInflated()) {
            realView.visibility = View.GONE
        }
    }

}
