/*
 * Tests whether a role is Primary or Write, optionally after a prefix ending in a hyphen; only the
 * first letter may vary in case.
 */
package nz.co.quanelin.twodegrees.utils

object AccountUtils {

    private val rolePattern = """^(.+\-)?([Pp]rimary|[Ww]rite)$""".toRegex()

    fun isPrimaryOrWrite(accountRole: String) : Boolean {
        return rolePattern.containsMatchIn(accountRole)
    }

}
