/*
 * Parses command-line flags for a CIMOM login and an output directory, then, when exec is called,
 * mines classes from that CIMOM and writes them out as MOF files. exec first checks that the CIMOM
 * can be reached and that qualifiers.mof exists in the working directory. It then connects a
 * client, lets Miner collect the classes, and writes one MOF per class. Last it writes a header
 * MOF that includes them all, and copies qualifiers.mof next to them. Any help or usage error
 * during parsing clears _continued, which turns exec into a no-op.
 */
package com.ibm.cimom.command;

import com.ibm.cimom.MOFWriter;
import com.ibm.cimom.Miner;
import com.ibm.cimom.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMClient;

public class MineCommand {

	private String _srcUsr = "default";

	private String _srcPwd = "default";

	private String _srcNs = "default";

	private String _srcUrl = "default";
	
	private String _destDir = "default";

	/**
	 * Set to false by printHelp; exec checks it, so a help request or bad option produces no
	 * mining.
	 */
	private boolean _continued = true;

	public MineCommand(String[] paras) {
		parse(paras);
	}

	/**
	 * The write steps must follow mineClasses, since they read the mined class lists; the header
	 * and the qualifier copy both land in _destDir beside the class files.
	 */
	public void exec() throws Exception {
		if (_continued) {
			checkPre();
			System.out.println("Mining is starting...");
			CIMNameSpace ns = new CIMNameSpace(_srcUrl, _srcNs);
			CIMClient sourceClient = new CIMClient(ns, _srcUsr, _srcPwd);

			Miner miner = new Miner(sourceClient);
			miner.mineClasses();
			genAllMOF(miner, _destDir);
			genMOFHeader(miner,_destDir);
			copyQualifierFile(".",_destDir);
			System.out.println("Mining is finished, the mined MOF files are under:<"+_destDir+">!");
		}
	}

	/**
	 * Flags are read in flag/value pairs, and a repeated flag keeps its last value; for example
	 * "-u admin -x y" sets _srcUsr, then hits -x, prints help and stops with the remaining fields
	 * left at "default".
	 */
	private void parse(String[] paras) {
		if (paras == null || paras.length == 0) {
			printHelp(null);
		} else if (paras.length == 1) {
			if (paras[0].equals("-h")) {
				printHelp(null);
			} else {
				printHelp("mine: Incorrect usage for option " + paras[0] + ".");
			}
		} else {
			for (int i = 0; i < paras.length; i += 2) {
				if (paras[i].equals("-u")) {
					_srcUsr = paras[i + 1];
				} else if (paras[i].equals("-p")) {
					_srcPwd = paras[i + 1];
				} else if (paras[i].equals("-n")) {
					_srcNs = paras[i + 1];
				} else if (paras[i].equals("-l")) {
					_srcUrl = paras[i + 1];
				} else if (paras[i].equals("-d")) {
					_destDir = paras[i + 1];
				} else {
					printHelp("mine: Incorrect for option " + paras[i] + ".");
					break;
				}
			}
		}
	}

	private void printHelp(String errMsg) {
		if (errMsg != null) {
			System.out.println(errMsg);
		}

		String helpStr = "Usage: mine  -h \n"
				+ "mine  [ -h ] [ -u username ] [ -p password ] [ -n namespace] [ -l location ] [ -d dir ]\n"
				+ "Options : \n" + "-h          - display this help message \n"
				+ "-u          - user name to log in CIMOM \n"
				+ "-p          - password to log in CIMOM \n"
				+ "-n          - namespace of CIMOM \n"
				+ "-l          - url location to connect CIMOM, example: http://localhost \n"
				+ "-d          - destination directory path to put mined MOF files \n";
		System.out.println(helpStr);
		_continued = false;
	}

	private void checkPre() throws Exception {
		// Done before any file is written, so a bad login or missing qualifiers.mof aborts the run
		// with nothing produced.
		Util.checkCIMOM(_srcUsr, _srcPwd, _srcNs, _srcUrl);
		// check is qualifier file under the execution directory
		Util.checkQualifierFile(".", "qualifiers.mof");
	}

	/**
	 * Non-association classes are written before association classes, the same order genMOFHeader
	 * lists them in.
	 */
	private void genAllMOF(Miner miner,String destDir) {

		MOFWriter writer = new MOFWriter(destDir);

		for (int i = 0; i < miner.getNonAssocClasses().size(); i++) {
			writer.genMOF((CIMClass) miner.getNonAssocClasses().get(i));
		}

		for (int i = 0; i < miner.getAssocClasses().size(); i++) {
			writer.genMOF((CIMClass) miner.getAssocClasses().get(i));
		}

	}

	private void genMOFHeader(Miner miner,String destDir) throws Exception {
		
		// Includes qualifiers.mof first and then each class file by class name, matching the
		// per-class MOF files written by genAllMOF.
		File outputFile = new File(destDir, "cimEngineHeader.mof");
		DataOutputStream os = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(outputFile)));

		os.writeBytes("#pragma locale (\"en_US\")\n");
		os.writeBytes("#pragma include (\"qualifiers.mof\")\n");

		for (int i = 0; i < miner.getNonAssocClasses().size(); i++) {
			os.writeBytes("#pragma include (\""
					+ ((CIMClass) miner.getNonAssocClasses().get(i)).getName()
					+ ".mof\")\n");
		}

		for (int i = 0; i < miner.getAssocClasses().size(); i++) {
			os.writeBytes("#pragma include (\""
					+ ((CIMClass) miner.getAssocClasses().get(i)).getName()
					+ ".mof\")\n");
		}

		os.close();

	}

	/**
	 * Copies line by line, writing each line back with a "\n" ending whatever line ending the
	 * source used.
	 */
	private void copyQualifierFile(String qualifierDir, String destDir)
			throws Exception {
		File inputFile = new File(qualifierDir, "qualifiers.mof");
		DataInputStream is = new DataInputStream(new BufferedInputStream(
				new FileInputStream(inputFile)));

		File outputFile = new File(destDir, "qualifiers.mof");
		DataOutputStream os = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(outputFile)));

		String str="";
		while ((str = is.readLine()) != null) {
			
			os.writeBytes(str+"\n");
		}
		
		is.close();
		os.close();

	}
}
