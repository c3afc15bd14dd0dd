/*
 * Maps card brand names to drawable icons and authority codes to localized labels, and reformats
 * masked card numbers for display. The functions are independent and keep no state.
 * formatCardNumber turns asterisk masks into bullets and groups the characters into blocks.
 */
package nz.co.quanelin.twodegrees.utils

import android.content.Context
import nz.co.quanelin.twodegrees.R
import nz.co.quanelin.twodegrees.models.dto.payment.CreditCardAuthority
import java.io.IOException
import java.util.Locale

object CreditCardUtils {

    private const val maskChar = "*"
    private const val bulletChar = "\u2022"

    @JvmStatic
    fun getCardIconResource(cardType: String): Int {
        // Matching uses English lowercasing, so "VISA" and "Visa" both give the Visa icon, and
        // unknown brands give 0 instead of a drawable id.
        return when (cardType.lowercase(Locale.ENGLISH)) {
            "visa" -> R.drawable.ic_visa
            "mastercard" -> R.drawable.ic_mastercard
            "amex" -> R.drawable.ic_american_express
            "dinersclub" -> R.drawable.ic_dinersclub
            else -> 0
        }
    }

    @JvmStatic
    fun getAuthorityLabel(@CreditCardAuthority.Authority authority: String?, context: Context): String {
        // Unknown codes are returned unchanged, and null gives an empty string.
        return when (authority) {
            "atu" -> context.getString(R.string.atu)
            "cca" -> context.getString(R.string.cca)
            "matu" -> context.getString(R.string.matu)
            "autopay" -> context.getString(R.string.autopay)
            else -> authority ?: ""
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun formatCardNumber(s: String?): String {
        if (s == null) {
            return ""
        }
        // Asterisks become bullets and hyphens become spaces, and input that then contains any
        // space is returned without regrouping.
        var result = s.replace(maskChar, bulletChar)
        result = result.replace("-", " ")
        if (!result.contains(" ")) {
            // The index comes from the original string, but it still lines up with result because
            // each asterisk was replaced by exactly one bullet character.
            val ccNumberMaskStartIndex = s.indexOf(maskChar)

            // When the mask starts after the first character, the digits before it are also
            // bulleted, so only the digits after the mask stay visible. For example,
            // "4111******1234" becomes "••••••••••1234".
            if (ccNumberMaskStartIndex > 0) {
                result = (Regex("\\d").replace(result.substring(0, ccNumberMaskStartIndex), bulletChar)
                        + result.substring(ccNumberMaskStartIndex))
            }

            // Lengths 14 and 15 split 4-6-rest, and 16 splits into four groups of four; other
            // lengths stay ungrouped. Continuing the example, the 14-character string becomes
            // "•••• •••••• 1234".
            when (result.length) {
                14 -> result = result.substring(0, 4) + " " + result.substring(4, 10) + " " + result.substring(10, 14)

                15 -> result = result.substring(0, 4) + " " + result.substring(4, 10) + " " + result.substring(10, 15)

                16 -> result = result.chunkedSequence(4).joinToString(" ")
            }
        }
        return result
    }
}
