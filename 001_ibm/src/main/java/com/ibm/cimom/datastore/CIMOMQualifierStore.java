package com.ibm.cimom.datastore;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMQualifierType;
import com.ibm.cimom.util.Debugger;
import com.ibm.cimom.util.GlobalParms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class CIMOMQualifierStore  {
	private boolean debug = false;
	private Debugger db;
    
    private static int QUAL_STORE_SIZE = 256;
    
    private Hashtable cqtStoreMem = new Hashtable(QUAL_STORE_SIZE);

	private String directoryPath;
	private String ns_save;
	private String QUAL_STORE_PATH;
	
    /**
     * instantiates a new QUALIFIER store with a debugger
     * 
     * @param nameSpace The namespace whose qualifiers are stored, eg root\cimv2
     * @param dbx The debugger to write trace output to
     * 
*/
	public CIMOMQualifierStore(final String nameSpace, Debugger dbx) {
		this(nameSpace);
		debug=true;
		db = dbx;
	}
    /**
     * instantiates a new QUALIFIER store  without a debugger
     * 
     * @param nameSpace The namespace whose qualifiers are stored, eg root\cimv2
     * 
*/
     public CIMOMQualifierStore(final String nameSpace) {
        ns_save = nameSpace.replace('\\',File.separatorChar);
        ns_save = ns_save.replace('/',File.separatorChar);
        
        QUAL_STORE_PATH = new StringBuffer(String.valueOf(GlobalParms.persistentDir))
        	.append(File.separatorChar)
        	.append("qualifiers").toString();
        
        directoryPath = new StringBuffer(String.valueOf(QUAL_STORE_PATH))
        	.append(File.separatorChar)
        	.append(ns_save).toString();
            
             File file = new File(QUAL_STORE_PATH);
            if( !file.exists() ) {
            	file.mkdirs();
            }     
             file = new File(directoryPath);
            if( !file.exists() ) {
            	file.mkdirs();
            }                    	
		try {
			loadQualifiers();
		} catch(CIMException ce) {}
    }
	

	private String uniqueQualPath(final CIMObjectPath cop) {
		return cop.getObjectName();
	}
	private String uniqueQualPath(final CIMQualifierType cqt) {
		return cqt.getName();
	}
/**
 * entry point to read all permanent qualifiers into memory 
 */
	private void loadQualifiers() throws CIMException {

		File file = new File(directoryPath);
		String dirList[] = file.list();
		if(dirList == null) {return;}
		for(int i = 0; i < dirList.length; i++) {
			// the store of a namespace also holds the folders of its child namespaces;
			// a file that cannot be read is skipped and the others are still loaded
			if(!new File(directoryPath, dirList[i]).isDirectory()) {
				try {
					loadQualifierFromFile(dirList[i]);
				} catch(CIMException ce) {}
			}
		}
	}

/**
 * method to read a SINGLE qualifier from permanent storage into memory
 */
	private CIMQualifierType loadQualifierFromFile(final String	fileName) throws CIMException{
		File file = new File(directoryPath, fileName);
		
			FileInputStream in;
		try {
    				if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: loadQualifierFromFile loading ")
    						.append(fileName)
							.append(" from ")
    						.append(directoryPath).toString()); 
		
			in = new FileInputStream(file);
			ObjectInputStream os = new ObjectInputStream(new BufferedInputStream(in));
	
			CIMQualifierType cqt = (CIMQualifierType)os.readObject();
			cqtStoreMem.put(cqt.getName(), cqt);
			if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: loadQualifierFromFile cqtStoreMem ")
			.append(cqt.getName())
			.append("=")
			.append(cqtStoreMem.containsKey(cqt.getName())).toString());
			os.close();
			return cqt;
		
		} catch (FileNotFoundException io) {
				throw new CIMException(6, 
					new StringBuffer("Searching for ")
					.append(fileName)
					.append(" in file ").append(file.getAbsolutePath()).toString());					
		} catch (IOException io) {
				throw new CIMException(29, new StringBuffer("I/O Error=")
					.append(io.toString())
					.append(" while loading ")
					.append(file.getAbsolutePath()).toString());	
		} catch (ClassNotFoundException io) {
				throw new CIMException(6, new StringBuffer("Internal Error - could not load qualifier, ")
					.append(io.toString())
					.append(" while loading ")
					.append(file.getAbsolutePath()).toString());	
		} catch(Exception e) {
				throw new CIMException(6, new StringBuffer("Internal Error - could not load qualifier,")
					.append(e.toString())
					.append(" while loading ")
					.append(file.getAbsolutePath()).toString());		
		}
	}

	private void removeQualifierFromFile(final String cqtID) throws CIMException{
		File file = new File(directoryPath, cqtID);
			if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: removeQualifierFromFile ")
			.append(cqtID)
			.append(" from ")
			.append(directoryPath).toString()); 
		if (!file.delete())
  			throw new CIMException(30, file.getAbsolutePath());
	}

	public synchronized CIMQualifierType getQualifier(final CIMObjectPath cop) throws CIMException {
		String cqtID;
		CIMQualifierType cqt;
		cqtID = uniqueQualPath(cop);
			if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: getQualifier ")
			.append(cqtID).append(" from cqtStoreMem").toString());
		cqt = (CIMQualifierType)cqtStoreMem.get(cqtID);
			if(cqt == null) throw new CIMException(102, cqtID);
		return cqt;
	}

	private void saveQualifierToFile(final CIMQualifierType cqt) throws CIMException {
		FileOutputStream out;
		String cqtID = uniqueQualPath(cqt);
		File file = new File(directoryPath, cqtID);
		try {
			if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: saveQualifierToFile ")
				.append(cqtID)
				.append(" to ")
				.append(directoryPath).toString());
			out = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(out));
			os.writeObject(cqt );
			os.close();
			
		} catch (FileNotFoundException io) {
				throw new CIMException(6, file.getAbsolutePath());
		
		} catch (IOException io) {
				throw new CIMException(29, new StringBuffer("I/O Error=")
								.append(io.toString())
								.append("while loading ")
								.append(file.getAbsolutePath()).toString());	
		
		}
	}
    /**
     * deletes permanently a qualifier
     * 
	 * @param  cop object path naming the qualifier to be deleted
     */
	public synchronized void deleteQualifier(final CIMObjectPath cop)  throws CIMException {
		String cqtID = uniqueQualPath(cop);
		if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: deleteQualifier ").append(cqtID).toString());
		CIMQualifierType cqt = (CIMQualifierType)cqtStoreMem.remove(cqtID);
    		if(cqt == null) throw new CIMException(103, cqtID);
		removeQualifierFromFile(cqtID);
	}
	
    /**
     * deletes permanently a qualifier
     * 
     * @param  cqtID name of the qualifier
     */

    public synchronized void deleteQualifier(final String cqtID)  throws CIMException {

		if (debug)db.Debug(new StringBuffer("CIMOMQualifierStore: deleteQualifier ")
			.append(cqtID).toString());
	
		CIMQualifierType cqt = (CIMQualifierType)cqtStoreMem.remove(cqtID);
	   	if(cqt == null) throw new CIMException(103, cqtID);
		removeQualifierFromFile(cqtID);
    }
	
    /**
     * Creates permanently a qualifier
     * 
     * @param cqt the qualifier to be created
     * 
     */

    public synchronized void createQualifier(final CIMQualifierType cqt)  throws CIMException {
		String cqtID = uniqueQualPath(cqt);
		if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: createQualifier ")
			.append(cqtID).toString());
		if(cqtStoreMem.containsKey(cqtID)) throw new CIMException(11, cqt.getName());
		cqtStoreMem.put(cqtID, cqt);
		saveQualifierToFile(cqt);
    }
	
    /**
     * Updates permanently a qualifier
     * 
     * @param cqt the qualifier to be updated
     * 
     */
	
    public void setQualifier(final CIMQualifierType cqt) throws CIMException {
		String cqtID = uniqueQualPath(cqt);
		if(debug)db.Debug(new StringBuffer("CIMOMQualifierStore: setQualifier ").append(cqtID).toString());
		cqtStoreMem.put(cqtID, cqt);
		saveQualifierToFile(cqt);
    }
	
    /**
     * Returns all qualifiers
     * 
	 * @return Enumeration of CIMQualifierTypes
     */
	
    public Enumeration getQualifiers() throws CIMException {
		return cqtStoreMem.elements();
    }

	public void deleteAllQualifiers() throws CIMException {
		
		CIMQualifierType cqt;
		Enumeration e = getQualifiers();
		while(e.hasMoreElements()) {
			cqt = (CIMQualifierType)e.nextElement();
			deleteQualifier(uniqueQualPath(cqt));
		}
	}

		
}
