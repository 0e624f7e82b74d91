/*
 * Serves requests sent to this client. A cancel-permission request is reported to ClientSession
 * with its channel and answered with code 0, while touch data is passed on as the raw body with no
 * reply.
 */
package com.quatetor.extra.multiscreen.client.handler;

import com.quatetor.extra.multiscreen.common.RequestCode;
import com.quatetor.extra.multiscreen.manager.ClientSession;
import com.quatetor.extra.multiscreen.remoting.RequestProcessor;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.ChannelHandlerContext;

public class ClientHandler implements RequestProcessor {
	
	@Override
	public RemotingCommand processRequest(ChannelHandlerContext ctx, RemotingCommand request) {
		
		switch (request.getCode()) {
		case RequestCode.CANCEL_PERMISSION:
			ClientSession.getInstance().onCancelPermisson(ctx.channel());
			return RemotingCommand.createResponseCommand(0);
		case RequestCode.TOUCH:
			ClientSession.getInstance().onTouch(request.getBody());
			break;
		}
		return null;
	}
}
