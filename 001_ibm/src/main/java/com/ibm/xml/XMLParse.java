/*
 * Builds a tree of XMLNode objects from an XML document through SAX callbacks, using a Xerces
 * reader created by class name. Each constructor creates the reader, registers this object as both
 * content and error handler, and switches off external entity and DTD loading; the InputStream and
 * Reader constructors also keep an input source for parse(). Each parse method resets the node
 * state and runs the reader, which calls startElement, characters and endElement in document
 * order. It then returns the first element started, the document root. Parse errors are printed to
 * standard error rather than thrown, so the result is null when no element was reached.
 */
package com.ibm.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML parser.
 *
 * This currently uses the xerces parser
 */
public class XMLParse extends DefaultHandler {
   /**
    * Loaded by reflection in each constructor; the class must implement XMLReader or the cast
    * fails.
    */
   private static final String parserName = "org.apache.xerces.parsers.SAXParser";

   XMLReader parser;

   /**
    * Most recently started element; characters() appends text to it.
    */
   XMLNode       currentNode = null;
   /**
    * First element started in the current parse, returned as the root.
    */
   XMLNode       topNode = null;;
   /**
    * Elements opened but not yet closed, innermost last; its top is the parent of the next element
    * started.
    */
   Vector        nodeStack = new Vector();

   /**
    * Source read by parse() with no arguments; it stays null after the package-private
    * constructor.
    */
   InputSource   inputStream;

   XMLParse() {
      try {
         parser = 
           (XMLReader)Class.forName(parserName).newInstance();
         if (parser == null) {
            throw new InstantiationException("Failed to create parser");
         }
         parser.setContentHandler(this);
         parser.setErrorHandler(this);
         disableExternalEntities();
      } catch (ClassNotFoundException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (IllegalAccessException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (InstantiationException ce) {
         System.err.println("Failed to create parser: " + ce);
      }
      inputStream = null;
   }

   public XMLParse(InputStream sin) {
      try {
         parser = 
            (XMLReader)Class.forName(parserName).newInstance();
         if (parser == null) {
            throw new InstantiationException("Failed to create parser");
         }
         parser.setContentHandler(this);
         parser.setErrorHandler(this);
         disableExternalEntities();
      } catch (ClassNotFoundException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (IllegalAccessException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (InstantiationException ce) {
         System.err.println("Failed to create parser: " + ce);
      }
      inputStream = new InputSource(sin);
   }

   public XMLParse(Reader rin) {
      try {
         parser = 
           (XMLReader)Class.forName(parserName).newInstance();
         if (parser == null) {
            throw new InstantiationException("Failed to create parser");
         }
         parser.setContentHandler(this);
         parser.setErrorHandler(this);
         disableExternalEntities();
      } catch (ClassNotFoundException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (IllegalAccessException ce) {
         System.err.println("Failed to create parser: " + ce);
      } catch (InstantiationException ce) {
         System.err.println("Failed to create parser: " + ce);
      }
      inputStream = new InputSource(rin);
   }

   // Keeps the parser from resolving external entities and DTDs
   private void disableExternalEntities() {
      // Any unsupported feature raises a SAXException, which is ignored; once one call fails, the
      // remaining calls in this block are skipped.
      try {
         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (SAXException e) {
         // parser does not support these features
      }
   }

   public void startDocument() {
   }

   public void startElement(String uri, String local, String qname,
                         Attributes attrs) {
      // The node is built from the qualified name, prefix included, and the element's attributes.
      currentNode = new XMLNode(qname, attrs);

      // Only the first element of a parse sets topNode, because every parse method resets it to
      // null.
      if (topNode == null)
         topNode = currentNode;

      // Set yourself on your parents stack

      if (nodeStack.size() > 0) {
         // The top of the stack is the still-open enclosing element; the new node is attached to
         // it through setChild and then pushed, so its own children attach to it in turn.
         XMLNode parent = (XMLNode)nodeStack.elementAt(nodeStack.size() - 1);
         parent.setChild(currentNode);
      }
      nodeStack.addElement(currentNode);
   }

   public void endElement(String uri, String local, String qname) {
      // Pops the element being closed; the size check guards against an end with no matching
      // start.
      if (nodeStack.size() > 0)
         nodeStack.removeElementAt(nodeStack.size() - 1);
   }

   public void characters(char[] ch, int start, int length) {
      String line = new String(ch, start, length);

      // A chunk that is exactly one newline, such as the break between tags, is dropped. Other
      // chunks, whitespace included, are concatenated because SAX may split one text run over
      // several calls, e.g. "ab" then "cd" gives "abcd".
      if (length > 0) {
         if (ch[start] == '\n' && length == 1)
            return;

         String s = currentNode.getText();
         if (s == null) {
            currentNode.assignText(line);
         } else {
            s = s.concat(line);
            currentNode.assignText(s);
         }
      }
   }

   public void ignorableWhitespace(char[] ch, int start, int length) {
   }

   private String errorInfo(SAXParseException ex) {
      String errmsg = "Line:" + ex.getLineNumber();
      errmsg += "(" + ex.getColumnNumber() + ")";
      return errmsg;
   }

   /**
    * Warnings and recoverable errors are ignored so that parsing continues.
    */
   public void warning(SAXParseException ex) {
   }

   public void error(SAXParseException ex) {
   }

   /**
    * Rethrowing stops the parse; the parse methods catch it and return whatever tree was built so
    * far.
    */
   public void fatalError(SAXParseException ex) throws SAXException {
      throw ex;
   }

   /**
    * fullFile is passed as a SAX system identifier, so it names a URI to read rather than holding
    * the XML text itself.
    */
   public XMLNode parse(String fullFile) {
      // Resetting the state lets one instance parse several documents in turn.
      currentNode = null;
      topNode = null;
      nodeStack = new Vector();

      try {
         parser.parse(fullFile);
      } catch (org.xml.sax.SAXException ce) {
         System.err.println("sax exception " + ce);
      } catch (IOException ce) {
         System.err.println("IO exception " + ce);
      }

      return topNode;
   }

   public XMLNode parse() {
      currentNode = null;
      topNode = null;
      nodeStack = new Vector();

      try {
         parser.parse(inputStream);
      } catch (org.xml.sax.SAXException ce) {
         System.err.println("sax exception " + ce);
      } catch (IOException ce) {
         System.err.println("IO exception " + ce);
      }

      return topNode;
   }

   /**
    * Any exception, runtime ones included, is caught here, and only the word "exception" is
    * printed.
    */
   public XMLNode parse(InputStream cin) {
      currentNode = null;
      topNode = null;
      nodeStack = new Vector();
      try {

         parser.parse(new InputSource(cin));

      } catch (Exception e) {
         System.err.println("exception");
      }

      return topNode;
   }
}
