/*
 * Pins down ByteUtil's number and string conversions and its iPN string encode/decode pair with
 * fixed inputs. KEY supplies the 16 ASCII bytes used for every encode and decode.
 */
package ppcs.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteUtilTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void convertsNumbersAndStrings() {
        byte[] buf = {0x34, 0x12, (byte) 0xff, 0x7f};
        // From {34, 12, FF, 7F}, byteBufferToShort reads little-endian as 0x1234,
        // byteBufferToShortLowLittle reads big-endian as 0x3412, and byteBufferToInt reads
        // little-endian as 0x7fff1234.
        assertEquals(0x1234, ByteUtil.byteBufferToShort(buf, 0));
        assertEquals(0x3412, ByteUtil.byteBufferToShortLowLittle(buf, 0));
        assertEquals(0x7fff1234, ByteUtil.byteBufferToInt(buf, 0));
        byte[] text = {'a', 'b', 0, 'c'};
        // Both string readers stop at the first zero byte, from any offset.
        assertEquals("ab", ByteUtil.byteBufferToCharString(text, 0));
        assertEquals("ab", ByteUtil.byteBufferToRealString(text, 0));
        assertEquals(0xa, ByteUtil.getHighFour((byte) 0xa5));
        assertEquals(0x5, ByteUtil.getLowFour((byte) 0xa5));
        assertEquals(0xa5, ByteUtil.lowHighToByte((byte) 0x5, (byte) 0xa));
    }

    @Test
    public void readsLongsAndStringsAfterAnOffset() {
        // Read little-endian, the bytes give 2 × 2^32 + 1 = 8589934593.
        assertEquals(8589934593L, ByteUtil.byteBufferToLong(new byte[]{1, 0, 0, 0, 2, 0, 0, 0}, 0));
        byte[] text = {'x', 'a', 'b', 0, 'c'};
        assertEquals("ab", ByteUtil.byteBufferToCharString(text, 1));
        assertEquals("ab", ByteUtil.byteBufferToRealString(text, 1));
        assertEquals("c", ByteUtil.byteBufferToCharString(text, 4));
        assertEquals("c", ByteUtil.byteBufferToRealString(text, 4));
        // From offset 3, the bytes 0 and 'c' (99) are written as decimals and joined, giving
        // "099".
        assertEquals("099", ByteUtil.byteBufferToString(text, 3));
    }

    @Test
    public void iPNStringRoundTrip() {
        byte[] plain = "DEV-123456-ABCDE".getBytes(StandardCharsets.US_ASCII);
        byte[] encoded = ByteUtil.iPNStringEncs(KEY, plain, new byte[64], 64);
        // Encoding doubles the length and adds two, so 16 bytes become 34; an output size equal to
        // that length is too small and yields null.
        assertEquals(plain.length * 2 + 2, encoded.length);
        assertArrayEquals(plain, ByteUtil.iPNStringDncs(KEY, encoded, new byte[64], 64));
        // too small an output buffer for the encoding
        assertNull(ByteUtil.iPNStringEncs(KEY, plain, new byte[64], plain.length * 2 + 2));
    }

    @Test
    public void iPNStringDecodeRejectsBadInput() {
        byte[] encoded = ByteUtil.iPNStringEncs(KEY, "abc".getBytes(StandardCharsets.US_ASCII), new byte[16], 16);
        assertNull(ByteUtil.iPNStringDncs(KEY, new byte[]{'A', 'a', 'B'}, new byte[16], 16));
        // "abc" encodes to 8 bytes, so the size passed is 3, the same as the text length, and
        // decoding returns null. A three-byte input and text containing a newline are refused too.
        assertNull(ByteUtil.iPNStringDncs(KEY, encoded, new byte[16], encoded.length / 2 - 1));
        byte[] control = ByteUtil.iPNStringEncs(KEY, new byte[]{'a', '\n'}, new byte[16], 16);
        assertNull(ByteUtil.iPNStringDncs(KEY, control, new byte[16], 16));
    }
}
