package com.ibm.cim;

import com.ibm.xml.XMLCIM;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Provider;
import java.security.Security;
import java.util.StringTokenizer;

/**
 * CIMNameSpace specifies a 'file'-like way to organize CIM Schema/Object
 *  Representation data.  Part of these classes function is to provide 
 * the method of access to the LOCALNAMESPACEPATH classes.
 * <p>
 * The general format to instantiate this class is:
 * <BLOCKQUOTE><PRE>
 *     CIMNameSpace(&lt;host&gt; &lt;namespace&gt; &lt;convert&gt;)
 * </PRE></BLOCKQUOTE><p>
 * Where <b>&lt;host&gt;</b>is the name of the host being addressed.
 * It contains a hostname, or without a hostname to default to the current host.
 * It may also contain a fully-qualified Host/URL path.  <b>&lt;namespace&gt;</b>
 *  is the namespace string, ie \\root\\ibm.  If <b>&lt;namespace&gt;</b>is null, then
 * \root\ibm is used.
 * <p>
 * If the boolean variable  <b>&lt;convert&gt;</b>is true, then the slashes and
 * backslashes in the namespace are replaced by the platform file separator.
 * <p>
 * Note, you may set the host, namespace and port etc after object instantiation, if you so desire,
 * through the appropriate methods prior to method calls.
 * <p> 
 * Default port and protocol for the base CIMNameSpace class are port 5989 and http respectively.<p>
 * Sample code fragment to access the Localnamespace paths:
 * <BLOCKQUOTE><PRE>
 *     CIMObjectPath path = new CIMObjectPath();
 * 
 *     CIMNameSpace[] names = path.enumerateNameSpacesOfClient();
 *     for(int i = 0; i < names.length; ++i)
 *     {
 * 	   System.out.println(names[i].getNameSpace() );
 *     }
 * </PRE></BLOCKQUOTE><p>
 * <b>Comments:</b>
 * <LI>To use the IBM SSL provider, use setSSL() in this object (or setProtocol("https")); a host URL
 * starting with https installs the 'com.ibm.net.ssl.internal.www.protocol' protocol handlers.  To use the Sun SSL
 * provider, instantiate this object with the boolean variable isSun set to true, which installs the
 * 'com.sun.net.ssl.internal.www.protocol' protocol handlers.
 *
 * @see CIMObjectPath
 */

public class CIMNameSpace implements Serializable {

	/** Defines a String representing the de facto standard CIM nameSpace name */
	public static final String DEFAULT_NAMESPACE = "\\root\\ibm";

	/** Defines a port constant for the non-SSL protocol port, at the de facto standard value 5988 **/
	public static final int DEFAULT_NONSSL_PORT = 5988;

	/** Defines a port constant for the SSL protocol port, at the de facto standard value 5989 **/
	public static final int DEFAULT_SSL_PORT = 5989;

	/** Defines a port constant for the non-SSL indication protocol port, value 5987 **/
	public static final int DEFAULT_NONSSLIND_PORT = 5987;

	/** Defines a port constant for the SSL indication protocol port, value 5990 **/
	public static final int DEFAULT_SSLIND_PORT = 5990;

	/** Defines the default port constant, value 5989 **/
	public static final int DEFAULT_PORT		= DEFAULT_SSL_PORT;
	
	/** Defines the default indication port constant, value 5990 **/
	public static final int DEFAULT_IND_PORT 	= DEFAULT_SSLIND_PORT;

	/** Defines a constant for the Basic Authentication non-SSL protocol. **/
	public static final boolean BASIC_AUTHENTICATION = false;

	/** Defines a constant for the Digest Authentication authentication. **/
	public static final boolean DIGEST_AUTHENTICATION = !BASIC_AUTHENTICATION;

	private static final String PROT_HANDLER_PROP_KEY = "java.protocol.handler.pkgs";

	private static final String PROT_HANDLER_PROP_IBM = "com.ibm.net.ssl.internal.www.protocol";

	private static final String PROT_HANDLER_PROP_SUN = "com.sun.net.ssl.internal.www.protocol";

	/** Defines a constant for the IBM JSSE provider class "com.ibm.jsse.IBMJSSEProvider" */
	public static final String JSSE_PROV_IBM = "com.ibm.jsse.IBMJSSEProvider";

	/** Defines a constant for the Sun JSSE provider class "com.sun.net.ssl.internal.ssl.Provider" */
	public static final String JSSE_PROV_SUN = "com.sun.net.ssl.internal.ssl.Provider";

