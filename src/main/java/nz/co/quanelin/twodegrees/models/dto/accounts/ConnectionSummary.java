/*
 * Read-only identity and plan accessors shared by the full and summary connection DTOs.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

public interface ConnectionSummary {
    String getId();
    String getMsisdn();
    String getGivenName();
    String getFamilyName();
    PlanDto getPlan();
}
