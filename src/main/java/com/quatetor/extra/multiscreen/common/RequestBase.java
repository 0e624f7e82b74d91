/*
 * Static helpers that build one RemotingCommand per request code and send it. Login, heartbeat,
 * mirror start, data and stop, and logout go through ClientController, while cancelPermission and
 * sendTouchData go out through ServerController. Only loginSyn throws. Async failures reach the
 * callback with an error code and a null body, and one-way sends report failure as false or drop
 * it.
 */
package com.quatetor.extra.multiscreen.common;

import com.quatetor.extra.multiscreen.bean.ScreenInfo;
import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.client.ClientController;
import com.quatetor.extra.multiscreen.client.exception.ClientException;
import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.common.RemotingHelper;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingSendRequestException;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;
import com.quatetor.extra.multiscreen.server.ServerController;

import io.netty.channel.Channel;

public class RequestBase {

	/**
	 * The channel is closed once the reply callback fires, or right away through the same callback
	 * with code 1001 if sending fails.
	 */
	public static void cancelPermission(final Channel channel) {
		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.CANCEL_PERMISSION);

		InvokeCallback callback = new InvokeCallback() {

			@Override
			public void operationComplete(int responseCode, byte[] body) {
				RemotingHelper.closeChannel(channel);
			}
		};

		try {
			ServerController.getInstance().sendMessageAsync(channel, request, 5000, callback);
		} catch (RemotingSendRequestException e) {
			callback.operationComplete(1001, null);
		}

	}

	public static boolean sendMirrorVideoData(Channel channel, byte[] data, int type) {
		RemotingCommand command = RemotingCommand.createRequestCommand(RequestCode.MIRROR_DATA);

		// Four bytes carrying the frame type, written at offset 0 by putInt; the frame itself goes
		// in the body.
		byte[] extData = new byte[4];
		RemotingCommand.putInt(extData, 0, type);
		command.setExtbody(extData);
		command.setBody(data);

		try {
			ClientController.getInstance().sendMessageOneway(channel, command);
		} catch (ClientException e) {
			return false;
		}
		return true;
	}

	/**
	 * A failed send is dropped without notice.
	 */
	public static void sendTouchData(Channel channel, byte[] data) {
		RemotingCommand command = RemotingCommand.createRequestCommand(RequestCode.TOUCH);
		command.setBody(data);
		try {
			ServerController.getInstance().sendMessageOneway(channel, command);
		} catch (RemotingSendRequestException e) {
			return;
		}

	}

	public static boolean stopMirror(Channel channel) {
		RemotingCommand command = RemotingCommand.createRequestCommand(RequestCode.STOP_MIRROR);

		try {
			ClientController.getInstance().sendMessageOneway(channel, command);
		} catch (ClientException e) {
			return false;
		}
		return true;
	}

	public static void heartBeat(Channel channel, InvokeCallback callback) {
		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.HEARTBEAT);
		sendAsync(channel, request, 5000, callback);
	}

	public static void login(Channel channel, String name, String id, InvokeCallback callback) {
		UserEntry entry = new UserEntry();
		entry.setName(name);
		entry.setId(id);

		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.LOGIN);
		request.setBody(RemotingSerializable.encode(entry));

		// Login allows 16000 ms, longer than the 5000 ms used by the other requests.
		sendAsync(channel, request, 16000, callback);
	}

	public static int loginSyn(Channel channel, String name, String id) throws ClientException {
		UserEntry entry = new UserEntry();
		entry.setName(name);
		entry.setId(id);

		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.LOGIN);
		request.setBody(RemotingSerializable.encode(entry));
		// Throws ClientException with codes 1000 to 1003 on failure; otherwise returns the
		// response command's code.
		RemotingCommand response = ClientController.getInstance().sendMessageSync(channel, request, 16000);
		return response.getCode();
	}

	public static void logout(Channel channel) {

		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.LOGOUT);

		// Closes the channel whatever the outcome, including a send failure that sendAsync reports
		// through this callback.
		InvokeCallback callback = new InvokeCallback() {

			@Override
			public void operationComplete(int responseCode, byte[] body) {
				RemotingHelper.closeChannel(channel);
			}
		};

		sendAsync(channel, request, 5*1000, callback);
	}

	public static void startMirror(Channel channel, int width, int height, InvokeCallback callback) {
		ScreenInfo screenInfo = new ScreenInfo();
		screenInfo.setWidth(width);
		screenInfo.setHeight(height);

		RemotingCommand request = RemotingCommand.createRequestCommand(RequestCode.START_MIRROR);
		request.setBody(RemotingSerializable.encode(screenInfo));

		sendAsync(channel, request, 5000, callback);
	}

	/**
	 * Turns a ClientException into a callback call with its code, for example 1000 when connecting
	 * fails; with a null callback the failure is ignored.
	 */
	private static void sendAsync(Channel channel, RemotingCommand request, long timeoutMillis,
			InvokeCallback callback) {
		try {
			ClientController.getInstance().sendMessageAsync(channel, request, timeoutMillis, callback);
		} catch (ClientException e) {
			if (callback != null) {
				callback.operationComplete(e.getResponseCode(), null);
			}
		}
	}
}