	/** Defines a constant for the IBM Null Provider provider class "com.ibm.cimom.security.IBMNullTrustProvider" */
	public static final String NULL_PROV_IBM = "com.ibm.cimom.security.IBMNullTrustProvider";

	/** Defines a constant for the Sun Null Provider provider class "com.ibm.cimom.security.SunNullTrustProvider" */
	public static final String NULL_PROV_SUN = "com.ibm.cimom.security.SunNullTrustProvider";

	/** Defines a constant for the IBM JSSE name string "IBMJSSE".  This is NOT the name of the provider. */
	public static final String JSSE_NAME_IBM = "IBMJSSE";

	/** Defines a constant for the SUN JSSE name string "SunJSSE".  This is NOT the name of the provider. */
	public static final String JSSE_NAME_SUN = "SunJSSE";

	/** Defines a constant for the IBM Null Provider provider class name "IBMNullTrustProvider". */
	public static final String NULL_NAME_IBM = "IBMNullTrustProvider";

	/** Defines a constant for the Sun Null Provider provider  class name "SunNullTrustProvider". */
	public static final String NULL_NAME_SUN = "SunNullTrustProvider";

	/** The default namespace */
	private String nameSpace = DEFAULT_NAMESPACE;

	/** The host to contact */
	private String hostName = null;

	/** The hostname in URL format */
	private URL hostURL = null;

	/** The port number to use */
	private int portNumber = DEFAULT_PORT; 

	/** The indication port number to use */
	private int indicationPort = DEFAULT_IND_PORT;

	/** The protocol to use.  Default is to not use SSL */
	private String protocol = "http"; // no SSL

	/** The indication protocol to use */
	private String indicationProtocol = "http";

	/** The language header to set. */
	private String language = null;

	/** Using authentication or not? */
	private boolean authentication = BASIC_AUTHENTICATION;

	/** Using http 1.1? */
	private boolean http11 = true;

	/** Close connections. */
	private boolean closeConnections = false;

	/** Indicated that this object will be used for indications */
	private boolean indications = false;

	/** Trust store used for https connections */
	private String trustStore = null;

	/** Trust password used for https connections */
	private String trustPassword = null;

	/** Whether SSL is from Sun provider */
	private boolean isSunProvider = false;

	/** Whether or not to enforce server authentication.  -1 when not set */
	private short sServerAuth = (short)-1;

	public CIMNameSpace( )
	{
		this(null, null);
	}

	public CIMNameSpace(String cimomhost)
	{
		this(cimomhost, null);
	}

	public CIMNameSpace(String cimomhost, String ns)
	{
		this(cimomhost, ns, true);
	}

	public CIMNameSpace(String cimomhost, String ns, boolean parse)
	{
		this(cimomhost, ns, parse, false);
	}

	public CIMNameSpace(String cimomhost, String ns, boolean parse, boolean useSun)
	{
		super();

		if( ns != null )
			nameSpace = ns;
		if ( parse )
		{
			nameSpace = nameSpace.replace('/', File.separatorChar);
			nameSpace = nameSpace.replace('\\', File.separatorChar);
		}

		construct(cimomhost, useSun);

	}


	private void construct(String cimomhost, boolean useSun)
	{
		isSunProvider = useSun;
		if( cimomhost != null && !cimomhost.equals("$$Not$$Set$$") )
		{
			if (cimomhost.indexOf('/') == -1 )
			{
				hostName = cimomhost;
			}
			else
			{
				if ( cimomhost.startsWith("https") )
				{
					if ( ! initializeSslEnvironment( useSun ) )
						throw new IllegalArgumentException("HTTPS protocol not available." );
				}
				try
				{
					hostURL = new URL(cimomhost);
					hostName = hostURL.getHost();
					portNumber = hostURL.getPort();
					protocol = hostURL.getProtocol();				
					if ( portNumber == -1 ) portNumber = isSSL() ? DEFAULT_SSL_PORT : DEFAULT_NONSSL_PORT;
				}
				catch ( MalformedURLException me )
				{
					if ( cimomhost.indexOf('/') >= 0 || cimomhost.indexOf('\\') >= 0 )
						throw new IllegalArgumentException(cimomhost);
				}
			}
		}
		else // default to the local host name
		{
			try
			{
				InetAddress ia;
				ia = InetAddress.getLocalHost();
				cimomhost = ia.getHostName();
			}
			catch(Exception e)
			{
				cimomhost = "localhost";                    
			}
			hostName = cimomhost;
		}
	}

	/******************************************************************************
	*
	*  To support the getter/setter from beans nomenclature.
	*
	******************************************************************************/

