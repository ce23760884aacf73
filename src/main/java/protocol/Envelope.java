package protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.encoders.proto.Protobuf;

/** A window, a list of messages, metadata and a label. */
public final class Envelope {
  private final Window window;
  private final List<Message> messages;
  private final Metadata metadata;
  private final String label;

  /**
   * Package-private, so outside code gets instances only through newBuilder().
   */
  Envelope(
      Window window,
      List<Message> messages,
      Metadata metadata,
      String label) {
    this.window = window;
    this.messages = messages;
    this.metadata = metadata;
    this.label = label;
  }

  private static final Envelope DEFAULT = newBuilder().build();

  /** @return the builder for this class. */
  public static Envelope.Builder newBuilder() {
    return new Envelope.Builder();
  }

  /** @return the label. */
  @Protobuf(tag=4)
  public String getLabel() {
    return label;
  }

  /** @return the metadata. */
  @Protobuf(tag=3)
  public Metadata getMetadata() {
    return metadata;
  }

  /** @return Messages in the envelope. */
  @Protobuf(tag=2)
  public List<Message> getMessages() {
    return messages;
  }

  /** @return the window. */
  @Protobuf(tag=1)
  public Window getWindow() {
    return window;
  }

  public byte[] toByteArray() {
    return ProtoEncoderDoNotUse.encode(this);
  }

  /** The builder for the class. */
  public static final class Builder {
    /**
     * Unset fields build as a null window and metadata, an empty label and an empty message list.
     */
    private Window window = null;
    private List<Message> messages = new ArrayList<>();
    private Metadata metadata = null;
    private String label = "";

    Builder() {}

    /**
     * Add a message to the envelope.
     * @param value Message to add.
     * @return Builder for this class.
     */
    public Envelope.Builder addMessage(Message value) {
      messages.add(value);
      return this;
    }

    public Envelope build() {
      // The list is wrapped, not copied. Messages added to this builder after build() also appear
      // in envelopes already built, while getMessages() callers cannot modify it.
      return new Envelope(
        window,
        Collections.unmodifiableList(messages),
        metadata,
        label);
    }

    /**
     * Set the label.
     * @param value the label.
     * @return Builder for this class.
     */
    public Envelope.Builder setLabel(String value) {
      this.label = value;
      return this;
    }

    /**
     * Set the metadata for this envelope.
     * @param value Metadata for the envelope.
     * @return Builder for this class.
     */
    public Envelope.Builder setMetadata(Metadata value) {
      this.metadata = value;
      return this;
    }

    /**
     * Set the window of the envelope.
     *
     * @param value the window
     * @return Builder for this class.
     */
    public Envelope.Builder setWindow(Window value) {
      this.window = value;
      return this;
    }
  }
}
