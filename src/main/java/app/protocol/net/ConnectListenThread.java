/*
 * Runs a blocking TCP accept loop for one port on its own thread and hands each accepted
 * SocketChannel, with the port and the peer's IP, to an AcceptInterface callback. run first makes
 * up to five attempts to open and bind a ServerSocketChannel, then accepts until requestStop is
 * called. The serverSocketChannel field is shared with the caller's thread: requestStop clears
 * running and closes the channel, so the blocked accept throws and the loop then sees that running
 * is false.
 */
package app.protocol.net;

import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import com.quatetor.common.log.LogUtil;
import com.quatetor.protocol.face.AcceptInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * 服务端开启监听连接线程
 */
public class ConnectListenThread extends Thread
{
	// 监控哪个端口
	private int port;
	// 监听的 ServerSocketChannel
	private ServerSocketChannel serverSocketChannel = null;

	// 是否继续运行
	private volatile boolean running = true;

	// 接受连接的回调
	private AcceptInterface acceptInterface = null;
	
	/**
	 * 监听连接线程构造方法
	 * @param port 端口号
	 * @param acceptInterface 接受连接的回调
	 * */
	public ConnectListenThread(int port, AcceptInterface acceptInterface)
	{
		this.port = port;
		this.acceptInterface = acceptInterface;
	}

	/**
	 * 获取服务器的IP与PORT
	 * @param serverSocketChannel 用于连接对象的通道对象
	 * */
	private String getServerAddress(ServerSocketChannel serverSocketChannel)
	{
		SocketAddress localSocketAddress = serverSocketChannel.socket().getLocalSocketAddress();
		if (localSocketAddress != null)
		{
			String strServerIp = localSocketAddress.toString();
			int localPort = serverSocketChannel.socket().getLocalPort();
			int pindex = strServerIp.lastIndexOf(":");
			if (pindex > 1)
			{
				strServerIp = strServerIp.substring(1, pindex);
			}
			return strServerIp + ":" + localPort;
		}
		return null;
	}

	// 主逻辑
	@Override
	public void run()
	{
		if (acceptInterface == null)
		{
			LogUtil.e("protocol_CT", "ConnectListenThread.run()"
					+ " return, cause by: hasFieldNull=true");
			return;
		}
		
		Thread.currentThread().setName("ConnListen" + port);
		
		boolean opened = false;

		// After each failed attempt the channel is closed and the thread waits one second, the
		// fifth failure included; if all five fail, opened stays false and the thread ends without
		// listening.
		for (int i = 0; i < 5; i++)
		{
			try
			{
				LogUtil.d("protocol_CT"
						, "ConnectListenThread.run()"
						+ " before CmdTcpThreadMgr.ServerSocketChannel.open ...");
				serverSocketChannel = ServerSocketChannel.open();
				LogUtil.d("protocol_CT"
						, "ConnectListenThread.run()"
						+ " after CmdTcpThreadMgr.ServerSocketChannel.open ...");
				// SO_REUSEADDR only takes effect if set before bind; it lets the port be bound
				// again while an earlier socket on it is still in TIME_WAIT.
				serverSocketChannel.socket().setReuseAddress(true);
				if (!serverSocketChannel.socket().isBound())
				{
					serverSocketChannel.socket().bind(new InetSocketAddress(port));
				}
				String strServerIp = getServerAddress(serverSocketChannel);
				opened = true;
				LogUtil.i("protocol_CT"
						, "ConnectListenThread.run() strServerIp=" + strServerIp + ", fd=-1");
				break;
			}
            catch (IOException e)
			{
				LogUtil.w("protocol_CT"
						, "ConnectListenThread.run() failure"
						+ ", port=" + port + ", i=" + i
						+ ", cause by: exception e=" + e.toString());
				
				if (serverSocketChannel != null)
				{
					try
					{
						serverSocketChannel.close();
					}
					catch (IOException ce)
					{
						LogUtil.w("protocol_CT", "ConnectListenThread.run() close failed, e=" + ce.toString());
					}
				}
				//等待1s，再进行监听
				SystemClock.sleep(1000);
				opened = false;
			}
		}
		
		if (!opened)
		{
			LogUtil.e("protocol_CT"
					, "ConnectListenThread.run() failed, opened=" + opened);
			return;
		}
		
		LogUtil.i("protocol_CT", "ConnectListenThread.run() enter"
				+ ", name=" + getName());		
		while (running)
		{
			try
			{
				LogUtil.i("protocol_CT"
						, "ConnectListenThread.run() before serverSocketChannel.accept()...");
				// 等待连接到来，没有连接到来的时候会一直阻塞着
				SocketChannel socketChannel = this.serverSocketChannel.accept();
                // 求得对方 ip 地址
                SocketAddress remoteSocketAddress = socketChannel.socket().getRemoteSocketAddress();
                String accept_ip = null;

                // Reduced like the server address: the leading slash and the ":port" suffix are
                // dropped, leaving the bare IP; accept_ip stays null if no remote address is
                // reported.
                if (remoteSocketAddress != null)
                {
                    accept_ip = remoteSocketAddress.toString();

                    int pindex = accept_ip.lastIndexOf(":");
                    if (pindex > 1)
                    {
                        accept_ip = accept_ip.substring(1, pindex);
                    }
                }
                LogUtil.i("protocol_CT"
                        , "ConnectListenThread.run() after serverSocketChannel.accept()..."
                        + " accept_ip=" + accept_ip + ", fd=" + MediaSessionCompat.socketFd(socketChannel.socket()));
                // 在接受连接后使用Block模式
                socketChannel.configureBlocking(true);

				// From here the callback owns socketChannel; this thread keeps no reference to it.
				if (acceptInterface != null)
				{
					acceptInterface.accept(port, accept_ip, socketChannel);
				}
			}
            catch (IOException e)
			{
				// Every IOException, including the one caused by requestStop closing the channel,
				// goes back to the running check; while running is still true the loop simply
				// accepts again.
				LogUtil.i("protocol_CT", "ConnectListenThread.run() continue"
				            + ", because: e=" + e.toString());
				continue;
			}
		}
		
		try
		{
			serverSocketChannel.close();
		}
		catch (IOException e)
		{
			LogUtil.w("protocol_CT", "ConnectListenThread.run() close failed, e=" + e.toString());
		}
		// 停止运行后退出
		LogUtil.i("protocol_CT", "ConnectListenThread.run() exit"
				+ ", name=" + getName());
	}
	
	// 请求退出线程
	public void requestStop()
	{
		// running is cleared before the close so that the resulting accept exception ends the loop
		// instead of being retried. If called before run has opened a channel, it only sets the
		// flag, and run then opens, skips accepting and closes.
		running = false;
		// 通过触发线程的 IOException 来实现退出线程
		if (serverSocketChannel != null)
		{
			try
			{
				String strServerIp = getServerAddress(serverSocketChannel);
				LogUtil.i("protocol_CT"
						, "exit() to call serverSocketChannel.close()"
						+ " strServerIp=" + strServerIp 
						+ ", fd=-1");
				serverSocketChannel.close();
			}
            catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
