/*
 * Holds an immutable message with its id and an optional list of links, and defines value
 * equality, hashing and text output over those three values. The Parcelable subclass reads and
 * writes the same three values.
 */
package nz.co.quanelin.twodegrees.models;

import java.util.List;

abstract class $AutoValue_InteractiveMessageDto extends InteractiveMessageDto {
  private final String message;

  private final String id;

  private final List<String> links;

  /**
   * Rejects a null message or id with a NullPointerException, while links may be null; the list
   * reference is stored as passed, so later changes by the caller show through.
   */
  $AutoValue_InteractiveMessageDto(
      String message,
      String id,
      List<String> links) {
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.links = links;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public List<String> getLinks() {
    return links;
  }

  @Override
  public String toString() {
    return "InteractiveMessageDto{"
        + "message=" + message + ", "
        + "id=" + id + ", "
        + "links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InteractiveMessageDto) {
      InteractiveMessageDto that = (InteractiveMessageDto) o;
      // Compares through the other object's getters, so any InteractiveMessageDto with equal
      // values matches; two null link lists count as equal.
      return (this.message.equals(that.getMessage()))
           && (this.id.equals(that.getId()))
           && ((this.links == null) ? (that.getLinks() == null) : this.links.equals(that.getLinks()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= message.hashCode();
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    // A null list adds 0 after the last multiply.
    h ^= (links == null) ? 0 : links.hashCode();
    return h;
  }

}
