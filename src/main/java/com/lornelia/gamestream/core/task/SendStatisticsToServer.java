/*
 * Sends one statistics record, either user info or peripheral info as chosen by the subtype byte,
 * over a new TCP socket on a background thread. startStatistics starts a WriteThread, which
 * connects, puts the content behind a 7-byte little-endian header and writes it once. A failed
 * connect or a failed write raises its own counter, tears the socket down and calls
 * startStatistics again. startStatistics refuses to start once either counter reaches three. The
 * socket, thread and counters are fields shared between the caller's thread and each WriteThread.
 */
package com.lornelia.gamestream.core.task;

import com.lornelia.gamestream.core.utils.GSLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 发送用户信息和手柄信息给后台
 */

public class SendStatisticsToServer {
	private static final short STATISTICS_TYPE = 0x0A00;// 统计指令类型
	public static final byte STATISTICS_USERINFO = 0x00;// 统计子类型 - 用户信息
	public static final byte STATISTICS_PERIPHERALS = 0x02;// 统计子类型 -
															// 外设类型（手柄，键盘，鼠标）

	private final String TAG = "BY000";// 日志类标记

	private String serverAddress; // 服务器地址

	private ByteBuffer sendContent; // 发送内容
	private byte statisticsType; // 待发送信息的类型

	private Socket socket = null; // 接口名定义 socket

	private Thread staticThread = null; // 发送线程的创建
	private final int MAX_RECONNECT_COUNT = 3;// 最大重连次数
	private int reconnectCount = 0;// 重连次数
	private int reSendCount = 0;// 重新发送次数

	private ByteBuffer sendData;
	/**
	 * Encoded content length plus one; the packet buffer is this plus 7, so each frame ends with
	 * one zero byte after the content.
	 */
	private int conentLength=0;

	public SendStatisticsToServer(String mAclServer, String content,
			byte sendType) {
		this.serverAddress = mAclServer; // 初始化服务器地址
		// getBytes uses the platform default charset, so this counts encoded bytes, not
		// characters.
		conentLength=content.getBytes().length+1;
		this.sendContent=ByteBuffer.wrap(content.getBytes()).order(ByteOrder.LITTLE_ENDIAN);
		this.statisticsType = sendType; // 待发送信息的类型

	}

	public void startStatistics() {
		// A success resets only its own counter, so three consecutive failed connects, or three
		// consecutive failed writes, end the retries for this instance.
		if (reconnectCount >= MAX_RECONNECT_COUNT|| reSendCount >= MAX_RECONNECT_COUNT) {
			return;
		}
		staticThread = new Thread(new WriteThread());
		staticThread.start();
	}

	/**
	 * Function_name: disconnect. Description: 关闭socket连接
	 * 
	 * @return: void.
	 */
	private void disconnect() {

		// socket断开之前应该关闭socket
		closeSocket();

		// 结束线程

		if (staticThread != null) {
			// When reached from a WriteThread's own error path, this interrupts the running thread
			// itself, which still goes on through its return or finally block.
			staticThread.interrupt();
			staticThread = null;
		}

	}

	/**
	 * Function_name: closeSocket. Description: 关闭socket连接
	 *
	 * @return: void.
	 */
	public void closeSocket() {

		// 断开socket之前， 关闭socket连接
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (IOException e) {
				GSLog.info( TAG + "SendStatisticsToServer socket close IOException = "
						+ e.getMessage());
			}
		}

	}

	/**
	 * 内部类 发送给服务器用户信息 或 手柄信息
	 */
	private class WriteThread implements Runnable {
		private OutputStream osSend = null;
		private DataOutputStream output = null;


		@Override
		public void run() {
			try {
				// Each attempt opens a fresh socket on the fixed port 5805 and stores it in the
				// shared field that closeSocket reads.
				socket = new Socket(serverAddress, 5805);

			} catch (IOException e) {

				// Raised before startStatistics is called so that its guard sees this failure.
				reconnectCount++;
				disconnect();
				startStatistics();

				GSLog.info("BY000SendStatisticsToServer connect error.");
				return;
			}
			reconnectCount = 0;

			try {
				// 设置超时5秒
				socket.setSoTimeout(5000);
			} catch (SocketException e) {
				disconnect();
				startStatistics();
				GSLog.info("BY000SendStatisticsToServer time out");
				return;
			}

			// 包头：长度(4字节) + 指令类型(2字节) + 子类型(1字节)，其后为发送内容
			try {

				if (sendData != null) {

					sendData.clear();
					sendData = null;
				}

				// Sized from the encoded byte count: a 7-byte header plus content. For "abc",
				// conentLength is 4, the buffer is 11 bytes, and the length field holds 5.
				sendData = ByteBuffer.allocate(conentLength + 7).order(
						ByteOrder.LITTLE_ENDIAN);
				sendData.putInt(conentLength+1);
				sendData.putShort((short)STATISTICS_TYPE);
				sendData.put(statisticsType);
				// duplicate reads the same bytes through its own position, so sendContent stays at
				// position zero and a retry can copy the content again.
				sendData.put(sendContent.duplicate());

			} catch (java.nio.BufferOverflowException e) {

				if (sendData != null) {

					sendData.clear();
					sendData = null;
				}

				// Reached only if the content does not fit; the buffer is rebuilt
				// at twice the size.
				sendData = ByteBuffer.allocate((conentLength + 7) * 2).order(
						ByteOrder.LITTLE_ENDIAN);
				sendData.putInt(conentLength+1);
				sendData.putShort((short)STATISTICS_TYPE);
				sendData.put(statisticsType);
				sendData.put(sendContent.duplicate());
			}

			boolean retry = false;
			try {
				osSend = socket.getOutputStream();
				// array() sends the whole backing array, including the zero byte left unused after
				// the content.
				osSend.write(sendData.array());
				osSend.flush();
				reSendCount = 0;
				GSLog.info("BY000SendStatisticsToServer send success ");
			} catch (IOException e) {

				reSendCount++;
				disconnect();
				retry = true;
				GSLog.info("BY000SendStatisticsToServer Exception = "
						+ e.getMessage());

			}

			finally {
				try {
					if (output != null)
						output.close();
					if (osSend != null)
						osSend.close();
					closeSocket();

				} catch (IOException e) {

					GSLog.info("BY000SendStatisticsToServer IOException = "
							+ e.getMessage());
				}
			}
			// The retry starts only after the finally block has closed this attempt's stream and
			// socket, so the next thread connects from scratch.
			if (retry)
				startStatistics();
		}
	}
}
