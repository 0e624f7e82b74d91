/*
 * Keeps one session per target IP, each holding a registry of files by id and at most one live
 * sender thread that works through that IP's queue. send puts the same FileInfo objects into the
 * registry and the sender, so when cancel or takeFile sets state 5 on a registry entry, the sender
 * also sees it. Sessions are created lazily with putIfAbsent. Every method here locks the session
 * before using its registry or sender, except isSending, which relies on the sender's own lock.
 */
package app.filetransfer2;

import com.quatetor.api.bean.FileInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileSendManager {

    // 会话缓存：Key 是 IP，Value 是该 IP 的会话对象
    private ConcurrentHashMap<String, IpSession> sessions = new ConcurrentHashMap<>();

    private FileSendManager() {}

    /**
     * 取消发送：fileId 为 0 时取消该 IP 的全部文件，否则只取消指定文件。
     *
     * @return 被取消的文件；fileId 为 0 或会话不存在时返回 null
     */
    public FileInfo cancel(String ip, int fileId, boolean isPop) {
        IpSession session = sessions.get(ip);
        if (session == null) {
            return null;
        }
        synchronized (session) {
            // fileId 0 means all files: the sender flags its current and queued files with state 5
            // and empties its queue, and with isPop the registry is also cleared, so a later
            // resend returns 103.
            if (fileId == 0) {
                session.cancel(isPop);
                return null;
            }
            return session.takeFile(fileId, isPop);
        }
    }

    /**
     * 重新发送已登记的文件。
     *
     * @return 1 表示已加入发送队列，103 表示文件不存在
     */
    public int resend(String ip, int fileId) {
        // For an IP never seen before, the new session has an empty registry, so the call ends
        // with 103.
        IpSession session = sessions.get(ip);
        if (session == null) {
            session = new IpSession();
            // putIfAbsent settles a race between two callers creating a session for the same IP:
            // the loser adopts the winner's session, so both lock the same object.
            IpSession existing = sessions.putIfAbsent(ip, session);
            if (existing != null) {
                session = existing;
            }
        }
        synchronized (session) {
            ArrayList<FileInfo> files = new ArrayList<>();
            FileInfo info = session.getFile(fileId);
            if (info != null) {
                files.add(info);
                // If the sender already has this fileId current or queued, it drops the new entry.
                session.enqueue(files);
                return 1;
            }
            return 103;
        }
    }

    /**
     * 登记文件并加入该 IP 的发送队列。
     */
    public void send(String ip, List<FileInfo> files) {
        IpSession session = sessions.get(ip);
        if (session == null) {
            session = new IpSession();
            IpSession existing = sessions.putIfAbsent(ip, session);
            if (existing != null) {
                session = existing;
            }
        }
        synchronized (session) {
            // Registering before enqueueing keeps the same objects in both places, which is what
            // lets takeFile stop an in-flight file; a repeated fileId replaces the map value but
            // keeps its original position.
            for (FileInfo info : files) {
                session.putFile(info.fileId, info);
            }
            session.enqueue(files);
        }
    }

    public boolean isSending(String ip) {
        IpSession session = sessions.get(ip);
        if (session == null) {
            return false;
        }
        return session.hasIp(ip);
    }

    public boolean hasFile(String ip, int fileId) {
        IpSession session = sessions.get(ip);
        if (session == null) {
            return false;
        }
        // LinkedHashMap is not thread-safe, and send may be writing to it under this lock.
        synchronized (session) {
            if (session.getFile(fileId) != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * 内部类：代表一个 IP 目标对应的所有数据上下文
     */
    private static class IpSession {


        /**
         * Replaced by a new thread once the old one has stopped, because a finished Thread cannot
         * be started again.
         */
        private SendFileThread sender;
        // 存储该 IP 下所有需要发送的 FileInfo 对象 (Map: FileId -> FileInfo)
        private Map<Integer, FileInfo> filesById = new LinkedHashMap<>();

        /**
         * 取消发送任务，发送线程中的文件状态标记为已移除 (5)。
         *
         * @param isPop 是否清空文件列表 filesById。
         */
        public void cancel(boolean isPop) {
            if (this.sender != null) {
                this.sender.cancelAll(); // 停止该 IP 对应的传输线程
            }

            if (isPop) {
                filesById.clear();
            }
        }

        /**
         * 按文件ID获取文件信息，并取消其发送。
         *
         * @param fileId 待检索的文件 ID。
         * @param isPop 是否同时并从map中移除取出。
         * @return 匹配的文件對象，若不存在則返回 null。
         */
        public FileInfo takeFile(int fileId, boolean isPop) {

            // Removing the file from the sender's queue covers files that have not started; for
            // the file in flight, the state 5 set below makes the sender stop before its next
            // chunk.
            if (this.sender != null) {
                this.sender.removeFile(fileId);
            }

            FileInfo info=filesById.get(fileId);
            if (info != null) {
                // 状态标记为已移除 (5)，通知发送线程不再处理
                info.state = 5;
                if (isPop) {
                    filesById.remove(fileId);
                }
            }
            return info;
        }

        private IpSession() {
        }

        /**
         * 批量加入发送队列
         */
        public void enqueue(List<FileInfo> files) {
            // 前面检查，避免空数据触发启动
            if (files.size() > 0) {
                // 没有线程在跑时才新建发送线程
                if (this.sender == null || !this.sender.isRunning()) {
                    this.sender = new SendFileThread();
                }
                // 把文件塞进 SendFileThread 的内部队列
                for (FileInfo f : files) {
                    this.sender.enqueue(f);
                }

                // 线程尚未启动时启动它；已在跑的线程会自动消化刚加进去的文件
                this.sender.ensureStarted();
            }
        }

        public boolean hasIp(String ip) {
            // 注意：这里的逻辑要防止 NPE
            if (this.sender != null) {
                return sender.hasIp(ip);
            }
            return false;
        }

        public FileInfo getFile(int fileId) {
            return filesById.get(fileId);
        }
        public FileInfo putFile(int key, FileInfo val) {
            return filesById.put(key, val);
        }
    }

    /**
     * The instance is created on first access to InstanceHolder.
     */
    static class InstanceHolder {
        /**
         * The JVM initialises a class once and thread-safely, so this single instance is built on
         * first use without explicit locking, and the private constructor prevents other
         * instances.
         */
        static FileSendManager INSTANCE = new FileSendManager();
    }

}
