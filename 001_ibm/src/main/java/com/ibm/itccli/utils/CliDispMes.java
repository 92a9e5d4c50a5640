package com.ibm.itccli.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/*  class CliDispMes is ussed to display messages, prompts and errors. It is
    ussed singleton patern. The class display messages from any resource strings

    ClassArguemnt:
    String contex - key of desired istance in the table of all istances
    For example : gi("DEFAULT");

    MethodArgument:
    Object in - object for desired istances INput method. if in is null then ignore
    object out - object for desired istances OUTput method. If out is null then ignore
    if bundle is null and istance is just created then using default bundle */

public class CliDispMes implements Cloneable {

  // public static values:
  public static final boolean PASSWDWITHOUTECHO = true;

  // table whit all istances (where private var isntances as <string contex, Object istance> )
  private static Hashtable instances = new Hashtable();

  // private var of class
  private String     bundleName;
  private Locale     currentLocale;
  private ResourceBundle resBundle;
  private InputStream    in;
  private PrintStream    out;
  // reader over in, kept between calls so the lines it has read ahead are not lost
  private BufferedReader reader;
  private InputStream    readerIn;

  private static String bundleDefName;

  // constructor
  public CliDispMes() {
    currentLocale =Locale.getDefault();
    in  = System.in;
    out = System.err;
  }

  // class method to gibe istance
  public synchronized static CliDispMes gi(String context,Object in,Object out,String bundle) {
    if (context == null) return gi("DEFAULT",in,out,bundle);
    CliDispMes inst = (CliDispMes)instances.get(context);
    if (inst == null) {
      inst = new CliDispMes();
      instances.put(context,inst);
      if (bundle == null && bundleDefName != null) {
         inst.bundleName = bundleDefName;
         inst.resBundle  =inst.getBundle(bundleDefName,inst.currentLocale);
      }
    }
    if (in != null && in instanceof InputStream) inst.in = (InputStream) in;
    if (out != null && out instanceof PrintStream) inst.out = (PrintStream) out;
    if (bundle != null) {
      inst.bundleName = bundle;
      inst.resBundle  =inst.getBundle(inst.bundleName,inst.currentLocale);
    }
    return inst;
  }

  // class method to gibe istance whit (null)(null)(null) parameters
  public static CliDispMes gi(String context) {
    return gi(context, null, null, null);
  }

  // class method to gibe istance whit "DEFAULT" parameter like contex
  public static CliDispMes gi() {
    return gi("DEFAULT");
  }

  // private method to resolve messesge key (use resource bundle)
  private String resolveNow(String objmsg,String[] objparams) {
    String rezmsg = null;
    MessageFormat mesForm  =new MessageFormat("");
    try {
      rezmsg  =resBundle.getString(objmsg);
    } catch (MissingResourceException ex) {
    } catch (NullPointerException ex) {
    }
    try {
      mesForm.applyPattern(rezmsg);
    } catch (NullPointerException ex) {
    }
    rezmsg  =mesForm.format(objparams);
    return rezmsg;
  }

  private String resolveNow(String objmsg) {
    return resolveNow(objmsg, null);
  }

  // public method to resolve all types of ELEMENT IN USE FOR PROMP e.g
  // variant for message to resolve, for arguments, for err message
  public String resolve(Object objmsg,Object[] objparams,Object defmsg) {
    String[] params = null;
    String rezmsg   = "";
    String msg      = convertToString(objmsg);
    // IF MESSESGE KEY IS EMPTY LEAVE EMPTY STRING
    if (msg == null || msg.length() <= 0) return rezmsg;
    // IF HASN'T ARGUMENTS TO REPLACE LEAVE AS IS
    if (objparams != null && objparams.length > 0) {
      params = new String[objparams.length];
      for (int i = 0;i < objparams.length;i++) {
        params[i] = (objparams[i] == null) ? "null" :
                     convertToString(objparams[i]);
      }
      // IF OBTAINED A MESSAGE WILL USE IT, OR WILL USE DEFAULT MESSAGE
      rezmsg = resolveNow(msg, params);
    } else {
      rezmsg = resolveNow(msg);
    }
    if (rezmsg == null || rezmsg.length() == 0) rezmsg = convertToString(defmsg);
    // IF EVEN DEFAULT MESSAGE CANNOT BE OBTAINED WILL USE THE FIRST PARAMETER
    if (rezmsg == null) {
      rezmsg = msg;
      // IF AT LEAST ONE PARAMETER WAS SPECIFIED WILL ADD ALL OBTAINED PARAMETERS
      // TO PROCESSED MESSAGE (MAYBE INCOMPLETE)
      if (params != null)
        for (int i = 0;i < params.length;i++) rezmsg += "   "+params[i];
    }
    return rezmsg;
  }

