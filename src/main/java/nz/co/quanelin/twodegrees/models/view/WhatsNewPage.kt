package nz.co.quanelin.twodegrees.models.view

/**
 * One page of the What's New dialog, given as resource ids. A button whose text is null is not
 * shown.
 */
data class WhatsNewPage(
    val imageRes: Int,
    val titleRes: Int,
    val contentRes: Int,
    val positiveTextRes: Int? = null,
    val negativeTextRes: Int? = null
)
