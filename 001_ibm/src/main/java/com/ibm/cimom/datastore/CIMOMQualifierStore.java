/*
 * Keeps the qualifier types of one namespace in a name-keyed Hashtable and mirrors each one to its
 * own Java-serialized file, named after the qualifier, in a directory derived from the namespace.
 * The constructor builds that directory and fills the table from the files already there, so later
 * reads come from memory only. Create, set and delete change the table first and then write or
 * delete the matching file. The debugger is used only when the two-argument constructor has set
 * the debug flag.
 */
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
    
    /**
     * Initial capacity of the in-memory table; the table still grows past it.
     */
    private static int QUAL_STORE_SIZE = 256;
    
    /**
     * Maps a qualifier name to its CIMQualifierType; the same name is used as the file name under
     * directoryPath, so table and disk are keyed alike.
     */
    private Hashtable cqtStoreMem = new Hashtable(QUAL_STORE_SIZE);

	private String directoryPath;
	private String nameSpaceDir;
	private String storeRoot;
	
    /**
     * instantiates a new QUALIFIER store with a debugger
     * 
     * @param nameSpace The namespace whose qualifiers are stored, eg root\cimv2
     * @param dbx The debugger to write trace output to
     * 
*/
	public CIMOMQualifierStore(final String nameSpace, Debugger dbx) {
		this(nameSpace);
		// The flag is set after the delegated constructor has run, so qualifiers loaded during
		// construction are not traced.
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
        // Both slash kinds become the platform separator so a namespace maps to nested folders;
        // e.g. with persistentDir P and namespace root\cimv2 on a '/' system, directoryPath
        // becomes P/qualifiers/root/cimv2.
        nameSpaceDir = nameSpace.replace('\\',File.separatorChar);
        nameSpaceDir = nameSpaceDir.replace('/',File.separatorChar);
        
        storeRoot = GlobalParms.persistentDir + File.separatorChar + "qualifiers";
        
        directoryPath = storeRoot + File.separatorChar + nameSpaceDir;
            
             File file = new File(storeRoot);
            if( !file.exists() ) {
            	file.mkdirs();
            }     
             file = new File(directoryPath);
            if( !file.exists() ) {
            	file.mkdirs();
            }                    	
		// loadQualifiers already skips unreadable files itself, so this catch only keeps the
		// constructor free of the declared exception.
		try {
			loadQualifiers();
		} catch(CIMException ce) {}
    }
	

	/**
	 * The object name of the path is the lookup key, so it must equal the name a qualifier was
	 * stored under.
	 */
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
		// list() gives null when the directory is missing or cannot be read; then nothing is
		// loaded.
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
    				if(debug)db.Debug("CIMOMQualifierStore: loadQualifierFromFile loading " + fileName + " from " + directoryPath); 
		
			in = new FileInputStream(file);
			ObjectInputStream os = new ObjectInputStream(new BufferedInputStream(in));
	
			// The table key comes from the deserialized object's name, not from the file name; a
			// file holding another type fails the cast and ends in the generic catch below.
			CIMQualifierType cqt = (CIMQualifierType)os.readObject();
			cqtStoreMem.put(cqt.getName(), cqt);
			if(debug)db.Debug("CIMOMQualifierStore: loadQualifierFromFile cqtStoreMem " + cqt.getName() + "=" + cqtStoreMem.containsKey(cqt.getName()));
			os.close();
			return cqt;
		
		} catch (FileNotFoundException io) {
				// FileNotFoundException is caught before IOException, its superclass, so a missing
				// file gets the not-found code rather than the I/O code.
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, 
					"Searching for " + fileName + " in file " + file.getAbsolutePath());					
		} catch (IOException io) {
				throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, "I/O Error=" + io.toString() + " while loading " + file.getAbsolutePath());	
		} catch (ClassNotFoundException cnfe) {
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Internal Error - could not load qualifier, " + cnfe.toString() + " while loading " + file.getAbsolutePath());	
		} catch(Exception e) {
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Internal Error - could not load qualifier," + e.toString() + " while loading " + file.getAbsolutePath());		
		}
	}

	private void removeQualifierFromFile(final String cqtID) throws CIMException{
		File file = new File(directoryPath, cqtID);
			if(debug)db.Debug("CIMOMQualifierStore: removeQualifierFromFile " + cqtID + " from " + directoryPath); 
		// A false return from delete, e.g. for a file that is not there, becomes
		// CIM_ERR_COULD_NOT_DELETE_FILE.
		if (!file.delete())
  			throw new CIMException(CIMException.CIM_ERR_COULD_NOT_DELETE_FILE, file.getAbsolutePath());
	}

	public synchronized CIMQualifierType getQualifier(final CIMObjectPath cop) throws CIMException {
		String cqtID;
		CIMQualifierType cqt;
		cqtID = uniqueQualPath(cop);
			if(debug)db.Debug("CIMOMQualifierStore: getQualifier " + cqtID + " from cqtStoreMem");
		// Only the table is consulted; a qualifier file put on disk after construction is not
		// seen.
		cqt = (CIMQualifierType)cqtStoreMem.get(cqtID);
			if(cqt == null) throw new CIMException(CIMException.CIM_ERR_QUALIFIER_NOT_FOUND, cqtID);
		return cqt;
	}

	private void saveQualifierToFile(final CIMQualifierType cqt) throws CIMException {
		FileOutputStream out;
		String cqtID = uniqueQualPath(cqt);
		File file = new File(directoryPath, cqtID);
		try {
			if(debug)db.Debug("CIMOMQualifierStore: saveQualifierToFile " + cqtID + " to " + directoryPath);
			// FileOutputStream truncates an existing file, so saving a name already stored
			// replaces its former contents.
			out = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(out));
			os.writeObject(cqt );
			os.close();
			
		} catch (FileNotFoundException io) {
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
		
		} catch (IOException io) {
				throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, "I/O Error=" + io.toString() + "while loading " + file.getAbsolutePath());	
		
		}
	}
    /**
     * deletes permanently a qualifier
     * 
	 * @param  cop object path naming the qualifier to be deleted
     */
	public synchronized void deleteQualifier(final CIMObjectPath cop)  throws CIMException {
		String cqtID = uniqueQualPath(cop);
		if(debug)db.Debug("CIMOMQualifierStore: deleteQualifier " + cqtID);
		// remove both tests for and drops the entry, so an unknown name fails with
		// QUALIFIERTYPE_NOT_FOUND before any file is touched.
		CIMQualifierType cqt = (CIMQualifierType)cqtStoreMem.remove(cqtID);
    		if(cqt == null) throw new CIMException(CIMException.CIM_ERR_QUALIFIERTYPE_NOT_FOUND, cqtID);
		removeQualifierFromFile(cqtID);
	}
	
    /**
     * deletes permanently a qualifier
     * 
     * @param  cqtID name of the qualifier
     */

    public synchronized void deleteQualifier(final String cqtID)  throws CIMException {

		if (debug)db.Debug("CIMOMQualifierStore: deleteQualifier " + cqtID);
	
		CIMQualifierType cqt = (CIMQualifierType)cqtStoreMem.remove(cqtID);
	   	if(cqt == null) throw new CIMException(CIMException.CIM_ERR_QUALIFIERTYPE_NOT_FOUND, cqtID);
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
		if(debug)db.Debug("CIMOMQualifierStore: createQualifier " + cqtID);
		// A name already in the table is rejected with CIM_ERR_ALREADY_EXISTS and nothing is
		// written.
		if(cqtStoreMem.containsKey(cqtID)) throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, cqt.getName());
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
		if(debug)db.Debug("CIMOMQualifierStore: setQualifier " + cqtID);
		// Unlike createQualifier there is no existence check: an existing name is overwritten in
		// the table and its file rewritten.
		cqtStoreMem.put(cqtID, cqt);
		saveQualifierToFile(cqt);
    }
	
    /**
     * Returns all qualifiers
     * 
	 * @return Enumeration of CIMQualifierTypes
     */
	
    public Enumeration getQualifiers() throws CIMException {
		// The enumeration runs over the live table values, not a copy.
		return cqtStoreMem.elements();
    }

	public void deleteAllQualifiers() throws CIMException {
		
		CIMQualifierType cqt;
		Enumeration e = getQualifiers();
		while(e.hasMoreElements()) {
			cqt = (CIMQualifierType)e.nextElement();
			// Each qualifier goes through the String overload, so both its table entry and its
			// file are removed.
			deleteQualifier(uniqueQualPath(cqt));
		}
	}

		
}
