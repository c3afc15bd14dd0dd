/*
 * Holds a customer's autopay card and whether they may enable autopay, and answers autopay
 * questions that also depend on whether the customer is postpay.
 */
package nz.co.quanelin.twodegrees.models

import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard

data class AutopayState(
        val autopayCard: SavedCard?,
        val hasPermissionToEnableAutopay: Boolean
) {
    /**
     * Takes the first saved card with autopay on the customer's connection, or null if there is
     * none.
     */
    constructor(savedCards: List<SavedCard>, customer: Customer) : this(
            autopayCard = savedCards.firstOrNull { it.hasAutopay(customer.connectionId) },
            hasPermissionToEnableAutopay = customer.isBillingProfileActive()
    )

    fun canEnableAutopay(customer: Customer): Boolean {
        return hasPermissionToEnableAutopay && !customer.isPostpay()
    }

    fun hasAutopayCard(customer: Customer): Boolean {
        return autopayCard != null && !customer.isPostpay()
    }

    /**
     * True only for a non-postpay customer who has permission but no autopay card yet.
     */
    fun canSetUpAutopay(customer: Customer): Boolean {
        return !hasAutopayCard(customer) && canEnableAutopay(customer)
    }
}
