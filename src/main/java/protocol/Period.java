package protocol;

import com.google.firebase.encoders.proto.Protobuf;

/** A period with a start and an end. */
public final class Period {
  private final long start;
  private final long end;

  Period(
      long start,
      long end) {
    this.start = start;
    this.end = end;
  }

  private static final Period DEFAULT = newBuilder().build();

  /** @return the builder for this class. */
  public static Period.Builder newBuilder() {
    return new Period.Builder();
  }

  /** @return The start. */
  @Protobuf(tag=1)
  public long getStart() {
    return start;
  }

  /** @return The end. */
  @Protobuf(tag=2)
  public long getEnd() {
    return end;
  }

  /** The builder for the class. */
  public static final class Builder {
    /**
     * Both bounds default to 0, so an untouched builder yields a zero-to-zero period.
     */
    private long start = 0L;
    private long end = 0L;

    Builder() {}

    /**
     * There is no check that start is at most end. Any pair of longs, including end before start,
     * is accepted.
     */
    public Period build() {
      return new Period(
        start,
        end);
    }

    /**
     * Set the start.
     * @param value the start.
     * @return Builder for this class.
     */
    public Period.Builder setStart(long value) {
      this.start = value;
      return this;
    }

    /**
     * Set the end.
     * @param value the end.
     * @return Builder for this class.
     */
    public Period.Builder setEnd(long value) {
      this.end = value;
      return this;
    }
  }
}
