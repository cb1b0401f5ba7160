package com.selnolia.api.msgService;

/**
* The SynchronousAndAsynchronousMsgService Interface is a wrapper when an application
* is able to handle SyncMsgService and AsyncMsgService.
* <p>
* An application that implements SynchronousAndAsynchronousMsgService
* must be able to handle asynchronous and synchronous messages.
*/
public interface SynchronousAndAsynchronousMsgService {
	/**
	* Sets the SyncMsgService instance that handles synchonous messages
	* from other applications.
	* @param syncMsgService the SyncMsgService instance
	*/
	public void setSynchronousService (MsgService syncMsgService) throws MsgServiceException;
	/**
	* Sets the AsyncMsgService instance that handles asynchonous messages from
	* other applications.
	* @param asyncMsgService the asyncMsgService instance
	*/
	public void setAsynchronousService (MsgService asyncMsgService) throws MsgServiceException;
}