  // public method resolve ,but not defmsg

  public String resolve(Object objmsg,Object[] objparams) {
    return resolve(objmsg,objparams, null);
  }

  // public method resolve , without arguments
  public String resolve0(Object objmsg,Object defmsg) {
    return resolve(objmsg,null,defmsg);
  }

  public String resolve0(Object objmsg) {
    return resolve(objmsg,null,null);
  }

  // public method resolve , with one or two arguments
  public String resolve1(Object objmsg,Object par1,Object defmsg) {
    Object[] objparams = new Object[] {par1};
    return resolve(objmsg,objparams,defmsg);
  }

  public String resolve1(Object objmsg,Object par1) {
    Object[] objparams = new Object[] {par1};
    return resolve(objmsg,objparams,null);
  }

  public String resolve2(Object objmsg,Object par1,Object par2,Object defmsg) {
    Object[] objparams = new Object[] {par1, par2};
    return resolve(objmsg,objparams,defmsg);
  }

  public String resolve2(Object objmsg,Object par1,Object par2) {
    Object[] objparams = new Object[] {par1, par2};
    return resolve(objmsg,objparams,null);
  }

  // public method to display some message

  public void display(String prompt,boolean newLine) {
    prompt = resolve0(prompt, prompt);
    if (newLine)
      out.println(prompt);
    else
      out.print(prompt);
  }

  public void display(String prompt) {
    display(prompt, false);
  }

  // public method to display ERROR message
  public void displayError(String prompt) {
    String err = resolve0("ERROR","ERROR");
    prompt = resolve0(prompt, prompt);
    out.println(err + " " + prompt);
  }

  public void displayWarning(String prompt) {
    String warn = resolve0("WARNING","WARNING");
    prompt = resolve0(prompt, prompt);
    out.println(warn + " " + prompt);
  }

  // width of the widest cell in each column of the table
  private int[] columnWidths(Vector vectTable) {
    if (vectTable == null || vectTable.size() == 0) return null;
    int n = vectTable.size();
    // one width for each column of the longest row, empty columns included
    int[] maxVal = new int[0];
    int i,j;
    for (i = 0;i < n;i++) {
      if (vectTable.elementAt(i) != null && vectTable.elementAt(i) instanceof Object[]) {
        Object[] elArray = (Object[])vectTable.elementAt(i);
        if (elArray.length > maxVal.length) maxVal = Arrays.copyOf(maxVal, elArray.length);
        for (j = 0;j < elArray.length;j++) {
          String elString = convertToString(elArray[j], true);
          maxVal[j] = (maxVal[j] > elString.length()) ? maxVal[j] : elString.length();
        }
      }
    } // for i
    return maxVal;
  }

  // bolean aligneColumns - true (electiv aligne the collumns)
  public void displayTable(Vector vectTable,String separator,boolean aligneColumns) {
    if (separator == null) separator = " ";
    int[] maxColVal = columnWidths(vectTable);
    if (maxColVal == null || maxColVal.length == 0) return;
    int indexMax = maxColVal.length-1;
    String leadingSpace = (aligneColumns) ? " " : "";
    StringBuffer padding = new StringBuffer();
    for (int i = 0;i < vectTable.size();i++) {
      if (vectTable.elementAt(i) != null && vectTable.elementAt(i) instanceof Object[]) {
        Object[] elArray = (Object[])vectTable.elementAt(i);
        for (int j = 0;j < elArray.length;j++) {
          String elString = convertToString(elArray[j], true);
          padding.setLength(0);
          if (aligneColumns) {
            for (int k = 0;k <= (maxColVal[j]-elString.length());k++) padding.append(" ");
          }
          if (j < indexMax)
             display(leadingSpace + elString + padding.toString() + separator);
           else
             display(leadingSpace + elString, true);
        } // for j
      }
    } // for i
  } // displayTable

