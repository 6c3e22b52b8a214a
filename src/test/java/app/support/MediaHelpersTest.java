/*
 * Checks SqlOperation's transport-stream clock reader and tick-to-time conversion on hand-built
 * 188-byte packets. packet() lays out the sync byte, a 13-bit pid, the adaptation-control byte,
 * the adaptation length and flags, then the 33-bit clock. The reader scans from a given offset for
 * a pid and yields NO_TIMESTAMP in these cases: wrong pid, too few bytes, no adaptation field,
 * clock flag unset, or error bit set.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import app.media.ByteReader;

import org.junit.Test;

public class MediaHelpersTest {

    /**
     * Equals Long.MIN_VALUE + 1.
     */
    static final long NO_TIMESTAMP = -9223372036854775807L;

    /** A transport packet of the given pid whose adaptation field carries the 33-bit clock value. */
    static byte[] packet(int pid, int adaptationControl, int flags, long clock) {
        byte[] packet = new byte[188];
        packet[0] = 0x47;
        // Masking with 0x1f keeps only the pid's top 5 bits, so the error bit above them stays
        // clear unless a test sets it.
        packet[1] = (byte) (pid >> 8 & 0x1f);
        packet[2] = (byte) pid;
        packet[3] = (byte) adaptationControl;
        // 183 = 188 - 4 header bytes - 1 length byte, so the adaptation field fills the rest of
        // the packet.
        packet[4] = (byte) 183;
        packet[5] = (byte) flags;
        // The 33-bit clock fills bytes 6 to 9 with bits 32 down to 1. Bit 0 becomes the top bit of
        // byte 10, and 0x7e fills that byte's remaining bits.
        packet[6] = (byte) (clock >> 25);
        packet[7] = (byte) (clock >> 17);
        packet[8] = (byte) (clock >> 9);
        packet[9] = (byte) (clock >> 1);
        packet[10] = (byte) ((clock & 1) << 7 | 0x7e);
        packet[11] = (byte) 0xff;
        return packet;
    }

    @Test
    public void readSampleTimestampReadsTheClockReference() {
        long clock = 0x1_2345_6789L;
        byte[] stream = new byte[200];
        System.arraycopy(packet(0x101, 0x30, 0x10, clock), 0, stream, 10, 188);
        assertEquals(clock, SqlOperation.readSampleTimestamp(new ByteReader(stream), 10, 0x101));
        assertEquals(NO_TIMESTAMP, SqlOperation.readSampleTimestamp(new ByteReader(stream), 10, 0x100));
        // Only 4 bytes remain from offset 196, fewer than one packet.
        assertEquals(NO_TIMESTAMP, SqlOperation.readSampleTimestamp(new ByteReader(stream), 196, 0x101));
        // Control 0x10 marks a payload-only packet with no adaptation field.
        assertEquals(NO_TIMESTAMP, SqlOperation.readSampleTimestamp(new ByteReader(packet(0x101, 0x10, 0x10, clock)), 0, 0x101));
        assertEquals(NO_TIMESTAMP, SqlOperation.readSampleTimestamp(new ByteReader(packet(0x101, 0x30, 0x00, clock)), 0, 0x101));
        byte[] errored = packet(0x101, 0x30, 0x10, clock);
        errored[1] |= (byte) 0x80;
        assertEquals(NO_TIMESTAMP, SqlOperation.readSampleTimestamp(new ByteReader(errored), 0, 0x101));
    }

    @Test
    public void advanceTimeConvertsTicksAcrossTheWrap() {
        // From 90000 to 270000 is 180000 ticks, which at 90000 per second adds 2000000 to 1000000.
        assertEquals(3_000_000L, SqlOperation.advanceTime(1_000_000L, 270_000L, 90_000L, 90_000));
        // From 0xFFFFFFFE to 5 is 7 ticks once the 32-bit wrap is counted, and 7 * 1000000 / 90000
        // truncates to 77.
        assertEquals(1_000_077L, SqlOperation.advanceTime(1_000_000L, 5L, 0xFFFFFFFEL, 90_000));
    }
}