	/** Get'r for the hostname.   
	 * @return a String containing the hostname.
	 * 
	 */
	public String getHost() {
		return this.hostName;
	}

	/** Set'r for the hostname.
	 * 
	 */
	public void setHost(String hName) {
		this.hostName = hName;
	}

	/** Get'r for the hostname and port in host URL format;
	 * host:port) .  May return null if object construction did not
	 * really contain a URL host value.
	 * @return a URL containing the hostname and port number.
	 * 
	 */
	public URL getHostURL() {
		return this.hostURL;
	}

	/** Set'r for the hostname and port in host URL format;
	 * host:port)
	 * 
	 */
	public void setHostURL(String hURL) {
		try
		{
			this.hostURL = new URL(hURL);
			hostName = hostURL.getHost();
			portNumber = hostURL.getPort();
			protocol = hostURL.getProtocol();
			if ( portNumber == -1 ) portNumber = isSSL() ? DEFAULT_SSL_PORT : DEFAULT_NONSSL_PORT;
		}
		catch ( MalformedURLException me )
		{
			if ( hURL.indexOf('/') >= 0 || hURL.indexOf('\\') >= 0 )
				throw new IllegalArgumentException(hURL);
		}
	}

	/** Get'r for the namespace name.
	 * 
	 */
	public String getNameSpace() {
		return this.nameSpace;
	}

	/** Set'r for the namespace name.
	 * 
	 */
	public void setNameSpace(String ns) {
		this.nameSpace = ns;
	}

	/** Get'r for the port number, for single port servers.
	 * 
	 */
	public int getPort() {
		return this.portNumber;
	}

	/** Get'r for the indication port number.
	 * 
	 */
	public int getIndPort() {
		return this.indicationPort;
	}

	/** Set'r for the port number, for single port servers.
	 * 
	 */
	public void setPort(int port) {
		if ( port < 0 || port > 65535 )
			throw( new IllegalArgumentException(" Invalid Port Number") );

		this.portNumber = port;
	}

	private String validate( String ns_type )
	{
		return null;
	}


	/** Set'r for the indication port number.
	 * 
	 */
	public void setIndPort(int port) {      
		if ( port < 0 || port > 65535 )
			throw( new IllegalArgumentException(" Invalid Port Number") );

		this.indicationPort = port;
	}

	/** Get'r for the protocol that the connection is to use.  If set to https
	 * then an SSL connection is attempted.
	 * @returns a String containing the protocol string.
	 */
	public String getProtocol() {
		return this.protocol;
	}

	/** Get'r for the protocol that Indications are to use.  If set to https
	 * then an SSL connection is attempted.
	 * @returns a String containing the protocol string.
	 */
	public String getIndProtocol() {
		return this.indicationProtocol;
	}

	/** Set'r for the protocol that the connection is to use.  If set to https
	 * then an SSL connection is attempted.  If the protocol is neither http
	 * nor https, then an IllegalArgumentException is thrown.
	 * @param proto A String representing the protocol to use
	 */
	public void setProtocol(String proto) {
		if( !proto.equalsIgnoreCase("http") && !proto.equalsIgnoreCase("https") )
		{
			throw( new IllegalArgumentException(" Invalid Protocol") );
		}
		this.protocol = proto;
		if ( protocol.equals("https") )
			portNumber = DEFAULT_SSL_PORT;
		else
			portNumber = DEFAULT_NONSSL_PORT;
	}

	/** Convenience method to set the CIM object path to use SSL.
	 * <BR>
	 * Note that this requires a the https java protocol vendor
	 * is configured properly.
	 */
	public void setSSL() {
		setProtocol("https");

	}
	
	/** Set'r for the protocol that indications are to use.  If set to https
	 * then an SSL connection is attempted.  If the protocol is neither http
	 * nor https, then an IllegalArgumentException is thrown.
	 * @param proto A String representing the protocol to use
	 */
	public void setIndProtocol(String proto) {
		if( !proto.equalsIgnoreCase("http") && !proto.equalsIgnoreCase("https") )
		{
			throw( new IllegalArgumentException(" Invalid Indication Protocol") );
		}
		this.indicationProtocol = proto;
		if ( indicationProtocol.equals("https") )
			indicationPort = DEFAULT_SSLIND_PORT;
		else
			indicationPort = DEFAULT_NONSSLIND_PORT;

	}
	
	/** Convenience method to set the Indication path to indicate to use SSL.
	 * <BR>
	 * Note that this requires a the https java protocol vendor
	 * is configured properly.
	 */
	public void setIndSSL() {
		setIndProtocol("https");

	}

