/*
 * Holds a wearable plan's display name, built by Jackson from the JSON field displayName.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class WearablePlanDetails @JsonCreator constructor(
  @JsonProperty("displayName") val displayName: String
)
