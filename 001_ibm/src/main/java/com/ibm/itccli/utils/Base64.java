/*
 * Converts between bytes and Base64 text using the 'A'-'Z', 'a'-'z', '0'-'9', '+', '/' alphabet
 * with '=' padding. toString works on a zero-padded copy of the input: it splits each 3-byte group
 * into four 6-bit values, maps them to characters, then overwrites the unused tail with '='.
 * toByteArray(String) passes the string's default-charset bytes to the array decoder, which maps
 * characters back to 6-bit values and rebuilds full 3-byte groups before a partial last group.
 */
package com.ibm.itccli.utils;

public class Base64 {

  private Base64() {}

  // encode byte array to Base64-String

  public static final String toString(byte[] source) {
    if (source == null) return null;
    // The two extra zero bytes let the loop read sourceIdx+1 and sourceIdx+2 past the end of
    // source without bounds checks.
    byte[] data = new byte[source.length+2];
    System.arraycopy(source, 0, data, 0, source.length);
    // Gives ceil(n/3)*4 characters; for n=4, (6/3)*4 = 8.
    byte[] dest = new byte[(data.length/3)*4];
/*                       *********************************
                         *                                *
                         *  3-byte to 4-byte conversion:  *
                         *                                *
                         ********************************* */
    for (int sourceIdx = 0, destIdx = 0;
         sourceIdx < source.length; sourceIdx += 3, destIdx += 4) {
      // 077 is octal 63, so each mask keeps six bits and drops the sign extension of the byte.
      dest[destIdx]     = (byte)((data[sourceIdx] >>> 2) & 077);
      dest[destIdx + 1] = (byte)((data[sourceIdx + 1] >>> 4) & 017 |
                            (data[sourceIdx] << 4) & 077);
      dest[destIdx + 2] = (byte)((data[sourceIdx + 2] >>> 6) & 003 |
                            (data[sourceIdx + 1] << 2) & 077);
      dest[destIdx + 3] = (byte)(data[sourceIdx + 2] & 077);
    }
/*                             ***************************
                               *                          *
                               *  Convert ASCI code-byte: *
                               *                          *
                               *************************** */
    for (int i = 0; i < dest.length; i++) {
      // Values 0-25, 26-51 and 52-61 are shifted into the letter and digit ranges; 62 and 63
      // become '+' and '/'.
      if (dest[i] < (byte) 26)
        dest[i] = (byte)(dest[i] + 'A');
      else if (dest[i] < (byte) 52)
        dest[i] = (byte)(dest[i] + 'a' - 26);
      else if (dest[i] < (byte) 62)
        dest[i] = (byte)(dest[i] + '0' - 52);
      else if (dest[i] < (byte) 63)
        dest[i] = (byte)'+';
      else
        dest[i] = (byte)'/';
    }
    // source.length*4/3 is the index of the last significant character; for n=4 it is 5, so
    // indices 7 and 6 become '='.
    for (int i = dest.length-1; i > source.length*4/3; i--) dest[i] = (byte)'=';
    return new String(dest);
  }

  // decode Base64-String to byte array
  public static final byte[] toByteArray(String encoded) {
    if (encoded == null) return null;
    byte[] data = encoded.getBytes();
    // The array decoder rewrites its argument in place, which is harmless here because getBytes
    // returns a new array.
    return toByteArray(data);
  }

  // decode byte array to byte array
  public static final byte[] toByteArray(byte[] source) {
    byte[] dest;
    int i, destIdx, sourceIdx;
    int lastElement = source.length;

    // Input must come in whole 4-character groups, padding included.
    if (lastElement % 4 != 0)
      throw new IllegalArgumentException(
                  "Illegal length of Base64 encoding: "+lastElement+" (not n*4)");

    while (lastElement > 0 && source[lastElement-1] == (byte)'=') lastElement--;
    // Every 4 characters yield 3 bytes; for 8 characters ending "==", lastElement is 6 and the
    // result holds 6-2 = 4 bytes.
    dest = new byte[lastElement-(source.length/4)];
/*                         ***************************
                           *                          *
                           *  Convert ASCI code-byte: *
                           *                          *
                           *************************** */
    for (i = 0; i < source.length; i++) {
      if (source[i] == (byte)'=') // decode '=' to zero-byte to ignore
        source[i] = (byte)0;
      else if (source[i] == (byte)'/')
        source[i] = (byte)63;
      else if (source[i] == (byte)'+')
        source[i] = (byte)62;
      else if (source[i] >= (byte)'0' && source[i] <= (byte)'9')
        source[i] += ((byte)'4'-'0');
      else if (source[i] >= (byte)'a' && source[i] <= (byte)'z')
        source[i] -= ((byte)'a'-26);
      else if (source[i] >= (byte)'A' && source[i] <= (byte)'Z')
        source[i] += -'A';
    }
/*                     ***********************************
                       *                                  *
                       *  4-byte to 3-byte conversion :   *
                       *                                  *
                       ******************************** */
    destIdx = 0;
    // Only full 3-byte groups are built here, while at least three output bytes remain.
    for (sourceIdx = 0; destIdx < dest.length-2; destIdx += 3) {
      dest[destIdx] = (byte)((source[sourceIdx] << 2) & 0xFF |
                        (source[sourceIdx + 1] >>> 4) & 3);
      dest[destIdx + 1] = (byte)((source[sourceIdx + 1] << 4) & 0xFF |
                            (source[sourceIdx + 2] >>> 2) & 15);
      dest[destIdx + 2] = (byte)((source[sourceIdx + 2] << 6) & 0xFF |
                            source[sourceIdx + 3] & 63);
      sourceIdx += 4;
    }

    // One or two bytes are left over from the final padded group; for 4 output bytes, dest[3] is
    // written here.
    if (destIdx < dest.length)
      dest[destIdx] = (byte)((source[sourceIdx] << 2) & 0xFF |
                        (source[sourceIdx + 1] >>> 4) & 3);
    // The index advances even when no byte was written, so the second check fails for a single
    // leftover byte.
    destIdx++;

    if (destIdx < dest.length)
      dest[destIdx] = (byte)((source[sourceIdx + 1] << 4) & 0xFF |
                        (source[sourceIdx + 2] >>> 2) & 15);

    return dest;
  }

// end of class
}
