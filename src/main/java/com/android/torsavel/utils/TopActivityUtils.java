/*
 * Finds the foreground activity as a package/class string, trying three sources in turn and
 * returning the first non-empty result. It first asks ActivityManager for the top running task,
 * then parses dumpsys activity activities output for a resumed or focused activity record, and
 * finally filters that output through grep for the mResumedActivity line, returning that whole
 * trimmed line rather than a parsed name. If all three find nothing, it returns null.
 */
package com.android.torsavel.utils;

import android.text.TextUtils;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;

public class TopActivityUtils {

    public static String getTopActivityForSystemApp() {
        String result = null;
        try {
            // 获取ActivityManager服务
            android.app.ActivityManager am = (android.app.ActivityManager)
                ClientApplication.getInstance().getSystemService(android.content.Context.ACTIVITY_SERVICE);
            if (am != null) {
                // 获取当前运行的任务栈
                java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    // 获取栈顶Activity信息
                    android.content.ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity != null) {
                        // 组合包名和Activity名称
                        result = topActivity.getPackageName() + "/" + topActivity.getClassName();
                    }
                }
            }
        } catch (Exception e) {
            // 捕获并打印异常
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            AppLog.d("case", "getTopActivityForSystemApp  result=" + result);
            return result;
        }

        // 通用的方式尝试，智能兼容多种实现
        try {
            // 创建进程执行 shell 命令
            java.lang.Process process = java.lang.Runtime.getRuntime().exec("dumpsys activity activities");
            java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(process.getInputStream())
            );
            try {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmedLine = line.trim();
                java.util.regex.Pattern pattern;
                java.util.regex.Matcher matcher;
                // 检查多种可能的关键词
                if (trimmedLine.contains("mResumedActivity") ||
                    trimmedLine.contains("resumedActivity") ||
                    trimmedLine.contains("mFocusedActivity") ||
                    trimmedLine.contains("focusedActivity")) {
                    // Example: "mResumedActivity: ActivityRecord{abc123 u0
                    // com.example.app/.MainActivity t12}" gives group 1 "com.example.app" and
                    // group 2 ".MainActivity", so result is "com.example.app/.MainActivity".
                    pattern = java.util.regex.Pattern.compile(
                        "\\{.*?\\s+(\\S+)/(\\S+)\\s+.*?\\}"
                    );
                    matcher = pattern.matcher(trimmedLine);
                    if (matcher.find()) {
                        result = matcher.group(1) + "/" + matcher.group(2);
                        // Stops at the first matching line, so the order of dumpsys output decides
                        // which record wins.
                        break;
                    }
                }

                // 尝试匹配通用的 Activity 记录格式
                if (trimmedLine.startsWith("ActivityRecord") &&
                    trimmedLine.contains("RESUMED")) {
                    pattern = java.util.regex.Pattern.compile(
                        "ActivityRecord\\{.*?\\s+(\\S+)/(\\S+)\\s+.*?\\}"
                    );
                    matcher = pattern.matcher(trimmedLine);
                    if (matcher.find()) {
                        result = matcher.group(1) + "/" + matcher.group(2);
                        break;
                    }
                }
            }
            } finally {
                // Runs after a break too, so the process is ended and the reader closed on every
                // path out of the loop.
                process.destroy();
                reader.close();
            }
        } catch (Exception e) {
            // 捕获并打印异常
            e.printStackTrace();
            // Clears any partial result so a failure here always moves on to the shell fallback.
            result = null;
        }
        if (!TextUtils.isEmpty(result)) {
            AppLog.d("case", "getTopActivitySmart getTopActivityUniversal result=" + result);
            return result;
        }

        AppLog.d("case", "getTopActivityByShell");
        // 兜底方式
        try {
            // 执行shell命令获取顶层Activity信息
            java.lang.Process process = java.lang.Runtime.getRuntime().exec(new String[]{"sh", "-c", "dumpsys activity activities | grep mResumedActivity"});
            // 读取命令输出
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            try {
            String line;
            while ((line = reader.readLine()) != null) {
                // 检查行中是否包含关键词
                if (line.contains("mResumedActivity")) {
                    // Keeps the whole trimmed line, so callers get the raw dumpsys text here, not
                    // a package/class pair.
                    result = line.trim();
                    break;
                }
            }
            } finally {
                process.destroy();
                reader.close();
            }
        } catch (Exception e) {
            // 捕获并打印异常
            e.printStackTrace();
        }

        // result is still null here if the fallback found no matching line.
        AppLog.d("case", "getTopActivityByShell result=" + result);
        return result;
    }
}
