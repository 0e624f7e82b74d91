package com.android.toofifi.utils;

import com.quatetor.common.utils.ShellCmdUtil;

/** Runs shell commands for the app, handing on to {@link ShellCmdUtil}. */
public class ShellExecutor {

    /** Exit code and standard output of a command run through {@link #execute(String, boolean)}. */
    public static class Result {
        public final int code;
        public final String output;
        public final String error;

        Result(int code, String output, String error) {
            this.code = code;
            this.output = output;
            this.error = error;
        }
    }

    /** Runs the line through sh -c and returns its standard output, line breaks kept. */
    public static String exec(String command) {
        return ShellCmdUtil.exec(command);
    }

    public static String execute(String command) {
        return ShellCmdUtil.exec(command);
    }

    public static String runCommand(String command) {
        return ShellCmdUtil.exec(command);
    }

    public static String execCommand(String command) {
        return ShellCmdUtil.exec(command);
    }

    /** Runs the command in a shell (su when {@code root}); output lines are joined. */
    public static Result execute(String command, boolean root) {
        ShellCmdUtil.CommandResult r = ShellCmdUtil.execCommand(command, root);
        return new Result(r.result, r.successMsg, r.errorMsg);
    }
}
