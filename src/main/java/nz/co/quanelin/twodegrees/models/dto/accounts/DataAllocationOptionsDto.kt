/*
 * Receives the data_allocation_option JSON array and exposes it as a list of percentage and data
 * pairs.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class DataAllocationOptionsDto @JsonCreator
constructor(@JsonProperty("data_allocation_option") val percentages: List<DataAllocationOptionDto>)
