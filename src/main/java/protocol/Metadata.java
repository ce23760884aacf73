package protocol;

import com.google.firebase.encoders.proto.Protobuf;

/** Metadata holding a period. */
public final class Metadata {
  private final Period period;

  Metadata(
      Period period) {
    this.period = period;
  }

  private static final Metadata DEFAULT = newBuilder().build();

  /** @return the builder for this class. */
  public static Metadata.Builder newBuilder() {
    return new Metadata.Builder();
  }

  /** @return the period. */
  @Protobuf(tag=1)
  public Period getPeriod() {
    return period;
  }

  /** The builder for the class. */
  public static final class Builder {
    /**
     * With no setPeriod call the built metadata holds a null period, so getPeriod() callers must
     * handle null.
     */
    private Period period = null;

    Builder() {}

    public Metadata build() {
      return new Metadata(
        period);
    }

    /**
     * Set the period.
     * @param value the period.
     * @return Builder for this class.
     */
    public Metadata.Builder setPeriod(Period value) {
      this.period = value;
      return this;
    }
  }
}
