/*
 * Runs a thread that reads UDP datagrams from one bound port and hands each one, with the sender's
 * ip and port, to a ReceiverInterface. The constructor binds the socket, and run loops on receive
 * until close clears the running flag and closes the socket. If binding failed, run returns at
 * once. A single packet buffer is reused, so the receiver sees bytes that the next receive
 * overwrites.
 */
package app.protocol.net;

import android.support.v4.media.session.MediaSessionCompat;

import com.quatetor.common.log.LogUtil;
import com.quatetor.protocol.face.ReceiverInterface;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class ReceiverServer extends Thread {

	private DatagramSocket datagramSocket = null;
	private ReceiverInterface receiver = null;
	private int bindPort = 0;
	/**
	 * This is the size of the one buffer each datagram is read into; longer datagrams are cut to
	 * this length.
	 */
	private int bufferSize = 0;
	/**
	 * Only close clears this flag; the loop checks it before each receive.
	 */
	private boolean running = true;

	public ReceiverServer(int bindPort, ReceiverInterface receiver,
						  int bufferSize, int recvBufSize) {
		super();
		this.bindPort = bindPort;
		this.receiver = receiver;
		this.bufferSize = bufferSize;
		try {
			// The socket is created unbound so that address reuse can be set before bind.
			datagramSocket = new DatagramSocket(null);
			datagramSocket.setReuseAddress(true);
			datagramSocket.bind(new InetSocketAddress(bindPort));
			datagramSocket.setBroadcast(true);

			if (recvBufSize > 0)
				datagramSocket.setReceiveBufferSize(recvBufSize);

			datagramSocket.setSendBufferSize(1024 * 16);

			LogUtil.d("protocol_uRT",
					"UdpReceiverThread() bind_port=" + bindPort
							+ ", receiveBufferSize=" + recvBufSize
							+ ", getReceiveBufferSize="
							+ datagramSocket.getReceiveBufferSize()
							+ ", getSendBufferSize="
							+ datagramSocket.getSendBufferSize());
		} catch (SocketException e) {
			// The field is left null, which makes run log the problem and return.
			if (datagramSocket != null)
				datagramSocket.close();
			datagramSocket = null;
			LogUtil.w("protocol_uRT",
					"UdpReceiverThread() bind socket failure, because:"
							+ " SocketException e=" + e.toString()
							+ ", bind_port=" + bindPort);
		}
	}

	@Override
	public void run() {
		if (datagramSocket == null || receiver == null) {
			boolean hasFieldNull = true;
			LogUtil.e("protocol_uRT",
					"UdpReceiverThread.run() return, cause by: hasFieldNull="
							+ hasFieldNull + ", bind_port=" + bindPort);
			return;
		}

		Thread.currentThread().setName("UdpRecver:" + bindPort);

		byte[] uData = new byte[bufferSize];
		DatagramPacket recvPacket = new DatagramPacket(uData, bufferSize);
		String ip = null;
		int port = 0;
		int data_len = 0;
		LogUtil.i("protocol_uRT",
				"UdpReceiverThread.run() enter" + ", name=" + getName()
						+ ", datagramSocket=" + datagramSocket.getLocalSocketAddress()
						+ ", fd=" + MediaSessionCompat.datagramSocketFd(datagramSocket) + ", maxLength=" + bufferSize);
		while (running) {
			try {
				if (null == datagramSocket || null == receiver || datagramSocket.isClosed())
					break;

				datagramSocket.receive(recvPacket);

				// Without a sender address the previous packet's ip, port and length are kept
				if (null != recvPacket.getAddress()) {
					ip = recvPacket.getAddress().toString();
					port = recvPacket.getPort();
					data_len = recvPacket.getLength();
				}
				if (null == ip) {
					LogUtil.i("protocol_uRT",
							"receive() continue, because: (ip == null)");
					continue;
				}
				// InetAddress.toString includes a slash before the address literal, which is
				// removed here.
				ip = ip.replace("/", "");
				// Datagrams from the IPv6 loopback address are dropped.
				if (ip.equals("::1")) {
					LogUtil.i("protocol_uRT", "receive() continue, because: (ip.equals(::1))");
					continue;
				}

				receiver.receive(bindPort, ip, port,
						recvPacket.getData(), 0, data_len);
			} catch (Exception e) {
				// Any failure, including the one a blocked receive throws when close runs, is
				// logged and the loop continues. The loop then exits at its top check.
				LogUtil.i("protocol_uRT",
						"UdpReceiverThread.run() continue, because: exception"
								+ ", e=" + e.toString());
			}
		}
		LogUtil.i("protocol_uRT",
				"UdpReceiverThread.run() exit" + ", name=" + getName()
						+ ", bind_port=" + bindPort);
	}

	public void close() {
		if (datagramSocket != null) {
			LogUtil.i("protocol_uRT",
					"exit()"
							+ " to call datagramSocket.close()"
							+ ", ip=" + datagramSocket.getLocalSocketAddress()
							+ ", fd=" + MediaSessionCompat.datagramSocketFd(datagramSocket));
			datagramSocket.close();
			datagramSocket.disconnect();
			datagramSocket = null;
		}

		// The running flag is cleared last; a receive blocked in run is woken by the socket
		// closing.
		receiver = null;
		running = false;
	}

}
