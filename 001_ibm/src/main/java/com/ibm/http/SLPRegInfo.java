package com.ibm.http;

/**
 * This class is used to hold one instance of registration data
 */
class SLPRegInfo
{
	/**
	 * Keeps the exact service URL and language so deregistration matches the registration.
	 */
	private String m_service;
	private String m_lang;
	public SLPRegInfo(String service, String lang)
	{
		m_service = service;
		m_lang = lang;
	}

	public String getService()
	{
		return m_service;
	}

	public String getLang()
	{
		return m_lang;
	}
}
