/*
 * Holds the immutable session values: two token strings, an expiry value and a start time in
 * milliseconds. A Builder collects them in any order and checks them all at build time. build()
 * returns the Parcelable subclass AutoValue_Session, which is also what a parcel is read back
 * into.
 */
package nz.co.quanelin.twodegrees.models;

abstract class $AutoValue_Session extends Session {
  private final String accessToken;

  private final String refreshToken;

  private final long expiresIn;

  private final long sessionStartMillis;

  /**
   * Both tokens must be non-null; the two long values accept any number, including zero or
   * negatives.
   */
  $AutoValue_Session(
      String accessToken,
      String refreshToken,
      long expiresIn,
      long sessionStartMillis) {
    if (accessToken == null) {
      throw new NullPointerException("Null accessToken");
    }
    this.accessToken = accessToken;
    if (refreshToken == null) {
      throw new NullPointerException("Null refreshToken");
    }
    this.refreshToken = refreshToken;
    this.expiresIn = expiresIn;
    this.sessionStartMillis = sessionStartMillis;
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
  public long getExpiresIn() {
    return expiresIn;
  }

  /**
   * Protected getter backed by sessionStartMillis, so callers see a different name from the stored
   * field and the toString label.
   */
  @Override
  protected long getCreatedAt() {
    return sessionStartMillis;
  }

  @Override
  public String toString() {
    return "Session{"
        + "accessToken=" + accessToken + ", "
        + "refreshToken=" + refreshToken + ", "
        + "expiresIn=" + expiresIn + ", "
        + "sessionStartMillis=" + sessionStartMillis
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Session) {
      Session that = (Session) o;
      // Uses getCreatedAt on the other object, so the start time takes part in equality along with
      // both tokens and the expiry.
      return (this.accessToken.equals(that.getAccessToken()))
           && (this.refreshToken.equals(that.getRefreshToken()))
           && (this.expiresIn == that.getExpiresIn())
           && (this.sessionStartMillis == that.getCreatedAt());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= accessToken.hashCode();
    h *= 1000003;
    h ^= refreshToken.hashCode();
    h *= 1000003;
    // Folds the 64-bit value into 32 bits by XOR-ing its high and low halves; for example 3600 has
    // a zero high half and contributes 3600 unchanged.
    h ^= (int) ((expiresIn >>> 32) ^ expiresIn);
    h *= 1000003;
    h ^= (int) ((sessionStartMillis >>> 32) ^ sessionStartMillis);
    return h;
  }

  /**
   * Its boxed Long fields stay null until their setter runs, which is how build() tells an unset
   * value from an explicit 0.
   */
  static final class Builder extends Session.Builder {
    private String accessToken;
    private String refreshToken;
    private Long expiresIn;
    private Long sessionStartMillis;
    Builder() {
    }
    @Override
    public Session.Builder setAccessToken(String accessToken) {
      if (accessToken == null) {
        throw new NullPointerException("Null accessToken");
      }
      this.accessToken = accessToken;
      return this;
    }
    @Override
    public Session.Builder setRefreshToken(String refreshToken) {
      if (refreshToken == null) {
        throw new NullPointerException("Null refreshToken");
      }
      this.refreshToken = refreshToken;
      return this;
    }
    @Override
    public Session.Builder setExpiresIn(long expiresIn) {
      this.expiresIn = expiresIn;
      return this;
    }
    /**
     * Package-private, so only code in this package can set the start time.
     */
    @Override
    Session.Builder setCreatedAt(long sessionStartMillis) {
      this.sessionStartMillis = sessionStartMillis;
      return this;
    }
    @Override
    public Session build() {
      // Collects every missing name before failing; for example, setting only the access token
      // gives "Missing required properties: refreshToken expiresIn sessionStartMillis".
      String missing = "";
      if (accessToken == null) {
        missing += " accessToken";
      }
      if (refreshToken == null) {
        missing += " refreshToken";
      }
      if (expiresIn == null) {
        missing += " expiresIn";
      }
      if (sessionStartMillis == null) {
        missing += " sessionStartMillis";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Session(
          this.accessToken,
          this.refreshToken,
          this.expiresIn,
          this.sessionStartMillis);
    }
  }

}
