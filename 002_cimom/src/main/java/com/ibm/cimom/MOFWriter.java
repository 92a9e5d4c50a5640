/*
 * Renders each CIM class given to genMOF with MOFFormatter and writes it to the class name plus
 * ".mof" in the parent directory. The constructor first creates that directory and any missing
 * ancestors, and a later call for the same class name overwrites the earlier file.
 */
package com.ibm.cimom;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.ibm.cim.CIMClass;

/**
 * Writes one MOF file per CIM class into a parent directory.
 */
public class MOFWriter {
    private String _parentDir;

    public MOFWriter(String parentDir) {
    	_parentDir = parentDir;
    	File file = new File(parentDir);
    	if( !file.exists() ) file.mkdirs();
    }

    public void genMOF(CIMClass oneClass) {
        try {
        	File outputFile = new File(_parentDir, oneClass.getName() + ".mof");
            DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
            
            String mofStr = new MOFFormatter().cimClass(oneClass);
            os.write(mofStr.getBytes(), 0, mofStr.getBytes().length);
            
            os.close();
        }
        catch (Exception e) {
        	// Failures are printed, not thrown, so a caller looping over classes goes on with the
        	// next one.
        	e.printStackTrace();
        }
    }
    
}
