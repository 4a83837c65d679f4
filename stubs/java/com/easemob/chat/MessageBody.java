// Stand-in for the chat SDK's (com.easemob) message body supertype, shared by the text and image bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
