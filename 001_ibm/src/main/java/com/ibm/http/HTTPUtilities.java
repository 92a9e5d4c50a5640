package com.ibm.http;

import com.ibm.cimom.util.Base64Decoder;
import com.ibm.cimom.util.Base64Encoder;
import com.ibm.cimom.util.Base64FormatException;
import com.ibm.cimom.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements some utilities the HTTP Server will need
 * 
 */
public class HTTPUtilities
{
	/**
	 * Lowercase hex digits indexed by nibble value 0 to 15.
	 */
	private static String[] hexDigits = {"0","1","2","3","4","5","6","7","8","9",
							    "a","b","c","d","e","f"};
	/**
	 * isContinued checks to see if the parameter has a , appended to it
	 */
	public static boolean isContinued(String text)
	{
		// Trailing whitespace is ignored, so "a, " counts as continued.
		if (text.trim().endsWith(","))
			return true;
		return false;

	}

	/**
	 * MD5 method requires a string to encode and return as a string
	 * Only be called for authorization purposes
	 */
	public String encodeMD5(String password) throws NoSuchAlgorithmException
	{
		MessageDigest md5;
		// Encoded with the platform default charset, so the digest of a non-ASCII password depends
		// on the JVM's encoding.
		byte[] bpassword = password.getBytes();
		md5 = MessageDigest.getInstance("MD5");
		md5.update(bpassword);
		byte[] md5Digest = md5.digest();
		return bytesToHex(md5Digest);
	}

	/**
	 * Two lowercase hex digits per byte, high nibble first. Byte 0x3c becomes "3c", and a 16-byte
	 * MD5 digest gives 32 characters. An empty array returns null.
	 */
	private String bytesToHex(byte[] bytes)
	{
		String hexStr = null;
		for(int i=0;i<bytes.length;i++){
			// Masking before the shift stops sign extension, so byte -1 (0xff) yields 15 rather
			// than -1.
			int high = (bytes[i] & 0xf0)>>4;
			if(i!=0){
				hexStr = hexStr + hexDigits[high];
			}
		    	else
		      		hexStr = hexDigits[high];

		    	int low = bytes[i] & 0xf;
		    	hexStr = hexStr + hexDigits[low];
		}
		return hexStr;
	}

	/**
	 * b64 encoding for BasicAuth produces user:passwd64
	 *
	 */

	public String encodeB64(String userName,String password){
		Base64Encoder b64e = new Base64Encoder(userName+":"+password);
		return b64e.processString();

	}

		/**
	 * extractBasicAuthentication decodes a Basic Auth string and
	 * extracts the user name and password from it
	 *
	 */
 public static String[] extractBasicAuthentication(String info){
	String[] decodedInfo=null;
	// Text before "Basic" is ignored. The +6 skips "Basic" and one separator character.
	int index=info.indexOf("Basic");
	if(index==-1){
		return decodedInfo;
	}
	String encoded=info.substring(index+6);
	String decoded;
	try{
		Base64Decoder decoder=new Base64Decoder(encoded);
		decoded=decoder.processString();
	}catch(Base64FormatException e){
		return decodedInfo;
	}
	int icolon=decoded.indexOf(':');
	// Returns null unless both name and password are non-empty. Only the first colon splits, so
	// the password may itself contain colons.
	if(icolon<=0||icolon+1>=decoded.length())
		return decodedInfo;
	String name=decoded.substring(0,icolon);
	String password=decoded.substring(icolon+1);
	decodedInfo=new String[2];
	decodedInfo[0]=name;
	decodedInfo[1]=password;
	return decodedInfo;

}

	/**
	 * Handles both lower and upper case parameter names
	 */
	public static String[] extractDigestAuthentication(Vector info){
		// A slot stays null when its parameter is absent. A later occurrence overwrites an earlier
		// one.
		String[] decodedInfo = new String[2];
		int numberElements = info.size();
		for (int i=0;i<numberElements;i++)
		{
			String sinfo = (String)info.elementAt(i);
			String[] decoded = Utils.splitStr(sinfo);
			for (int j=0;j<decoded.length;j++)
			{
				// Splits on space and "=", so a value is cut at its first "=".
				StringTokenizer tokens = new StringTokenizer(decoded[j]," =");
				String parmName = null;
				String parmValue = null;
				if (tokens.hasMoreTokens())
				{
					parmName = tokens.nextToken();
					if (tokens.hasMoreTokens())
						parmValue = tokens.nextToken();
				}
				if (parmValue == null) // a parameter without a value leaves its slot null
					continue;
				if (parmName.equalsIgnoreCase("username"))
				{
					// Drops a trailing comma and anything after it from the user name.
					int index = parmValue.indexOf(",");
					if (index == -1) decodedInfo[0] = parmValue;
					else decodedInfo[0] = parmValue.substring(0,index);
				}
				else if (parmName.equalsIgnoreCase("response"))
				{
					decodedInfo[1] = parmValue;
				}
			}
		}
		return decodedInfo;

	}
}
