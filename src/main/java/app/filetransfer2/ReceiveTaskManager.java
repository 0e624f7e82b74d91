/*
 * Keeps the receiving side's transfer state as a map from a peer key to a TaskFiles map of file id
 * to FileInfo. addTasks registers announced files, and startTask2 opens each output under a free
 * name. receiveChunk appends data and feeds an MD5 digest, and verifyMd5 finishes each file by
 * answering the peer through FileCommands and reporting to the download handler. FileInfo.state
 * drives the flow: 0 registered, 1 writing, 3 failed, 4 fully written, 2 verified, 6 mismatch, 7
 * refused. resetFile puts an entry back to 0 and deletes its output.
 */
package app.filetransfer2;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.common.log.LogUtil;

import app.filetransfer.FileListResponse;
import app.filetransfer.FileTransferManager;
import app.text.LogMessages;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiveTaskManager {

    private ConcurrentHashMap<String, TaskFiles> tasks = new ConcurrentHashMap<>();

    private ReceiveTaskManager() {
    }

    /**
     * File id 0 drops the whole task and returns null; any other id drops that file and returns
     * it, or null if it is unknown. With deleteFiles, open outputs (state 1) are closed and then
     * deleted. Without it, files stay on disk, which is what verifyMd5 relies on after a good
     * check.
     */
    public FileInfo removeTask(String key, int fileId, boolean deleteFiles) {
        TaskFiles task = this.tasks.get(key);
        if(task == null) {
            return null;
        } else {
            Iterator iterator;
            if(fileId == 0) {
                this.tasks.remove(key);
                if(deleteFiles) {
                    iterator = task.getFiles().iterator();

                    while(iterator.hasNext()) {
                        FileInfo info = (FileInfo)iterator.next();
                        if(info.state == 1) {
                            info.mappedFile.close();
                        }
                        this.resetFile(info);
                    }
                }

                return null;
            } else {
                FileInfo removed = task.removeFile(fileId);
                if(deleteFiles) {
                    if(removed != null && removed.state == 1) {
                        removed.mappedFile.close();
                    }
                    this.resetFile(removed);
                }

                return removed;
            }
        }
    }

    public int receiveChunk(String key, int fileId, byte[] data, int start, int end) {
        TaskFiles task = this.tasks.get(key);
        if(task == null) {
            Log.e("FileReceiveProc", "task is null !! return 100");
            return 100;
        } else {
            FileInfo info = task.getFile(fileId);
            if(info == null) {
                Log.e("FileReceiveProc", "FileInfo is null !! return 100");
                return 100;
            } else {
                int result;
                // State 1 breaks out of the labeled block and goes on to the write. A file already
                // in state 7 returns 103 without a report. Any other state is switched to 7 and
                // reported once, so later chunks for that file skip the report.
                checkState: {
                    switch(info.state) {
                        case 1:
                            break checkState;
                        case 7:
                            result = 103;
                            break;
                        default:
                            info.state = 7;
                            result = 103;
                            FileTransferManager.getInstance().getDownloadHandler().notifyResult(info, result);
                    }

                    return result;
                }

                int length = end - start;
                // A chunk that would run past the announced length fails the file with 105 and
                // deletes the partial output. For example, 9,000 of 10,000 bytes are written and a
                // 2,000-byte chunk arrives.
                if(info.writeLength + (long)length > info.fileDataLength) {
                    info.state = 3;
                    info.mappedFile.close();
                    this.resetFile(info);
                    FileTransferManager.getInstance().getDownloadHandler().notifyResult(info, 105);
                    return 105;
                } else if(info.fileDataLength != 0L) {
                    try {
                        info.mappedFile.write(data, start, length);
                    } catch (Exception e) {
                        info.state = 3;
                        info.mappedFile.close();
                        this.resetFile(info);
                        FileTransferManager.getInstance().getDownloadHandler().notifyResult(info, 104);
                        return 104;
                    }

                    info.writeLength += (long)length;
                    // speed counts the bytes received since the last report and is cleared after
                    // each report.
                    info.speed += length;
                    long now = System.currentTimeMillis();
                    // Progress is reported after more than a second has passed, and once at
                    // completion, in hundredths of a percent: 2,500 of 10,000 bytes gives 2500.
                    if(now - info.startTime > 1000L || info.writeLength == info.fileDataLength) {
                        info.startTime = now;
                        FileTransferManager.getInstance().getDownloadHandler().dispatchProgress(info, (int)(10000L * info.writeLength / info.fileDataLength), info.speed);
                        info.speed = 0;
                    }

                    if(info.messagedigest != null) {
                        info.messagedigest.update(data, start, length);
                    }

                    // The last byte closes the file, and the digest becomes lowercase hex with two
                    // digits per byte, so 0x0a gives 0a. Without a digest object, the computed
                    // value stays empty.
                    if(info.writeLength == info.fileDataLength) {
                        info.state = 4;
                        info.mappedFile.close();
                        byte[] digest = null;
                        if(info.messagedigest != null) {
                            digest = info.messagedigest.digest();
                        }

                        String md5 = "";
                        if(digest != null) {
                            int digestLength = digest.length;
                            StringBuilder builder = new StringBuilder("");
                            if(digestLength > 0) {
                                for(int i = 0; i < digestLength; ++i) {
                                    String hex = Integer.toHexString(digest[i] & 255);
                                    if(hex.length() < 2) {
                                        builder.append(0);
                                    }

                                    builder.append(hex);
                                }

                                md5 = builder.toString().toLowerCase();
                            }
                        }

                        this.verifyMd5(key, info, md5);
                    }

                    return 1;
                } else {
                    // An empty file is closed at once, and its md5 is set to empty and also passed
                    // as the computed value.
                    info.state = 4;
                    info.mappedFile.close();
                    info.md5 = "";
                    this.verifyMd5(key, info, info.md5);
                    return 1;
                }
            }
        }
    }

    /**
     * Returns 100 for an unknown task or file, 101 when space is short, 105 unless the file is in
     * state 0, and 102 if the output cannot be opened. On success it returns 1 with the file in
     * state 1 and its counters reset. md5 is the expected digest that verifyMd5 checks against.
     */
    public int startTask2(String key, int fileId, String md5) {
        LogUtil.v("ReceiveTaskManager", "startTask() enter");
        TaskFiles task = this.tasks.get(key);
        if(task == null) {
            return 100;
        } else {
            FileInfo info = task.getFile(fileId);
            if(info == null) {
                return 100;
            } else {
                LogUtil.v("ReceiveTaskManager", LogMessages.newBuilderFrom(" startTask() info=").append(info.toString()).toString());
                info.md5 = md5;
                File dataDirectory = Environment.getDataDirectory();
                StatFs stat = new StatFs(dataDirectory.getPath());
                long blockSize = (long)stat.getBlockSize();
                long availableBlocks = (long)stat.getAvailableBlocks();
                // at least 1 GiB must stay free after the file is written
                if(blockSize * availableBlocks - info.fileDataLength < 1073741824L) {
                    return 101;
                } else if(info.state != 0) {
                    return 105;
                } else {
                    // The interned path string is a shared lock for every start that targets the
                    // same directory and name. This way, picking a free name and creating the file
                    // happen as one step for those starts.
                    String lock = (info.filePath + "/" + info.fileName).intern();
                    boolean opened;
                    synchronized (lock) {
                        info.fileName = uniqueFileName(info.filePath, info.fileName);

                        LogUtil.v("ReceiveTaskManager", "startTask() create file");
                        FileInfo.MappedFile mappedFile = new FileInfo.MappedFile();
                        info.mappedFile = mappedFile;
                        opened = info.mappedFile.open(info.filePath + "/" + info.fileName, false);
                    }
                    if(!opened) {
                        return 102;
                    } else {
                        info.state = 1;
                        info.writeLength = 0L;
                        info.startTime = System.currentTimeMillis();
                        info.speed = 0;

                        try {
                            // If MD5 is unavailable, the field is left as it was.
                            info.messagedigest = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e) {
                        }

                        LogUtil.v("ReceiveTaskManager", "startTask() exit");
                        return 1;
                    }
                }
            }
        }
    }

    // appends "(n)" before the extension until no file of that name exists
    private static String uniqueFileName(String dir, String name) {
        // For example, if a.txt exists, the method tries a(1).txt, a(2).txt and so on. Only a dot
        // after the first character splits off an extension, so .profile becomes .profile(1).
        if(!(new File(LogMessages.concatThreeStrings(dir, "/", name))).exists()) {
            return name;
        } else {
            String extension = "";
            int dotIndex = name.lastIndexOf(".");
            if(dotIndex > 0) {
                extension = name.substring(dotIndex);
                name = name.substring(0, dotIndex);
            }

            int index = 0;

            do {
                ++index;
            } while((new File(LogMessages.appendTwoAndGet(new StringBuilder().append(dir).append("/").append(name).append("(").append(index), ")", extension))).exists());

            return name + "(" + index + ")" + extension;
        }
    }

    private void verifyMd5(String key, FileInfo info, String md5) {
        Log.e("FileReceiveProc", "md5 start");
        int result;
        // On a match, the entry goes to state 2 and is dropped from the task, the file stays on
        // disk, and the peer gets option 2. On a mismatch, the peer gets option 3, the output is
        // deleted, and resetFile sets the state to 0. So the log and the handler see state 0 with
        // result 106.
        if(md5.equalsIgnoreCase(info.md5)) {
            info.state = 2;
            this.removeTask(key, info.fileId, false);
            FileCommands.sendOption(info.ip, 2, info.fileId, 0L, null);
            result = 1;
        } else {
            info.state = 6;
            result = 106;
            FileCommands.sendOption(info.ip, 3, info.fileId, 0L, null);
            this.resetFile(info);
        }

        Log.e("FileReceiveProc", LogMessages.newBuilderThree("md5 end ", md5, "，state=").append(info.state).toString());
        FileTransferManager.getInstance().getDownloadHandler().notifyResult(info, result);
    }

    /**
     * State 0 entries are skipped, so a file that was registered but never started cannot delete
     * whatever already sits at its path.
     */
    private void resetFile(FileInfo info) {
        if(info != null) {
            if(info.state != 0) {
                info.state = 0;
                File file = new File(info.filePath + "/" + info.fileName);
                if(file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Each name is cut to its last path element, and names that reduce to empty, . or .. are
     * skipped. Entries are stored as clones keyed by file id, so a repeated id replaces the
     * earlier one.
     */
    public void addTasks(String key, FileListResponse response, String filePath) {
        TaskFiles task = this.tasks.get(key);
        if(task == null) {
            task = new TaskFiles();
            this.tasks.put(key, task);
        }

        Iterator iterator = response.getFiles().iterator();

        while(iterator.hasNext()) {
            FileInfo info = (FileInfo)iterator.next();
            if(info.fileName != null) {
                String name = new File(info.fileName).getName();
                if(name.isEmpty() || name.equals(".") || name.equals("..")) {
                    continue;
                }

                info.fileName = name;
            }

            info.filePath = filePath;
            info.state = 0;
            task.putFile(info.fileId, info.clone());
        }

    }

    public boolean hasFiles(String key) {
        TaskFiles task = this.tasks.get(key);
        return task == null?false:task.getFiles().size() > 0;
    }

    /**
     * Holds the single instance; the private constructor makes this the only way to get one.
     */
    static class Holder {
        static ReceiveTaskManager INSTANCE = new ReceiveTaskManager();
    }

    /**
     * getFiles returns the live values view, which removeTask iterates.
     */
    private static class TaskFiles {
        private ConcurrentHashMap<Integer, FileInfo> files;

        private TaskFiles() {
            this.files = new ConcurrentHashMap<>();
        }

        public FileInfo getFile(int fileId) {
            return this.files.get(Integer.valueOf(fileId));
        }

        public Collection<FileInfo> getFiles() {
            return this.files.values();
        }

        public FileInfo putFile(int fileId, FileInfo info) {
            Log.d("FileTask", "put fileId = " + fileId + ", info=" + info);
            return this.files.put(Integer.valueOf(fileId), info);
        }

        public FileInfo removeFile(int fileId) {
            LogMessages.logDebugConcatInt("remove fileId = ", fileId, "FileTask");
            return this.files.remove(Integer.valueOf(fileId));
        }
    }
}
