/*
 * Growable big-endian writer of token fields, the counterpart of BufferedDecoder, which must read
 * fields back in the same order. Short strings carry a one-byte length and long text a two-byte
 * length. Objects carry a type tag followed by their content; toByteArray returns only the bytes
 * written so far.
 */
package com.oblatix.open.sdk.utils.binary;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 将Token字段依次写成紧凑的二进制（大端序）
 */
public class BufferedEncoder {

    /**
     * Tag values shared with BufferedDecoder; changing one breaks reading of data already encoded.
     */
    static final byte TYPE_NULL = 0;
    static final byte TYPE_BYTES = 1;
    static final byte TYPE_MAP = 2;

    private ByteBuffer buffer;

    public BufferedEncoder(int capacity) {
        this.buffer = ByteBuffer.allocate(capacity);
    }

    private ByteBuffer ensure(int size) {
        if (buffer.remaining() < size) {
            // Grows to the larger of double the capacity and the exact need; for example, capacity
            // 16 at position 10 needing 20 gives max(32, 30) = 32.
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size));
            // flip limits the copy to the bytes written so far, so the new buffer continues at the
            // same position.
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    public void putByte(byte b) {
        ensure(1).put(b);
    }

    public void putUnsignedShort(int value) {
        // Checked before the cast, since (short) would silently wrap values over 65535.
        if (value < 0 || value > 0xFFFF) {
            throw new IllegalArgumentException("Not an unsigned short: " + value);
        }
        ensure(2).putShort((short) value);
    }

    public void putUnsignedInt(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("Not an unsigned int: " + value);
        }
        ensure(4).putInt((int) value);
    }

    public void putLong(long value) {
        ensure(8).putLong(value);
    }

    /**
     * 原样写入字节，不含长度，读取时须指定长度
     */
    public void putByteArray(byte[] bytes) {
        // No length prefix, so a reader must get the length elsewhere, as putString and putText
        // do.
        ensure(bytes.length).put(bytes);
    }

    /**
     * 短字符串，长度不超过255字节，null按空串写入
     */
    public void putString(String s) {
        // Null and "" encode identically, so the decoder cannot tell them apart.
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // The limit is in UTF-8 bytes, not characters; for example, 100 three-byte characters make
        // 300 bytes and are refused.
        if (bytes.length > 0xFF) {
            throw new IllegalArgumentException("String is too long: " + s);
        }
        // Lengths from 128 to 255 wrap to negative bytes; getString masks them back.
        putByte((byte) bytes.length);
        putByteArray(bytes);
    }

    /**
     * 长文本，长度不超过65535字节
     */
    public void putText(String s) {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // Text over 65535 bytes fails inside putUnsignedShort with IllegalArgumentException.
        putUnsignedShort(bytes.length);
        putByteArray(bytes);
    }

    /**
     * 写入带类型标记的对象，支持null、byte[]和Map&lt;String, String&gt;
     */
    public void putObject(Object obj) {
        if (obj == null) {
            putByte(TYPE_NULL);
        } else if (obj instanceof byte[]) {
            putByte(TYPE_BYTES);
            // A byte array longer than 65535 fails inside putUnsignedShort before any content is
            // written, though the tag byte is already in the buffer.
            putUnsignedShort(((byte[]) obj).length);
            putByteArray((byte[]) obj);
        } else if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            putByte(TYPE_MAP);
            // Entries follow the map's own iteration order; keys pass through String.valueOf, so a
            // null key is written as "null".
            putUnsignedShort(map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                putString(String.valueOf(e.getKey()));
                putText(e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else {
            throw new IllegalArgumentException("Unsupported type: " + obj.getClass());
        }
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[buffer.position()];
        // Capacity beyond the write position is left out; array() works because allocate gives a
        // heap buffer.
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }
}
