/*
 * Immutable credential holding an email and a password, each stored either as plain text or
 * encrypted, with one flag per value saying which. Credential reads the flags to decide whether to
 * decrypt. Instances come only from the nested Builder, since the constructor is private.
 */
package nz.co.quanelin.twodegrees.models;

final class AutoValue_Credential extends Credential {
  private final boolean emailProtected;

  private final boolean pwdProtected;

  private final String email;

  private final String password;

  /**
   * No null checks here; the Builder's setters and build() ensure both strings are non-null before
   * this runs.
   */
  private AutoValue_Credential(
      boolean emailProtected,
      boolean pwdProtected,
      String email,
      String password) {
    this.emailProtected = emailProtected;
    this.pwdProtected = pwdProtected;
    this.email = email;
    this.password = password;
  }

  @Override
  public boolean isEmailProtected() {
    return emailProtected;
  }

  @Override
  public boolean isPwdProtected() {
    return pwdProtected;
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    return "Credential{"
        + "emailProtected=" + emailProtected + ", "
        + "pwdProtected=" + pwdProtected + ", "
        + "email=" + email + ", "
        + "password=" + password
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Credential) {
      Credential that = (Credential) o;
      // Compares the stored strings as held, so an encrypted and a plain copy of the same email do
      // not match; the cached validity kept in Credential is not compared.
      return (this.emailProtected == that.isEmailProtected())
           && (this.pwdProtected == that.isPwdProtected())
           && (this.email.equals(that.getEmail()))
           && (this.password.equals(that.getPassword()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses.
    h ^= emailProtected ? 1231 : 1237;
    h *= 1000003;
    h ^= pwdProtected ? 1231 : 1237;
    h *= 1000003;
    h ^= email.hashCode();
    h *= 1000003;
    h ^= password.hashCode();
    return h;
  }

  static final class Builder extends Credential.Builder {
    /**
     * Boxed Boolean fields are null until set, letting build() report a flag that was never set;
     * Credential.builder() presets both flags to false, so through it only email and password can
     * be missing.
     */
    private Boolean emailProtected;
    private Boolean pwdProtected;
    private String email;
    private String password;
    Builder() {
    }
    @Override
    public Credential.Builder setEmailProtected(boolean emailProtected) {
      this.emailProtected = emailProtected;
      return this;
    }
    @Override
    public Credential.Builder setPwdProtected(boolean pwdProtected) {
      this.pwdProtected = pwdProtected;
      return this;
    }
    @Override
    public Credential.Builder setEmail(String email) {
      if (email == null) {
        throw new NullPointerException("Null email");
      }
      this.email = email;
      return this;
    }
    @Override
    public Credential.Builder setPassword(String password) {
      if (password == null) {
        throw new NullPointerException("Null password");
      }
      this.password = password;
      return this;
    }
    @Override
    public Credential build() {
      // Lists every unset property in one message, for example " email password" when only the two
      // flags were set.
      String missing = "";
      if (emailProtected == null) {
        missing += " emailProtected";
      }
      if (pwdProtected == null) {
        missing += " pwdProtected";
      }
      if (email == null) {
        missing += " email";
      }
      if (password == null) {
        missing += " password";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Credential(
          this.emailProtected,
          this.pwdProtected,
          this.email,
          this.password);
    }
  }

}
