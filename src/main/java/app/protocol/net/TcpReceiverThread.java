/*
 * Reads length-prefixed frames from one connected SocketChannel on its own thread and passes each
 * payload to a ReceiverInterface. The header size and layout depend on headVersion (12 bytes for
 * 1, 14 for 2). Each loop pass fills the header, decodes a little-endian payload length, reads
 * that many bytes and invokes the callback. Depending on the bound port the payload lands either
 * in a reused heap ByteBuffer or in a MemBean from BeanMemMgr, whose release is decided by the
 * callback's return value. A read error, end of stream, unknown header or out-of-range length ends
 * the thread.
 */
package app.protocol.net;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.bean.MemBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.protocol.face.MultiReceiverInterface;
import com.quatetor.protocol.face.ReceiverInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class TcpReceiverThread extends Thread
{
	// 是否继续运行
	private volatile boolean running = true;
	// 连接的 ip
	private String ip;
	// 连接的 channel
	private SocketChannel socketChannel;
	// 数据接收的回调
	private ReceiverInterface receiverInterface;
	
	// 最大长度
	private int maxLength;
	// 报文头部的版本
	private int headVersion;
	// 绑定的端口
	private int bindPort;
	
	/**
	 * @param bind_port 绑定本地端口号
	 * @param ip 连接端远端 ip
	 * @param channel 对方SocketChannel
	 * @param receiverInterface 数据接受回调
	 */
	public TcpReceiverThread(int bind_port, String ip, SocketChannel channel
			, ReceiverInterface receiverInterface, int maxLength, int headVersion)
	{
		this.bindPort = bind_port;
		this.ip = ip;
		this.socketChannel = channel;
		this.receiverInterface = receiverInterface;
		this.maxLength = maxLength;
		this.headVersion = headVersion;
	}

	// 主逻辑
	@Override
	public void run()
	{
		boolean hasFieldNull = ip == null || socketChannel == null
                || this.receiverInterface == null;
		if (hasFieldNull)
		{
			LogUtil.e("protocol_tRT"
                    , "TcpReceiverThread.run() return, cause by: hasFieldNull=true"
					+ ", bind_port=" + bindPort);
			return;
		}
		
		Thread.currentThread().setName("TcpRecver:" + bindPort);

		int headLength;
		// 头部的长度
		if (headVersion == 1)
		{
			// Version 1: the length sits at bytes 6-9 after the six marker bytes; bytes 10-11 are
			// read but not interpreted here.
			headLength = 12;
		}
		else if (headVersion == 2)
		{
			// Version 2: only byte 0 is checked, and the length sits at bytes 10-13.
			headLength = 14;
		}
		else
		{
			// 头部版本有误
			LogUtil.e("protocol_tRT"
					, "TcpReceiverThread.run() return, cause by: headVersion="
					+ headVersion);
			return;
		}
		
		// 声明变量
		// 数据长度
		int dataLength = 0;
		// 头部缓存
		ByteBuffer headBuffer = ByteBuffer.allocate(headLength);
		
		// MemBean 对象
		MemBean memBean = null;
		// 是否因接收失败出错
		boolean receiveFailed = false;
		// 是否因解析头部出错
		boolean parseHeadFailed = false;
		// 是否使用MemBean
		boolean useMemBean = false;
		// 数据缓存，针对非MemBean的情形
		ByteBuffer dataBuffer = null;
		
		// 是否使用MemBean
		if (bindPort == 10008)
		{
			// 获取硬件解码类型
			int decoderMode = PersistUtil.getPropertyVal("debug.hardDecoderMode",
					BuiltConfig.getInt("hardDecoderMode"));
			// For port 10008, only a configured decoder mode of 2 defers to the media service's
			// mode for this peer, and MemBean is used only when that returns 0; any other
			// configured mode keeps the heap buffer.
			if (decoderMode == 2)
			{
				ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
				decoderMode = moduleApi.mediaServiceApi.getVideoDecoderMode(ip);

				// 是否使用MemBean
				useMemBean = decoderMode == 0;
			}
			else
			{
				useMemBean = false;
			}
		}
		else
		if (bindPort == 8890
                || bindPort == 10021)
		{
			useMemBean = true;
		}

		// Ports 8890 and 10021 always use audio MemBeans; every other port, and 10008 when not in
		// MemBean mode, reads into this heap buffer. It starts at maxLength and is only replaced
		// by a larger one, so it grows to the largest frame seen and is reused for all frames.
		if (!useMemBean)
		{
			// 给dataBuffer分配初始内存
			dataBuffer = ByteBuffer.allocate(maxLength);
		}
		
		LogUtil.i("protocol_tRT", "TcpReceiverThread.run() enter"
				+ ", name=" + getName() + ", running=" + running 
				+ ", socketChannel=" + socketChannel
				+ ", maxLength=" + maxLength + ", headVersion=" + headVersion);
		
		// 如果是可以运行就一直进行接收，收发或解析出错时退出
		while (running)
		{
			// 每次接收之前，都需要重置一些变量
			
			// 重置接收失败标志为false
			receiveFailed = false;
			// 重置解析头部失败标志为false
			parseHeadFailed = false;
			// 复原memBean
			memBean = null;
			
			// 将headBuffer初始化为不存在数据的状态
			((Buffer) headBuffer).clear();
			((Buffer) headBuffer).position(0);
			((Buffer) headBuffer).limit(headLength);
			
			// 读取头部
			int readBytes = 0;
			// 剩余字节数
			int remainBytes = headLength;
			// A read may return fewer bytes than asked, so reading repeats until all headLength
			// bytes are in; -1 (peer closed) or an exception abandons the frame and ends the
			// thread.
			while (remainBytes > 0)
			{
				try
				{
					readBytes = socketChannel.read(headBuffer);
				}
                catch (Exception e)
				{
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() failed"
							+ ", cause by: call socketChannel.read(headBuffer) exception"
							+ ", e=" + e.toString()
							+ ", ip=" + ip + ", bind_port=" + bindPort);
					// 接收报文头部出错
					receiveFailed = true;
					break;
				}
				
				if (-1 == readBytes)
				{
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() failed"
							+ ", cause by: call socketChannel.read(headBuffer) failure"
							+ ", -1 == readBytes, ip=" + ip + ", bind_port=" + bindPort);
					// 接收报文头部出错
					receiveFailed = true;
					break;
				}
				
				remainBytes -= readBytes;
			}
			
			if (receiveFailed)
			{
				break;
			}

			// array() is the backing array of the allocated buffer, so it holds the header just
			// read. In both layouts the length is little-endian: length bytes 10 27 00 00 give
			// 0x2710 = 10000.
			byte [] head = headBuffer.array();
			
			// 判断头部是否符合规则
			if (headVersion == 1
					// 前六个字节为 00 00 00 00 00 01
					&& head[0] == 0
					&& head[1] == 0
					&& head[2] == 0
					&& head[3] == 0
					&& head[4] == 0
					&& 1 == head[5])
			{
				// 按照规则1解析数据
				
				// 整理数据长度
				dataLength = (head[6] & 0xff)
						| (head[7] & 0xff) << 8
						| (head[8] & 0xff) << 16
						| (head[9] & 0xff) << 24;
				
				// 检查数据长度
				if (dataLength < 0
						|| dataLength > 10 * 1024 * 1024)
				{
					// A length above 10 MiB (10485760 bytes), or a negative one from a set top bit
					// in the last length byte, marks the header bad and ends the thread.
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() continue"
							+ ", because: parse data length failure"
							+ " on TCP_HEAD_VERSION_1, bind_port=" + bindPort
							+ ", data_buff_len=" + dataLength
							+ ", head=" +  Arrays.toString(head));
					
					parseHeadFailed = true;
				}
			}
			else
			if (headVersion == 2
					// 只查看第一个字节是否为0x24
					&& (byte)0x24 == head[0])
			{
				// 按照规则2解析数据
				
				// 整理数据长度
				dataLength = (head[10] & 0xff)
						| (head[11] & 0xff) << 8
						| (head[12] & 0xff) << 16
						| (head[13] & 0xff) << 24;
				
				// 检查数据长度
				if (dataLength < 0
						|| dataLength > 10 * 1024 * 1024)
				{
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() continue"
							+ ", because: parse data length failure"
							+ " on TCP_HEAD_VERSION_2, bind_port=" + bindPort
							+ ", data_buff_len=" + dataLength
							+ ", head=" +  Arrays.toString(head));
					
					parseHeadFailed = true;
				}
			}
			else
			{
				// 由于头部不符合规则，无法解析头部，无法作进行下去了				
				
				LogUtil.e("protocol_tRT"
						, "TcpReceiverThread.run() continue"
						+ ", because: parse headBuffer failure"
						+ ", ip" + ip + ", bind_port=" + bindPort 
						+ ",head=" + Arrays.toString(head));
				
				// Without a known header the frame boundaries are lost, so the channel is closed
				// and cleared before the loop exits.
				parseHeadFailed = true;
				try
				{
					if (socketChannel != null)
					{
						socketChannel.close();
						socketChannel = null;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (parseHeadFailed)
			{
				break;
			}

			// 如果使用MemBean对象
			if (useMemBean)
			{
				if (bindPort == 10008)
				{
					// When useMemBean is set the port is one of the three checked earlier, so one
					// of these two branches runs; the bean's data buffer must hold at least
					// dataLength bytes for the limit set below.
					memBean = BeanMemMgr.allocatePicBean(dataLength);
				}
				else
				if (bindPort == 8890
                        || bindPort == 10021)
				{
					memBean = BeanMemMgr.allocateAudioBean(dataLength);
				}				
				
				dataBuffer = memBean.data;
				memBean.data_len = dataLength;
			}
			else
			{
				// 如果数据dataBuffer的容量小于当前所有数据的长度就需要再次分配内存
				if (dataLength > dataBuffer.capacity())
				{
					dataBuffer = ByteBuffer.allocate(dataLength);
				}
			}
			
			// 将dataBuffer初始化为不存在数据的状态
			((Buffer) dataBuffer).clear();
			((Buffer) dataBuffer).position(0);
			((Buffer) dataBuffer).limit(dataLength);

			// 剩余字节数
			remainBytes = dataLength;
			// A zero-length frame skips this loop and still reaches the callback with an empty
			// payload.
			while (remainBytes > 0)
			{
				// 从channel中读取数据

				try
				{
					// 单次读取数据的量
					int readLen = 1446;
					// 如果剩余字节数不够一次读入就需要调小一次读取的数据量
					if (remainBytes < 1446)
					{
						// Each read is capped at 1446 bytes by moving the limit just past the
						// current position; with 3000 bytes left, the reads ask for 1446, 1446 and
						// then 108.
						readLen = remainBytes;
					}

					((Buffer) dataBuffer).limit(dataBuffer.position() + readLen);

					readBytes = socketChannel.read(dataBuffer);

				}
                catch (Exception e)
				{
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() failed"
							+ ", cause by: call socketChannel.read(dataBuffer) exception"
							+ ", e=" + e.toString() + ", ip=" + ip
							+ ", bind_port=" + bindPort);
					// 接收数据出错
					receiveFailed = true;
					break;
				}
				
				if (-1 == readBytes)
				{
					LogUtil.e("protocol_tRT"
							, "TcpReceiverThread.run() failed"
							+ ", cause by: call socketChannel.read(dataBuffer) failure"
							+ ", -1 == readBytes, ip=" + ip + ", bind_port=" + bindPort);
					// 接收数据出错
					receiveFailed = true;
					break;
				}
				
				// 更新剩余字节总量
				remainBytes -= readBytes;

			}
			
			if (receiveFailed)
			{
				break;
			}
			
			// 使用receiverInterface回调进行收到数据的处理
			boolean need_free_mem_bean = false;
			if (useMemBean)
			{
                // A nonzero return tells this thread to free the bean; zero means the callback
                // keeps it.
                need_free_mem_bean = ((MultiReceiverInterface)receiverInterface).receive(bindPort, 
                        this.ip, -1, memBean) != 0;
			}
			else
			{
                // The backing array is reused and overwritten by the next frame, so the callback
                // has to copy any bytes it wants to keep.
                receiverInterface.receive(bindPort, this.ip, -1, dataBuffer.array(), 0, dataLength);
			}
			if(need_free_mem_bean && null != memBean)
			{
				BeanMemMgr.freeMemBean(memBean);
			}
			// MemBean 已交给回调或已释放，退出时不再释放
			memBean = null;
		}

		// 释放读取数据出错时未交出的 MemBean
		if(null != memBean)
		{
			// Only a bean allocated for a frame whose payload read then failed reaches here,
			// because a delivered frame clears memBean.
			BeanMemMgr.freeMemBean(memBean);
		}
		LogUtil.i("protocol_tRT", "TcpReceiverThread.run() exit"
				+ ", name=" + getName()
				+ ", socketChannel=" + socketChannel);
	}
	
	/**
	 * 请求退出线程
	 */
	public void requestStop()
	{
		running = false;
	}
}
