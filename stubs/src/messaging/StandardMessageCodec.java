/*
 * Stand-in for Flutter's standard message codec (the engine is not served): really writes null,
 * booleans, int, long, double, String, byte[], List and Map to little-endian bytes and reads them
 * back. Subclasses add their own types above type 127 through writeValue and readValueOfType.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec {
    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.LITTLE_ENDIAN);
        message.rewind();
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    protected static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeBytes(stream, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) size));
        } else {
            stream.write(255);
            writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size));
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, ByteBuffer buffer) {
        stream.write(buffer.array(), 0, buffer.position());
    }

    // Pads the stream so the next value starts at a multiple of alignment.
    private static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
        int mod = stream.size() % alignment;
        for (int i = 0; mod != 0 && i < alignment - mod; i++) {
            stream.write(0);
        }
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(((Number) value).intValue()));
        } else if (value instanceof Long) {
            stream.write(4);
            writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value));
        } else if (value instanceof Double || value instanceof Float) {
            stream.write(6);
            writeAlignment(stream, 8);
            writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            stream.write(7);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            stream.write(8);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(12);
            writeSize(stream, list.size());
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(13);
            writeSize(stream, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Typed arrays (int[], long[], double[], float[]) and BigInteger end up at this throw
            // in this stub, whereas Flutter's StandardMessageCodec writes them as types 9, 10, 11,
            // 14 and 5.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected static int readSize(ByteBuffer buffer) {
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        }
        return value == 254 ? buffer.getShort() & 0xffff : buffer.getInt();
    }

    protected final Object readValue(ByteBuffer buffer) {
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6: {
                int mod = buffer.position() % 8;
                if (mod != 0) {
                    buffer.position(buffer.position() + 8 - mod);
                }
                return buffer.getDouble();
            }
            case 7:
            case 8: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            // Type bytes 5, 9, 10, 11 and 14 throw here in this stub, while Flutter's codec reads
            // them back as a BigInteger (from hex text) and as int, long, double and float arrays.
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
