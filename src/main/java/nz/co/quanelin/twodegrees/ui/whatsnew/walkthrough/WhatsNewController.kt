/*
 * Shows a one-page what's-new dialog in a ViewPager and closes it once the user acts. The
 * controller inflates its layout, wires the background tap, and gives the pager an inner adapter
 * that builds each page from a WhatsNewPage and also scales and shifts pages as they scroll. Every
 * action goes through WhatsNewPresenter, which saves a version number to app state and then calls
 * hideKeyboard, which this controller turns into dismiss.
 */
package nz.co.quanelin.twodegrees.ui.whatsnew.walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welveza.android.controller.OverlayController
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.view.WhatsNewPage
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController

class WhatsNewController(args: Bundle): BaseDialogController<BaseDialogController.OnClickListener>(args), WhatsNewView {

    override fun onContentCreated(view: View) {
        // Tapping the background takes the same path as the page buttons: it saves the version and
        // dismisses.
        view.findViewById<View>(R.id.whatsNew_backgroundView)!!.setOnClickListener {
            presenter.getCustomerBroker()
        }
        // One adapter object serves as both the page source and the page transformer.
        val pagerAdapter = Adapter(listOf(WhatsNewPage(R.drawable.img_whats_new, R.string.whatsNew_title,
                R.string.whatsNew_content, R.string.whatsNew_positiveButton)))
        view.findViewById<ViewPager>(R.id.whatsNew_pager)!!.apply {
            adapter = pagerAdapter
            setPageTransformer(false, pagerAdapter)
        }
    }

    override fun handleBackPressed(): Boolean {
        // isPersistent saves and dismisses as it runs and then returns true, so the back press is
        // always consumed and the super handler is never reached.
        return presenter.isPersistent() || super.handleBackPressed()
    }

    override fun getLayoutRes(): Int = R.layout.dialog_whats_new

    override fun onClick(v: View) {
    }

    interface Callbacks {

    }

    /**
     * Every controller this builder makes carries TAG_WHATS_NEW and receives the builder's
     * collected args.
     */
    class Builder : OverlayController.Builder<Builder, WhatsNewController>() {

        init {
            setControllerTag(TAG_WHATS_NEW)
        }

        override fun createController(): WhatsNewController = WhatsNewController(args)
    }

    private val presenter by lazy { WhatsNewPresenter() }

    /**
     * The presenter calls this after saving, and this controller closes the dialog in response.
     */
    override fun hideKeyboard() {
        dismiss()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        presenter.attachView(this)
    }

    override fun detachView(view: View) {
        super.detachView(view)
        presenter.destroy()
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        presenter.onSave(outState)
        super.onSaveViewState(view, outState)
    }

    override fun onRestoreViewState(view: View, savedInstanceState: Bundle) {
        presenter.onCreate(savedInstanceState)
        super.onRestoreViewState(view, savedInstanceState)
    }

    /**
     * Each page gets a fresh holder whose root view is inflated without being attached; createPage
     * adds it to the container.
     */
    private class ViewHolder(container: ViewGroup) {
        val rootView by lazy {
            LayoutInflater.from(container.context).inflate(R.layout.view_whatsnew_pager_item, container, false) as ViewGroup
        }

        fun bind(presenter: WhatsNewPresenter, page: WhatsNewPage) {
            rootView.findViewById<ImageView>(R.id.whatsNew_image)!!.setImageResource(page.imageRes)
            rootView.findViewById<TextView>(R.id.whatsNew_title)!!.setText(page.titleRes)
            rootView.findViewById<TextView>(R.id.whatsNew_content)!!.setText(page.contentRes)
            // Both buttons start hidden and are shown only when the page supplies text for them,
            // so a page without negative text shows only the positive button.
            rootView.findViewById<Button>(R.id.whatsNew_positiveButton)!!.visibility = View.GONE
            page.positiveTextRes?.let {
                rootView.findViewById<Button>(R.id.whatsNew_positiveButton)!!.setText(it)
                rootView.findViewById<Button>(R.id.whatsNew_positiveButton)!!.setOnClickListener {
                    presenter.onPrimaryAction(page)
                }
                rootView.findViewById<Button>(R.id.whatsNew_positiveButton)!!.visibility = View.VISIBLE
            }

            rootView.findViewById<Button>(R.id.whatsNew_negativeButton)!!.visibility = View.GONE
            page.negativeTextRes?.let {
                rootView.findViewById<Button>(R.id.whatsNew_negativeButton)!!.setText(it)
                rootView.findViewById<Button>(R.id.whatsNew_negativeButton)!!.setOnClickListener {
                    presenter.onSecondaryAction(page)
                }
                rootView.findViewById<Button>(R.id.whatsNew_negativeButton)!!.visibility = View.VISIBLE
            }
        }
    }

    private inner class Adapter(pageList: List<WhatsNewPage>) :
            PagerAdapter(),
            ViewPager.PageTransformer {

        private val interpolator by lazy { AccelerateDecelerateInterpolator() }

        private val pages by lazy { ArrayList(pageList) }

        override fun instantiateItem(container: ViewGroup, position: Int) =
                this.createPage(container, position)

        override fun getCount() = pages.size

        /**
         * instantiateItem returns the ViewHolder as the page key, so a view matches a key only
         * when it is that holder's root view; destroyItem removes that same root.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === (obj as ViewHolder).rootView
        }

        fun createPage(container: ViewGroup, position: Int): ViewHolder {
            val viewHolder = ViewHolder(container)
            val pageContent = pages[position]
            viewHolder.bind(presenter, pageContent)
            container.addView(viewHolder.rootView)
            return viewHolder
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView((obj as ViewHolder).rootView)
        }

        // Pages shrink slightly and slide towards the centre as they move away from it
        override fun transformPage(view: View, position: Float) {
            // The transform runs only while the controller has a view, because the pager's width
            // and margin are read from it.
            this@WhatsNewController.view?.run {
                val width = this.findViewById<ViewPager>(R.id.whatsNew_pager)!!.width.toFloat()
                // The subtracted term is the page's side inset as a fraction of the pager width:
                // with a 1000 px pager and an 800 px page it is 0.1, so a page at position 0.1
                // gets offset 0.
                val offset = position - width.minus(view.width.toFloat()).div(2) / width
                val scale = Math.max(0f, 1 - Math.abs(offset))
                // Scale 1 gives a full-size page (0.05 * 1 + 0.95 = 1.0), while an offset of 1 or
                // more gives scale 0 and a size of 0.95.
                val interpolatedScale = 0.05f * interpolator.getInterpolation(scale) + 0.95f
                view.scaleX = interpolatedScale
                view.scaleY = interpolatedScale
                val interpolatedOffset = interpolator.getInterpolation(1f - scale)
                // pageMargin is an Int halved by integer division, so a 40 px margin allows a
                // shift of up to 20 px: positive for pages left of centre and negative for pages
                // right of it.
                view.translationX =
                        (if (offset < 0)
                            this.findViewById<ViewPager>(R.id.whatsNew_pager)!!.pageMargin
                        else
                            -this.findViewById<ViewPager>(R.id.whatsNew_pager)!!.pageMargin)
                                .div(2) * interpolatedOffset
            }
        }
    }

    companion object {
        private const val TAG_WHATS_NEW = "DIALOG_TAG_WHATS_NEW"
    }
}
