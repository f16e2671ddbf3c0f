/*
 * Sequential reader over a ByteBuffer; fields must be read in the same order and with the same
 * methods that BufferedEncoder used to write them. Reading past the end throws the buffer's
 * BufferUnderflowException.
 */
package com.oblatix.open.sdk.utils.binary;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按 {@link BufferedEncoder} 写入的顺序读回各字段
 */
public class BufferedDecoder {

    private final ByteBuffer buffer;

    public BufferedDecoder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public byte getByte() {
        return buffer.get();
    }

    public int getUnsignedShort() {
        // The mask restores the 0 to 65535 range written by putUnsignedShort.
        return buffer.getShort() & 0xFFFF;
    }

    public long getUnsignedInt() {
        // Widened to long with a mask, so values above Integer.MAX_VALUE come back positive.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long getLong() {
        return buffer.getLong();
    }

    public byte[] getByteArray(int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public String getString() {
        // The length byte is masked, so a stored -56 reads as 200; a null written by putString
        // comes back as "", not null.
        return new String(getByteArray(getByte() & 0xFF), StandardCharsets.UTF_8);
    }

    public String getText() {
        // Same as getString but with a two-byte length, pairing with putText.
        return new String(getByteArray(getUnsignedShort()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(Class<T> clz) {
        // The leading tag byte chooses the shape; the tags are BufferedEncoder's package
        // constants.
        byte type = getByte();
        Object obj;
        if (type == BufferedEncoder.TYPE_NULL) {
            return null;
        } else if (type == BufferedEncoder.TYPE_BYTES) {
            obj = getByteArray(getUnsignedShort());
        } else if (type == BufferedEncoder.TYPE_MAP) {
            int size = getUnsignedShort();
            Map<String, String> map = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                // Keys were written as short strings and values as long text, so a null value
                // written by putObject returns as "".
                map.put(getString(), getText());
            }
            obj = map;
        } else {
            throw new IllegalStateException("Unknown object type: " + type);
        }
        // A well-formed object of the wrong kind, such as a map read with byte[].class, is refused
        // here and not returned.
        if (!clz.isInstance(obj)) {
            throw new IllegalStateException("Expected " + clz + " but was " + obj.getClass());
        }
        return (T) obj;
    }

    public int remaining() {
        return buffer.remaining();
    }
}
