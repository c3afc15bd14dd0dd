/*
 * Declares the customer HTTP API as a Retrofit interface. It covers the profile, per-connection
 * usage and data allocation, connection changes and their status checks, billing profiles with
 * bills and transactions, saved cards and card authorities, payments and fees, add-ons, and
 * call-to-action alerts. Every method returns an RxJava Single or Completable, so a request is
 * sent only when the result is subscribed. A Completable ignores any response body. Each path
 * begins with a slash, so Retrofit resolves it from the root of the base URL's host. Change
 * requests return a StatusResponseDto, and their status endpoints return a full Response.
 */
package nz.co.quanelin.twodegrees.services;

import io.reactivex.Single;
import io.reactivex.Completable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import nz.co.quanelin.twodegrees.models.MroDetails;
import nz.co.quanelin.twodegrees.models.dto.AddSavedCardRequest;
import nz.co.quanelin.twodegrees.models.dto.CtaAlertDTO;
import nz.co.quanelin.twodegrees.models.dto.PinDto;
import nz.co.quanelin.twodegrees.models.dto.ResultResponse;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.AvailableAddonsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.BillingProfileDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.ConnectionDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.DataAllocationOptionsDto;
import nz.co.quanelin.twodegrees.models.dto.accounts.StatusResponseDto;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.BillDto;
import nz.co.quanelin.twodegrees.models.dto.payment.CompletePaymentRequest;
import nz.co.quanelin.twodegrees.models.dto.payment.CompleteSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.CreditCardAuthority;
import nz.co.quanelin.twodegrees.models.dto.payment.PaymentResponse;
import nz.co.quanelin.twodegrees.models.dto.payment.PaymentTopupTransaction;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.models.dto.tokens.ProfileDto;
import nz.co.quanelin.twodegrees.models.transaction.AddonRequestDto;
import nz.co.quanelin.twodegrees.models.transaction.BaseConnectionRequestDto;
import nz.co.quanelin.twodegrees.models.usage.UsageMonth;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomerService {

    /**
     * Marker annotation with source retention and no members. It documents the transactions
     * pageIndex parameter and is dropped at compile time, so it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BillProfileTransactionIndex {}

    @GET("/api/profile")
    Single<ProfileDto> getProfile();

    /**
     * monthIndex goes out under the query name pageIndex, not under its own name.
     */
    @GET("/api/connections/{msisdn}/usage")
    Single<UsageMonth> getUsageForMonth(@Path("msisdn") String msisdn, @Query("pageIndex") int monthIndex);

    @GET("/api/connections/{msisdn}/data-allocation-options")
    Single<DataAllocationOptionsDto> getDataAllocationOptions(@Path("msisdn") String msisdn);

    @GET("/api/connections/{msisdn}/mros")
    Single<ResultResponse<MroDetails>> getMroDetails(@Path("msisdn") String msisdn);

    /**
     * Starts a change on the connection, with the request body serialised by the configured
     * converter. The patch-status endpoint below takes the same connection id plus a patch request
     * id.
     */
    @PATCH("/api/connections/{connectId}")
    Single<StatusResponseDto> startConnectionTransaction(@Path("connectId") String connectId,
                                                           @Body BaseConnectionRequestDto requestDto);

    /**
     * Wrapping the body in Response means non-2xx replies arrive as a value carrying the status
     * code rather than as an error. In that case the body may be null.
     */
    @GET("/api/connections/{connectionId}/patch-status/{patchRequestId}")
    Single<Response<StatusResponseDto>> checkSpendLimitStatus(@Path("connectionId") String connectionId,
                                                                @Path("patchRequestId") String patchRequestId);

    @GET("/api/billing-profiles/{billingProfileId}")
    Single<BillingProfileDto> getBillProfile(@Path("billingProfileId") String billingProfileId);

    /**
     * pageIndex is a primitive int, so it is always sent, defaulting to whatever the caller
     * passes, such as 0.
     */
    @GET("/api/billing-profiles/{billingProfileId}/transactions")
    Single<List<TransactionDto>> getBillProfileTransactions(@Path("billingProfileId") String billingProfileId,
                                                              @Query("pageIndex") @BillProfileTransactionIndex int pageIndex);

    @GET("/api/billing-profiles/{billingProfileId}/bill")
    Single<BillDto> getBill(@Path("billingProfileId") String billingProfileId);

    /**
     * @param msisdn The msisdn of the number
     * @param pin The pin to be set
     * @return The status of the request
     */
    @Deprecated
    @PUT("/api/connections/{msisdn}/pin")
    Completable setPin(@Path("msisdn") String msisdn, @Body PinDto pin);

    /**
     * Get saved cards from our API
     * @param billingProfileId the billing profile id of the customer
     */
    @GET("/api/billing-profiles/{billingProfileId}/credit-cards")
    Single<List<SavedCard>> getSavedCards(@Path("billingProfileId") String billingProfileId);

    /**
     * First of two calls for saving a card. addSavedCardComplete then posts a
     * CompleteSavedCardSession to the process path under the same billing profile.
     */
    @POST("/api/billing-profiles/{billingProfileId}/credit-cards")
    Single<AddSavedCardSession> addSavedCardStart(@Path("billingProfileId") String billingProfileId, @Body AddSavedCardRequest data);

    @POST("/api/billing-profiles/{billingProfileId}/credit-cards/process")
    Completable addSavedCardComplete(@Path("billingProfileId") String billingProfileId, @Body CompleteSavedCardSession data);

    @DELETE("/api/billing-profiles/{billingProfileId}/credit-cards/{creditCardId}")
    Completable deleteSavedCard(@Path("billingProfileId") String billingProfileId, @Path("creditCardId") String creditCardId);

    @POST("/api/billing-profiles/{billingProfileId}/credit-cards/{creditCardId}/authorities")
    Completable addCardAuthority(@Path("billingProfileId") String billingProfileId, @Path("creditCardId") String creditCardId, @Body CreditCardAuthority data);

    @DELETE("/api/billing-profiles/{billingProfileId}/credit-cards/{creditCardId}/authorities/{authorityId}")
    Completable deleteCardAuthority(@Path("billingProfileId") String billingProfileId, @Path("creditCardId") String creditCardId, @Path("authorityId") String authorityId);

    @POST("/api/payments/adhoc/credit-card-unregistered-v2/process")
    Single<PaymentResponse> doUnregisteredCCProcess(@Body CompletePaymentRequest data);

    @GET("/api/payments/adhoc/topup-history")
    Single<List<PaymentTopupTransaction>> doTopupHistory();

    /**
     * A null connectionId or type is left out of the query. The amount is written in its Java
     * string form, so 10.5 becomes value=10.5.
     */
    @GET("/api/payments/fees")
    Single<PaymentResponse> calcPaymentFees(@Query("connection_id") String connectionId, @Query("type") String type, @Query("value") double amount);

    @GET("/api/connections/{connectionId}")
    Single<ConnectionDto> getConnection(@Path("connectionId") String connectionId);

    /**
     * Same Response wrapping as the patch-status check. It shares executeAddonOrder's order path,
     * with an order id appended.
     */
    @GET("/api/connections/{connectionId}/addons/order/{orderId}")
    Single<Response<StatusResponseDto>> checkAddonStatus(@Path("connectionId") String connectionId, @Path("orderId") String orderId);

    @POST("/api/connections/{connectionId}/addons/order")
    Single<StatusResponseDto> executeAddonOrder(@Path("connectionId") String connectionId, @Body AddonRequestDto data);

    @GET("/api/connections/{connectionId}/addons")
    Single<AvailableAddonsDto> getAvailableAddOns(@Path("connectionId") String connectionId);

    /**
     * The call-to-action alert of the given type (for example "postlogin") for this customer. A
     * null site id, msisdn or migrated-assets flag omits that query parameter.
     */
    @GET("/api/cta-alerts")
    Single<CtaAlertDTO> getCtaAlert(@Query("type") String type, @Query("site_id") String siteId,
                                    @Query("msisdn") String msisdn, @Query("migrated_assets") Boolean migratedAssets);

}
