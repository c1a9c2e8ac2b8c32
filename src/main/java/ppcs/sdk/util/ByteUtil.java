/*
 * Converts raw network bytes into numbers and strings, and encodes or decodes short byte strings
 * with a 16-byte key. The number readers take an offset into the buffer and assemble fixed-width
 * values, mostly least-significant byte first. The encoder writes each byte as two letters and
 * chains a running value from a random seed, and the decoder replays that chain from the first
 * letter pair. The nibble helpers split a byte into two 4-bit halves and join them back.
 */
package ppcs.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;

/**
 * @title 网络字节转换为正确的数据
 * @describe 负责字符串的转换，与一些数字的转换
 */


public class ByteUtil {

    public  static final int  byteBufferToShortLowLittle(byte[] buf,int off)
    {
        // The first byte is the high byte: {0x12, 0x34} gives 0x1234.
        return ((buf[off]&0xff)<<8) | (buf[off+1]&0xff);

    }
    public static  int byteBufferToInt(byte[] buf, int off)
    {
        int k;

        k = buf[off]&0xff;
        // Little-endian: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
        k |= (buf[off+1]&0xff)<<8;
        k |= (buf[off+2]&0xff)<<16;
        k |= (buf[off+3]&0xff)<<24;

        return k;
    }
    public static  long byteBufferToLong(byte[] buf, int off)
    {
        long k;
        k = buf[off]&0xff;
        k |= (buf[off+1]&0xff)<<8;
        k |= (buf[off+2]&0xff)<<16;
        // Casting and masking as a long keeps the bit-24 shift non-negative, so the OR sets no
        // stray upper bits.
        k |= ((long)buf[off+3]&0xff)<<24;

        k |= ((long)buf[off+4]&0xff)<<32;
        k |= ((long)buf[off+5]&0xff)<<40;
        k |= ((long)buf[off+6]&0xff)<<48;
        k |= ((long)buf[off+7]&0xff)<<56;

        return k;
    }

    public static  int byteBufferToShort(byte[] buf, int off)
    {
        int k;

        k = buf[off]&0xff;

        // Result is unsigned 0..65535, low byte first.
        k |= (buf[off+1]&0xff)<<8;
        return k;
    }

    public static String  byteBufferToString(byte[]buf, int off)
    {

        if( buf == null || buf.length==0)
            return null;

        StringBuilder result= new StringBuilder(buf.length);

        for (int j = 0; j < buf.length - off; j++) {
            // Appends each byte's signed decimal value, so {1, -2} gives "1-2".
            result.append(buf[j+off]);
        }
        return result.toString();
    }

    public static String  byteBufferToCharString(byte[]buf, int off)
    {

        if( buf == null || buf.length==0)
            return null;

        StringBuilder result= new StringBuilder(buf.length);

        for (int j = 0; j < buf.length - off; j++) {
            // Stops at the first zero byte, treating it as a C-style terminator.
            if(buf[j+off] == 0x0)
                break;
            result.append((char) buf[j+off]);
        }
        return result.toString();
    }

    public static String byteBufferToRealString(byte[]buf, int off)
    {

        if( buf == null || buf.length==0)
            return null;

        int length =buf.length - off;
        for (int j = 0; j < buf.length - off; j++) {
            if(buf[j+off] == 0x0){
                length =j;
                break;
            }
        }

        // Decodes as UTF-8 only up to the first zero byte, or to the end if none.
        return new String(buf,off,length, StandardCharsets.UTF_8);
    }


/**
 * 数据编码
 * */
public static   byte[] iPNStringEncs(byte[] pwd,byte[] input,byte[]output,int outputLen) {
    int[] keyval = new int[17];
    int rlen=input.length*2+2;
    // Needs room for two letters per input byte plus the two seed letters; the result is 2n+2
    // bytes.
    if(outputLen<input.length*2+3)
        return  null;
    int k=0;
    for (k = 0; k < 16; k++) {
        // Only the first 16 key bytes are used, so pwd must hold at least 16.
        keyval[k] = pwd[k];
    }
    Random random = new Random(); //random为0到255之间的随机

    random.setSeed(new Date().getTime());
    int j = Math.abs(random.nextInt() % 256);

    int f1 = ((j & 0xf0) >> 4) + 0x41;
    // Each value is written as two letters: high nibble from 'A', low nibble from 'a'; seed 0x5C
    // becomes "Fm".
    int f2 = (j & 0xf) + 0x61;
    output[0] = (byte) f1;
    output[1] = (byte) f2;
    for (k=0;k< input.length;k++){
        // Each byte is mixed with the previous value and a key byte, so decoding must run in order
        // from the seed.
        j = j ^ keyval[(k+(j%23)*j)%16]^input[k];

        f1 = ((j & 0xf0) >> 4) + 0x41;
        f2 = (j & 0xf) + 0x61;
        output[2+k*2] = (byte) f1;
        output[2+k*2+1] = (byte) f2;

    }
    byte[] rspData= new byte[rlen];
    System.arraycopy(output,0,rspData,0,rlen);
    return  rspData;
}
    /**
     * 数据解码，返回null表示输入无效或解出不可打印字符
     */
    public static   byte[] iPNStringDncs(byte[] pwd,byte[] input,byte[]output,int outputLen) {
        int[] keyval = new int[17];
        // Drops the seed pair: 10 input letters decode to 4 bytes.
        int rlen=input.length/2-1;
        if(input.length%2 == 1 || outputLen<input.length/2)
            return null;
        int k=0;
        for (k = 0; k < 16; k++) {
            keyval[k] = pwd[k];
        }

        int f1 = ((input[0] - 0x41) << 4) + input[1] - 0x61;
        for (k=0;k < rlen;k++){
            int f2 = ((input[2+k*2]-0x41)<<4)+(input[2+k*2+1]-0x61);
            output[k]= (byte) (f1 ^ keyval[(k+(f1%23)*f1)%16]^f2);
            // Any byte below 32, including every negative byte, makes the whole decode fail.
            if(output[k]>127||output[k]<32){
               return  null;
            }
            // The encoded pair just read becomes the chain value for the next byte, mirroring the
            // encoder.
            f1 = f2;
        }
        byte[] rspData= new byte[rlen];
        System.arraycopy(output,0,rspData,0,rlen);
        return  rspData;
    }
    /**
     * 获取四位
     */
    public  static int getHighFour(byte aByte) {
        return ((aByte & 0xf0) >> 4);
    }

    /**
     * 获取四位
     */
    public  static int getLowFour(byte aByte) {
        return aByte&0xf;
    }

    /**
     * 两个四位到一个byt的合并
     */
    public  static int lowHighToByte(byte lowByte, byte highByte) {
        // lowHighToByte(0x3, 0x5) gives 0x53; higher bits of either argument are discarded.
        return (lowByte&0xf) | ((highByte&0xf)<<4);
    }





}
