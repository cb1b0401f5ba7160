/*
 * Carries a message, a cause or both for SOAP handling failures, plus an optional numeric fault
 * code that stays 0 unless the two-argument constructor sets it.
 */
package com.selnolia.api.msgService;

/**
 * illustrates an exception in a SOAP objects handling.
 * 
 */

public class SoapException extends Exception
{
	private long m_fault;
	public SoapException(String message)
	{
		super(message);
	}
	public SoapException(long fault, String message)
	{
		super(message);
		m_fault = fault;
	}
	public SoapException(Exception exception)
	{
		super(exception);
	}
	public SoapException(String message, Exception exception)
	{
		super(message, exception);
	}
	public long getFaultCode()
	{
		return m_fault;
	}
}