	public void setTrustStore( String storeLocation, String password )
	{
		this.trustStore = storeLocation;
		this.trustPassword = password;
	
	}

	public String getTrustStore( )
	{
		return this.trustStore;
	
	}

	public String getTrustPassword( )
	{
		return this.trustPassword;
	
	}


	/** If true, use ssl
	 * @return A boolean indicating whether or not we are using SSL.
	 */
	public boolean isSSL()
	{
		if(this.protocol.equals("https"))
			return true;

		return false;
	}

	/** If true, use ssl for indications
	 * @return A boolean indicating whether or not indications are using SSL.
	 */
	public boolean isIndSSL()
	{
		if(this.indicationProtocol.equals("https"))        
			return true;

		return false;
	}

	/** Get an ISO Language String
	 * @return The language
	 */
	public String getLanguage() {
		return this.language;
	}

	/** Set an ISO Language String, for example, "EN" or "en" 
	 * @param lang The Language to set.
	 */
	public void setLanguage(String lang) {
		this.language = lang; 
	}

	/** Get the value of the Boolean Authentication flag. If set to true, digest
	 * authentication is indicated.  If set to false, basic authentication is indicated.
	 * @return A boolean indicating whether or not to use digest authentication.
	 */
	public boolean getAuthentication() {
		return this.authentication;
	}


	/** Set the value of the Boolean Authentication Flag.
	 * @param auth The value of the authentication flag.  Note se the constants in this class for
	 * convenience.
	 */
	public void setAuthentication(boolean auth) {
		this.authentication = auth;
	}

	/** Set the value of the Boolean Authentication Flag.
	 * @see CIMNameSpace#setAuthentication(boolean)
	 */
	public void setDigest() {
		this.authentication = DIGEST_AUTHENTICATION;
	}

	/** Indicate that we want to use HTTP 1.1.
	 * 
	 */
	public void setHttp11() {
		this.http11 = true;
	}

	/** Indicate that we want to use HTTP 1.0 rather than 1.1
	 * 
	 */
	public void setHttp10() {
		this.http11 = false;
	}

	/** Return a boolean indicating whether or not we want to use HTTP 1.1
	 * 
	 * @return The value of the flag.
	 * 
	 */
	public boolean isHttp11() {
		return this.http11;
	}

	/** Indicate that we want to close connections.
	 */
	public void setCloseConnections() {
		this.closeConnections = true;
	}

	/** Return the boolean indicating whether we want to close connections.
	 * @return the value of the flag.
	 */
	public boolean getCloseConnections() {
		return this.closeConnections;
	}


	/** Indicate that we want to use Indications.
	 */
	public void setIndications() {
		this.indications = true;
	}

	/** Return the boolean indicating whether we want to use Indications.
	 * @return The value of the flag.
	 */
	public boolean getIndications() {
		return this.indications;
	}

   /** 
	* Indicate whether we have set a server authentication policy;
	* returns -1 when it was not set.
	*/
   public final short getServerAuthentication( )
   {
	  return sServerAuth;
   }

   /** 
	* Indicate whether we have set a server authentication policy
	*/
   public synchronized void setServerAuthentication( boolean bServerAuth )
   {
	  sServerAuth = (bServerAuth ? (short) 1 : (short) 0);
   }

   /** 
	* Convenience class static to install the SSL vendor protocol handlers and
	* the null trust provider class for the JSSE.
	*/
   public static boolean initializeSslEnvironment(boolean bIsSun)
   {
	  boolean bRet = true;
	  Class clsTest = null;
	  Exception exc = null;

	  try
	  {
		 if (!bIsSun)
		 {
			installProtocolHandler(PROT_HANDLER_PROP_IBM);
		 }
		 else
		 {
			installProtocolHandler(PROT_HANDLER_PROP_SUN);
		 }
	  }
	  catch(Exception e)
	  {
		 e.printStackTrace();
		 bRet = false;
	  }

	  try
	  {
		 if (!bIsSun)
		 { 
			clsTest = Class.forName(JSSE_PROV_IBM);
			installSecurityProvider((Provider)clsTest.newInstance());

			clsTest = Class.forName(NULL_PROV_IBM);
			installSecurityProvider((Provider)clsTest.newInstance());
		 }
		 else
		 {
			clsTest = Class.forName(JSSE_PROV_SUN);
			installSecurityProvider((Provider)clsTest.newInstance());

			clsTest = Class.forName(NULL_PROV_SUN);
			installSecurityProvider((Provider)clsTest.newInstance());
		 }
	  }
	  catch(Exception e)
	  {
		 exc = e;
	  }                   

	  if (exc != null)
	  {
		 if (!checkProvider(JSSE_NAME_IBM) || 
			!checkProvider(NULL_NAME_IBM))
		 { 
			if (!checkProvider(JSSE_NAME_SUN) ||
			   !checkProvider(NULL_NAME_SUN))
			{
			   if (exc != null) exc.printStackTrace();
			   bRet = false;
			}
		 }                  
	  }

	  return bRet;
   }

