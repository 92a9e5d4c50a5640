/*
 * Runs a console that reads lines from standard input and passes each trimmed line to
 * Command.exec. The private helpers build a MOF compilation set from a Miner: one file per mined
 * class, a header that includes the qualifier file and every class file, and a copy of the
 * qualifier file. A further helper runs the external MOF compiler over the header and logs its
 * output.
 */
package com.ibm.cimom;

import com.ibm.cimom.command.Command;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import com.ibm.cim.CIMClass;

public class SimuEngine {
    public static final String _qualifierMOFFile = "qualifiers.mof";
    public static final String _headMOFFile = "cimEngineHeader.mof";
    /**
     * "." resolves against the JVM's working directory, so qualifiers.mof is read from wherever
     * the program was started.
     */
    public static final String _qualifierDir = ".";
    
    private String _mofToolUrl = "c:/pegasus/bin/cimmofl.exe";
    private String _repositoryDir = "c:/pegasus";
   
    private String _srcUsr = "a";
    private String _srcPwd = "a";
    private String _srcNs = "root/SampleProvider";
    private String _srcUrl = "http://localhost";
    private String _destDir = "C:/dev/workspace_dmb_integrate/SANSimulator/DS4000";
    
    private String _tgrUsr = "a";
    private String _tgrPwd = "a";
    private String _tgrNs = "root/interop";
    private String _tgrUrl = "http://localhost";
    
    public SimuEngine() {
    }
    
    public void run() {
    	try {
    		System.out.println("Welcome, you can use 'help' to list all commands!");
    		
    		String inputLine;
    		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    		while( true ) {
    			// At end of input readLine returns null and trim throws; that and any other
    			// exception leave the loop through the catch below, ending run.
    			inputLine = reader.readLine().trim();
    			Command.exec(inputLine);
    		}
    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}
    }

    /**
     * generate mof for each class
     * @param miner
     */
    private void genAllMOF(Miner miner, String destDir) {
        // generate MOF for each class
    	MOFWriter writer = new MOFWriter(destDir);
    	for( int i = 0; i < miner.getNonAssocClasses().size(); i++ )
    		writer.genMOF((CIMClass)miner.getNonAssocClasses().get(i));
    	for( int i = 0; i < miner.getAssocClasses().size(); i++ )
    		writer.genMOF((CIMClass)miner.getAssocClasses().get(i));
    }
    
    /**
     * generate the header of mof file to be feed to MOFTool
     * @param miner
     * @throws Exception
     */
    private void genMOFHeader(Miner miner, String destDir) throws Exception {
        File outputFile = new File(destDir, _headMOFFile);
        DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        os.writeBytes("#pragma locale (\"en_US\")\n");
        // The qualifier file is included first because class declarations use those qualifiers.
        // Classes follow in Miner's list order, where each class comes after its superclass and
        // referenced classes, and non-association classes come before the associations that refer
        // to them.
        os.writeBytes("#pragma include (\"" + _qualifierMOFFile + "\")\n");
        for( int i = 0; i < miner.getNonAssocClasses().size(); i++ )
        	os.writeBytes("#pragma include (\"" + ((CIMClass)miner.getNonAssocClasses().get(i)).getName() + ".mof\")\n");
        for( int i = 0; i < miner.getAssocClasses().size(); i++ )
        	os.writeBytes("#pragma include (\"" + ((CIMClass)miner.getAssocClasses().get(i)).getName() + ".mof\")\n");
        os.close();
    }
    
    private void copyQualifierFile(String qualifierDir, String destDir) throws Exception {
        File inputFile = new File(qualifierDir, _qualifierMOFFile);
        DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
        File outputFile = new File(destDir, _qualifierMOFFile);
        DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        String str;
        // Each line is re-terminated with a single newline, so a CRLF-ended line becomes LF-ended.
        // readLine and writeBytes map bytes to chars one to one, so the bytes within a line pass
        // through unchanged.
        while( (str = is.readLine()) != null ) {
        	os.writeBytes(str + "\n");
        }
        is.close();
        os.close();
    }
    
    /**
     * compile the mof files with the MOF tool and log its output
     * @throws Exception
     */
    private void buildMOF(String mofToolUrl, String tgrNs, String repositoryDir, String destDir, String headMOFFile) throws Exception {
    	System.out.println(mofToolUrl + " -n" + tgrNs + " -R" + repositoryDir + " " + destDir + "/" + headMOFFile);
        // Runtime.exec splits this string on whitespace, so no path may contain spaces. With the
        // default fields the command is c:/pegasus/bin/cimmofl.exe -nroot/interop -Rc:/pegasus
        // followed by the header path.
        Process process = Runtime.getRuntime().exec(mofToolUrl + " -n" + tgrNs + " -R" + repositoryDir + " " + destDir + "/" + headMOFFile);
        DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(destDir + "/buildMOF.log")));
        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String str;
        // Only standard output is read, until the compiler closes it; buildMOF.log in destDir is
        // overwritten on each build.
        while( (str = br.readLine()) != null ) {
        	System.out.println(str);
        	os.writeBytes(str + "\n");
        }
        os.close();
    }

    
    public static void main(String[] args) {
    	try {
    		SimuEngine eng = new SimuEngine();
    		eng.run();
    	}
    	catch( Exception e ) {
            e.printStackTrace();
    	}
    }
    
}
