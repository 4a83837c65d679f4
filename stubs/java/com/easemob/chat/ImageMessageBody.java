// Stand-in for the chat SDK's (com.easemob) ImageMessageBody: the file name of an image message.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
	private final String fileName;

	public ImageMessageBody(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
