/*
 * Receives command packets, hands them to registered listeners, and queues outgoing commands.
 * registerPorts opens UDP senders, UDP receivers and TCP thread managers, and gives every receiver
 * the same multiReceiver callback. That callback checks the 0xFF marker and minimum length, reads
 * the command id, and passes the data to dispatchCmd or dispatchMemCmd, which call each listener
 * in turn and fold their answers into one code. send2 copies a command into a pooled CmdInfo and
 * hands it to a TCP or UDP queue. releasePorts undoes registerPorts using the port lists it
 * filled.
 */
package app.dispatch;

import app.protocol.net.ProtocolFactory;
import app.protocol.net.TcpThreadFactory;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.ProtocolServiceApi.CmdListener;
import com.quatetor.api.face.ProtocolServiceApi.MemCmdListener;
import com.quatetor.common.bean.MemBean;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.protocol.face.MultiReceiverInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CmdDispatcher {

	/**
	 * Listeners are keyed by hashCode, so registering the same object twice keeps one entry, and
	 * unregistering needs an object with the same hash.
	 */
	private Map<Integer, CmdListener> cmdListeners = new ConcurrentHashMap<>();
	private Map<Integer, MemCmdListener> memCmdListeners = new ConcurrentHashMap<>();
	/**
	 * These lists record what registerPorts opened so releasePorts can close the same set:
	 * cmdPorts holds UDP receivers, fixedPorts holds UDP senders and memPorts holds TCP thread
	 * managers.
	 */
	private List<Integer> cmdPorts = new ArrayList<>();
	private List<Integer> fixedPorts = new ArrayList<>();
	private List<Integer> memPorts = new ArrayList<>();

	/**
	 * Every receiver and thread manager shares this one callback; bindPort tells it which socket
	 * the data came from.
	 */
	private MultiReceiverInterface multiReceiver = new MultiReceiverInterface() {
		@Override
		public void receive(int bindPort, String ip, int port, byte[] cmdData,
                            int offset, int length) {
			//Filter not cmd data
			if (null == cmdData || length < 5 || cmdData.length < length)
				return;
			// A command starts with the byte 0xFF, and masking makes the signed byte compare as
			// 255. The offset argument is not used, so the header is read from index 0.
			if ((cmdData[0] & 0xff) != 0xFF)
				return;

			// The command id is the two bytes at offsets 3 and 4, which the length check of 5
			// guarantees exist.
			int cmdId = ByteUtil.byteToInt(cmdData, 3, 2);

			boolean ifLogCmd = isLoggableCmd(cmdId);
			LogUtil.vi(ifLogCmd, "protocol_task",
					"receive() call receiveCmd()"
							+ ", cmdId=" + cmdId
							+ ", bind_port=" + bindPort
							+ ", ip=" + ip
							+ ", port=" + port
							+ ", length=" + length);

			dispatchCmd(cmdId,
					bindPort, ip, port, cmdData, length);
		}

		@Override
		public int receive(int bindPort, String ip, int port, MemBean memBean) {
			// Returns 0 when handled, 1 when the data is not a command, and 2 when dispatchMemCmd
			// reports a nonzero result.
			int rstCode = 0;

			//Filter not cmd data
			if (null == memBean || null == memBean.data
					|| memBean.data_len < 5
					|| memBean.data.array().length < 5)
				return 1;
			if ((memBean.data.array()[0] & 0xff) != 0xFF)
				return 1;

			int cmdId = ByteUtil.byteToInt(memBean.data.array(), 3, 2);
			boolean ifLogCmd = isLoggableCmd(cmdId);

			LogUtil.vi(ifLogCmd, "protocol_task",
					"receive() call receiveMemCmd()"
							+ ", cmdId=" + cmdId
							+ ", bind_port=" + bindPort
							+ ", ip=" + ip
							+ ", port=" + port
							+ ", data_len=" + memBean.data_len);

			if (dispatchMemCmd(cmdId, bindPort, ip, port, memBean) != 0)
				rstCode = 2;

			return rstCode;
		}

	};

	/**
	 * Ids listed here are left out of the verbose receive and send logs and out of the dispatch
	 * failure logs. Every other id is logged.
	 */
	private static boolean isLoggableCmd(int cmdId) {
		return !(cmdId == 7
				|| cmdId == 33
				|| cmdId == 35
				|| cmdId == 48
				|| cmdId == 50
				|| cmdId == 68
				|| cmdId == 161
				|| cmdId == 162
				|| cmdId == 177
				|| cmdId == 192
				|| cmdId == 193
				|| cmdId == 194
				|| cmdId == 195
				|| cmdId == 196
				|| cmdId == 163);
	}

	/**
	 * Each listener writes deal[0]. A value of 0 leaves the result unchanged, 1 adopts the
	 * listener's return value, and 2 maps 0 to 0 and anything else to 1001. The last listener in
	 * map iteration order that sets deal decides the result. With no listeners, or none that set
	 * deal, the result stays 1000. Example: A sets 1 and returns 5, then B sets 2 and returns 0,
	 * giving 0.
	 */
	public int dispatchCmd(int cmdId, int bindPort,
                           String ip, int port, byte[] cmdData, int length) {
		int callCode = 0;
		int rstCode = 1000;
		final int deal[] = new int[1];
		for (CmdListener listener : cmdListeners.values()) {
			// Reset before each call so that a listener which never writes deal counts as 0 and
			// does not inherit the previous listener's flag.
			deal[0] = 0;
			callCode = listener.receive(cmdId,
					bindPort, ip, port, cmdData, length, deal);
			switch (deal[0]) {
				case 0:
					break;
				case 1:
					rstCode = callCode;
					break;
				case 2:
					rstCode = callCode == 0 ? 0 : 1001;
					break;
			}
		}

		// The logged callCode and deal[0] belong to the last listener called, which need not be
		// the one that set rstCode.
		if (isLoggableCmd(cmdId) && rstCode != 0) {
			LogUtil.e("protocol_task",
					"receiveCmd() failed, cause by: call CmdListener.receive() failure"
							+ ", callCode=" + callCode
							+ ", rstCode=" + rstCode
							+ ", cmdId=" + cmdId
							+ ", ip=" + ip
							+ ", port=" + port
							+ ", deal[0]=" + deal[0]);
		}

		return rstCode;
	}

	public void registerCmdListener(CmdListener cl) {
		if (null == cl)
			return;

		cmdListeners.put(cl.hashCode(), cl);

		LogUtil.i("protocol_task",
				"registCmdListener()"
						+ " listener=" + cl + ", at=" + LogUtil.at(3));
	}

	public void unregisterCmdListener(CmdListener cl) {
		if (null == cl)
			return;

		cmdListeners.remove(cl.hashCode());

		LogUtil.i("protocol_task",
				"unregistCmdListener()"
						+ " listener=" + cl + ", at=" + LogUtil.at(3));
	}

	public void registerMemCmdListener(MemCmdListener cl) {
		if (null == cl)
			return;

		memCmdListeners.put(cl.hashCode(), cl);

		LogUtil.i("protocol_task",
				"registMemCmdListener()"
						+ " listener=" + cl + ", at=" + LogUtil.at(3));
	}

	public void unregisterMemCmdListener(MemCmdListener cl) {
		if (null == cl)
			return;

		memCmdListeners.remove(cl.hashCode());

		LogUtil.i("protocol_task",
				"unregistMemCmdListener()"
						+ " listener=" + cl + ", at=" + LogUtil.at(3));
	}

	/**
	 * Folds the MemBean listeners' answers by the same rules as dispatchCmd, including the 1000
	 * and 1001 codes.
	 */
	public int dispatchMemCmd(int cmdId, int bindPort, String ip, int port,
                              MemBean memBean) {
		int callCode = 0;
		int rstCode = 1000;
		final int deal[] = new int[1];
		for (MemCmdListener ml : memCmdListeners.values()) {
			deal[0] = 0;
			callCode = ml.receive(cmdId,
					bindPort, ip, port, memBean, deal);
			switch (deal[0]) {
				case 0:
					break;
				case 1:
					rstCode = callCode;
					break;
				case 2:
					rstCode = callCode == 0 ? 0 : 1001;
					break;
			}
		}

		if (isLoggableCmd(cmdId) && rstCode != 0) {
			LogUtil.e("protocol_task",
					"receiveCmd() failed, cause by: call CmdListener.receive() failure"
							+ ", callCode=" + callCode
							+ ", rstCode=" + rstCode
							+ ", cmdId=" + cmdId
							+ ", ip=" + ip
							+ ", port=" + port
							+ ", deal[0]=" + deal[0]);
		}

		return rstCode;
	}

	/**
	 * Returns 0 on success, 1 when no queue exists for the port (and ip), 2 when the pool has no
	 * free CmdInfo, and 3 when offerObj rejects the bean.
	 */
	public int send2(boolean ifDirectConnect,
                     int localBindPort, String ip,
                     int remoteBindPort, byte[] cmdData, int length) {
		ObjectManager<CmdInfo> sendInfoObjMgr;
		// A remote port of -1 selects the TCP command manager for the local port and ip. Any other
		// value selects the UDP send queue of the local port.
		if (remoteBindPort == -1) {
			sendInfoObjMgr = TcpThreadFactory.getInstance()
					.getCmdManager(localBindPort, ip);
		} else {
			sendInfoObjMgr = ProtocolFactory.getInstance()
					.getSendQueue(localBindPort);
		}
		// This read happens before any check, so cmdData must hold at least 5 bytes.
		int cmdId = ByteUtil.byteToInt(cmdData, 3, 2);
		int rstCode = 0;
		if (null == sendInfoObjMgr) {
			rstCode = 1;
			LogUtil.e("protocol_task",
					"send() failed, cause by: (sendInfoObjMgr == null)"
							+ ", rstCode=" + rstCode
							+ ", cmdId=" + cmdId
							+ ", bind_port=" + localBindPort
							+ ", ip=" + ip
							+ ", port=" + remoteBindPort
							+ ", data_len=" + length);
			return rstCode;
		}

		CmdInfo bean = sendInfoObjMgr.allocateObj();
		if (null == bean) {
			rstCode = 2;
			LogUtil.e("protocol_task",
					"send() failed, cause by: (bean == null)"
							+ ", rstCode=" + rstCode
							+ ", cmdId=" + cmdId
							+ ", bind_port=" + localBindPort
							+ ", ip=" + ip
							+ ", port=" + remoteBindPort
							+ ", data_len=" + length);
			return rstCode;
		}

		// The pooled buffer is reused and replaced only when too small, so data_len, not
		// data.length, marks the command's extent.
		if (length > bean.data.length)
			bean.data = new byte[length];

		bean.cmdId = cmdId;
		bean.ip = ip;
		bean.port = remoteBindPort;
		bean.data_len = length;
		System.arraycopy(cmdData, 0, bean.data, 0, length);

		// Only the queued path through offerObj can set an error code; the direct path through
		// putObj sets none.
		if (ifDirectConnect) {
			sendInfoObjMgr.putObj(bean);
		} else {
			int callCode = sendInfoObjMgr.offerObj(bean);
			if (0 != callCode) {
				rstCode = 3;
				LogUtil.w("protocol_task",
						"send() call sendInfoObjMgr.offerObj(bean) failure"
								+ ", callCode=" + callCode
								+ ", rstCode=" + rstCode
								+ ", bean=" + bean.toString()
								+ ", at=" + LogUtil.at(1));
			}
		}

		boolean ifLogCmd = isLoggableCmd(cmdId);
		LogUtil.vi(ifLogCmd, "protocol_task",
				"send() cmdId=" + cmdId
						+ ", bind_port=" + localBindPort
						+ ", ip=" + ip
						+ ", port=" + remoteBindPort
						+ ", data_len=" + length
						+ ", rstCode=" + rstCode);
		return rstCode;
	}

	/**
	 * Opens senders, then receivers, then TCP thread managers, all feeding multiReceiver. The
	 * lists are appended to rather than reset, so each call adds its ports again.
	 */
	public int registerPorts() {
		fixedPorts.add(6786);
		fixedPorts.add(6787);
		fixedPorts.add(6789);
		fixedPorts.add(6889);
		fixedPorts.add(6890);
		fixedPorts.add(6891);
		fixedPorts.add(6999);
		for (int i = 0; i < fixedPorts.size(); i++) {
			ProtocolFactory.getInstance()
					.addUdpSender(fixedPorts.get(i));
		}

		cmdPorts.add(6787);
		cmdPorts.add(6889);
		cmdPorts.add(6890);
		cmdPorts.add(6891);
		cmdPorts.add(6999);
		cmdPorts.add(10014);
		// The two extra receive ports are opened only when this build setting is above 0.
		if (BuiltConfig.getInt("castmouseDrawableMode") > 0) {
			cmdPorts.add(6777);
			cmdPorts.add(6888);
		}

		for (int i = 0; i < cmdPorts.size(); i++) {
			// Port 6777 gets 4 KiB as the third argument instead of 1 KiB; every receiver gets 16
			// KiB as the last argument.
			if (cmdPorts.get(i) == 6777) {
				ProtocolFactory.getInstance().addUdpReceiver(
						cmdPorts.get(i), multiReceiver,
						1024 * 4, 1024 * 16);
			} else {
				ProtocolFactory.getInstance().addUdpReceiver(
						cmdPorts.get(i), multiReceiver,
						1024 * 1, 1024 * 16);
			}
		}

		memPorts.add(7889);
		memPorts.add(7890);
		for (int i = 0; i < memPorts.size(); i++) {
			TcpThreadFactory.getInstance().addThreadMgr(
					memPorts.get(i), multiReceiver,
					1024, 1, 0,
					1024 * 16, 1024 * 16);
		}

		return 0;
	}

	/**
	 * Clears the plain command listeners, then closes each recorded port and empties its list.
	 * MemCmdListener registrations are left in place.
	 */
	public void releasePorts() {
		cmdListeners.clear();

		for (int i = 0; i < cmdPorts.size(); i++)
			ProtocolFactory.getInstance().removeUdpReceiver(cmdPorts.get(i));
		cmdPorts.clear();

		for (int i = 0; i < fixedPorts.size(); i++)
			ProtocolFactory.getInstance().removeUdpSender(fixedPorts.get(i));
		fixedPorts.clear();

		for (int i = 0; i < memPorts.size(); i++)
			TcpThreadFactory.getInstance().removeThreadMgr(memPorts.get(i));
		memPorts.clear();
	}

}
