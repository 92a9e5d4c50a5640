/*
 * Checked exception that carries an integer error code next to its message, with the public
 * constants as the known codes. A code is set only through the two-argument constructor or
 * setErrorCode.
 */
package com.ibm.itccli.utils;

public class EncryptionException extends Exception {

	public static final int ENCRYPTIONERROR               = 0;
	public static final int ILLEGALARGUMENTEXCEPTION      = 1;
	public static final int UNSUPPORTEDENCODINGEXCEPTION  = 2;
	public static final int NOSUCHALGORITHMEXCEPTION      = 3;
	public static final int PKCSEXCEPTION                 = 4;

	/**
	 * Stays 0, which equals ENCRYPTIONERROR, when the exception is built without a code.
	 */
	private int code = 0;

	public EncryptionException() {
		super();
	}

	public EncryptionException(String str) {
		super(str);
	}

	/**
	 * @param  codeEr error code
	 * @param  str    message
	 */
	public EncryptionException(int codeEr, String str) {
		super(str);
		code = codeEr;
	}

	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		return code;
	}

	/**
	 * @param  codeEr error code
	 */
	public void setErrorCode(int codeEr) {
		code = codeEr;
	}
}
