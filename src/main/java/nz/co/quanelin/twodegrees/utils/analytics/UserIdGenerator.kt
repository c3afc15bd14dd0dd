package nz.co.quanelin.twodegrees.utils.analytics

import nz.co.quanelin.twodegrees.utils.HashUtils

import java.util.Locale

object UserIdGenerator {
  fun generateUserId(rawEmail: String) : String {
    val userId = rawEmail.trim().lowercase(Locale.ROOT)

    return HashUtils.sha256(userId + "REPLACE_WITH_USER_ID_SALT")
  }
}
