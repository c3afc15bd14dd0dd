/*
 * Turns account add-on DTOs into view AddOn models, maps add-on category names to colour and
 * button resources, and decides whether to prompt for an add-on purchase. buildAddOns uses
 * FormatUtils to parse expiry dates and to format prices and dates. shouldShowAddOnPrompt then
 * reads the expiry dates, recurring flags and prices that buildAddOns set. The four category
 * lookups lowercase their input and fall back to a default resource for names they do not list.
 */
package nz.co.quanelin.twodegrees.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.Customer;
import nz.co.quanelin.twodegrees.models.dto.accounts.AddOnDto;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;

import org.joda.time.DateTime;

public class AddOnUtils {
    /**
     * A null list gives an empty list; otherwise each DTO yields one AddOn, in the same order.
     * Every DTO must have a non-null value, since its doubleValue is read for both price fields.
     */
    public static List<AddOn> buildAddOns(Context context, List<AddOnDto> addOnDtos) {
        List<AddOn> addOns = new ArrayList<>();

        if (addOnDtos != null) {
            for (AddOnDto addOnDto : addOnDtos) {
                DateTime expiryDate;
                String renewalMessage;
                String endDate = null;

                // A null grace flag counts as not in grace. In grace, the on-hold text fills both
                // the message and the accent, and the expiry stays null, so shouldShowAddOnPrompt
                // never picks this add-on as the next to expire.
                if (addOnDto.getGrace() != null && addOnDto.getGrace()) {
                    renewalMessage = context.getString(R.string.dashboard_componentType_onhold);
                    expiryDate = null;
                    endDate = context.getString(R.string.dashboard_componentType_onhold);
                } else {
                    // A blank or unparseable expiry yields null, and the DTO's own renewal message
                    // is then used with no accent.
                    expiryDate = FormatUtils.parseDate(addOnDto.getExpiryDate());

                    if (expiryDate != null) {
                        endDate = FormatUtils.formatLongDate(expiryDate);
                        // The same formatted date is placed inside the message and also kept in
                        // endDate, which becomes the accent.
                        renewalMessage = context.getString(R.string.addOns_current_message, endDate);
                    } else {
                        renewalMessage = addOnDto.getRenewalMsg();
                    }
                }

                addOns.add(
                        AddOn.builder()
                                .setId(addOnDto.getId())
                                .setTitle(addOnDto.getTitle())
                                .setDescription(addOnDto.getDescription())
                                .setPriceValue(addOnDto.getValue().doubleValue())
                                .setPriceText(FormatUtils.formatDollars(addOnDto.getValue().doubleValue()))
                                .setRenewalMessage(renewalMessage)
                                .setRenewalMessageAccent(endDate)
                                .setExpiryDate(expiryDate)
                                .setRecurring(addOnDto.getRecurring())
                                .setCategory(addOnDto.getCategory())
                                .setAllowedPaymentMethod(addOnDto.getAllowedPaymentMethod())
                                .setInGrace(addOnDto.getGrace())
                                .build()
                );
            }
        }

        return addOns;
    }

    /**
     * category must be non-null. Matching ignores case, so "Data" and "DATA" both give seafoam
     * green. Recommended, fortnightly and monthly share one colour, and any other name gives
     * white.
     */
    public static int getCategoryColor(String category) {
        switch(category.toLowerCase()) {
            case "text":
                return R.color.shed_red;
            case "talk":
                return R.color.sunrise_yellow;
            case "data":
                return R.color.seafoam_green;
            case "roaming":
                return R.color.deep_sea_blue;
            case "carryover":
                return R.color.lamington_pink;
            case "recommended":
            case "fortnightly":
            case "monthly":
                return R.color.sunset_orange;
            case "iou":
                return R.color.sky_blue;
            default:
                return R.color.white;
        }
    }

    /**
     * Only roaming and text get white text. The next two methods split out the same two
     * categories.
     */
    public static int getCategoryTextColor(String category) {
        switch(category.toLowerCase()) {
            case "roaming":
            case "text":
                return R.color.white;
            default:
                return R.color.deep_sea_blue;
        }
    }

    public static int getCategoryButtonBackground(String category) {
        switch(category.toLowerCase()) {
            case "roaming":
            case "text":
                return R.drawable.btn_primary_light;
            default:
                return R.drawable.btn_primary_dark;
        }
    }

    public static int getCategoryButtonTextColor(String category) {
        switch(category.toLowerCase()) {
            case "roaming":
            case "text":
                return R.color.text_btn_light;
            default:
                return R.color.text_btn_primary_dark;
        }
    }

    /**
     * The checks run in order. A suspended connection never prompts. A customer with no balance left
     * always prompts. Otherwise prompt when the connection has no balance, or its balance is below the
     * value of the soonest-expiring future recurring add-on. For example, a balance of 5.00
     * against a 19.00 add-on returns true. addOns must be non-null.
     */
    public static boolean shouldShowAddOnPrompt(Customer customer, ConnectionDetails connectionDetails, List<AddOn> addOns) {
        if (connectionDetails.isSuspended()) return false;

        if (!customer.hasAnyBalance()) return true;

        // find the next add-on to expire
        DateTime now = DateTime.now();
        // Starting at Long.MAX_VALUE lets the first future recurring add-on always become the
        // candidate. The strict less-than keeps the earlier list entry when two add-ons expire at
        // the same instant.
        long nextExpiryTime = Long.MAX_VALUE;
        AddOn nextExpiryAddon = null;

        for (AddOn addOn: addOns) {
            DateTime expiryDate = addOn.getExpiryDate();

            if (expiryDate == null) continue;
            // getRecurring() is a Boolean, so null is skipped before it is unboxed on the next line.
            if (addOn.getRecurring() == null) continue;

            // Only add-ons expiring after now count, so an add-on whose expiry has passed is never
            // the candidate.
            if (addOn.getRecurring() && expiryDate.getMillis() > now.getMillis() && expiryDate.getMillis() < nextExpiryTime) {
                nextExpiryTime = expiryDate.getMillis();
                nextExpiryAddon = addOn;
            }
        }

        // When no future recurring add-on is found, only a connection with no balance triggers the
        // prompt.
        if (connectionDetails.hasNoBalance() || (nextExpiryAddon != null && connectionDetails.getBalance() < nextExpiryAddon.getPriceValue())) {
            return true;
        }

        return false;
    }

}
