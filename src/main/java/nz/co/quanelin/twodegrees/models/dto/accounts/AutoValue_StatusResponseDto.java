/*
 * Immutable holder for a status reply: id, code, status, message, retry period in seconds and
 * maximum retry attempts, any of which may be null. The getters return the stored fields. equals
 * and hashCode both use every field, so two instances with the same values behave as one key in
 * maps and sets.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

final class AutoValue_StatusResponseDto extends StatusResponseDto {

	private final String id;
	private final String code;
	private final String status;
	private final String message;
	private final Integer retryPeriodSec;
	private final Integer retryMaxAttempts;

	AutoValue_StatusResponseDto(
			final String id,
			final String code,
			final String status,
			final String message,
			final Integer retryPeriodSec,
			final Integer retryMaxAttempts) {
		this.id = id;
		this.code = code;
		this.status = status;
		this.message = message;
		this.retryPeriodSec = retryPeriodSec;
		this.retryMaxAttempts = retryMaxAttempts;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Integer getRetryPeriodSecs() {
		return retryPeriodSec;
	}

	@Override
	public Integer getRetryMaxAttempts() {
		return retryMaxAttempts;
	}

	@Override
	public String toString() {
		// The text uses the field names, so the retry period appears under retryPeriodSec.
		return "StatusResponseDto{"
				+ "id=" + id + ", "
				+ "code=" + code + ", "
				+ "status=" + status + ", "
				+ "message=" + message + ", "
				+ "retryPeriodSec=" + retryPeriodSec + ", "
				+ "retryMaxAttempts=" + retryMaxAttempts
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Comparison goes through the StatusResponseDto getters, so any instance of that type with
		// the same values counts as equal. A field that is null on both sides counts as a match.
		if (o instanceof StatusResponseDto) {
			StatusResponseDto that = (StatusResponseDto) o;
			return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
					&& ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
					&& ((this.status == null) ? (that.getStatus() == null) : this.status.equals(that.getStatus()))
					&& ((this.message == null) ? (that.getMessage() == null) : this.message.equals(that.getMessage()))
					&& ((this.retryPeriodSec == null) ? (that.getRetryPeriodSecs() == null) : this.retryPeriodSec.equals(that.getRetryPeriodSecs()))
					&& ((this.retryMaxAttempts == null) ? (that.getRetryMaxAttempts() == null) : this.retryMaxAttempts.equals(that.getRetryMaxAttempts()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 1000003 and then XORs in one field's hash,
		// with null counting as 0, and int overflow wraps silently. Because of this, field order
		// matters: swapping the code and status values changes the result. An instance with every
		// field null hashes to 1000003 to the sixth power, wrapped to an int.
		int h = 1;
		h *= 1000003;
		h ^= (id == null) ? 0 : this.id.hashCode();
		h *= 1000003;
		h ^= (code == null) ? 0 : this.code.hashCode();
		h *= 1000003;
		h ^= (status == null) ? 0 : this.status.hashCode();
		h *= 1000003;
		h ^= (message == null) ? 0 : this.message.hashCode();
		h *= 1000003;
		h ^= (retryPeriodSec == null) ? 0 : this.retryPeriodSec.hashCode();
		h *= 1000003;
		h ^= (retryMaxAttempts == null) ? 0 : this.retryMaxAttempts.hashCode();
		return h;
	}
}
