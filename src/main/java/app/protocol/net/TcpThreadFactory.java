/*
 * Keeps one TCP server per local port and, per port, one set of connection threads per peer IP.
 * addThreadMgr creates a TcpThreadMgr and starts its ConnectListenThread. Each accepted channel
 * goes through listenerAdapter into addThreadInfo, which replaces any earlier connection from the
 * same IP and starts a receiver thread, a sender thread with its own command queue, or both.
 * Callers reach a connection's command queue through getCmdManager(port, ip), close one connection
 * with closeConnection, and close a whole port with removeThreadMgr. Both maps are
 * ConcurrentHashMaps because listening threads write threadInfos while callers read it.
 */
package app.protocol.net;

import android.support.v4.media.session.MediaSessionCompat;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.protocol.face.AcceptInterface;
import com.quatetor.protocol.face.ReceiverInterface;

import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tcp工厂管理类，可以管理多个BindPort的封装
 * */
public class TcpThreadFactory
{
	// 连接信息类
	private class ConnInfo
	{
		// 对应的命令管理对象，是供外部使用的
		ObjectManager<CmdInfo> cmdManager = null;
		// 发送线程
		TcpSenderThread sender = null;
		// 接收线程
		TcpReceiverThread receiver = null;
		/**
		 * Kept so removeThreadInfo can close the channel, which also makes a receiver blocked in
		 * read throw and exit.
		 */
		SocketChannel socketChannel = null;
	}
	
	/**
	 * 每个端口对应的连接管理对象，按模式只接收、只发送或既发送也接收
	 * */
	private class TcpThreadMgr
    {
		// 接受连接的回调函数
		private AcceptInterface connectListener;
		// 监听线程
		private ConnectListenThread listenThread = null;
		
		// 接收到的连接管理信息的数据，key是ip
		private Map<String, ConnInfo> threadInfos
				= new ConcurrentHashMap<>();

		/**
		 * Runs on the listening thread for each accepted channel: the connection is registered and
		 * its threads are started before the optional outside listener is told.
		 */
		private AcceptInterface listenerAdapter = new AcceptInterface()
		{
			
			@Override
			public void accept(int server_port, String ip,
					SocketChannel socketChannel)
			{
				addThreadInfo(TcpThreadMgr.this, server_port, ip, socketChannel);
				
				if (connectListener != null)
				{
					connectListener.accept(server_port, ip, socketChannel);
				}
			}
		};

		int port;
		ReceiverInterface receiverInterface;
		int maxLength;
		int headVersion;
		/**
		 * 1 means receive only, 2 means send only, and any other value means both; see
		 * addThreadInfo.
		 */
		int direction;
		int recvBufferSize;
		int sendBufferSize;

		/**
		 * 构造方法，保存端口及收发参数
		 */
		public TcpThreadMgr(int port, 
				ReceiverInterface receiver
				, int maxLength
				, int headVersion
				, int direction
				, int recvBufferSize, int sendBufferSize)
		{
			this.port = port;
			this.receiverInterface = receiver;
			this.maxLength = maxLength;
			this.headVersion = headVersion;
			this.direction = direction;
			this.recvBufferSize = recvBufferSize;
			this.sendBufferSize = sendBufferSize;
		}

		// 添加对应ip的通道，并按模式启动收发线程
		void addThreadInfo(TcpThreadMgr threadMgr, int server_port, String ip,
				SocketChannel socketChannel)
		{
			LogUtil.d("protocol_tFactory"
					, "addTcpThreadInfo() enter, socketChannel=" + socketChannel);
			
			// 先移除旧的同名的内容
			threadMgr.removeThreadInfo(ip);
			
			
			try
			{
				// 设置缓存数据大小
				if (threadMgr.recvBufferSize > 0)
				{
					socketChannel.socket().setReceiveBufferSize(threadMgr.recvBufferSize);
				}

				if (threadMgr.sendBufferSize > 0)
				{
					socketChannel.socket().setSendBufferSize(threadMgr.sendBufferSize);
				}
				
				LogUtil.d("protocol_tFactory", "addTcpThreadInfo()"
						+ " bind_port=" + server_port
						+ ", recvBufferSize=" + threadMgr.recvBufferSize 
						+ ", sendBufferSize=" + threadMgr.sendBufferSize
						+ ", getReceiveBufferSize=" + socketChannel.socket().getReceiveBufferSize()
						+ ", getSendBufferSize=" + socketChannel.socket().getSendBufferSize());
			}
            catch (Exception e)
            {
                e.printStackTrace();
            }

			TcpSenderThread sender = null;
			TcpReceiverThread receiver = null;
			ObjectManager<CmdInfo> cmdManager = null;

			// ConnInfo is an inner class of TcpThreadFactory and needs that enclosing instance to
			// be created.
			ConnInfo connInfo = threadMgr.getOuter().new ConnInfo();

			// Only a sender gets a command queue, so a receive-only connection has a null
			// cmdManager and getCmdManager returns null for it.
			if (1 == threadMgr.direction)
			{
				// 只接收
				receiver = new TcpReceiverThread(server_port, ip, socketChannel
						, threadMgr.receiverInterface, threadMgr.maxLength
						, threadMgr.headVersion);
			}
			else
			if (2 == threadMgr.direction)
			{
				// 只发送
				cmdManager = new ObjectManager<>(
                        CmdInfo.class);
				sender = new TcpSenderThread(ip, socketChannel, cmdManager
						, threadMgr.headVersion);
			}
			else
			{
				// 既发送也接收
				cmdManager = new ObjectManager<>(
                        CmdInfo.class);
				sender = new TcpSenderThread(ip, socketChannel, cmdManager
						, threadMgr.headVersion);
				receiver = new TcpReceiverThread(server_port, ip, socketChannel
						, threadMgr.receiverInterface, threadMgr.maxLength
						, threadMgr.headVersion);
			}

			if (sender != null)
			{
				sender.start();
			}
			if (receiver != null)
			{
				receiver.start();
			}
			
			connInfo.socketChannel = socketChannel;
			connInfo.cmdManager = cmdManager;
			connInfo.sender = sender;
			connInfo.receiver = receiver;

			// The entry is stored only after its threads have started, so getCmdManager can return
			// null for a moment after a connection arrives.
			threadMgr.threadInfos.put(ip, connInfo);
			LogUtil.d("protocol_tFactory"
					, "addTcpThreadInfo() exit.");
		}

