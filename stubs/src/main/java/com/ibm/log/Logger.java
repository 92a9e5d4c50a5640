package com.ibm.log;

/**
 * Stand-in for the Logger class of IBM's logging library (com.ibm.log); not the real library.
 * The message file is the ResourceBundle base name that LevelLogger.message looks keys up in.
 */
public class Logger extends LogEventProducerImpl
{
	private String messageFile = null;
	
	
	public void setMessageFile (String messageFile)
	{
		this.messageFile = messageFile;
	}
	
	
	public String getMessageFile ()
	{
		return messageFile;
	}
}
