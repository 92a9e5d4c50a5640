/*
 * Checked exception ObjectPipe throws on writes after draining starts and on drained, empty reads.
 */
package com.ibm.storage.util;

public class ObjectPipeStateException extends Exception {
	static {
		String copyright = "Copyright 1997, IBM Corp., All rights reserved.";
	}

	public ObjectPipeStateException() {
		super();
	}

	public ObjectPipeStateException(String str) {
		super(str);
	}
}
