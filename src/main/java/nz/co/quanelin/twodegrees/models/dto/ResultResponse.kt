/*
 * Wraps a JSON response whose payload is a results array; the annotated constructor deserializes
 * it into a typed list.
 */
package nz.co.quanelin.twodegrees.models.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class ResultResponse<Result:Any> @JsonCreator
    constructor(@JsonProperty("results") val results: List<Result>) {

    // Null when results is empty.
    val firstResult: Result?
        get() = results.firstOrNull()
}
