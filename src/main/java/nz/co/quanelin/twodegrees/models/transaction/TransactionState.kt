/*
 * Stages a transaction can be in. Failed carries an optional error DTO or Error, and its message
 * prefers the DTO's message, falls back to the Error's, and is otherwise null.
 */
package nz.co.quanelin.twodegrees.models.transaction

import nz.co.quanelin.twodegrees.error.Error
import nz.co.quanelin.twodegrees.models.dto.ErrorDto

sealed class TransactionState {

    object None: TransactionState()

    object Processing: TransactionState()

    object Success: TransactionState()

    data class Failed(private val errorDto: ErrorDto? = null, private val error: Error? = null): TransactionState() {

        val message: String?
            get() = errorDto?.message ?: error?.message
    }

    object Pause: TransactionState()
}
