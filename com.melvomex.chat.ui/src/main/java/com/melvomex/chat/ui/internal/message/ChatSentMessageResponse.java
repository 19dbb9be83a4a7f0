/*
 * Pairs a chat user message with the integer code returned when it was sent; both fields are set
 * only by the constructor and read back through the getters.
 */
package com.melvomex.chat.ui.internal.message;

import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;

public class ChatSentMessageResponse {

	public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets 2010, 2013"; //$NON-NLS-1$

	private ChatUserMessage userMessage = null;
	private int sentRc = 0;


	/**
	 * Stores both arguments exactly as passed, with no null check on msg and no check or mapping
	 * of rc.
	 */
	public ChatSentMessageResponse(ChatUserMessage msg, int rc) {
		this.userMessage = msg;
		this.sentRc = rc;
	}


	public ChatUserMessage getUserMessage() {
		return this.userMessage;
	}
	
	public int getSentRc() {
		return this.sentRc;
	}
}
