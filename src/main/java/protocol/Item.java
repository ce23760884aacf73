/*
 * Immutable protobuf message of a count and a reason code. The getters carry tags 1 and 3, and
 * ProtoEncoderDoNotUse writes the fields under these same numbers.
 */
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
}
