package com.bralabex.signala.Transport;

/** Class used to interact between transports and their users */
public class ProcessResult
{
	/** Set to true if current transport has timed out 
	 * If true the transport is to be considered closed */
	public boolean timedOut = false;
	
	/** Set to true if current transport is disconnect */
	public boolean disconnected = false;
	
	/** Set to true if the transport has been initialized */
	public boolean initialized = false;
	
	/** Set to true if the classic transports has failed */
	public boolean processingFailed = false;
}
