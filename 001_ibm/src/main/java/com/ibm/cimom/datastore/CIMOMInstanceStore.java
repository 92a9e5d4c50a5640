/*
 * Persists the CIM instances of one namespace under the persistent "instances" directory: one
 * serialized DataStoreInstance per class holds all of that class's instances, keyed by a path ID.
 * A Hashtable maps every path ID to its CIMInstance for lookups, and classVector records which
 * class files are known; the constructor fills both from disk. Create and delete keep the cache
 * and the class file in step by reading the class file, changing it and writing it back.
 * getCIMInstances reads the file directly instead of the cache, and all public methods synchronize
 * on the instance.
 */
package com.ibm.cimom.datastore;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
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
import java.util.Vector;

public class CIMOMInstanceStore {
   private boolean debug = false;
   private Debugger db;

   private static int INSTANCE_STORE_SIZE = 8*1024;

   /**
    * Path ID to CIMInstance for every class in the namespace; getCIMInstance and deleteInstance
    * consult only this map, never the files.
    */
   private Hashtable instanceStoreMem = new Hashtable(INSTANCE_STORE_SIZE);

   /**
    * Class names whose file was loaded at startup or created since; createInstance uses it to
    * choose between reading the existing file and starting a new DataStoreInstance.
    */
   private  Vector classVector = new Vector();

   private String directoryPath;
   private String nameSpaceDir;
   private String storeRoot;

   /**
    * The plain constructor loads the instances before debug is switched on, so that load produces
    * no debug output.
    */
   public CIMOMInstanceStore(String nameSpace, Debugger dbx) {
      this(nameSpace);
      debug = true;
      db=dbx;
   }

   /**
    * The same namespace mapping and containment check as the class store. Failures while loading
    * individual files are skipped, so construction still succeeds.
    */
   public CIMOMInstanceStore(String nameSpace) {
      this.nameSpaceDir = nameSpace.replace('\\',java.io.File.separatorChar);
      this.nameSpaceDir=nameSpaceDir.replace('/',java.io.File.separatorChar);
      storeRoot=GlobalParms.persistentDir + java.io.File.separatorChar + "instances";
      directoryPath = storeRoot + File.separatorChar + this.nameSpaceDir;
      if (!isWithin(storeRoot, directoryPath)) {
         throw new IllegalArgumentException(nameSpace);
      }

      File file = new File(this.storeRoot);
      if( !file.exists() ) {
         file.mkdirs();
      }

      file = new File(this.directoryPath);
      if (!file.exists()) {
         file.mkdirs();
      }
      try {
         loadInstances();
      } catch (CIMException e) {}
   }

   /**
    * Compares canonical paths, with a trailing separator on the base so that a sibling directory
    * sharing the prefix does not count; any IOException rejects the path.
    */
   private static boolean isWithin(String base, String path) {
      try {
         String b = new File(base).getCanonicalPath();
         String p = new File(path).getCanonicalPath();
         return p.equals(b) || p.startsWith(b + File.separator);
      } catch (IOException e) {
         return false;
      }
   }

   /**
    * A class name that resolves outside directoryPath raises CIM_ERR_NOT_FOUND before any file is
    * opened.
    */
   private File instanceFile(String name) throws CIMException {
      File file = new File(this.directoryPath, name);
      if (!isWithin(this.directoryPath, file.getPath())) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
      }
      return file;
   }

