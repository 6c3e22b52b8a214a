/*
 * A cursor over a byte array that starts at position 0. Every read consumes bytes there and
 * advances it, and setPosition can jump anywhere.
 */
package app.media;

/**
 * Reads big-endian values from a byte array, advancing a position.
 */
public class ByteReader {

    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public int readInt() {
        // Java evaluates the operands left to right, so the first byte lands in the top bits:
        // bytes 01 02 03 04 give 0x01020304.
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
