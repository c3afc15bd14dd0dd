package nz.co.quanelin.twodegrees.models.dto.tokens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nz.co.quanelin.twodegrees.models.dto.accounts.AccountDto;

/**
 * Built only through create(). The JSON keys given_name and family_name map to first and last
 * name.
 */
public abstract class ProfileDto {

    @JsonCreator
    public static ProfileDto create(@JsonProperty("given_name") String firstName,
                                    @JsonProperty("family_name") String lastName,
                                    @JsonProperty("login") String login,
                                    @JsonProperty("accounts") List<AccountDto> accounts) {
        // The generated constructor rejects null for every argument, so all four keys are
        // required.
        return new AutoValue_ProfileDto(firstName, lastName, login, accounts);
    }

    public abstract String getFirstName();
    public abstract String getLastName();
    public abstract String getLogin();
    public abstract List<AccountDto> getAccounts();
}
