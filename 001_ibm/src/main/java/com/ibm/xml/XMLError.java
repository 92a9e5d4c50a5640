package com.ibm.xml;

/**
 * Error codes carried in the CODE attribute of a CIM-XML ERROR element; they are the CIM_ERR_*
 * numbers of CIMException.
 */
public class XMLError
{
   public static final int XML_ERR_FAILED = 1;
   public static final int XML_ERR_ACCESS_DENIED = 2;
   public static final int XML_ERR_INVALID_NAMESPACE = 3;
   public static final int XML_ERR_INVALID_PARAMETER = 4;
   public static final int XML_ERR_INVALID_CLASS = 5;
   public static final int XML_ERR_NOT_FOUND = 6;
   public static final int XML_ERR_NOT_SUPPORTED = 7;
   public static final int XML_ERR_CLASS_HAS_CHILDREN = 8;
   public static final int XML_ERR_CLASS_HAS_INSTANCES = 9;
   public static final int XML_ERR_INVALID_SUPERCLASS = 10;
   public static final int XML_ERR_ALREADY_EXISTS = 11;
   public static final int XML_ERR_NO_SUCH_PROPERTY = 12;
   public static final int XML_ERR_TYPE_MISMATCH = 13;
   public static final int XML_ERR_QUERY_LANGUAGE_NOT_SUPPORTED = 14;
   public static final int XML_ERR_INVALID_QUERY = 15;
   public static final int XML_ERR_METHOD_NOT_AVAILABLE = 16;
   public static final int XML_ERR_METHOD_NOT_FOUND = 17;
   public static final int XML_ERR_INDICATION_NOT_COLLECTED = 23;
   public static final int XML_ERR_NO_METHOD_NAME = 24;
   public static final int XML_ERR_INVALID_QUALIFIER_DATATYPE = 25;
   public static final int XML_ERR_NAMESPACE_NOT_IN_MANAGER = 26;
   public static final int XML_ERR_INSTANTIATE_FAILED = 27;
   public static final int XML_ERR_FAILED_TO_LOCATE_INDICATION_HANDLER = 28;
   public static final int XML_ERR_IO_EXCEPTION = 29;
   public static final int XML_ERR_COULD_NOT_DELETE_FILE = 30;
   public static final int XML_ERR_SET_CLASS_NOT_SUPPORTED = 100;
   public static final int XML_ERR_SET_INSTANCE_NOT_SUPPORTED = 101;
   public static final int XML_ERR_QUALIFIER_NOT_FOUND = 102;
   public static final int XML_ERR_QUALIFIERTYPE_NOT_FOUND = 103;
   public static final int XML_ERR_CONNECTION_FAILURE = 104;
   public static final int XML_ERR_FAIL_TO_WRITE_TO_SERVER = 105;
   public static final int XML_ERR_SERVER_NOT_SPECIFIED = 106;
   public static final int XML_ERR_INDICATION_ERROR = 107;
   public static final int XML_ERR_FAIL_TO_WRITE_TO_CIMOM = 108;
   public static final int XML_ERR_SUBSCRIPTION_EXISTS = 109;
   public static final int XML_ERR_INVALID_SUBSCRIPTION_DEST = 110;
   public static final int XML_ERR_INVALID_FILTER_PATH = 111;
   public static final int XML_ERR_INVALID_HANDLER_PATH = 112;
   public static final int XML_ERR_NO_FILTER_INSTANCE = 113;
   public static final int XML_ERR_NO_HANDLER_INSTANCE = 114;
   public static final int XML_ERR_UNSUPPPORTED_FILTER = 115;
   public static final int XML_ERR_INVALID_TRUSTSTORE = 116;
   public static final int XML_ERR_ALREADY_CONNECTED = 117;
   public static final int XML_ERR_UNKNOWN_SERVER = 118;
   public static final int XML_ERR_INVALID_CERTIFICATE = 119;
}
