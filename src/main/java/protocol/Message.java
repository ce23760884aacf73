package protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.encoders.proto.Protobuf;

/** A named list of items. */
public final class Message {
  private final String name;
  private final List<Item> items;

  Message(
      String name,
      List<Item> items) {
    this.name = name;
    this.items = items;
  }

  private static final Message DEFAULT = newBuilder().build();

  /** @return the builder for this class. */
  public static Message.Builder newBuilder() {
    return new Message.Builder();
  }

  /** @return Items in the Message. */
  @Protobuf(tag=2)
  public List<Item> getItems() {
    return items;
  }

  /** @return Name of message. */
  @Protobuf(tag=1)
  public String getName() {
    return name;
  }

  /** The builder for the class. */
  public static final class Builder {
    private String name = "";
    private List<Item> items = new ArrayList<>();

    Builder() {}

    public Message build() {
      // unmodifiableList wraps whatever list setItems last received, without copying. Later
      // changes to that list show through the built message, and a null list makes build() throw
      // NullPointerException.
      return new Message(
        name,
        Collections.unmodifiableList(items));
    }

    /**
     * @param value items to set
     * @return Builder for this class.
     */
    public Message.Builder setItems(List<Item> value) {
      // Keeps the caller's list by reference and discards the default list.
      this.items = value;
      return this;
    }

    /**
     * Set name of message.
     * @param value name of message
     * @return Builder for this class.
     */
    public Message.Builder setName(String value) {
      this.name = value;
      return this;
    }
  }
}