/**
 * Builds the key for an instance from its object path, with both kinds of
 * slashes replaced by the platform's file separator.
 */

   private String uniqueInstancePath(CIMObjectPath cop) {

      // Path strings that differ only in their kind of slash give the same key.
      String uniquePath = cop.toString();

      uniquePath = uniquePath.replace('\\',java.io.File.separatorChar);
      uniquePath=uniquePath.replace('/',java.io.File.separatorChar);

      return uniquePath;
   }

   /**
    * The whole DataStoreInstance replaces the file's contents, so callers pass the complete
    * current set for the class, not only the changed instance.
    */
   private void saveInstancesToFile(String className, DataStoreInstance dsi) throws CIMException
   {

      // Write out the object 'dsi' to the file of 'className', then return
      // immediately.
      File file = instanceFile(className);
      FileOutputStream out;
      ObjectOutputStream os;

      try {
      	if(debug) db.Debug("CIMOMInstanceStore: saveInstancesToFile saving "+className+" to "+this.directoryPath);
         out = new FileOutputStream(file);
         os = new ObjectOutputStream(new BufferedOutputStream(out));
         os.writeObject(dsi);
         os.close();
      } catch ( FileNotFoundException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
      } catch ( IOException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, ioe);
      }
   }

   /**
    * Unlike the class store, this does not touch the cache. Every failure becomes a CIMException,
    * so the result is never null.
    */
   private DataStoreInstance loadInstancesFromFile(String fileName) throws CIMException
   {
      DataStoreInstance dsi=null;

      // Open filename and retrieve the DataStoreInstance object,
      // then return it.
      File file = instanceFile(fileName);
      FileInputStream in;
      ObjectInputStream os;

      try {
      	if(debug) db.Debug("CIMOMInstanceStore: loadInstancesFromFile loading "+fileName+" instances from "+this.directoryPath);
         in = new FileInputStream(file);
         os = new ObjectInputStream(new BufferedInputStream(in));
         dsi = (DataStoreInstance)os.readObject();
         os.close();
      } catch ( FileNotFoundException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
      } catch ( IOException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, ioe.toString());
      } catch ( ClassNotFoundException cnfe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Internal Error - could not instantiate CIMInstance=" + cnfe.toString() + " while loading " + file.getAbsolutePath());
      } catch ( Exception e ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "Internal Error - could not instantiate CIMInstance=" +
                                                                                e.toString() +
                                                                                " while loading " + file.getAbsolutePath());
      }

      return dsi;
   }

   /**
    * Read, modify and write back; a missing class file raises CIM_ERR_NOT_FOUND from the load.
    */
   private void removeInstanceFromFile(String className, String pathID) throws CIMException
   {

      if(debug) db.Debug("CIMOMInstanceStore: removeInstanceFromFile "+className+" "+pathID);

      // Open filename and retrieve the DataStoreInstance object,
      // then remove the element and write back to file
      DataStoreInstance dsi=loadInstancesFromFile(className);
      dsi.removeInstance(pathID);
      saveInstancesToFile(className, dsi);
   }


   /**
    * The class name recorded in classVector is the one stored inside each object, not the file
    * name. Every instance in a file goes into the cache under its stored ID.
    */
   private void loadInstances() throws CIMException
   {
      DataStoreInstance dsi;
      Enumeration e;
      File file = new File(this.directoryPath);
      String dirList[] = file.list();

      if(dirList==null) return;
      for(int i=0; i<dirList.length;i++) {
          // Check to see if it is a subdirectory, if it is not -- load it
           File sub_file = new File(this.directoryPath,dirList[i]);
           if( !sub_file.isDirectory() ) {
              if(debug) db.Debug("CIMOMInstanceStore: loadClassInstances "+dirList[i]);
              // enumerate through the classes in the file system; a file that
              // cannot be read is skipped and the others are still loaded
              try {
                 dsi = loadInstancesFromFile(dirList[i]);
              } catch (CIMException ce) {
                 continue;
              }

              String classID = dsi.getClassName();
              if(!classVector.contains(classID))
                 classVector.addElement(classID);

              e = dsi.getAllInstanceIDs();
              while(e.hasMoreElements()) {
                 String instName = (String)e.nextElement();
                 CIMInstance ci = dsi.getInstance(instName);
                 if(debug) db.Debug("CIMOMInstanceStore: loadInstances "+instName+" to Mem");
                 instanceStoreMem.put(instName,ci);
              }
          }
       }
    }

   /**
    * The instance is cached before its class file is read or written, so if that disk step throws,
    * the instance stays in the cache without being on disk.
    */
   public synchronized void createInstance(CIMObjectPath cop, CIMInstance newInst) throws CIMException	{
      DataStoreInstance dsi;
      String pathID;
      String classID;

      pathID = uniqueInstancePath(cop);
      classID = newInst.getClassName();
      // Validates the class name up front, so an unusable name throws before the cache is changed.
      instanceFile(classID);

      if(debug) db.Debug("CIMOMInstanceStore: createInstance pathID="+pathID);
      if(debug) db.Debug("CIMOMInstanceStore: createInstance InstanceStoreMem "+pathID+"="+instanceStoreMem.containsKey(pathID));

      // The duplicate check uses only the cache, which holds every instance loaded or created.
      if(instanceStoreMem.containsKey(pathID)) {
         throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,pathID);
      }

      instanceStoreMem.put(pathID, newInst);
      // The first instance of class "X" starts a new DataStoreInstance and adds "X" here. A second
      // instance reads X's file and is appended to it.
      if(classVector.contains(classID)) {
         dsi = loadInstancesFromFile(classID);
      } else {
         dsi = new DataStoreInstance(classID);
         classVector.addElement(classID);
      }
      dsi.addInstance(pathID, newInst);

      saveInstancesToFile(classID, dsi);
   }

   /**
    * Any failure to read the class file, including a missing file, yields an empty enumeration. A
    * file whose stored class name differs from classID raises CIM_ERR_ALREADY_EXISTS.
    */
   public synchronized Enumeration getCIMInstances(String classID) throws CIMException {
      Vector v = new Vector();

      DataStoreInstance dsi;
      try {
         dsi = loadInstancesFromFile(classID);
      } catch (Exception f) {
         return v.elements();
      }

      if (!dsi.getClassName().equals(classID)) {
         throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,classID);
      }

      Enumeration e = dsi.getAllInstanceIDs();
      while (e.hasMoreElements()) {
         String instName = (String)e.nextElement();
         v.addElement(dsi.getInstance(instName));
         if(debug) db.Debug("CIMOMInstanceStore: getInstances "+instName);
      }
      return v.elements();
   }

   /**
    * Only the cache is consulted; there is no fallback to disk.
    */
   public synchronized CIMInstance getCIMInstance(CIMObjectPath cop) throws CIMException {
      String pathID = uniqueInstancePath(cop);

      if(debug) db.Debug("CIMOMInstanceStore: getCIMInstance "+pathID);

      CIMInstance ci = (CIMInstance)instanceStoreMem.get(pathID);

      if(ci==null) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,pathID);
      }
      return ci;
   }


   /**
    * The class file to rewrite is found from the cached instance's class name. The cache entry is
    * removed before the file is rewritten.
    */
   public synchronized void deleteInstance(CIMObjectPath cop)  throws CIMException	{
      String pathID = uniqueInstancePath(cop);
      if(debug) db.Debug("CIMOMInstanceStore: deleteInstance remove "+pathID);

      if(!instanceStoreMem.containsKey(pathID)) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,pathID);
      } else {
         CIMInstance ci = (CIMInstance)instanceStoreMem.get(pathID);
         instanceStoreMem.remove(pathID);
         String classID = ci.getClassName();
         removeInstanceFromFile(classID, pathID);
      }
   }

   /**
    * Only files of classes in classVector are deleted, and the result of delete is ignored. Files
    * skipped as unreadable at startup are never in classVector, so they stay on disk.
    */
   public synchronized void deleteAllInstances() throws CIMException {
      String classID;

      int v_size = classVector.size();

      for(int i=0;i<v_size;i++) {
         classID = (String)classVector.elementAt(i);
         String classInstanceFileName=directoryPath+"/"+classID;
         if(debug) db.Debug("CIMOMInstanceStore: deleteAllInstances from "+classInstanceFileName);
         File file = new File(classInstanceFileName);
         if (file.exists()) {
            file.delete();
         }
      }
      instanceStoreMem.clear();
      classVector.clear();

   }

   /**
    * Delete then create: cop must already exist or CIM_ERR_NOT_FOUND is thrown. If the create
    * fails, the old instance is already gone.
    */
   public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
      deleteInstance(cop);
      createInstance(cop, ci);
   }

}
