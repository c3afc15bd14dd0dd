package nz.co.quanelin.twodegrees.ui.web

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

class WebView: android.webkit.WebView {

    /**
     * Only the layout-inflation constructor exists, so this view comes from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun loadUrl(url: String) {
        // Every loaded URL is tagged with the app's UTM source
        super.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("utm_source", "mobileapp").build().toString())
    }
}
