/*
 * Hand-written protobuf lite messages for a batch of events. Messages carries app and device
 * fields plus repeated Message entries, and each Message is one event with a string map of
 * properties. Both keep their set fields in a private Fields table keyed by field number, and its
 * kinds string gives each number's wire type, so writing, sizing, parsing, merging and copying
 * live once in Fields. Builders fill a table through typed setters, and building hands over a
 * copy, so later setter calls never reach a built message. Each class's PARSER fills a fresh
 * builder's table from a CodedInputStream and builds it.
 */
package com.sf.gather.model.prob;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The protocol buffer messages of the report, on the protobuf-java lite runtime:
 * <pre>
 * message Message {
 *   string app_key = 1; string uid = 2; string model = 3; string network = 4; int64 time = 5;
 *   double latitude = 6; double longitude = 7; string connection_type = 8; string connection_detail = 9;
 *   string event_id = 10; string type = 11; string thread_name = 12; string page_name = 13;
 *   string stack_trace = 14; string error_ref = 15; string ref = 16; map&lt;string, string&gt; property = 17;
 * }
 * message Messages {
 *   string app_id = 1; string app_key = 2; string platform = 3; string uid = 4; string device_id = 5;
 *   int64 time = 6; string app_version = 7; string sdk = 8; string sdk_version = 9; string manufacturer = 10;
 *   string model = 11; string os = 12; string os_version = 13; int32 screen_height = 14; int32 screen_width = 15;
 *   string event_id = 16; string type = 17; repeated Message message = 18;
 * }
 * </pre>
 */
public final class MessageOuterClass {

    /**
     * Private: the outer class serves only as a namespace for the nested types.
     */
    private MessageOuterClass() {
    }

    /**
     * The set fields of a message by number, in the wire format. kinds.charAt(number) is the
     * field's type: s string, l int64, d double, i int32, m map of strings, r repeated Message.
     */
    private static final class Fields {
        /**
         * One character per field number, with index 0 unused. For Message, index 5 is 'l', so
         * field 5 is read and written as int64.
         */
        private final String kinds;
        /**
         * A TreeMap, so writeTo and size walk fields in ascending number order. Presence in this
         * map, not the value, decides whether a field goes on the wire, so a field set to an empty
         * string or zero is still written.
         */
        private final TreeMap<Integer, Object> values = new TreeMap<>();

        Fields(String kinds) {
            this.kinds = kinds;
        }

        private char kind(int number) {
            // Number 0 and numbers past the end of kinds give ' ', which mergeFrom skips. For
            // example, field 19 of a Message (kinds length 18) is dropped on parse.
            return number < kinds.length() ? kinds.charAt(number) : ' ';
        }

        void set(int number, Object value) {
            // Replaces any earlier value, so when parsed input repeats a scalar field, the last
            // occurrence wins.
            values.put(number, value);
        }

        Object get(int number) {
            return values.get(number);
        }

        @SuppressWarnings("unchecked")
        Map<String, String> map(int number) {
            // Creates and stores the map on first use, so callers can put into it directly. A
            // LinkedHashMap keeps properties in insertion order when written.
            Map<String, String> map = (Map<String, String>) values.get(number);
            if (map == null) {
                map = new LinkedHashMap<>();
                values.put(number, map);
            }
            return map;
        }

        @SuppressWarnings("unchecked")
        List<Message> list(int number) {
            // Same lazy creation as map, for the repeated message field.
            List<Message> list = (List<Message>) values.get(number);
            if (list == null) {
                list = new ArrayList<>();
                values.put(number, list);
            }
            return list;
        }

        @SuppressWarnings("unchecked")
        void merge(Fields other) {
            // Map entries are added key by key, with other's value winning on a duplicate key;
            // lists are appended and scalars overwritten. Because map and list create fresh
            // containers in this table, the result never shares a map or list object with other,
            // though the Message elements are shared.
            for (Map.Entry<Integer, Object> entry : other.values.entrySet()) {
                int number = entry.getKey();
                if (kind(number) == 'm') {
                    map(number).putAll((Map<String, String>) entry.getValue());
                } else if (kind(number) == 'r') {
                    list(number).addAll((List<Message>) entry.getValue());
                } else {
                    values.put(number, entry.getValue());
                }
            }
        }

        /**
         * buildPartial, toBuilder and clone all copy this way, so a builder and the messages built
         * from it never share a table, map or list. For example, putting a property after build
         * leaves the built message's map unchanged.
         */
        Fields copy() {
            Fields copy = new Fields(kinds);
            copy.merge(this);
            return copy;
        }

