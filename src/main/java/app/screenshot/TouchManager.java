/*
 * Runs a TCP listener on port 10019 and keeps one session per client IP. Each session has a pooled
 * queue of MouseEventBuffer objects and a SendThread that drains that queue to the client's
 * SocketChannel. init4 starts the listener once, and its accept callback hands each connection to
 * addTcpThread, which tears down any earlier session for the same IP before creating a new one.
 * sendData is the producer: it copies a 60-byte packet into a pooled buffer and queues it for that
 * IP's thread. The sessions map is concurrent, so sendData can run while connections are being
 * replaced.
 */
package app.screenshot;

import android.support.v4.media.session.MediaSessionCompat;

import app.bean.MouseEventBuffer;
import app.protocol.net.ConnectListenThread;

import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.protocol.face.AcceptInterface;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类说明 ：<br>
 * 				TouchManager管理子线程ClientSession。
 * 
 */
public class TouchManager {

	private ConnectListenThread server = null;
	// key=ip, value=ClientSession
	private Map<String, ClientSession2> sessions = new ConcurrentHashMap<String, ClientSession2>();
	private boolean inited = false;
	/**
	 * This callback is given to the listener thread and forwards each accepted channel with its
	 * port and client IP.
	 */
	private AcceptInterface acceptor = new AcceptInterface(){
		@Override
		public void accept(int port, String ip, SocketChannel socketChannel) {
			addTcpThread(TouchManager.this, port, ip, socketChannel);
		}};

	/**
	 * The holder idiom creates the instance on the first getInstance call, and class
	 * initialization makes that thread-safe.
	 */
	private interface TouchManagerHolder {
		TouchManager INSTANCE = new TouchManager();
	}

	/**
	 * 私有构造函数。
	 * 
	 */
	private TouchManager() {
		// empty
	}

	/**
	 * 获取TouchManager实例。
	 * 
	 * @return TouchManager实例
	 */
	public static TouchManager getInstance() {
		return TouchManagerHolder.INSTANCE;
	}

	/**
	 * Tcp服务器初始化和启动。
	 * 
	 * @return 
			       0：搞定
			       1：失败
	 */
	public synchronized int init4() {
		// The second and later calls return 1 without starting another listener; inited is set
		// before the thread starts and is never reset.
		if (this.inited) {
			LogUtil.w("MobileTouch_tMgr",
					"init() failure, becasue: _inited=true");
			return 1;
		}
		this.inited = true;

		this.server = new ConnectListenThread(10019, acceptor);
		this.server.start();
		return 0;
	}

