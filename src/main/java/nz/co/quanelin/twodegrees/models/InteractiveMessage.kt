/*
 * Wraps a message DTO, stripping its markup for display and pulling out underlined text.
 */
package nz.co.quanelin.twodegrees.models

import java.util.regex.Pattern

data class InteractiveMessage(private val interactiveMessage: InteractiveMessageDto?) {

    /**
     * Removes every <...> tag, so "Tap <u>here</u> now" becomes "Tap here now".
     */
    var plainMessage: String? = interactiveMessage?.getMessage()?.replace("<[^>]*>".toRegex(), "")
        private set
    var underlinedText: String? = null
        private set

    init {
        // Keeps the text of the last underlined section
        if (interactiveMessage?.getMessage() != null) {
            val p = Pattern.compile("<u>([^<]*)</u>")
            val m = p.matcher(interactiveMessage.getMessage())
            // Each match overwrites the last, so "<u>a</u> <u>b</u>" leaves "b".
            while (m.find()) {
                underlinedText = m.group(1)
            }
        }
    }

    fun getTitle() = interactiveMessage?.getId()
    fun getLinks() = interactiveMessage?.getLinks()
}
