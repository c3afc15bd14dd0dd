/*
 * Concrete TokenDto that stores four required values. Getters, toString, equals and hashCode all
 * cover all four.
 */
package nz.co.quanelin.twodegrees.models.dto.tokens;

final class AutoValue_TokenDto extends TokenDto {

  private final String tokenType;
  private final Long expiresIn;
  private final String accessToken;
  private final String refreshToken;

  AutoValue_TokenDto(
      String tokenType,
      Long expiresIn,
      String accessToken,
      String refreshToken) {
    // Checks run in field order. A token response lacking refresh_token passes the first three
    // checks and then throws NullPointerException("Null refreshToken").
    if (tokenType == null) {
      throw new NullPointerException("Null tokenType");
    }
    this.tokenType = tokenType;
    if (expiresIn == null) {
      throw new NullPointerException("Null expiresIn");
    }
    this.expiresIn = expiresIn;
    if (accessToken == null) {
      throw new NullPointerException("Null accessToken");
    }
    this.accessToken = accessToken;
    if (refreshToken == null) {
      throw new NullPointerException("Null refreshToken");
    }
    this.refreshToken = refreshToken;
  }

  @Override
  public String getTokenType() {
    return tokenType;
  }

  @Override
  public Long getExpiresIn() {
    return expiresIn;
  }

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  @Override
  public String getRefreshToken() {
    return refreshToken;
  }

  @Override
  public String toString() {
    return "TokenDto{"
         + "tokenType=" + tokenType + ", "
         + "expiresIn=" + expiresIn + ", "
         + "accessToken=" + accessToken + ", "
         + "refreshToken=" + refreshToken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // No null branches are needed, since the constructor guarantees every field is set; any
    // TokenDto with equal getter values matches.
    if (o instanceof TokenDto) {
      TokenDto that = (TokenDto) o;
      return (this.tokenType.equals(that.getTokenType()))
           && (this.expiresIn.equals(that.getExpiresIn()))
           && (this.accessToken.equals(that.getAccessToken()))
           && (this.refreshToken.equals(that.getRefreshToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h starts at 1, then each field multiplies by 1000003 and XORs in its hash. int overflow
    // wraps silently.
    int h = 1;
    h *= 1000003;
    h ^= tokenType.hashCode();
    h *= 1000003;
    // Long.hashCode is value XOR (value >>> 32), so an expiresIn of 3600 contributes 3600.
    h ^= expiresIn.hashCode();
    h *= 1000003;
    h ^= accessToken.hashCode();
    h *= 1000003;
    h ^= refreshToken.hashCode();
    return h;
  }

}