  public void displayTable(Vector vectTable,String separator) {
    displayTable(vectTable,separator,true);
  }

  // public method for asking a question, wich return monitor instroduced text
  public String readText() {
    String text = "";
    if (reader == null || readerIn != in) {
      reader = new BufferedReader(new InputStreamReader(in));
      readerIn = in;
    }
    try {
      text = reader.readLine();
    } catch (IOException e) {
    }
    return text;
  }

  // askText electrv where user din't enter text
  public String askText(String prompt,boolean allowEmpty) {
    String textAsked= "";
    display(prompt);
    textAsked = readText();
    if (textAsked==null) return "";
    if (! allowEmpty & textAsked.equals("")) {
      display(prompt);
      while ((textAsked = readText()) != null && textAsked.equals(""))  display(prompt);
      if (textAsked == null) return "";
    }
    return textAsked;
  }

  public String askText(String prompt) {
    return askText(prompt, false);
  }

  // parameters (prompt, options, defOption)
  public int askOption(String prompt,String[] options,int defOption) {
    if (options == null || options.length == 0) options = new String[] {"OK"};
    int n = options.length;
    String rezprompt = resolve(prompt,null,prompt) + " (";
    String[] rezoptions = new String[n];
    // checking default
    int rezVal;
    if (defOption < 0)
      rezVal = 0;
     else if (defOption >= n)
      rezVal = n-1;
    else
      rezVal = defOption;
    // displaying options
    for (int i = 0;i < n;i++) {
      rezoptions[i] = resolve(options[i],null,options[i]);
      rezprompt += rezoptions[i] + ((i == n-1) ? "; " : ", ");
    }
    rezprompt += resolve("DEFAULT",null,"default") + "=" + rezoptions[rezVal] + ") ";
    // asking and checking options
    boolean respWrong = true;
    int i;
    while (respWrong) {
      String response = askText(rezprompt,true);
      if (response.equals("")) {
        respWrong = false;
      } else {
        for (i = 0;i < n;i++) {
          if (rezoptions[i].toLowerCase().equals(response.toLowerCase()) ||
              (rezoptions[i].substring(0,1).toLowerCase().equals
              (response.substring(0,1).toLowerCase()) & response.length() == 1)) {
            rezVal = i;
            respWrong = false;
            break;
          }
        }
      }
    }
    return rezVal;
  }

  public int askOption(String prompt,String[] options) {
    if (options == null || options.length == 0) options = new String[] {"OK"};
    int n = options.length;
    String rezprompt = resolve(prompt,null,prompt) + " (";
    String[] rezoptions = new String[n];
    // displaying options
    for (int i = 0;i < n;i++) {
      rezoptions[i] = resolve(options[i],null,options[i]);
      rezprompt += rezoptions[i] + ((i == n-1) ? "" : ", ");
    }
    rezprompt += ") ";
    // asking and checking options
    int rezVal = 0;
    boolean respWrong = true;
    while (respWrong) {
      String response = askText(rezprompt,false);
      // end of input: the first option, as for a missing default
      if (response.equals("")) break;
      for (int i = 0;i < n;i++) {
        if (rezoptions[i].toLowerCase().equals(response.toLowerCase()) ||
              (rezoptions[i].substring(0,1).toLowerCase().equals
               (response.substring(0,1).toLowerCase()) & response.length() == 1)) {
          rezVal = i;
          respWrong = false;
          break;
        }
      }
    }
    return rezVal;
  }

  // asking for yes no prompts
  public int askYesNo(String prompt, int defOption) {
    return askOption(prompt, new String[] {"YES", "NO"}, defOption);
  }

  public int askYesNo(String prompt) {
    return askOption(prompt, new String[] {"YES", "NO"});
  }

  public int askYesNoCancel(String prompt,int defOption) {
    return askOption(prompt, new String[] {"YES", "NO", "CANCEL"}, defOption);
  }

  public int askYesNoCancel(String prompt) {
    return askOption(prompt, new String[] {"YES", "NO", "CANCEL"});
  }

