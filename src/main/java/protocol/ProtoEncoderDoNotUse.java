/*
 * Builds one shared Firebase ProtobufEncoder with a hand-written encoder for each message type.
 * Each lambda adds the object's getter values under a field descriptor that carries the protobuf
 * tag. Nested values, such as an Envelope's window or a Message's items, are encoded by the
 * encoders registered for their own classes. encode passes any registered object to the encoder
 * and returns the wire bytes.
 */
package protocol;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/**
 * Encodes the classes of this package as protocol buffers, one field per getter marked with
 * {@code @Protobuf}, under the same tag.
 */
public final class ProtoEncoderDoNotUse {
  private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder()
      .registerEncoder(Envelope.class, (Envelope value, ObjectEncoderContext context) -> {
        context.add(field("window", 1), value.getWindow());
        context.add(field("messages", 2), value.getMessages());
        context.add(field("metadata", 3), value.getMetadata());
        context.add(field("label", 4), value.getLabel());
      })
      .registerEncoder(Window.class, (Window value, ObjectEncoderContext context) -> {
        context.add(field("start", 1), value.getStart());
        context.add(field("end", 2), value.getEnd());
      })
      .registerEncoder(Message.class, (Message value, ObjectEncoderContext context) -> {
        context.add(field("name", 1), value.getName());
        context.add(field("items", 2), value.getItems());
      })
      .registerEncoder(Item.class, (Item value, ObjectEncoderContext context) -> {
        context.add(field("count", 1), value.getCount());
        // Tag 3 matches the @Protobuf annotation on Item.getReason. These descriptors are built
        // here rather than read from the annotations, so the numbers here must be kept equal to
        // them by hand.
        context.add(field("reason", 3), value.getReason());
      })
      .registerEncoder(Metadata.class, (Metadata value, ObjectEncoderContext context) -> {
        context.add(field("period", 1), value.getPeriod());
      })
      .registerEncoder(Period.class, (Period value, ObjectEncoderContext context) -> {
        context.add(field("start", 1), value.getStart());
        context.add(field("end", 2), value.getEnd());
      })
      .build();

  private ProtoEncoderDoNotUse() {}

  /**
   * Builds a new descriptor whose AtProtobuf property holds the tag. On the protobuf wire only the
   * tag is written, so the name serves the descriptor alone.
   */
  private static FieldDescriptor field(String name, int tag) {
    return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
  }

  public static byte[] encode(Object value) {
    return ENCODER.encode(value);
  }
}
