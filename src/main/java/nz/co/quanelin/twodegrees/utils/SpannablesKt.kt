/*
 * Fills a string resource's numbered placeholders such as %1$s with caller text into a
 * SpannableStringBuilder, putting spans on each inserted piece. spannedFromText turns a flat
 * argument list into text-and-span pairs for spannedFromResource, which copies the literal runs
 * between matches.
 */
@file:JvmName("SpannablesKt")

package nz.co.quanelin.twodegrees.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder

import java.util.regex.Pattern

@Suppress("NestedBlockDepth")
fun Context.spannedFromResource(
  stringRes: Int,
  sb: SpannableStringBuilder,
  vararg textAndSpannables: Pair<CharSequence, Any?>
): CharSequence {
  val str = getString(stringRes)

  // Only single-digit placeholders match, so %10$s stays literal.
  val matcher = Pattern.compile("%(\\d)\\\$s").matcher(str)

  var pos = 0

  while (matcher.find()) {
    sb.append(str, pos, matcher.start())
    pos = matcher.end()

    // Placeholders are one-based, so %2$s reads textAndSpannables[1], and a number past the
    // argument count throws.
    val index = matcher.group(1).toInt() - 1

    val (text, spans) = textAndSpannables[index]
    when (spans) {
      is Array<*> -> {
        val array = spans.clone()
        // Recording start before appending makes each span cover just the inserted text.
        val start = sb.length
        sb.append(text)

        array.forEach { spanOrAnything ->
          sb.setSpan(spanOrAnything, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
      is Iterable<*> -> {
        val array = spans.toList().toTypedArray()
        val start = sb.length
        sb.append(text)

        array.forEach { spanOrAnything ->
          sb.setSpan(spanOrAnything, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
      null -> {
        sb.append(text)
      }
      else -> {
        val array = arrayOf(spans)
        val start = sb.length
        sb.append(text)

        array.forEach { spanOrAnything ->
          sb.setSpan(spanOrAnything, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
    }
  }

  // Copies the tail after the last match, or the whole string if nothing matched.
  if (pos < str.length) {
    sb.append(str, pos, str.length)
  }

  // Returns the caller's builder, so any text already in sb comes before the filled template.
  return sb
}

fun Context.spannedFromText(
  res: Int,
  text: CharSequence,
  firstSpan: Any?,
  vararg more: Any?
): CharSequence =
    spannedFromResource(
            res,
            SpannableStringBuilder(),
            *Array(more.size / 2 + 1) {
              // more alternates text and span, so four entries give 4/2+1 = 3 pairs: (text,
              // firstSpan), (more[0], more[1]), (more[2], more[3]); an odd last entry is dropped.
              if (it == 0) {
                return@Array Pair(text, firstSpan)
              } else
                  return@Array Pair(
                      more[(it - 1) * 2] as CharSequence,
                      more[(it - 1) * 2 + 1]
                  )
            }
        )