  // ask password
  public String askPassword(String askPrompt,String confirmPrompt,String valuesNotMatchPrompt) {
    String passConf;
    String passRead;
    /* read password*/
    while ((passRead = askTextWithoutEcho(askPrompt)) != null && passRead.equals(""));
    if (passRead == null) return null;
    /*confirm password*/
    while ((passConf = askTextWithoutEcho(confirmPrompt)) != null && passConf.equals(""));
    if (passConf == null) return null;
    /*compare password*/
    if (passConf.equals(passRead))
      return passRead;
    else {
      display(valuesNotMatchPrompt, true);
      return null;
    }
  }

  // public methos to change bundle
  public synchronized void setBundle(String bundle) {
    if (bundle != null) bundleName = bundle;
    try {
      resBundle = ResourceBundle.getBundle(bundle,currentLocale);
    } catch (NullPointerException e) {
      // we don't do nothing, in that case
    } catch (MissingResourceException e) {
    }
  }

  public synchronized void setBundle(String bundle,Locale locale) {
    if (bundle != null) bundleName = bundle;
    if (locale != null) currentLocale = locale;
    try {
      resBundle = ResourceBundle.getBundle(bundle,locale);
    } catch (NullPointerException e) {
      // we don't do nothing, in that case
    } catch (MissingResourceException e) {
    }
  }

  // public method get parameter from istance (bundleName, currentLocale, resBundle)
  public synchronized String getBundleName() {
    return bundleName;
  }

  public synchronized Locale getLocale() {
    return currentLocale;
  }

  public synchronized ResourceBundle getBundle() {
    return resBundle;
  }

  // class method to set bundle if new isntances, is creating
  public static void setBundleDefName(String bundle) {
    bundleDefName = bundle;
  }

  public static String getBundleDefName() {
    return bundleDefName;
  }

  // private method , check if a bundle exist in resource
  private synchronized ResourceBundle getBundle(String bundle,Locale locale) {
    ResourceBundle resBundle = null;
    try {
      resBundle = ResourceBundle.getBundle(bundle,locale);
      bundleName = bundle;
      currentLocale = locale;
    } catch (NullPointerException e) {
      // we don't do nothing, in that case
    } catch (MissingResourceException e) {
    }
    return resBundle;
  }

  // setters for the output and input streams
  public void setOut(Object out) {
    if (out != null && out instanceof PrintStream) this.out= (PrintStream)out;
  }

  public void setInt(Object in) {
    if (in != null && in instanceof InputStream) this.in= (InputStream)in;
  }
  // convert an object to String
  public static String convertToString(Object obj,boolean null2empty) {
    String rez = null;
    if (obj != null) {
      if (obj instanceof Date)
        rez = DateFormat.getDateTimeInstance().format((Date)obj);
      else
        rez = obj.toString();
    }
    if (rez == null && null2empty) rez = "";
    return rez;
  }

  public static String convertToString(Object obj) {
    return convertToString(obj, false);
  }

  // make a clone
  // IF NEW CONTEX IS NULL "DEFAULT" IS USED

  public synchronized static void makeClone(String oldContext,String newContext) {
    CliDispMes giOld = gi(oldContext);
    if (newContext == null) newContext = "DEFAULT";
    try {
      instances.put(newContext, giOld.clone());
    } catch (CloneNotSupportedException e) {
    }
  }

  // temporary hiding the monitoru echo

  private String askTextWithoutEcho(String mesToShow) {
    String str = "";
    PasswordMaskingThread thread = new PasswordMaskingThread(this);
    thread.messageToRedisplay = "\r"+mesToShow + "           "+"\r"+mesToShow;
    thread.start();
    str = readText();
    thread.stop = true;
    // null at the end of input
    return str;
  }

  // class internal use to temporary hiding the display messages
  private static class PasswordMaskingThread extends Thread {
    public boolean stop;
    public String  messageToRedisplay;
    final CliDispMes owner;

    PasswordMaskingThread(CliDispMes mes) {
      owner = mes;
      stop  = false;
      messageToRedisplay = "";
    }

    public void run() {
      while(true  && !stop){
        // delay 50 ms
        try {Thread.sleep(50);} catch (InterruptedException e) {};
        if (!stop)  owner.out.print(messageToRedisplay);
        owner.out.flush();
      }
    }
  } // PasswordMaskingThread

} // class CliDispMes
