/*
 * Holds a provider's class name, a polling interval and a table of string parameters parsed from a
 * "key=value;key=value" string. The constructor starts from interval -1 and an empty table, then
 * runs the setters, so the string parser fills that fresh table.
 */
package com.ibm.cimom;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProviderParameters {
	
    static final String PARAM_SEPARATOR = ";";

    static final String KEYVALUE_SEPARATOR = "=";
	
	String className;
	
	int  interval;
	
	Hashtable parameters = null;
	
	ProviderParameters(String className, String parametersString, int interval) {
		
		this.className = null;
		this.interval  = -1;
		this.parameters = new Hashtable();
		
		setClassName(className);
		setParameters(parametersString);
		setInterval(interval);
		
	}
	
	public String getClassName(){
		return className;
	}
	
	public Hashtable getParameters(){
		return parameters;
	}
	
	public void setClassName(String className){
		this.className = className;
	}
	
	public void setParameters(Hashtable parameters){
		this.parameters = parameters;
	}
	
	public void setInterval(int interval){
		this.interval =  interval;
	}
	
	public int getInterval(){
		return interval;
	}
	
    public void setParameters(String parametersString) {

        // A null or blank string leaves the table as it is.
        if(parametersString == null || parametersString.trim().length() == 0 ) { return; }
        int separatorIndex = -1;

        String key   = null;
        String value = null;
        StringTokenizer tokens = new StringTokenizer(parametersString, PARAM_SEPARATOR);
        String token = null;
        while(tokens.hasMoreElements()) {
            token = tokens.nextToken();
            // Splits at the first "=", so "a=b=c" stores key "a" with value "b=c"; tokens without
            // "=" are skipped, and a repeated key overwrites the earlier value.
            separatorIndex = token.indexOf(KEYVALUE_SEPARATOR);
            if(separatorIndex >= 0) {
                key   = token.substring(0, separatorIndex);
                value = token.substring(separatorIndex + 1);
                // Keys that are blank after trimming are dropped, but stored keys and values keep
                // their spaces, so " a = 1" stores key " a ".
                if (key.trim().length() > 0) {
                    parameters.put(key, value);
                }
            }
        }

    }
}
