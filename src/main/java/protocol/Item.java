package protocol;

import com.google.firebase.encoders.proto.Protobuf;

/** A count of dropped events with the reason they were dropped. */
public final class Item {
  private final long count;
  private final int reason;

  Item(
      long count,
      int reason) {
    this.count = count;
    this.reason = reason;
  }

  /** @return the builder for this class. */
  public static Item.Builder newBuilder() {
    return new Item.Builder();
  }

  /** @return The count. */
  @Protobuf(tag=1)
  public long getCount() {
    return count;
  }

  /** @return The reason code. */
  @Protobuf(tag=3)
  public int getReason() {
    return reason;
  }

  /** The builder for the class. */
  public static final class Builder {
    private long count = 0L;
    private int reason = 0;

    Builder() {}

    public Item build() {
      return new Item(
        count,
        reason);
    }

    /**
     * @param value Count
     * @return Builder for this class.
     */
    public Item.Builder setCount(long value) {
      this.count = value;
      return this;
    }

    /**
     * @param value Reason code
     * @return Builder for this class.
     */
    public Item.Builder setReason(int value) {
      this.reason = value;
      return this;
    }
  }
}
