/*
 * Keeps the CIM class definitions of one namespace as serialized DataStoreClass objects, one file
 * per class name under the persistent "classes" directory, with a Hashtable cache in front of the
 * files. The constructor maps the namespace onto a directory, creates it and preloads every
 * readable file into the cache. Lookups try the cache first and fall back to loadClassFromFile,
 * which also caches what it reads. Creating or deleting a class rewrites the parent's file so that
 * the parent's child list stays in step. Subdirectories are nested namespaces and are registered
 * with CIMServer only when mofCall is set, and all public methods synchronize on the instance
 * around the shared cache.
 */
package com.ibm.cimom.datastore;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cimom.CIMServer;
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

public class CIMOMClassStore {

   /**
    * Set to true only by the Debugger constructor, which also sets db; otherwise db stays null, so
    * every db call is guarded by this flag.
    */
   private boolean debug = false;
   private Debugger db;

   //define constants
   private static int CLASS_STORE_SIZE = 8*1024;

   //define dynamic variables
   private Hashtable classStoreMem = new Hashtable(CLASS_STORE_SIZE);

   /**
    * storeRoot followed by the normalized namespace; every class file sits directly inside this
    * directory.
    */
   private String directoryPath;
   private String nameSpaceDir;
   private String storeRoot;
   /**
    * When true, subdirectories found while loading, listing or looking up classes are registered
    * with CIMServer as nested namespaces.
    */
   private boolean mofCall;

   public CIMOMClassStore(String nameSpace, boolean mofCall) {
      this.mofCall = mofCall;

      // Both slash kinds become the platform separator, so "root/cimv2" and "root\cimv2" map to
      // the same nested directory.
      this.nameSpaceDir = nameSpace.replace('\\',java.io.File.separatorChar);
      this.nameSpaceDir=nameSpaceDir.replace('/',java.io.File.separatorChar);
      storeRoot=GlobalParms.persistentDir + java.io.File.separatorChar + "classes";
      directoryPath = storeRoot + File.separatorChar + this.nameSpaceDir;
      // A namespace whose canonical path leaves storeRoot, such as one built with "..", is
      // rejected here, before any directory is created.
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

      // A file that cannot be read is skipped by loadClasses, so the store starts with all the
      // other classes.
      try {
         loadClasses();
      } catch (CIMException e) {
      }
   }

   /**
    * The plain constructor runs first, so the initial load happens with debug still false and
    * produces no debug output.
    */
   public CIMOMClassStore(String nameSpace, Debugger dbx) {
      this(nameSpace);
      debug = true;
      db=dbx;
   }

   /**
    * mofCall is false here, so nested namespaces found on disk are not registered.
    */
   public CIMOMClassStore(String nameSpace) {
      this(nameSpace,false);
   }