	/**
	 * 添加TCP连接。
	 * 
	 * @param ip
	 *            IP地址
	 * @param socketChannel
	 *            客户端SocketChannel
	 */
	static void addTcpThread(TouchManager mgr, int port,String ip, SocketChannel socketChannel) {
		LogUtil.d("MobileTouch_tMgr",
				"addTcpThreadInfo() enter, socketChannel=" + socketChannel);
		/**
		 * Get the ClientSession2 of an ip.
		 */
		ClientSession2 session = mgr.sessions.get(ip);
		// A reconnect from the same IP replaces the old session: its thread is stopped, its queue
		// reset and its channel closed, so one IP does not keep two sender threads.
		if (null != session) {
			/**
			 * Remove the ClientSession2 of an ip.
			 */
			mgr.sessions.remove(ip);

			if (null != session.sendThread) {
				// Stop it.
				session.sendThread.quit();
				session.sendThread = null;
			}
			if (null != session.queue) {
				// Clear it.
				session.queue.reset();
				session.queue = null;
			}
			try {
				LogUtil.d("MobileTouch_tMgr",
						"removeTcpThreadInfo() ip=" + ip + ", fd="
								+ MediaSessionCompat.socketFd(session.channel.socket()));
				// Close failures are only printed; the old session is dropped either way.
				session.channel.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			session.channel = null;
		}
		// Each client gets a pool of 16 buffers, and sendData returns 1 whenever the pool hands
		// out no buffer.
		session = mgr.new ClientSession2();

		/**
		 * Queue for MobileTouchTcpSendThread.
		 */
		ObjectManager<MouseEventBuffer> queue = new ObjectManager<MouseEventBuffer>(
				MouseEventBuffer.class, 16);
		/**
		 * MobileTouchTcpSendThread
		 */
		SendThread saveThread = mgr.new SendThread(ip, socketChannel, queue);
		// The thread starts before the session is put in the map, so sendData for this IP returns
		// 1 until the put below.
		saveThread.start();

		session.channel = socketChannel;
		session.queue = queue;
		session.sendThread = saveThread;
		// Put the session in sessions.
		mgr.sessions.put(ip, session);

		LogUtil.d("MobileTouch_tMgr", "addTcpThreadInfo() exit.");
	}

	/**
	 * ClientSession2。
	 * <ul>
	 * <li>含有queue、sendThread、channel。</li>
	 * 
	 */
	private class ClientSession2 {

		/**
		 * ObjectManager.<br>
		 * 作为SendThread写缓冲。
		 */
		private ObjectManager<MouseEventBuffer> queue = null;

		/**
		 * SendThread发送线程。
		 * <ul>
		 * <li>将queue中的数据写至socket。
		 * 
		 */
		private SendThread sendThread = null;

		/**
		 * Client SocketChannel.
		 */
		private SocketChannel channel = null;

	}

	public int sendData(String ip, byte buffer[])
	{
		// This returns 1 when the IP has no session or its queue is gone, and returns 0 once a
		// packet is queued.
		ClientSession2 session = this.sessions.get(ip);
		ObjectManager<MouseEventBuffer> queue = null;
		if (null != session) {
			queue = session.queue;
		}
		if (null == queue)
		{
			return 1;
		}

		MouseEventBuffer bean = queue.allocateObj();
		if (null == bean)
		{
			return 1;
		}

		// Each packet is exactly 60 bytes: shorter input is padded with zeros and longer input is
		// cut, e.g. 40 bytes in gives those 40 plus 20 zeros.
		byte[] data = Arrays.copyOf(buffer, 60);
		bean.buffer.put(data, 0, 60);
		bean.size = 60;
		queue.offerObj(bean);
		return 0;
	}

	/**
	 * SendThread。
	 * 
	 * <ol>
	 * <li>循环从queue中取数据，发送至socketChannel。</li>
	 * <li>quit()可退出循环。</li>
	 * 
	 */
	class SendThread extends Thread {

		/**
		 * 取消定义，是否循环。
		 */
		private volatile boolean running = true;

		/**
		 * ip地址。
		 */
		private String ip;

		/**
		 * Socket Channel.
		 */
		private SocketChannel channel;

		/**
		 * ObjectManager - 发送缓冲队列。
		 */
		private ObjectManager<MouseEventBuffer> queue;


		public SendThread(String ip, SocketChannel client_socket, ObjectManager<MouseEventBuffer> queue) {
			this.ip = ip;
			this.channel = client_socket;
			this.queue = queue;
		}

		/**
		 * The loop checks running only between takes, so it stops after the next takeObj returns,
		 * or at once on a buffer whose clear_queue is 1.
		 */
		public void quit() {
			if (null != this.queue) {
				this.queue.clear();
			}
			this.running = false;
		}

		@Override
		public void run() {
			// If ip, channel or queue is null, the thread ends without sending anything.
			boolean hasFieldNull = false;
			hasFieldNull = hasFieldNull || this.ip == null;
			hasFieldNull = hasFieldNull || this.channel == null;
			hasFieldNull = hasFieldNull || this.queue == null;
			if (hasFieldNull) {
				LogUtil.e("mobile_tST",
						"MobileTouchTcpSendThread.run() return, cause by: hasFieldNull="
								+ hasFieldNull);
				return;
			}

			// The thread name includes the socket's local port.
			Thread.currentThread().setName(new StringBuilder()
					.append("ExtraSender:").append(this.channel.socket().getLocalPort()).toString());
			LogUtil.i("mobile_tST",
					"MobileTouchTcpSendThread.run() enter, name="
							+ this.getName() + ", socketChannel=" + this.channel);

			while (this.running) {
				// Take buffer data.
				MouseEventBuffer bean = this.queue.takeObj();
				// A null take just repeats the loop, which checks running again.
				if (null == bean) {
					continue;
				}

				// 判断是否退出。（优先级最高）
				if (1 == bean.clear_queue) {
					// queue队列中的元素被置clear_queue，可退出循环。
					this.queue.freeObj(bean);
					LogUtil.i("mobile_tST",
							"MobileTouchTcpSendThread.run() break, because: (1 == bean.clear_queue)");
					break;
				}

				// 发送数据。
				bean.buffer.position(0);
				bean.buffer.limit(bean.size);
				try {
					int writeLen = this.channel.write(bean.buffer);
					LogUtil.v("mobile_tST",
							"MobileTouchTcpSendThread.run() call client_socket.write(buffer) ok, ip="
									+ this.ip + ", writeLen=" + writeLen);
				} catch (Exception e) {
					// A write failure is logged and the loop moves on to the next buffer; the
					// channel is not closed here.
					LogUtil.w("mobile_tST",
							"MobileTouchTcpSendThread.run() continue, because: call client_socket.write(buffer) exception, e="
									+ e.toString() + ", ip=" + this.ip
									+ ", socketChannel=" + this.channel);
				}

				// Replace an oversized buffer before returning it to the pool.
				if (bean.size > 1024 * 1024) {
					bean.buffer = ByteBuffer.allocate(1024 * 1024);
				}
				// Every buffer goes back to the pool after the write so sendData can reuse it.
				this.queue.freeObj(bean);
			}

			LogUtil.i("mobile_tST",
					"MobileTouchTcpSendThread.run() exit, name=" + this.getName()
							+ ", socketChannel=" + this.channel);
		} // run() end.
	} // SendThread end.

}
