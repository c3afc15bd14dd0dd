/*
 * Display operations the presenter drives, with text passed as Android string resource IDs.
 */
package nz.co.quanelin.twodegrees.ui.connectcontact

interface ConnectContactView {

    fun setButtonLabels(blurb: Int, positive: Int, negative: Int)

    fun setToggleVisible(visible: Boolean)

    fun setToggleChecked(checked: Boolean)

    fun setPromptVisible(visible: Boolean)
}