		/**
		 * 移除对应的ip通道
		 * @param ip
		 * 连接对应的ip地址
		 * */
		private void removeThreadInfo(String ip)
		{
			ConnInfo connInfo = threadInfos.get(ip);
			if (connInfo != null)
			{
				TcpReceiverThread receiver = connInfo.receiver;
				if (receiver != null)
				{
					// requestStop only sets a flag; the channel close further down is what
					// unblocks a receiver waiting in read.
					receiver.requestStop();
					connInfo.receiver = null;
				}

				TcpSenderThread sender = connInfo.sender;
				if (sender != null)
				{
					sender.shutdown();
					connInfo.sender = null;
				}

				ObjectManager<CmdInfo> cmdManager = connInfo.cmdManager;
				if (cmdManager != null)
				{
					cmdManager.reset();
					connInfo.cmdManager = null;
				}
				
				try
				{
					LogUtil.i("protocol_tFactory", "removeTcpThreadInfo()"
                            + " ip=" + ip + ", fd=" + MediaSessionCompat.socketFd(connInfo.socketChannel.socket()));
					connInfo.socketChannel.close();
				}
                catch (Exception e)
				{
					e.printStackTrace();
				}
				
				connInfo.socketChannel = null;
				threadInfos.remove(ip);
			}
		}
		
		/**
		 * 启动监听连接功能，通过回调监听连接是否到来
		 */
		public int startListening()
		{
			// Returns 1 for a missing callback; 0 means only that the listening thread was
			// started, since binding happens later on that thread and its failures are only logged
			// there.
			if (receiverInterface == null)
			{
				return 1;
			}
			
			listenThread = new ConnectListenThread(port, listenerAdapter);
			listenThread.start();
			return 0;
		}

		/**
		 * 停止所有监听及收发数据
		 */
		public void stopAll()
		{
			if (listenThread != null)
			{
				listenThread.requestStop();
			}

			// Removing entries while iterating is allowed on a ConcurrentHashMap key set, whose
			// iterator is weakly consistent and does not throw.
			for (String ip : threadInfos.keySet())
			{
				removeThreadInfo(ip);
			}
		}

		/**
		 * 获取该ip连接对应的命令管理对象
		 */
		public ObjectManager<CmdInfo> getCmdManager(String ip)
		{
			ConnInfo connInfo = threadInfos.get(ip);
			if (connInfo != null)
			{
				return connInfo.cmdManager;
			}
			return null;
		}

		private TcpThreadFactory getOuter()
		{
			return TcpThreadFactory.this;
		}
	}

	/**
	 * 保存多个port的连接的情况
	 */
	private Map<Integer, TcpThreadMgr> threadMgrs = new ConcurrentHashMap<>();


	/**
	 * 获取单例
	 */
	public static TcpThreadFactory getInstance()
	{
		return InstanceHolder.instance;
	}
	
	/**
	 * Initialization-on-demand holder idiom
	 * 按需加载，不主动加载
	 */
	private interface InstanceHolder
	{
		/**
		 * Interface fields are implicitly static final, so the instance is built when
		 * InstanceHolder is first initialised, on the first getInstance call, and class
		 * initialisation runs only once.
		 */
		TcpThreadFactory instance = new TcpThreadFactory();
	}
	
