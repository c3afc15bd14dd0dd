/*
 * Abstract profile type read from JSON. create maps the given_name, family_name, login, accounts,
 * site_id and has_migrated_assets keys onto AutoValue_ProfileDto, which implements every getter
 * here.
 */
package nz.co.quanelin.twodegrees.models.dto.tokens;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.accounts.AccountDto;

public abstract class ProfileDto {

    @JsonCreator
    public static ProfileDto create(@JsonProperty("given_name") String firstName,
                                    @JsonProperty("family_name") String lastName,
                                    @JsonProperty("login") String login,
                                    @JsonProperty("accounts") List<AccountDto> accounts,
                                    @Nullable @JsonProperty("site_id") String siteId,
                                    @Nullable @JsonProperty("has_migrated_assets") Boolean hasMigratedAssets) {
        // The generated constructor rejects null for the first four arguments, so those keys are
        // required; site_id and has_migrated_assets may be absent.
        return new AutoValue_ProfileDto(firstName, lastName, login, accounts, siteId, hasMigratedAssets);
    }

    /**
     * Filled from given_name; getLastName below comes from family_name.
     */
    public abstract String getFirstName();
    public abstract String getLastName();
    public abstract String getLogin();
    public abstract List<AccountDto> getAccounts();
    @Nullable
    public abstract String getSiteId();
    /**
     * Three states: true, false, or null when the key was absent.
     */
    @Nullable
    public abstract Boolean getHasMigratedAssets();
}