   public static void installProtocolHandler(String strClass) throws Exception
   {
	  String val = System.getProperty(PROT_HANDLER_PROP_KEY);
	  StringTokenizer tok = null;
	  int i=0, cnt = 0;

	  if (val != null)
	  {
		 tok = new StringTokenizer(val, "|");
		 cnt = tok.countTokens();
	  }

	  while (tok!=null && tok.hasMoreTokens())
	  {
		 String strVal = tok.nextToken();

		 if (strVal.equals(strClass))
			break;
		 else
			i++;
	  }

	  if (i >= cnt)
	  {
		 if (cnt == 0)
		 {
			System.setProperty(PROT_HANDLER_PROP_KEY, strClass);
		 }
		 else
		 {
			System.setProperty(PROT_HANDLER_PROP_KEY, strClass + "|" + val);
		 }
	  }
   }

   public static int installSecurityProvider(Provider prov) throws Exception
   {
	  int iRC = 0;
            
	  if (!checkProvider(prov.getName()))
	  {
		 iRC = Security.addProvider(prov);
	  }


	  return iRC;
   }

   private static boolean checkProvider(String name)
   {
	  Provider[] list = Security.getProviders();
	  int i;
	  for (i = 0; i < list.length; i++)
	  {
		 if (name.equals(list[i].getName()))
			break;
	  }

	  if (i < list.length)
		 return true;
	  return false;
   }

   
   
   public String parse(String ns)
	{
		return ns.replace('/', '\\');
	} 
   

	/** Convert class data structures into CIM XML output data, rendered
	 * in a nested NAMESPACEPATH tag.
	 * @return A String containing XML representation of the data from this class.
	 */
	public String toXml() throws MalformedURLException
	{
		return toXml(false);
	}
	

	/** Convert class data structures into CIM XML output data.  The information 
	 * is normally rendered in a nested NAMESPACEPATH tag;  however, if the 'dolocal'
     * flag is set to true, then a LOCALNAMESPACEPATH tag will be written. 
     * Note that this will not produce the partial namespace path XML
     * representation, which is <NAMESPACE NAME=\"namespace1\" /> .
	 * @param dolocal A boolean indicating that the return string should be nested
     * inside LOCALNAMESPACEPATH rather than NAMESPACEPATH tags
	 * @return A String containing XML representation of the data from this class.
	 */
	public String toXml(boolean dolocal) throws MalformedURLException
	{
		StringBuffer nameSpaceXML = new StringBuffer("");
		String name = nameSpace;
		int index = 0;
        boolean firstOne = true;


		if(name == null)
			throw new MalformedURLException("Namespace not set");   
		while(true)
		{
			index = name.indexOf('/');
			if (index == -1 )
				index = name.indexOf('\\');
			if (index == -1 )
			{
				nameSpaceXML.append("<NAMESPACE NAME=\"" + XMLCIM.xmlCIMEscape.XMLEscape(name) + "\"></NAMESPACE>");
				break;
			}
            // a leading separator is skipped
            if ( index != 0 )
            {
			  firstOne = false;
            }
			if ( ! firstOne)
            {
            nameSpaceXML.append("<NAMESPACE NAME=\"" + XMLCIM.xmlCIMEscape.XMLEscape(name.substring(0, index)) + "\"></NAMESPACE>");
            } else
            {
			  firstOne=false;
            }
			name = name.substring(index+1);
			
		} // while loop

        if (dolocal)
		    return "<LOCALNAMESPACEPATH>" + nameSpaceXML + "</LOCALNAMESPACEPATH>";
        else
		    return "<NAMESPACEPATH><HOST>" +
			        XMLCIM.xmlCIMEscape.XMLEscape(hostName) + 
			        "</HOST>" + "<LOCALNAMESPACEPATH>" + nameSpaceXML + 
			        "</LOCALNAMESPACEPATH></NAMESPACEPATH>";
	}


   /** Convenience method to indicate that this class is for Sun JSSE
	*/
   public final boolean isSunProvider( )
   {
	  return isSunProvider;
   }

} // CIMNameSpace