        private static int entrySize(Map.Entry<String, String> entry) {
            // Body length of one map entry: the key as field 1 plus the value as field 2. For key
            // "k" and value "v", each is 1 tag byte, 1 length byte and 1 data byte, 6 bytes in
            // all.
            return CodedOutputStream.computeStringSize(1, entry.getKey())
                    + CodedOutputStream.computeStringSize(2, entry.getValue());
        }

        @SuppressWarnings("unchecked")
        void writeTo(CodedOutputStream out) throws IOException {
            // writeTo and size must agree byte for byte, because an enclosing message writes this
            // one's length from getSerializedSize before calling writeTo.
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                int number = entry.getKey();
                Object value = entry.getValue();
                switch (kind(number)) {
                    case 's':
                        out.writeString(number, (String) value);
                        break;
                    case 'l':
                        out.writeInt64(number, (Long) value);
                        break;
                    case 'd':
                        out.writeDouble(number, (Double) value);
                        break;
                    case 'i':
                        out.writeInt32(number, (Integer) value);
                        break;
                    case 'm':
                        for (Map.Entry<String, String> property : ((Map<String, String>) value).entrySet()) {
                            // Each map entry is its own length-delimited record under the map's
                            // field number, holding the key and value as fields 1 and 2. Both are
                            // written even when empty.
                            out.writeTag(number, WireFormat.WIRETYPE_LENGTH_DELIMITED);
                            out.writeUInt32NoTag(entrySize(property));
                            out.writeString(1, property.getKey());
                            out.writeString(2, property.getValue());
                        }
                        break;
                    // Only 'r' fields reach here, because setters and mergeFrom store no other
                    // number outside the listed kinds. Each Message is written length-prefixed
                    // under the same number.
                    default:
                        for (Message message : (List<Message>) value) {
                            out.writeMessage(number, message);
                        }
                        break;
                }
            }
        }

