/*
 * Holds one data allocation choice parsed from JSON: a percentage and the data amount paired with
 * it.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class DataAllocationOptionDto @JsonCreator
    constructor(
            @JsonProperty("percentage") val percentage: Int,
            @JsonProperty("data") val data: Long
            )
