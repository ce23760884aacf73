package protocol;

import com.google.firebase.encoders.proto.Protobuf;

/** A window with a start and an end. */
public final class Window {
  private final long start;
  private final long end;

  Window(
      long start,
      long end) {
    this.start = start;
    this.end = end;
  }

  private static final Window DEFAULT = newBuilder().build();

  /** @return the builder for this class. */
  public static Window.Builder newBuilder() {
    return new Window.Builder();
  }

  /** @return The end. */
  @Protobuf(tag=2)
  public long getEnd() {
    return end;
  }

  /** @return The start. */
  @Protobuf(tag=1)
  public long getStart() {
    return start;
  }

  /** The builder for the class. */
  public static final class Builder {
    /**
     * Both bounds default to 0 until set.
     */
    private long start = 0L;
    private long end = 0L;

    Builder() {}

    /**
     * Builds without validation: end may precede start, and either bound may be any long, negative
     * included.
     */
    public Window build() {
      return new Window(
        start,
        end);
    }

    /**
     * @param value End
     * @return Builder for this class.
     */
    public Window.Builder setEnd(long value) {
      this.end = value;
      return this;
    }

    /**
     * @param value Start
     * @return Builder for this class.
     */
    public Window.Builder setStart(long value) {
      this.start = value;
      return this;
    }
  }
}