        @SuppressWarnings("unchecked")
        int size() {
            // Adds up, field by field, exactly what writeTo emits.
            int size = 0;
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                int number = entry.getKey();
                Object value = entry.getValue();
                switch (kind(number)) {
                    case 's':
                        size += CodedOutputStream.computeStringSize(number, (String) value);
                        break;
                    case 'l':
                        size += CodedOutputStream.computeInt64Size(number, (Long) value);
                        break;
                    case 'd':
                        size += CodedOutputStream.computeDoubleSize(number, (Double) value);
                        break;
                    case 'i':
                        size += CodedOutputStream.computeInt32Size(number, (Integer) value);
                        break;
                    case 'm':
                        for (Map.Entry<String, String> property : ((Map<String, String>) value).entrySet()) {
                            int entrySize = entrySize(property);
                            // Mirrors writeTo: tag, length varint, then the entry body. For key
                            // "k" and value "v" under field 17, that is 2 tag bytes (17 shifted
                            // left by 3 is 136, a two-byte varint), 1 length byte and 6 body
                            // bytes, 9 bytes in all.
                            size += CodedOutputStream.computeTagSize(number)
                                    + CodedOutputStream.computeUInt32SizeNoTag(entrySize) + entrySize;
                        }
                        break;
                    default:
                        for (Message message : (List<Message>) value) {
                            size += CodedOutputStream.computeMessageSize(number, message);
                        }
                        break;
                }
            }
            return size;
        }

        void mergeFrom(CodedInputStream in) throws IOException {
            while (true) {
                // readTag returns 0 at the end of input, or at the limit CodedInputStream sets for
                // a nested message. So the same loop serves a top-level parse and each nested
                // readMessage of field 18.
                int tag = in.readTag();
                if (tag == 0) {
                    return;
                }
                int number = WireFormat.getTagFieldNumber(tag);
                switch (kind(number)) {
                    case 's':
                        set(number, in.readString());
                        break;
                    case 'l':
                        set(number, in.readInt64());
                        break;
                    case 'd':
                        set(number, in.readDouble());
                        break;
                    case 'i':
                        set(number, in.readInt32());
                        break;
                    case 'm': {
                        // The entry's own length bounds reading, so the inner loop stops at the
                        // entry's end. popLimit restores the outer bound before the next field.
                        int limit = in.pushLimit(in.readRawVarint32());
                        // A missing key or value reads as empty. A key repeated in the input keeps
                        // the last entry's value.
                        String key = "";
                        String value = "";
                        int entryTag;
                        while ((entryTag = in.readTag()) != 0) {
                            if (WireFormat.getTagFieldNumber(entryTag) == 1) {
                                key = in.readString();
                            } else if (WireFormat.getTagFieldNumber(entryTag) == 2) {
                                value = in.readString();
                            } else {
                                in.skipField(entryTag);
                            }
                        }
                        in.popLimit(limit);
                        map(number).put(key, value);
                        break;
                    }
                    case 'r':
                        // Parses one nested Message with Message's own PARSER and appends it, so
                        // entries keep input order.
                        list(number).add(in.readMessage(Message.PARSER, ExtensionRegistryLite.getEmptyRegistry()));
                        break;
                    default:
                        // Unknown numbers are dropped, not kept. skipField returns false on an
                        // end-group tag, which ends this message.
                        if (!in.skipField(tag)) {
                            return;
                        }
                        break;
                }
            }
        }
    }

    /**
     * One event.
     */
    public static final class Message extends AbstractMessageLite<Message, Message.MessageBuilder> {
        /**
         * Index 1 to 4 are strings, 5 is int64, 6 and 7 are doubles, 8 to 16 are strings and 17 is
         * the property map, as in the schema above.
         */
        private static final String KINDS = " sssslddsssssssssm";
        /**
         * An empty table: every field is absent and the serialized size is 0.
         */
        private static final Message DEFAULT_INSTANCE = new Message(new Fields(KINDS));
        private static final Parser<Message> PARSER = new AbstractParser<Message>() {
            @Override
            public Message parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                // Parses into a fresh builder, wraps any other IOException as
                // InvalidProtocolBufferException as the Parser contract requires, then copies the
                // table out through buildPartial.
                MessageBuilder builder = newBuilder();
                try {
                    builder.fields.mergeFrom(input);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
                return builder.buildPartial();
            }
        };

        /**
         * Message has no setters, so this table does not change after construction; edits go
         * through toBuilder, which copies.
         */
        private final Fields fields;

        private Message(Fields fields) {
            this.fields = fields;
        }

        public static MessageBuilder newBuilder() {
            return new MessageBuilder(new Fields(KINDS));
        }

        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            fields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            return fields.size();
        }

        @Override
        public Parser<Message> getParserForType() {
            return PARSER;
        }

        @Override
        public MessageBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public MessageBuilder toBuilder() {
            return new MessageBuilder(fields.copy());
        }

        @Override
        public Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public boolean isInitialized() {
            // No field is required, so parsing and build never fail for a missing field.
            return true;
        }

        public static final class MessageBuilder extends AbstractMessageLite.Builder<Message, MessageBuilder> {
            private Fields fields;

            private MessageBuilder(Fields fields) {
                this.fields = fields;
            }

            /**
             * Shared by the setters below. Each setter boxes its argument to the type that Fields
             * casts to for that field's kind, e.g. setTime stores a Long for kind 'l'.
             */
            private MessageBuilder set(int number, Object value) {
                fields.set(number, value);
                return this;
            }

            public MessageBuilder setAppKey(String value) {
                return set(1, value);
            }

            public MessageBuilder setUid(String value) {
                return set(2, value);
            }

            public MessageBuilder setModel(String value) {
                return set(3, value);
            }

            public MessageBuilder setNetwork(String value) {
                return set(4, value);
            }

            public MessageBuilder setTime(long value) {
                return set(5, value);
            }

            public long getTime() {
                // Returns 0 when the time was never set.
                Long time = (Long) fields.get(5);
                return time == null ? 0L : time;
            }

            public MessageBuilder setLatitude(double value) {
                return set(6, value);
            }

            public MessageBuilder setLongitude(double value) {
                return set(7, value);
            }

            public MessageBuilder setConnectionType(String value) {
                return set(8, value);
            }

            public MessageBuilder setConnectionDetail(String value) {
                return set(9, value);
            }

            public MessageBuilder setEventId(String value) {
                return set(10, value);
            }

            public MessageBuilder setType(String value) {
                return set(11, value);
            }

            public MessageBuilder setThreadName(String value) {
                return set(12, value);
            }

            public MessageBuilder setPageName(String value) {
                return set(13, value);
            }

            public MessageBuilder setStackTrace(String value) {
                return set(14, value);
            }

            public MessageBuilder setErrorRef(String value) {
                return set(15, value);
            }

            public MessageBuilder setRef(String value) {
                return set(16, value);
            }

            public MessageBuilder putProperty(String key, String value) {
                // Adds one key to the field-17 map, or replaces that key's value; the map is
                // created on first use.
                fields.map(17).put(key, value);
                return this;
            }

            @Override
            public Message build() {
                // With no required fields there is nothing to check, so build just calls
                // buildPartial.
                return buildPartial();
            }

            @Override
            public Message buildPartial() {
                // Copies, so further setter calls on this builder leave the returned message
                // unchanged.
                return new Message(fields.copy());
            }

            @Override
            public MessageBuilder clear() {
                // Drops every field by replacing the table.
                fields = new Fields(KINDS);
                return this;
            }

            @Override
            public MessageBuilder clone() {
                return new MessageBuilder(fields.copy());
            }

            @Override
            public MessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                // Merges onto the fields already set: scalars are overwritten and property entries
                // are added.
                fields.mergeFrom(input);
                return this;
            }

            @Override
            protected MessageBuilder internalMergeFrom(Message message) {
                // Reached through AbstractMessageLite.Builder's mergeFrom(message), and follows
                // Fields.merge.
                fields.merge(message.fields);
                return this;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }
        }
    }

    /**
     * A batch of events with the device and app they come from.
     */
    public static final class Messages extends AbstractMessageLite<Messages, Messages.MessagesBuilder> {
        /**
         * Index 1 to 5 are strings, 6 is int64, 7 to 13 are strings, 14 and 15 are int32, 16 and
         * 17 are strings and 18 is the repeated Message list.
         */
        private static final String KINDS = " ssssslsssssssiissr";
        private static final Messages DEFAULT_INSTANCE = new Messages(new Fields(KINDS));
        private static final Parser<Messages> PARSER = new AbstractParser<Messages>() {
            @Override
            public Messages parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                // Same path as Message's PARSER. Field 18 is read through Message.PARSER inside
                // Fields.mergeFrom.
                MessagesBuilder builder = newBuilder();
                try {
                    builder.fields.mergeFrom(input);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
                return builder.buildPartial();
            }
        };

        /**
         * As in Message, unchanged once built; edits go through toBuilder.
         */
        private final Fields fields;

        private Messages(Fields fields) {
            this.fields = fields;
        }

        public static MessagesBuilder newBuilder() {
            return new MessagesBuilder(new Fields(KINDS));
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            fields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            return fields.size();
        }

        @Override
        public Parser<Messages> getParserForType() {
            return PARSER;
        }

        @Override
        public MessagesBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public MessagesBuilder toBuilder() {
            return new MessagesBuilder(fields.copy());
        }

        @Override
        public Messages getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        public static final class MessagesBuilder extends AbstractMessageLite.Builder<Messages, MessagesBuilder> {
            private Fields fields;

            private MessagesBuilder(Fields fields) {
                this.fields = fields;
            }

            private MessagesBuilder set(int number, Object value) {
                fields.set(number, value);
                return this;
            }

            public MessagesBuilder setAppId(String value) {
                return set(1, value);
            }

            public MessagesBuilder setAppKey(String value) {
                return set(2, value);
            }

            public MessagesBuilder setPlatform(String value) {
                return set(3, value);
            }

            public MessagesBuilder setUid(String value) {
                return set(4, value);
            }

            public MessagesBuilder setDeviceId(String value) {
                return set(5, value);
            }

            public MessagesBuilder setTime(long value) {
                return set(6, value);
            }

            public MessagesBuilder setAppVersion(String value) {
                return set(7, value);
            }

            public MessagesBuilder setSdk(String value) {
                return set(8, value);
            }

            public MessagesBuilder setSdkVersion(String value) {
                return set(9, value);
            }

            public MessagesBuilder setManufacturer(String value) {
                return set(10, value);
            }

            public MessagesBuilder setModel(String value) {
                return set(11, value);
            }

            public MessagesBuilder setOs(String value) {
                return set(12, value);
            }

            public MessagesBuilder setOsVersion(String value) {
                return set(13, value);
            }

            public MessagesBuilder setScreenHeight(int value) {
                return set(14, value);
            }

            public MessagesBuilder setScreenWidth(int value) {
                return set(15, value);
            }

            public MessagesBuilder setEventId(String value) {
                return set(16, value);
            }

            public MessagesBuilder setType(String value) {
                return set(17, value);
            }

            public MessagesBuilder addMessage(Message message) {
                // Appends in call order, which is the order the events are written. The Message
                // object itself is stored, and it has no setters.
                fields.list(18).add(message);
                return this;
            }

            @Override
            public Messages build() {
                return buildPartial();
            }

            @Override
            public Messages buildPartial() {
                // Copies the table, including a fresh list for field 18, so messages added
                // afterwards do not change the built batch.
                return new Messages(fields.copy());
            }

            @Override
            public MessagesBuilder clear() {
                fields = new Fields(KINDS);
                return this;
            }

            @Override
            public MessagesBuilder clone() {
                return new MessagesBuilder(fields.copy());
            }

            @Override
            public MessagesBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                // Parsed messages are appended to the list already held, and scalars are
                // overwritten.
                fields.mergeFrom(input);
                return this;
            }

            @Override
            protected MessagesBuilder internalMergeFrom(Messages messages) {
                fields.merge(messages.fields);
                return this;
            }

            @Override
            public Messages getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }
        }
    }
}
