/*
 * Holds one named request parameter with a mode that decides how getArgValue renders it. In the
 * default mode the value is wrapped in VALUE tags, in VALUESET mode it is returned unchanged, and
 * a null value gives an empty string.
 */
package com.ibm.xml;

class Param {

   static final int VALUENOTSET = 0; // This is the default.  Values will be surrounded by <VALUE>string</VALUE>
   static final int VALUESET = 1;
   
   String argName;
   String argValue;
   int argMode;

   Param(String argname, int mode, String value) {
      this.argName = argname;
      this.argValue = value;
      this.argMode = mode;
   }
   Param(String argname, String value) {
      this.argName = argname;
      this.argValue = value;
      this.argMode = Param.VALUENOTSET;
   }

   /**
    * Booleans are stored as TRUE or FALSE in the default mode.
    */
   Param(String argname, boolean value) {
      this.argName = argname;
      if( value){
         this.argValue = "TRUE";
      } else {
         this.argValue = "FALSE";
      }
      this.argMode = Param.VALUENOTSET;
   }
        
   String getArgName() {
      return argName;
   }

   String getArgValue() {
      if (argValue != null) {
         if (argMode == VALUENOTSET) {
            return "<VALUE>" + argValue + "</VALUE>";
         } else {
            return argValue;
         }
      }

      return "";
   }

}
