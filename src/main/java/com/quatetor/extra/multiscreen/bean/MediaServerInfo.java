/*
 * Plain holder of a media server's port, stream id and type, with no logic or checks; all fields
 * start at zero.
 */
package com.quatetor.extra.multiscreen.bean;

public class MediaServerInfo {

	private int port;
	
	private int streamId;
	
	private int type;

	public int getPort() {
		return port;
	}

	public int getStreamId() {
		return streamId;
	}

	public int getType() {
		return type;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
