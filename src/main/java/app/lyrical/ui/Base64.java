/*
 * Converts between bytes and Base64 text. encode maps each 3-byte group to 4 characters of the
 * standard table and pads the tail, and encodeWithAlphabet does the same with any 64-entry table.
 * decode accepts both standard and URL-safe characters, skips whitespace, and returns null for
 * malformed input.
 */
package app.lyrical.ui;

import java.io.UnsupportedEncodingException;

public final class Base64{
        public static final byte [ ] alphabet = {'A','B','C','D','E','F','G','H','I','J','K','L','M',
            'N','O','P','Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e',
            'f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w',
            'x','y','z','0','1','2','3','4','5','6','7','8','9','+','/'};

        public static byte []  decode(String s) {
            int length;
            // Ignore trailing padding and whitespace.
            for (length = s.length(); length > 0; length--) {
                char ch = s.charAt(length - 1);
                if (ch != '=' && ch != '\n' && ch != '\r' && ch != ' ' && ch != '\t') {
                    break;
                }
            }
            // The trimmed length times 6 bits, divided by 8, bounds the output size, and the long
            // arithmetic keeps large lengths from overflowing; for example, 8 characters give 6
            // bytes.
            int capacity = (int) (length * 6L / 8L);
            byte [] buffer = new byte[capacity];
            int count = 0;
            int accumulator = 0;
            int index = 0;
            for (int i = 0; i < length; i++) {
                int ch = s.charAt(i);
                int bits;
                if (ch >= 'A' && ch <= 'Z') {
                    bits = ch - 'A';
                } else if (ch >= 'a' && ch <= 'z') {
                    bits = ch - 'a' + 26;
                } else if (ch >= '0' && ch <= '9') {
                    bits = ch - '0' + 52;
                } else if (ch == '+' || ch == '-') {
                    bits = 62;
                } else if (ch == '/' || ch == '_') {
                    bits = 63;
                } else if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                    continue;
                } else {
                    // Any other character, including a '=' that comes before the trailing run,
                    // rejects the whole string.
                    return null;
                }
                // Bits from older groups move above bit 23 and are dropped by the byte casts
                // below, so each full group of four 6-bit values yields exactly three bytes.
                accumulator = (accumulator << 6) | bits;
                count++;
                if (count % 4 == 0) {
                    buffer[index++] = (byte) (accumulator >> 16);
                    buffer[index++] = (byte) (accumulator >> 8);
                    buffer[index++] = (byte) accumulator;
                }
            }
            int remainder = count % 4;
            // A single leftover character carries only 6 bits, which is too few to form a byte.
            if (remainder == 1) {
                return null;
            }
            if (remainder == 2) {
                // Two leftover characters hold 12 bits, and shifting left 12 then right 16 keeps
                // their top 8; for example, "QQ" accumulates 1040, which becomes 65.
                buffer[index++] = (byte) (accumulator << 12 >> 16);
            } else if (remainder == 3) {
                accumulator <<= 6;
                buffer[index++] = (byte) (accumulator >> 16);
                buffer[index++] = (byte) (accumulator >> 8);
            }
            // Without whitespace the output exactly fills capacity, so trimming happens only when
            // skipped whitespace leaves the buffer short.
            if (index == capacity) {
                return buffer;
            }
            byte [] result = new byte[index];
            System.arraycopy(buffer, 0, result, 0, index);
            return result;
        }

        public static String encode(byte[] data) {
            return encodeWithAlphabet( data, alphabet );
        }

        public static String encodeWithAlphabet(byte [] data, byte [] myalphabet) {
            int length = data.length;
            int length31 = length - length % 3;
            // The output has four characters per started 3-byte group; for example, 4 bytes give
            // ((4+2)/3)*4 = 8.
            byte [] enc = new byte[((length + 2) / 3) * 4];
            int index = 0;
            for (int i = 0; i < length31; i += 3) {
                enc[index++] = myalphabet[(data[i] & 0xFF) >> 2];
                enc[index++] = myalphabet[((data[i] & 0x03) << 4) | ((data[i + 1] & 0xFF) >> 4)];
                enc[index++] = myalphabet[((data[i + 1] & 0x0F) << 2) | ((data[i + 2] & 0xFF) >> 6)];
                enc[index++] = myalphabet[data[i + 2] & 0x3F];
            }
            // A 1-byte tail fills 2 characters plus "==", and a 2-byte tail fills 3 characters
            // plus "="; the pad is '=' whatever table is passed.
            switch (length % 3) {
                case 1: {
                    enc[index++] = myalphabet[(data[length - 1] & 0xFF) >> 2];
                    enc[index++] = myalphabet[(data[length - 1] & 0x03) << 4];
                    enc[index++] = '=';
                    enc[index++] = '=';
                }
                break;
                case 2: {
                    enc[index++] = myalphabet[(data[length - 2] & 0xFF) >> 2];
                    enc[index++] = myalphabet[((data[length - 2] & 0x03) << 4) | ((data[length - 1] & 0xFF) >> 4)];
                    enc[index++] = myalphabet[(data[length - 1] & 0x0F) << 2];
                    enc[index++] = '=';
                }
                break;
            }
            try {
                // Every Java platform must support US-ASCII, so the catch is not reached.
                return new String( enc, "US-ASCII" );
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
