/*
 * Routes each service call, for DOM documents or data beans, to one of two delegate services
 * chosen by the invocation mode in the call's context.
 */
package com.selnolia.msgService;

import com.selnolia.api.dataservices.IData;
import com.selnolia.api.msgService.MsgContext;
import com.selnolia.api.msgService.MsgService;
import com.selnolia.api.msgService.MsgServiceException;
import com.selnolia.api.msgService.SynchronousAndAsynchronousMsgService;

import org.w3c.dom.Document;

public class SynchronousAndAsynchronousMsgServiceImpl extends MsgServiceImpl implements SynchronousAndAsynchronousMsgService {
	/**
	 * Delegates are null until their setters run; a call in a mode whose delegate was never set
	 * fails with a NullPointerException.
	 */
	protected MsgService _syncMsgService = null;
	protected MsgService _asyncMsgService = null;

	public void setAsynchronousService(MsgService s) throws MsgServiceException {
		_asyncMsgService = s;
	}
	public void setSynchronousService(MsgService s) throws MsgServiceException {
		_syncMsgService = s;
	}
	
	public Document service(Document doc, MsgContext msgContext) throws MsgServiceException {
		// Sync mode is tested first, so a context reporting both modes goes to the synchronous
		// service; a context reporting neither gets an exception.
		if (msgContext.IsSyncMode()) {
			return _syncMsgService.service(doc,msgContext);
		} else if (msgContext.IsAsyncMode()) {
			return _asyncMsgService.service(doc,msgContext);
		} else
			throw new MsgServiceException("No invocation mode set");
	}

	public IData service(IData reqBean, MsgContext msgContext) throws MsgServiceException {
		if (msgContext.IsSyncMode()) {
			return _syncMsgService.service(reqBean,msgContext);
		} else if (msgContext.IsAsyncMode()) {
			return _asyncMsgService.service(reqBean,msgContext);
		} else
			throw new MsgServiceException("No invocation mode set");
	}
}
