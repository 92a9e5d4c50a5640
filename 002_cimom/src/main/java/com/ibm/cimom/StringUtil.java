/*
 * Converts between plain text and double-quoted literal text with backslash escapes. unquote
 * strips a surrounding pair of double quotes and passes the inside to unescapeString, which turns
 * each two-character escape into the character it names. quote goes the other way by wrapping the
 * result of escape in double quotes. Every public method is static and keeps no state, and the
 * private constructor prevents instances.
 */
package com.ibm.cimom;

public class StringUtil {



  private static final char NEXT_LINE_CHARACTER = '\n';
  private static final int MAX_LENGTH = 1000;

  private StringUtil() {
  }

  /**
   * Wraps escape(inp) in double quotes; escape returns its argument unchanged, so abc becomes
   * "abc" and any quote already inside inp stays as it is. A null inp throws NullPointerException
   * at inp.length().
   */
  public static String quote(String inp) {
    StringBuffer sb = new StringBuffer(inp.length());
    sb.append('\"');

    sb.append(escape(inp));

    sb.append('\"');

    return sb.toString();
  }

  public static String escape(String str) {
    return str;
  }

  private static String constrainStr(String str) {
    StringBuffer sb = new StringBuffer();

    if (str.length() < MAX_LENGTH) {
      sb.append(str);
    } else {
      int nextLine = nextLinePos(str);
      if (nextLine == -1) {
        sb.append(str.substring(0, MAX_LENGTH));
        sb.append(NEXT_LINE_CHARACTER);
        sb.append(constrainStr(str.substring(MAX_LENGTH)));
      } else {
        sb.append(constrainStr(str.substring(0, nextLine)));
        sb.append(str.charAt(nextLine));
        sb.append(constrainStr(str.substring(nextLine + 1)));
      }
    }
    return sb.toString();
  }

  private static int nextLinePos(String str) {
    int pos = str.length() + 1;
    char characters[] = {'\n', '\r'};

    for (int i = 0; i < characters.length; i++) {
      int tmp = str.indexOf(characters[i]);
      if ((tmp >= 0) && (tmp < pos)) {
        pos = tmp;
      }
    }
    if (pos > str.length()) {
      pos = -1;
    }
    return pos;
  }

  /**
   * Walks the input once, copying ordinary characters and replacing each backslash plus the
   * character after it by one output character, so the four characters a, backslash, t, b give a,
   * tab, b. Each backslash consumes exactly the next character, which is why a doubled backslash
   * yields one backslash and never starts a second escape.
   */
  public static String unescapeString(String inp) {
    StringBuffer sb = new StringBuffer();
    int size = inp.length();
    for (int i = 0; i < size; i++) {
      char ch = inp.charAt(i);
      if (ch == '\\') {
        //If we get to the end and then find a backslash
        if (++i >= size) {
          throw new IllegalArgumentException("String ended with an escape, but there was no subsequent character to escape");
        } else {
          ch = inp.charAt(i);
          switch (ch) {
            case 'b':
              sb.append('\b');
              break;
            case 't':
              sb.append('\t');
              break;
            case 'n':
              sb.append('\n');
              break;
            case 'f':
              sb.append('\f');
              break;
            case 'r':
              sb.append('\r');
              break;
            case '"':
              sb.append('\"');
              break;
            case '\'':
              sb.append('\'');
              break;
            case '\\':
              sb.append('\\');
              break;
            // \x and \X are not decoded: a backslash and a lower-case x are put back, and the hex
            // digits that follow are copied as ordinary characters on later passes, so \X0041
            // comes out as \x0041.
            case 'x':
            case 'X':
              sb.append("\\x");
              break;
            // Any other character after a backslash, such as q, rejects the whole string instead
            // of passing the pair through.
            default:
              throw new IllegalArgumentException("Invalid escape sequence '" +
                  ch + "' (valid sequences are " +
                  " \\b " +
                  " \\t " +
                  " \\n " +
                  " \\f " +
                  " \\r " +
                  " \\\" " +
                  " \\\' " +
                  " \\\\" +
                  " \\x0000 \\X0000 " +
                  ")");
          }
        }
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Only a value that starts with a double quote is treated as a literal; anything else, including
   * text that holds escapes, is returned untouched. A value that starts but does not end with a
   * quote is rejected, and the inside of a closed one is unescaped, so a quoted a\nb becomes a,
   * newline, b.
   */
  public static String unquote(String value) {
    if (value.startsWith("\"")) {
      if (!value.endsWith("\"")) {
        throw new IllegalArgumentException("String literal " +
            value +
            " is not properly closed by a double quote.");
      }
      value = unescapeString(value.substring(1, value.length() - 1));
    }
    return value;
  }

  /**
   * Prints a long multi-line property description after passing it through escape, so the text
   * appears with its newlines and inner quotes as they are.
   */
  public static void main(String[] args) {
    String str = "RequestedState is an integer enumeration that indicates the last requested or desired state for the element. The actual state of the element is represented by EnabledState. This property is provided to compare the last requested and current enabled or disabled states. Note that when EnabledState is set to 5 (\"Not Applicable\"), then this property has no meaning. By default, the RequestedState of the element is 5 (\"No Change\"). Refer to the EnabledState property description for explanations of the values in the RequestedState enumeration. \n"
        + "It should be noted that there are two new values in RequestedState that build on the statuses of EnabledState. These are \"Reboot\" (10) and \"Reset\" (11). Reboot refers to doing a \"Shut Down\" and then moving to an \"Enabled\" state. Reset indicates that the element is first \"Disabled\" and then \"Enabled\". The distinction between requesting \"Shut Down\" and \"Disabled\" should also be noted. Shut Down requests an orderly transition to the Disabled state, and might involve removing power, to completely erase any existing state. The Disabled state requests an immediate disabling of the element, such that it will not execute or accept any commands or processing requests. \n\n"
        + "This property is set as the result of a method invocation (such as Start or StopService on CIM_Service), or can be overridden and defined as WRITEable in a subclass. The method approach is considered superior to a WRITEable property, because it allows an explicit invocation of the operation and the return of a result code. \n\n"
        + "A particular instance of EnabledLogicalElement might not support RequestedStateChange. If this occurs, the value 12 (\"Not Applicable\") is used.";
    System.out.println(StringUtil.escape(str));
  }
}
