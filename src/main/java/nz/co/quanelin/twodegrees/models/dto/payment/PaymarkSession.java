/*
 * Exposes a session URL and transaction id; PaymentResponse implements it.
 */
package nz.co.quanelin.twodegrees.models.dto.payment;

public interface PaymarkSession {

    String getUrl();

    String getTransactionId();
}
