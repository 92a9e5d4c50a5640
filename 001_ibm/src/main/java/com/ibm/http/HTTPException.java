/*
 * Carries an HTTP failure as a string identifier plus an optional numeric response code, which
 * stays -1 when the one-argument constructor is used.
 */
package com.ibm.http;

public class HTTPException extends Exception {

	public static final String HTTP_ERR_NEEDCONTENTLEN   = "HTTP_ERR_NEEDCONTENTLEN";
	public static final String HTTP_ERR_OPTIONSREQUESTED = "HTTP_ERR_OPTIONSREQUESTED";	
	public static final String HTTP_ERR_AUTHENTICATE     = "HTTP_ERR_AUTHENTICATE";
	public static final String HTTP_ERR_UNKNOWN          = "HTTP_ERR_UNKNOWN";
	public static final String HTTP_ERR_TRUNCATED          = "HTTP_ERR_TRUNCATED";
	public static final String HTTP_ERR_ILLEGALRESPONSE          = "HTTP_ERR_ILLEGALRESPONSE";

	String localId = null;
	int response = -1;


	public HTTPException(String err, int iResponse) {
		localId = err;
		response = iResponse;
	}




	public HTTPException(String err) {
		localId = err;
	}

	public String getId() {
		return localId;
	}

	public int getErrorCode(){
		return response;
	}
	/**
	 * The response code is shown only when positive, so a code of -1 is left out.
	 */
	public String toString() {
		if (response > 0){
			return "HTTPException=" + localId + ", response=" + response;
		}
		else{
			return "HTTPException=" + localId;
	}
	}
}
