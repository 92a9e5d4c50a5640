package com.ibm.cimom;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMValue;
import com.ibm.cim.CIMClient;

/**
 * Copies instances of the classes a Miner recorded from the source client to the target client,
 * creating all non-association instances before any association instance.
 */
public class InstanceCopier {
    private CIMClient _srcClient;
    private CIMClient _tgrClient;
    private String _tgrNs;
    private Miner _miner;
    private Hashtable _instHash = new Hashtable();

    
    public InstanceCopier(CIMClient srcClient, CIMClient tgrClient, Miner miner) {
    	_srcClient = srcClient;
    	_tgrClient = tgrClient;
    	// The target namespace name is read once here; every created instance path and every
    	// copied reference value is pointed at it.
    	_tgrNs = _tgrClient.getNameSpace().getNameSpace();
    	_miner = miner;
    }
        
    public void run() {
        System.out.println("Copying instances...");

    	genInstanceHash();

        copyInstances();
        
        System.out.println("Copying instances is finished!");
    }
    
    /**
     * Puts one empty Vector under each mined class name, so moveOneClassInstancesToHash finds a
     * bucket for any mined class an instance reports.
     */
    private void genInstanceHash() {
        for( int i = 0; i < _miner.getNonAssocClasses().size(); i++ ) {
            _instHash.put(((CIMClass)_miner.getNonAssocClasses().get(i)).getName(), new Vector());
        }
        for( int i = 0; i < _miner.getAssocClasses().size(); i++ ) {
            _instHash.put(((CIMClass)_miner.getAssocClasses().get(i)).getName(), new Vector());
        }
        
        moveInstancesToHash();
    }
    
    private void moveInstancesToHash() {
        for( int i = 0; i < _miner.getNonAssocClasses().size(); i++ ) {
            CIMClass oneClass = (CIMClass)_miner.getNonAssocClasses().get(i);
            // Only classes without a superclass are queried. Subclass instances returned by that
            // query are filed under their own class name, so querying the subclasses as well would
            // store them twice.
            if( oneClass.getSuperClass() == null ) {
                moveOneClassInstancesToHash(oneClass);
            }
        }
        
        for( int i = 0; i < _miner.getAssocClasses().size(); i++ ) {
            CIMClass oneClass = (CIMClass)_miner.getAssocClasses().get(i);
            if( oneClass.getSuperClass() == null ) {
                moveOneClassInstancesToHash(oneClass);
            }
        }
    }
    
    private void moveOneClassInstancesToHash(CIMClass oneClass) {
        try {
            System.out.println("Querying instances for: " + oneClass.getName() + "...");
            Enumeration enumeration = _srcClient.enumInstances(new CIMObjectPath(oneClass.getName(), _srcClient.getNameSpace().getNameSpace()),true,false);
            while( enumeration.hasMoreElements() ) {
                CIMInstance inst = (CIMInstance)enumeration.nextElement();
                // An instance whose class was not mined finds no Vector here and is not copied; the
                // enumeration goes on with the next instance.
                Vector instances = (Vector)_instHash.get(inst.getClassName());
                if( instances == null ) continue;
                instances.add(inst);
                _instHash.put(inst.getClassName(), instances);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void copyInstances() {
        // Association instances come after all others, so the instances their references name
        // already exist in the target.
        for( int i = 0; i < _miner.getNonAssocClasses().size(); i++ ) {
            CIMClass oneClass = (CIMClass)_miner.getNonAssocClasses().get(i);
            System.out.println("Copying instances for: " + oneClass.getName() + "...");
            copyOneClass((Vector)_instHash.get(oneClass.getName()));
        }
        
        for( int i = 0; i < _miner.getAssocClasses().size(); i++ ) {
            CIMClass oneClass = (CIMClass)_miner.getAssocClasses().get(i);
            System.out.println("Copying instances for: " + oneClass.getName() + "...");
            copyOneClass((Vector)_instHash.get(oneClass.getName()));
        }
    }
      
    /**
     * Each instance is rebuilt from its class, read from the source, and its non-null property
     * values; the class gives the key qualifiers the target path is built from. If one instance
     * fails, the failure is printed and the loop goes on with the next.
     */
    private void copyOneClass(Vector instances) {
        CIMInstance lastNewInst = null;
        for( int k = 0; k < instances.size(); k++ ) {
            try {
                CIMInstance inst = (CIMInstance)instances.get(k);
                CIMClass instClass = _srcClient.getClass(new CIMObjectPath(inst.getClassName(), _srcClient.getNameSpace().getNameSpace()), false);
                CIMInstance newInst = instClass.newInstance();
                
                for( int i = 0; i < inst.getProperties().size(); i++ ) {
                    CIMProperty prop = (CIMProperty)inst.getProperties().get(i);
                    if( prop != null && prop.getValue() != null ) {
                        Object value = prop.getValue().getValue();
                        // Reference values are moved to the target namespace on host localhost.
                        // This changes the path object held by the source instance itself.
                        if( value != null && value instanceof CIMObjectPath ) {
                            ((CIMObjectPath)value).setNameSpace(_tgrNs);
                            ((CIMObjectPath)value).setHost("localhost");
                        }
                        // empty array values are not copied
                        if( value instanceof Vector && ((Vector)value).size() == 0 );
                        else {
                            newInst.setProperty(prop.getName(), new CIMValue(prop.getValue().getValue()));
                        }
                    }
                }
                
                // The path derived from the new instance gets the target namespace before
                // createInstance.
                CIMObjectPath op = new CIMObjectPath(newInst, _tgrNs);
                System.out.println(op);
                // lastNewInst lets the catch print the instance being created. If the failure comes
                // before this line, it still holds the previous instance, or null.
                lastNewInst = newInst;
                _tgrClient.createInstance(op, newInst);
            }
            catch(Exception e) {
                System.err.println(lastNewInst);
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies only the first instance of one class between two fixed namespaces of the server on the
     * host named by the system property cimom.host (host or host:port, localhost by default). The
     * Miner is null, which copyOneClass does not use.
     */
    public static void main(String[] args) {
    	try {
    		CIMNameSpace ns = new CIMNameSpace("http://" + System.getProperty("cimom.host", "localhost"), "root/lsissi");
    		CIMClient cimClient = new CIMClient(ns, "a", "a");
    		
    		CIMNameSpace tgrNs = new CIMNameSpace("http://" + System.getProperty("cimom.host", "localhost"), "root/ds4k");
    		CIMClient tgrCimClient = new CIMClient(tgrNs, "a", "a");
    		
    		InstanceCopier ic = new InstanceCopier(cimClient, tgrCimClient, null);
    		Enumeration enumeration = cimClient.enumInstances(new CIMObjectPath("LSISSI_ElementSettingData", ns.getNameSpace()),true,false);
    		if( enumeration.hasMoreElements() ) {
    			CIMInstance inst = (CIMInstance)enumeration.nextElement();
    			Vector v = new Vector();
    			v.add(inst);
    			ic.copyOneClass(v);
    		}
    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}
    }
}