	/**
	 * 设置接受连接的回调
	 * @param port 目标端口
	 * @param connectListener 接受连接的回调
	 * */
	public void setConnectListener(int port, AcceptInterface connectListener)
	{
		// Has effect only for a port already added with addThreadMgr, otherwise the listener is
		// dropped; it applies to connections accepted after the call.
		TcpThreadMgr threadMgr = threadMgrs.get(port);
		if (threadMgr != null)
		{
			LogUtil.d("protocol_tFactory"
					, "addConnectListener() port=" + port 
					+ ", connectInterface=" + connectListener);
			threadMgr.connectListener = connectListener;
		}
	}
	
	/**
	 * 私有构造方法
	 */
	private TcpThreadFactory()
    {}


	/**
	 * 删除对应端口的管理连接，该端口的所有连接全部删除
	 */
	public void removeThreadMgr(int port)
	{
		TcpThreadMgr threadInfo = threadMgrs.get(port);
		if (threadInfo != null)
		{
			LogUtil.d("protocol_tFactory"
					, "removeTcpThreadMgr() port=" + port);
			
			// Stops the listener and every connection of the port before its entry is removed, so
			// a later addThreadMgr for the port is not rejected with 2.
			threadInfo.stopAll();
			threadMgrs.remove(Integer.valueOf(port));
		}
	}

    /**
     * @param port                绑定本地端口号
     * @param receiverInterface   数据接受回调
     * @param maxLength           接收数据最长限制
     * @param headVersion         报文头版本规则
     * @param direction           发送和接受的模式，是只接收或只发送或都是
     * @param recv_buffer_size    设置接收缓冲区大小
     * @param send_buffer_size    设置发送缓冲区大小
     * @return int 0：添加TCP连接成功
     * 1：添加TCP连接失败，因为数据接受回调不合法
     * 2：添加TCP连接失败，因为该端口已经被占用
     * 3：添加TCP连接失败，因为启动端口监听失败
     */
    public int addThreadMgr(int port
            , ReceiverInterface receiverInterface
            , int maxLength
            , int headVersion
            , int direction
            , int recv_buffer_size, int send_buffer_size)
    {
        LogUtil.d("protocol_tFactory", "addTcpThreadMgr()"
                + " enter, port=" + port
                + ", receiverInterface=" + receiverInterface
                + ", maxLength=" + maxLength
                + ", headVersion=" + headVersion
                + ", direction=" + direction
                + ", recvBufferSize=" + recv_buffer_size + ", sendBufferSize=" + send_buffer_size);

        if (receiverInterface == null)
        {
            LogUtil.e("protocol_tFactory", "addTcpThreadMgr()"
                    + " failed, cause by: (receiverInterface == null)"
                    + ", rstCode=" + 1);
            return 1;
        }

        TcpThreadMgr threadMgr = threadMgrs.get(port);
        if (threadMgr != null)
        {
            // 对应的 port 已经打开，不重复打开
            LogUtil.e("protocol_tFactory"
                    , "addTcpThreadMgr() failed, cause by: this port is bind!"
                    + " port=" + port
                    + ", rstCode=" + 2);
            return 2;
        }

        // 构造 TcpThreadMgr
        threadMgr = new TcpThreadMgr(port, receiverInterface
                , maxLength, headVersion, direction
                , recv_buffer_size, send_buffer_size);

        // 启动连接监听
        int callCode = threadMgr.startListening();
        // The manager is stored only after listening has started, so a failed start leaves no
        // entry for the port.
        if (callCode != 0)
        {
            LogUtil.e("protocol_tFactory", "addTcpThreadMgr()"
                    + " failed, cause by: call TcpThreadMgr.init() failure"
                    + ", callCode=" + callCode
                    + ", rstCode=" + 3);
            return 3;
        }

        // 其他为正常执行，返回0（成功）
        threadMgrs.put(port, threadMgr);
        LogUtil.d("protocol_tFactory"
                , "addTcpThreadMgr() exit.");
        return 0;
    }

	/**
	 * 关闭某一个连接
	 */
	public void closeConnection(int port, String ip)
	{
		TcpThreadMgr connMgr = threadMgrs.get(port);
		if (connMgr != null)
		{
			LogUtil.i("protocol_tFactory", "closeConnectedTcp()"
					+ " port=" + port
					+ ", ip=" + ip);
			// Does nothing when the port or the IP has no entry.
			connMgr.removeThreadInfo(ip);
		}
	}

	/**
	 * 外部接口请使用该接口获取该port，ip连接的命令管理对象
	 */
	public ObjectManager<CmdInfo> getCmdManager(int port, String ip)
	{
		TcpThreadMgr connMgr = threadMgrs.get(port);
		if (connMgr != null)
		{
			// Null when the port or the IP is unknown, or when the connection is receive-only.
			return connMgr.getCmdManager(ip);
		}
		return null;
	}

}
