/*
 * Holds seven values (a title, a message, two flags, a tag, an int type and an id) in final
 * fields. The constructor sets them once and the overridden getters return them. Callers fill the
 * nested Builder, whose build() checks the required values and passes them, in declaration order,
 * to the AutoValue_PaymentProcessingModel constructor. That constructor re-checks message and
 * dialogId before storing them. equals reads the other object only through its getters, and
 * hashCode folds in the same seven values, so two equal instances hash alike.
 */
package nz.co.quanelin.twodegrees.models.view;

/**
 * Immutable value class for PaymentProcessingModel: the DialogProcessing properties, the
 * processing type, then the dialog id. Title and tag may be null; every other property is
 * required. equals, hashCode and toString cover each of them.
 */
abstract class $AutoValue_PaymentProcessingModel extends PaymentProcessingModel {

  private final String title;
  private final CharSequence message;
  private final boolean cancelable;
  private final boolean dismissible;
  private final String tag;
  private final int processingType;
  private final String dialogId;

  $AutoValue_PaymentProcessingModel(
      String title,
      CharSequence message,
      boolean cancelable,
      boolean dismissible,
      String tag,
      int processingType,
      String dialogId) {
    this.title = title;
    // The builder already rejects a null message, but this check also stops a null passed by a
    // direct subclass constructor call, so equals and hashCode can call message methods without a
    // null test.
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
    this.cancelable = cancelable;
    this.dismissible = dismissible;
    this.tag = tag;
    this.processingType = processingType;
    if (dialogId == null) {
      throw new NullPointerException("Null dialogId");
    }
    this.dialogId = dialogId;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public CharSequence getMessage() {
    return message;
  }

  @Override
  public boolean isCancelable() {
    return cancelable;
  }

  @Override
  public boolean isDismissible() {
    return dismissible;
  }

  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public int getProcessingType() {
    return processingType;
  }

  @Override
  public String getDialogId() {
    return dialogId;
  }

  @Override
  public String toString() {
    return "PaymentProcessingModel{"
        + "title=" + title + ", "
        + "message=" + message + ", "
        + "cancelable=" + cancelable + ", "
        + "dismissible=" + dismissible + ", "
        + "tag=" + tag + ", "
        + "processingType=" + processingType + ", "
        + "dialogId=" + dialogId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentProcessingModel) {
      PaymentProcessingModel that = (PaymentProcessingModel) o;
      // Title and tag match when both are null. message uses the stored object's own equals, so a
      // String "Pay" compared with a StringBuilder holding "Pay" gives false, because
      // String.equals only accepts another String.
      return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && (this.message.equals(that.getMessage()))
           && (this.cancelable == that.isCancelable())
           && (this.dismissible == that.isDismissible())
           && ((this.tag == null) ? (that.getTag() == null) : this.tag.equals(that.getTag()))
           && (this.processingType == that.getProcessingType())
           && (this.dialogId.equals(that.getDialogId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field, in equals order, multiplies by 1000003 and XORs in the
    // field's hash. A null title or tag adds 0, and true or false add 1231 or 1237, as
    // Boolean.hashCode does. Example: after the first step h is 1000003, and a null title leaves
    // it at 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (title == null) ? 0 : title.hashCode();
    h *= 1000003;
    h ^= message.hashCode();
    h *= 1000003;
    h ^= cancelable ? 1231 : 1237;
    h *= 1000003;
    h ^= dismissible ? 1231 : 1237;
    h *= 1000003;
    h ^= (tag == null) ? 0 : tag.hashCode();
    h *= 1000003;
    h ^= processingType;
    h *= 1000003;
    h ^= dialogId.hashCode();
    return h;
  }

  static final class Builder extends PaymentProcessingModel.Builder {
    private String title;
    private CharSequence message;
    /**
     * Boxed so that null means never set, which lets build() report cancelable as missing instead
     * of quietly taking false.
     */
    private Boolean cancelable;
    private Boolean dismissible;
    private String tag;
    private Integer processingType;
    private String dialogId;
    Builder() {
    }
    @Override
    public PaymentProcessingModel.Builder setTitle(String title) {
      this.title = title;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setMessage(CharSequence message) {
      // Fails at this call rather than at build(), so the stack trace points at the caller that
      // passed null.
      if (message == null) {
        throw new NullPointerException("Null message");
      }
      this.message = message;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setDismissible(boolean dismissible) {
      this.dismissible = dismissible;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setProcessingType(int processingType) {
      this.processingType = processingType;
      return this;
    }
    @Override
    public PaymentProcessingModel.Builder setDialogId(String dialogId) {
      if (dialogId == null) {
        throw new NullPointerException("Null dialogId");
      }
      this.dialogId = dialogId;
      return this;
    }
    @Override
    public PaymentProcessingModel build() {
      // Collects the name of each unset required property with a leading space. With message and
      // dialogId unset, the text becomes "Missing required properties: message dialogId". title
      // and tag are not checked because they may be null.
      String missing = "";
      if (this.message == null) {
        missing += " message";
      }
      if (this.cancelable == null) {
        missing += " cancelable";
      }
      if (this.dismissible == null) {
        missing += " dismissible";
      }
      if (this.processingType == null) {
        missing += " processingType";
      }
      if (this.dialogId == null) {
        missing += " dialogId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed Boolean and Integer fields unbox here; the checks above have already thrown for
      // any null, so unboxing cannot throw.
      return new AutoValue_PaymentProcessingModel(
          this.title,
          this.message,
          this.cancelable,
          this.dismissible,
          this.tag,
          this.processingType,
          this.dialogId);
    }
  }

}