   /**
    * Both paths are canonicalized first, which resolves ".." and links. Appending the separator
    * stops a sibling such as "classesX" from matching the base "classes". A path equal to the base
    * counts as inside. An IOException during canonicalization rejects the path.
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
    * A class name that resolves outside directoryPath (for example "../x") raises
    * CIM_ERR_NOT_FOUND, so callers treat it like a missing class.
    */
   private File storeFile(String name) throws CIMException {
      File file = new File(this.directoryPath, name);
      if (!isWithin(this.directoryPath, file.getPath())) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
      }
      return file;
   }

   /**
    * The class's file is overwritten with the whole serialized object. The cache is left alone, so
    * callers put into classStoreMem themselves.
    */
   private void saveClassToFile(DataStoreClass dsc) throws CIMException
   {
      // Write out the object 'dsc' to 'filename', then return
      // immediately.
      File file = storeFile(dsc.ClassID);
      FileOutputStream out;
      ObjectOutputStream os;

      try {
         if(debug) db.Debug("CIMOMClassStore: saveClassToFile saving "+dsc.ClassID+" to "+this.directoryPath);
         out = new FileOutputStream(file);
         os = new ObjectOutputStream(new BufferedOutputStream(out));
         os.writeObject(dsc);
         // Closing flushes the buffered stream; until then part of the object may still be
         // unwritten.
         os.close();
      } catch ( FileNotFoundException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
      } catch ( IOException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, file.getAbsolutePath());
      }
   }

   /**
    * Every failure, including a file that holds some other type, becomes a CIMException, so a
    * caller never receives null.
    */
   private DataStoreClass loadClassFromFile(String fileName) throws CIMException
   {
      DataStoreClass dsc=null;
      // Open filename and retrieve the DataStoreClass object,
      // then return it.
      File file = storeFile(fileName);
      FileInputStream in;
      ObjectInputStream os;

      try {
         if(debug) db.Debug("CIMOMClassStore: loadClassFromFile loading "+fileName+" from "+this.directoryPath);
         in = new FileInputStream(file);
         os = new ObjectInputStream(new BufferedInputStream(in));
         dsc = (DataStoreClass)os.readObject();
         // The cache key is the ClassID stored inside the object, not the file name it was read
         // from.
         this.classStoreMem.put(dsc.ClassID,dsc);
         if(debug) db.Debug("CIMOMClassStore: loadClassFromFile classStoreMem "+dsc.ClassID+"="+this.classStoreMem.containsKey(dsc.ClassID));
         os.close();
         return dsc;
      } catch ( FileNotFoundException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
      } catch ( IOException ioe ) {
         throw new CIMException(CIMException.CIM_ERR_IO_EXCEPTION, file.getAbsolutePath());
      } catch ( ClassNotFoundException cnfe ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cnfe);
      } catch ( Exception e ) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, file.getAbsolutePath());
      }
   }

   /**
    * Only the file is deleted; removing the cache entry is up to the caller. A false result from
    * delete becomes CIM_ERR_COULD_NOT_DELETE_FILE.
    */
   private void removeClassFromFile(DataStoreClass dsc) throws CIMException
   {
      File file = storeFile(dsc.ClassID);
      if(debug) db.Debug("CIMOMClassStore: removClassFromFile "+dsc.ClassID);
      if(file.delete()==false) {
         throw new CIMException(CIMException.CIM_ERR_COULD_NOT_DELETE_FILE, file.getAbsolutePath());
      }
   }


   /**
    * Regular files are loaded into the cache one by one, and a file that fails to load is skipped.
    * A subdirectory "test" under namespace "root/cimv2" becomes namespace "root/cimv2/test" (on
    * Unix). If the directory cannot be listed, the cache stays empty.
    */
   private void loadClasses() throws CIMException
   {
      File file = new File(this.directoryPath);
      String dirList[] = file.list();
      if(dirList==null) return;
      for(int i=0; i<dirList.length;i++) {
         File sub_file = new File(directoryPath,dirList[i]);
         if( !sub_file.isDirectory() ) {
            if(debug) db.Debug("CIMOMClassStore: loadClasses "+dirList[i]);
            try {
               loadClassFromFile(dirList[i]);
            } catch (CIMException e) { }
         } else {
           //add Namespace to CIMServer directory
           try {
              if(mofCall) {
                CIMNameSpace ns = new CIMNameSpace("" ,nameSpaceDir+java.io.File.separatorChar+dirList[i]);
                CIMServer.addNameSpace(ns);
              }
           } catch (CIMException e) { }
         }
      }
   }


   /**
    * The duplicate check uses only the cache, which holds every class preloaded or loaded since.
    * The new file is written and cached before the parent is touched. If the parent then fails to
    * load or save, the exception propagates with the new class already stored.
    */
   public synchronized void createClass(CIMClass cimClass) throws CIMException
   {
      String parentName,classID;

      classID=cimClass.getName();

      if(debug) {
         db.Debug("CIMOMClassStore: createClass ID= "+classID);
         db.Debug("CIMOMClassStore: createClass classStoreMem "+classID+"="+this.classStoreMem.containsKey(classID));
      }
      // Make new DataStoreClass, then write it out
      if(classStoreMem.containsKey(classID)) {
         throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,cimClass.getName());
      }

      // get the parent class name
      parentName=cimClass.getSuperClass();

      // create a persistent representation of the class
      DataStoreClass dsc = new DataStoreClass(cimClass);

      // write to file
      saveClassToFile(dsc);
      classStoreMem.put(classID, dsc);

      // A null or empty superclass marks a root class, which has no parent list to update.
      if (parentName == null || parentName.length() == 0) {
         return;
      }
      if(debug) db.Debug("CIMOMClassStore: createClass parent= "+parentName);

      DataStoreClass pdsc = (DataStoreClass)this.classStoreMem.get(parentName);
      if (pdsc == null) {
         // otherwise load from file
         pdsc = loadClassFromFile(parentName);
      }

      // add the new child cimClass to its parent
      if (pdsc != null) {
         if(debug) db.Debug("CIMOMClassStore: createClass add ChildClass "+cimClass.getName());
         pdsc.addChild(cimClass.getName());

         // write it out again
         saveClassToFile(pdsc);
      }
   }

   /**
    * The name is checked by storeFile before any lookup. A name that is a subdirectory is a
    * namespace, not a class. In that case the result can only come from the cache, and otherwise
    * CIM_ERR_NOT_FOUND follows, after registering the namespace when mofCall is set. A missing
    * file also raises CIM_ERR_NOT_FOUND, from loadClassFromFile.
    */
   public synchronized CIMClass getCIMClass(String className) throws CIMException {
      // see if it's in here already
      String classID = className;

      if(debug) db.Debug("CIMOMClassStore: getCIMClass "+classID);
      DataStoreClass dsc = (DataStoreClass)classStoreMem.get(classID);

   // Check to see if it is a subdirectory
      File sub_file = storeFile(className);
      if(!sub_file.isDirectory()) {

         if (dsc == null) {
            // otherwise load from file
            dsc = loadClassFromFile(classID);
         } else {
            if(debug) db.Debug("CIMOMClassStore: getCIMClass classStoreMem "+classID+"=true");
         }
      } else {
        if(mofCall) {
           CIMNameSpace ns = new CIMNameSpace(""  ,nameSpaceDir+java.io.File.separatorChar+classID);
           CIMServer.addNameSpace(ns);
        }
      }
      // and return
      if (dsc == null) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,classID);
      }

      return dsc.cimClass;
   }

   /**
    * Returns the class itself and, when deep is true, each name in its child list resolved through
    * getCIMClass. There is no recursion, so for A with children B and C the result is [A, B, C]
    * and grandchildren are not included. The vector is empty only when the name is an uncached
    * subdirectory.
    */
   public synchronized Vector getClass(String className, boolean deep) throws CIMException {
      Vector v = new Vector();
      String classID;

      classID = className;

      if(debug) db.Debug("CIMOMClassStore: getClass(deep) "+classID);
      DataStoreClass dsc = (DataStoreClass)classStoreMem.get(classID);

      // Check to see if it is a subdirectory if so then class doesn't
      // exist
      File sub_file = storeFile(className);
      if(!sub_file.isDirectory()) {
         if (dsc == null) {
            // otherwise load from file
            dsc = loadClassFromFile(classID);
         } else {
            if(debug) db.Debug("CIMOMClassStore: getClass(deep) classStoreMem "+classID+"=true");
         }
      } else {
          if(mofCall) {
             CIMNameSpace ns = new CIMNameSpace(""  ,nameSpaceDir+java.io.File.separatorChar+classID);
             CIMServer.addNameSpace(ns);
          }
      }

      if (dsc != null) {
         v.addElement(dsc.cimClass);
         if (deep) {
            // This lookup repeats the one just made, so it is answered from the cache. classID is
            // reused as the loop variable only after this call.
            Vector v2 = getClassChildren(classID);
            for (int i=0;i<v2.size();i++) {
               classID = (String)v2.elementAt(i);
               v.addElement(getCIMClass(classID));
            }
         }
      }
      return v;
   }

   /**
    * loadClassFromFile throws instead of returning null, so dsc is non-null at the return.
    */
   public synchronized Vector getClassChildren(String className) throws CIMException {
      String classID = className;
      if(debug) db.Debug("CIMOMClassStore: Children loading "+classID);
      // see if it's in here already
      DataStoreClass dsc = (DataStoreClass)classStoreMem.get(classID);
      if (dsc == null) {
         // otherwise load from file
         dsc = loadClassFromFile(classID);
      }
      return dsc.getChildren();
   }

   /**
    * getCIMClass raises CIM_ERR_NOT_FOUND for an unknown class. The class is first detached from
    * its parent: a parent that cannot be loaded is ignored, and the parent's file is rewritten
    * only when remChild reports that the name was in its list. Then the class leaves the cache and
    * its file is deleted. Classes whose superclass is the deleted class are not changed.
    */
   public synchronized void deleteClass(String className) throws CIMException {
      // getCIMClass throws for an unknown class, so cimClass is non-null past this point.
      CIMClass cimClass=getCIMClass(className);
      String pName;
      if(cimClass!=null) {
         if(debug) db.Debug("CIMOMClassStore: deleteClass "+className);
         pName=cimClass.getSuperClass();
         if(pName != null && pName.length() != 0) {
            if(debug) db.Debug("CIMOMClassStore: deleteClass parent="+pName);
            DataStoreClass dscp = (DataStoreClass)classStoreMem.get(pName);
            if(dscp==null) {
               try {
                  dscp = loadClassFromFile(pName);
               } catch (CIMException e) { }
            }
            if(dscp!=null) {
               if(debug) db.Debug("CIMOMClassStore: deleteClass remove child "+className+" from parent "+pName);
               if(dscp.remChild(className)) {
                  this.classStoreMem.put(pName,dscp);
                  removeClassFromFile(dscp);
                  saveClassToFile(dscp);
               }
            }
         }
      }

      if(debug) db.Debug("CIMOMClassStore: deleteClass remove "+className);
      // remove from hashtable
      DataStoreClass dsc = (DataStoreClass)this.classStoreMem.remove(className);
      // remove the file from the disk if the dsc was retrieved
      if (dsc == null) {
         throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,className);
      }

      removeClassFromFile(dsc);
   }

   /**
    * Each regular file name is treated as a class ID and answered from the cache or from disk.
    * Unlike loadClasses, one unreadable file aborts the whole call with its CIMException. The
    * enumeration walks a fresh Vector, so later changes to the store do not alter it.
    */
   public synchronized Enumeration getAllClasses() throws CIMException {
      Vector v = new Vector();

      // enumerate through the classes in the file system
      DataStoreClass dsc;
      File file = new File(this.directoryPath);
      String dirList[] = file.list();

      for(int i=0; i<dirList.length;i++) {
         String classID = dirList[i];

         // if it's not in the hashtable, then load it
         dsc = (DataStoreClass)classStoreMem.get(classID);

         // Check to see if it is a subdirectory
         File sub_file = new File(this.directoryPath,dirList[i]);
         if( !sub_file.isDirectory() ) {

            if (dsc == null) {
               v.addElement(loadClassFromFile(classID).cimClass);
            } else {
               v.addElement(dsc.cimClass);
            }
         } else {
           //add Namespace to CIMServer directory
           try {
              if(mofCall) {
                CIMNameSpace ns = new CIMNameSpace("" ,nameSpaceDir+java.io.File.separatorChar+dirList[i]);
                CIMServer.addNameSpace(ns);
              }
           } catch (CIMException e) { }
         }
      }
      return v.elements();
   }

   /**
    * Works over a list taken before any deletion. A failed deleteClass is only logged and the loop
    * goes on, so one bad class does not stop the rest.
    */
   public synchronized void deleteAllClasses() throws CIMException {
      CIMClass cc;
      String className;
      Enumeration e = getAllClasses();

      while(e.hasMoreElements()) {
         cc=(CIMClass)e.nextElement();
         className=cc.getName();
         if(debug) db.Debug("CIMOMClassStore: deleteAllClasses removing "+className);
         try {
            deleteClass(className);
         } catch (CIMException ce) {
            if(debug) db.Debug("CIMOMClassStore: deleteAllClasses failed");
         }
      }
   }

   /**
    * Always throws CIM_ERR_SET_CLASS_NOT_SUPPORTED; this store has no in-place update of a class.
    */
   public synchronized void setClass(CIMClass cimClass) throws CIMException {
      throw new CIMException( CIMException.CIM_ERR_SET_CLASS_NOT_SUPPORTED );
   }

}
