package com.ibm.itccli.utils;

import java.io.UnsupportedEncodingException;

public class Coder {

  public static String encrypt(String pass) throws EncryptionException {
    return encdec(pass, false);
  }

  public static String decrypt(String pass) throws EncryptionException {
    return encdec(pass, true);
  }

  private static String encdec(String inparg, boolean decode) throws EncryptionException {
/*
   Perform some simple encryption/decryption.

   The basic principle of this algorithm is that we generate:
    - an encoding key;
    - a mask for each byte, derived from this key;
    - a table, derived from this key, to move the hex digit positions.

   We encode each byte using this mask and table.
   An encoded byte is two hex ascii characters.

   The last thing we do is to wrap this entire string in a base64
   conversion.

   The format of the encoded hex string is:

   - the first four hex digits contain the (masked) encoding key.

   - the remaing digits contain the encoded string, 2 hex digits
     per byte.
   */

    if(null == inparg){
      return null;
    }
    // types to use
    String encoding  = "UTF8";
    byte[] codes     = null;
    byte[] masks     = null;
    int[]  pozE      = null;
    int[]  pozD      = null;
    int       keymsk = 0x96C3;
    byte masksmsk = (byte)0x59;
    char[] charray = null;
    char[] tmparray = null;
    long   seed      = 0;
    String codevalue = null;
    String rez       =null ;
    // vars
    int n, m, key;

    // get the encoding key to be used
    if (decode) {
      try {
        codes = Base64.toByteArray(inparg);
      } catch (IllegalArgumentException eEx) {
        throw new EncryptionException(EncryptionException.ILLEGALARGUMENTEXCEPTION, eEx.toString());
      }
      n = codes.length;
      // we have to convert the codes in this array into a hex string again
      inparg = "";
      for(int i = 0; i < n ; i++) {
        codevalue = "00"+Integer.toHexString(codes[i]&0xFF);
        codevalue  = codevalue.substring(codevalue.length()-2);
        inparg += codevalue;
      }
      m = inparg.length();
      if (0 == m) {
        return "";
      }
      try {
        key  = ((Integer.parseInt(inparg.substring(0, 4), 16)) & 0xFFFF);
        charray=inparg.substring(4).toCharArray();
      } catch (Exception e) {
        throw new EncryptionException(EncryptionException.ILLEGALARGUMENTEXCEPTION, "Illegal argument length");
      }
      m = charray.length;

      key ^= keymsk;
      n = m / 2;
    } else {
      key  = (int) (System.currentTimeMillis()&0xFFFF);
      // we use "key" from 0 to 65535
      // the string is padded with (key & 3) spaces, which
      // are removed again when decoding
      inparg+=( ( new String("    ") ).substring(0, key & 0x0003) );

      try{
        codes = inparg.getBytes(encoding);
      } catch ( UnsupportedEncodingException ueEx)
        { throw new EncryptionException(EncryptionException.UNSUPPORTEDENCODINGEXCEPTION, ueEx.toString());
      }
      n = codes.length;
      m = 2 * n;           // two hex digits per byte
    }


    // init
    seed = (key ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    pozE = new int[m];
    pozD = new int[m];
    masks = new byte[n];
    int i,j;
    for (i = 0; i < m; i++) {
      pozD[i] = -1;
    }

    for (i = 0; i < m; i++) {
      seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
      int v = ((int) (seed >>> (48 - 32)) & 0xFFFF) % (m - i);
      int k = 0;
      for (j = 0; j < m; j++) {
        if (pozD[j] >= 0) {
          continue;
        }
        if (k == v) {
          pozD[j] = i;
          pozE[i] = j;
          break;
        }
        k++;
      }
    }

    for (i = 0; i < n; i++) {
      seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
      masks[i] = (byte) ((seed >>> (48 - 32)) ^ masksmsk) ;
    }

    if (decode) {
      // first decode the characters using the position table
      tmparray = new char[m];
      for (i = 0; i < m; i++) {
        tmparray[i] = charray[pozD[i]];
      }
      codes = new byte[n];
      for (i = 0; i < n; i++) {
        codes[i] = (byte) (Integer.parseInt(new String(tmparray, 2 * i, 2), 16) ^ masks[i]);
      }

      try {
        rez = new String(codes,encoding);
      } catch (UnsupportedEncodingException ueEx)
        { throw new EncryptionException(EncryptionException.UNSUPPORTEDENCODINGEXCEPTION, ueEx.toString());
      }

      rez = rez.substring(0, rez.length() - (key & 0x0003));
      return rez;
    } else {
      // codes is already allocated
      charray = new char[m];
      tmparray = new char[m];
      for (i = 0; i < n; i++) {
        //  mask and encode to hex
        codes[i] = (byte) ((codes[i] ^ masks[i]) & 255);
        codevalue = "00"+Integer.toHexString(codes[i]&0xFF);
        codevalue  = codevalue.substring(codevalue.length()-2);
        System.arraycopy(codevalue.toCharArray(), 0, charray, 2 * i, 2);
      } // fore
      // now position the characters using the position table
      for (i = 0; i < m; i++) {
        tmparray[i] = charray[pozE[i]];
      }
      key^=keymsk;
      codevalue = "0000"+Integer.toHexString(key);
      codevalue  = codevalue.substring(codevalue.length()-4);
      rez       = codevalue + ( new String( tmparray ) );
      n = (rez.length())/2;
      // n is the number of bytes to encode as a string
      codes = new byte[n]; // reuse this byte array for b64 encoding
      for (i=0; i<n; i++) {
         codes[i] = (byte)Integer.parseInt(rez.substring(i*2, (i*2)+2), 16);
      }
      rez = Base64.toString(codes);

    }
    return rez;
  }
}
