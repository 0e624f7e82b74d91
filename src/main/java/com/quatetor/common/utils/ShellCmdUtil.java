/*
 * Runs shell commands in a child process and gathers their output as strings. exec hands one
 * command line to sh -c and returns only its standard output, without looking at the exit status.
 * The execCommand overloads start sh, or su when root is asked for, and write one or more commands
 * to its standard input. They then read standard output and standard error and pack both, with the
 * exit code, into a CommandResult. Each path closes its streams and destroys the process in a
 * finally block.
 */
package com.quatetor.common.utils;

import android.util.Log;

import app.text.LogMessages;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellCmdUtil {
	
	public final static String TAG = ShellCmdUtil.class.getSimpleName();
	public final static String COMMAND_SU = "su";
	public final static String COMMAND_SH = "sh";
	public final static String COMMAND_EXIT = "exit\n";
	public final static String COMMAND_LINE_END = "\n";
	
	public static String exec(String shellcmd) {
		StringBuffer sb = new StringBuffer();
    	Process process = null;
    	BufferedReader bufferedReader = null;
		try{
			// Passing an array keeps the whole command line as one argument to sh -c, so the shell
			// parses quotes, pipes and redirects rather than Runtime.exec splitting on whitespace.
			String[] command = {"sh", "-c", shellcmd};
			process = Runtime.getRuntime().exec(command);
		    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buf = new char[4096];
            while (true) {
	             int numRead = bufferedReader.read(buf);
	             // read returns -1 at end of stream, and the check also stops on 0; standard error
	             // is not read by this method, only standard output.
	             if (numRead <= 0) {
	            	 break;
	             }
	             sb.append(buf, 0, numRead);
	        }
            bufferedReader.close();
        	// The exit status returned by waitFor is dropped; the text read above is the method's
        	// only result.
        	process.waitFor();

		} catch (InterruptedException e) {
			// interrupted while waiting: return what has been read so far
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(bufferedReader!=null)
					bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(process!=null){
				process.destroy();
			}	
		}
		// After any exception, the text read before the failure is returned, which may be empty
		// but is not null.
		return sb.toString();
	}
	
	public static CommandResult execCommand(String command) {
		return execCommand(new String[]{command}, false);
	}
	
	public static CommandResult execCommand(String command, boolean isRoot) {
		return execCommand(new String[]{command}, isRoot);
	}
	
	/**
	 * 执行shell指令，返回CommandResult
	 * @param commands	命令
	 * @param isRoot	是否运行root权限
	 * @return	CommandResult对象，其中的result代表运行结果，为0时候表示运行成功
	 */
	public static CommandResult execCommand(String[] commands, boolean isRoot) {
		CommandResult commandResult = new CommandResult();
		// With no commands, no process starts, so result stays -1 and both messages stay null.
		if (commands == null || commands.length == 0) {
			return commandResult;
		}
		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		DataOutputStream os = null;
		try {
			// su or sh starts with no arguments and reads commands from its standard input, which
			// is why each command is written below as one line.
			process = Runtime.getRuntime().exec(isRoot ? COMMAND_SU : COMMAND_SH);
			os = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				// Null entries are skipped, while empty strings are still sent as blank lines.
				if (command == null)
					continue;
				os.write(command.getBytes());
				os.writeBytes(COMMAND_LINE_END);
				os.flush();
			}
			// Sending exit ends the shell after the last command, which lets both readLine loops
			// reach end of stream; the stream is not closed until finally, so without exit they
			// would block.
			os.writeBytes(COMMAND_EXIT);
			os.flush();
			StringBuilder successMsg = new StringBuilder();
			StringBuilder errorMsg = new StringBuilder();
			successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
			errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String s;
			while ((s = successResult.readLine()) != null) {
				// readLine drops line breaks, so output lines are joined with no separator: lines
				// a and b become ab.
				successMsg.append(s);
			}
			while ((s = errorResult.readLine()) != null) {
				errorMsg.append(s);
			}
			// Both outputs are read to their end before the wait, so the shell is not left
			// blocked on a full pipe while this thread waits for it to exit.
			// 等待执行完成后退出
			commandResult.result = process.waitFor();  //会阻塞,要注意
			// Messages are stored only after waitFor returns; an exception before that point
			// leaves result at -1 and both messages null.
			commandResult.successMsg = successMsg.toString();
			commandResult.errorMsg = errorMsg.toString();
			Log.i(TAG, "execCommand() rst="+commandResult.toString());
		} catch (IOException e) {
			String errmsg = e.getMessage();
			if (errmsg != null) {
				Log.e(TAG, "e1:"+errmsg);
			} else {
				e.printStackTrace();
			}
		} catch (Exception e) {
			String errmsg = e.getMessage();
			if (errmsg != null) {
				Log.e(TAG, "e2:"+errmsg);
			} else {
				e.printStackTrace();
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				
				if(successResult != null){
					successResult.close();
				}
				
				if(errorResult != null){
					errorResult.close();
				}
			} catch (IOException e) {
				String errmsg = e.getMessage();
				if (errmsg != null) {
					LogMessages.logErrorStrings("e3:", errmsg, TAG);
				} else {
					e.printStackTrace();
				}
			}
			if(process != null){
				process.destroy();
			}
		}
		return commandResult;
	}
	
	public static class CommandResult {
		/**
		 * -1 means no exit code was obtained; otherwise this holds the exit code of the sh or su
		 * process, where 0 means success.
		 */
		public int result = -1;
		public String errorMsg;
		public String successMsg;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("CommandResult{");
			builder.append("result=").append(result);
			builder.append(", errorMsg='").append(errorMsg).append('\'');
			builder.append(", successMsg='").append(successMsg).append('\'');
			builder.append('}');
			return builder.toString();
		}
	}
}
