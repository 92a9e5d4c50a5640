/*
 * Configures the Formatter to add no line separator and to print dates as yyyy:MM:dd and times as
 * HH.mm.ss,zzz.
 */
package com.ibm.cimom.util;

import com.ibm.log.Formatter;

import java.text.SimpleDateFormat;

public class LogFormatter extends Formatter {
    
    public LogFormatter() {
        super.lineSep = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd");
        setDateFormat(sf);
        sf = new SimpleDateFormat("HH.mm.ss,zzz");
        setTimeFormat(sf);
    }
}
