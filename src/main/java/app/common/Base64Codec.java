/*
 * Converts between bytes and text in the standard Base64 alphabet with '=' padding. A static block
 * fills one table that maps each alphabet character to its 6-bit value and another that maps
 * values back. encode packs every three bytes into four characters. decode removes whitespace,
 * requires a multiple of four characters, and returns null for malformed input instead of
 * throwing.
 */
package app.common;

public final class Base64Codec {
    /**
     * Indexed by ASCII code, with -1 marking characters outside the alphabet, so only codes below
     * 128 may be looked up.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];
    private static final char PAD_CHAR = '=';

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // Codes 65–90 ('A'–'Z') map to 0–25, 97–122 ('a'–'z') to 26–51 and 48–57 ('0'–'9') to
        // 52–61; '+' and '/' take 62 and 63.
        for (int i2 = 65; i2 <= 90; i2++) {
            DECODE_TABLE[i2] = (byte) (i2 - 65);
        }
        for (int i3 = 97; i3 <= 122; i3++) {
            DECODE_TABLE[i3] = (byte) ((i3 - 97) + 26);
        }
        for (int i4 = 48; i4 <= 57; i4++) {
            DECODE_TABLE[i4] = (byte) ((i4 - 48) + 52);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        // This is the reverse table, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every alphabet
        // character.
        for (int i5 = 0; i5 <= 25; i5++) {
            ENCODE_TABLE[i5] = (char) (i5 + 65);
        }
        int i6 = 0;
        for (int i7 = 26; i7 <= 51; i7++) {
            ENCODE_TABLE[i7] = (char) (i6 + 97);
            i6++;
        }
        int i8 = 0;
        for (int i9 = 52; i9 <= 61; i9++) {
            ENCODE_TABLE[i9] = (char) (i8 + 48);
            i8++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static byte[] decode(String base64String) {
        if (base64String == null) {
            return null;
        }
        char[] base64Charray = base64String.toCharArray();
        // Whitespace is compacted out in place, so only the first stripNums entries of the array
        // are meaningful from here on.
        int stripNums = stripWhitespace(base64Charray);
        if (stripNums % 4 != 0) {
            return null;
        }
        int numberQuadruple = stripNums / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        int encodeIndex = 0;
        int decodeIndex = 0;
        byte[] decodedByteArray = new byte[(numberQuadruple * 3)];
        int i = 0;
        // Every quadruple except the last is decoded here, since only the last may carry padding;
        // each one turns four 6-bit values into three bytes.
        for (; i < numberQuadruple - 1; i++) {
            char d1 = base64Charray[decodeIndex++];
            if (!isValidChar(d1)) {
                return null;
            }
            char d2 = base64Charray[decodeIndex++];
            if (!isValidChar(d2)) {
                return null;
            }
            char d3 = base64Charray[decodeIndex++];
            if (!isValidChar(d3)) {
                return null;
            }
            char d4 = base64Charray[decodeIndex++];
            if (!isValidChar(d4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            // The bytes follow the bit layout aaaaaabb bbbbcccc ccdddddd, and the (byte) casts
            // drop any bits shifted above bit 7.
            decodedByteArray[encodeIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedByteArray[encodeIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            decodedByteArray[encodeIndex++] = (byte) (b3 << 6 | b4);
        }
        char d1 = base64Charray[decodeIndex++];
        if (!isValidChar(d1)) {
            return null;
        }
        char d2 = base64Charray[decodeIndex++];
        if (!isValidChar(d2)) {
            return null;
        }
        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];
        // The last two characters are read without isValidChar so that '=' can be told apart from
        // a data character.
        char d3 = base64Charray[decodeIndex];
        char d4 = base64Charray[decodeIndex + 1];
        if (isValidChar(d3) && isValidChar(d4)) {
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            decodedByteArray[encodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            decodedByteArray[encodeIndex + 1] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            decodedByteArray[encodeIndex + 2] = (byte) (b4 | b3 << 6);
            return decodedByteArray;
        }
        // Two pads encode one byte, and the low four bits of the second character must be zero or
        // the result is null. Example: "TQ==" gives T=19 and Q=16, so (19<<2)|(16>>4) = 77, a
        // single byte 'M'.
        if (isPadChar(d3) && isPadChar(d4)) {
            if ((b2 & 0xf) != 0) {
                return null;
            }
            // At this point i equals numberQuadruple-1, so i*3 is both the count of bytes already
            // written and encodeIndex.
            byte[] decodedByteArray1 = new byte[((i * 3) + 1)];
            System.arraycopy(decodedByteArray, 0, decodedByteArray1, 0, i * 3);
            decodedByteArray1[encodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            return decodedByteArray1;
        }
        // One pad encodes two bytes, and the third character's low two bits must be zero. Example:
        // "TWE=" gives 19, 22 and 4, so (19<<2)|(22>>4) = 77 and ((22&15)<<4)|(4>>2) = 97, the
        // bytes 'M' 'a'.
        if (!isPadChar(d3) && isPadChar(d4)) {
            byte b3 = DECODE_TABLE[d3];
            if ((b3 & 3) != 0) {
                return null;
            }
            byte[] decodedByteArray2 = new byte[((i * 3) + 2)];
            System.arraycopy(decodedByteArray, 0, decodedByteArray2, 0, i * 3);
            decodedByteArray2[encodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            decodedByteArray2[encodeIndex + 1] = (byte) (b3 >> 2 & 0xf | (b2 & 0xf) << 4);
            return decodedByteArray2;
        }
        // This is reached when the last character is not '=' and either of the final two
        // characters is outside the alphabet, as in "TQ=Q".
        return null;
    }

    public static String encode(byte[] inputBytes) {
        if (inputBytes == null) {
            return null;
        }
        int inputBytesBits = inputBytes.length * 8;
        if (inputBytesBits == 0) {
            return "";
        }
        int modulusLen = inputBytesBits % 24;
        int numberTriplets = inputBytesBits / 24;
        // The output has four characters for each started group of three bytes. For example, 5
        // bytes are 40 bits, which is one full triplet plus 16 bits, giving 8 characters.
        char[] base64Charray = new char[((modulusLen == 0 ? numberTriplets : numberTriplets + 1) * 4)];
        int i = 0;
        int outputCharNum = 0;
        int inputByteNum = 0;
        while (i < numberTriplets) {
            int inputByteNum2 = inputByteNum + 1;
            byte inByte0 = inputBytes[inputByteNum];
            int inputByteNum3 = inputByteNum2 + 1;
            byte inByte1 = inputBytes[inputByteNum2];
            inputByteNum = inputByteNum3 + 1;
            byte inByte2 = inputBytes[inputByteNum3];
            byte cTemp1 = (byte) (inByte1 & 15);
            byte cTemp0 = (byte) (inByte0 & 3);
            // Bytes are signed, so >> copies the sign bit into the top bits. XOR with 0xc0, 0xf0
            // or 0xfc clears those copied bits for negative bytes. Example: 0x80 >> 2 is -32, and
            // (byte)(-32 ^ 0xc0) is 32, which is the unsigned shift result.
            byte outByte0 = (byte) (inByte0 & 128);
            if (outByte0 == 0) {
                outByte0 = (byte) (inByte0 >> 2);
            } else {
                outByte0 = (byte) (inByte0 >> 2 ^ 0xc0);
            }
            byte outByte1 = (byte) (inByte1 & 128);
            if (outByte1 == 0) {
                outByte1 = (byte) (inByte1 >> 4);
            } else {
                outByte1 = (byte) (inByte1 >> 4 ^ 0xf0);
            }
            byte outByte2 = (byte) (inByte2 & 128);
            if (outByte2 == 0) {
                outByte2 = (byte) (inByte2 >> 6);
            } else {
                outByte2 = (byte) (inByte2 >> 6 ^ 0xfc);
            }
            int index = outputCharNum + 1;
            base64Charray[outputCharNum] = ENCODE_TABLE[outByte0];
            int index2 = index + 1;
            base64Charray[index] = ENCODE_TABLE[(cTemp0 << 4) | outByte1];
            int index3 = index2 + 1;
            base64Charray[index2] = ENCODE_TABLE[(cTemp1 << 2) | outByte2];
            // Masking with 63 keeps the low six bits, which also gives a non-negative index for
            // negative bytes.
            base64Charray[index3] = ENCODE_TABLE[inByte2 & 63];
            i++;
            outputCharNum = index3 + 1;
        }
        // One leftover byte gives its top six bits, then its low two bits shifted into a second
        // character, then two pads.
        if (modulusLen == 8) {
            byte inByte02 = inputBytes[inputByteNum];
            byte cTemp02 = (byte) (inByte02 & 3);
            byte outByte02 = (byte) (inByte02 & 128);
            if (outByte02 == 0) {
                outByte02 = (byte) (inByte02 >> 2);
            } else {
                outByte02 = (byte) (inByte02 >> 2 ^ 0xc0);
            }
            int index4 = outputCharNum + 1;
            base64Charray[outputCharNum] = ENCODE_TABLE[outByte02];
            int outputCharNum2 = index4 + 1;
            base64Charray[index4] = ENCODE_TABLE[cTemp02 << 4];
            base64Charray[outputCharNum2] = PAD_CHAR;
            outputCharNum = outputCharNum2 + 1;
            base64Charray[outputCharNum] = PAD_CHAR;
        } else if (modulusLen == 16) {
            int inputByteNum4 = inputByteNum + 1;
            byte inByte03 = inputBytes[inputByteNum];
            byte inByte12 = inputBytes[inputByteNum4];
            byte cTemp12 = (byte) (inByte12 & 15);
            byte cTemp03 = (byte) (inByte03 & 3);
            byte outByte03 = (byte) (inByte03 & 128);
            if (outByte03 == 0) {
                outByte03 = (byte) (inByte03 >> 2);
            } else {
                outByte03 = (byte) (inByte03 >> 2 ^ 0xc0);
            }
            byte outByte12 = (byte) (inByte12 & 128);
            if (outByte12 == 0) {
                outByte12 = (byte) (inByte12 >> 4);
            } else {
                outByte12 = (byte) (inByte12 >> 4 ^ 0xf0);
            }
            int index5 = outputCharNum + 1;
            base64Charray[outputCharNum] = ENCODE_TABLE[outByte03];
            int index6 = index5 + 1;
            base64Charray[index5] = ENCODE_TABLE[(cTemp03 << 4) | outByte12];
            base64Charray[index6] = ENCODE_TABLE[cTemp12 << 2];
            base64Charray[index6 + 1] = PAD_CHAR;
        }
        return new String(base64Charray);
    }

    private static boolean isValidChar(char c) {
        // Checking c >= 128 first keeps the table lookup in range; '=' is not in the table, so it
        // counts as invalid here.
        if (c >= 128 || DECODE_TABLE[c] == -1) {
            return false;
        }
        return true;
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    /**
     * Moves every non-whitespace character to the front of the same array in order and returns how
     * many there are; the rest of the array is left as it was.
     */
    private static int stripWhitespace(char[] c) {
        if (c == null) {
            return 0;
        }
        int length = c.length;
        int nonWhitespaceOffset = 0;
        for (int i = 0; i < length; i++) {
            if (!isWhitespace(c[i])) {
                int nonWhitespaceOffset2 = nonWhitespaceOffset + 1;
                c[nonWhitespaceOffset] = c[i];
                nonWhitespaceOffset = nonWhitespaceOffset2;
            }
        }
        return nonWhitespaceOffset;
    }

    private static boolean isWhitespace(char c) {
        // Space, carriage return, line feed and tab are the only characters skipped.
        if (c == ' ' || c == 13 || c == 10 || c == 9) {
            return true;
        }
        return false;
    }
}
