/*
 * Decodes a peer's file list from a binary buffer into `FileInfo` entries and keeps the
 * `PlayCommand` it came with, so a reply can later be built from that command. Each parsed entry
 * is tagged with the sender's IP.
 */
package app.filetransfer;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.quatetor.api.bean.FileInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.airplay.model.PlayCommand;

public class FileListResponse {
    private PlayCommand command;
    /**
     * Entries build up across calls to `parseFiles`, because the list is never cleared.
     */
    private ArrayList<FileInfo> files = new ArrayList<>();

    /**
     * Layout from `offset`: a 2-byte count, then per file a 2-byte id, an 8-byte length, a 4-byte
     * name length and that many UTF-8 name bytes. One file named "a.txt" takes 2+2+8+4+5 = 21
     * bytes. The advanced offset is not returned to the caller.
     */
    public void parseFiles(String ip, byte[] buffer, int offset) throws UnsupportedEncodingException {
        int fileCount = MediaSessionCompat.readLittleEndian(buffer, offset, 2);
        offset += 2;

        for (int i = 0; i < fileCount; i++) {
            FileInfo f = new FileInfo();
            f.fileId = MediaSessionCompat.readLittleEndian(buffer, offset, 2);
            offset += 2;

            // 8-byte little-endian data length
            long bit = 0L;
            for (int j = 0; j < 8; ++j) {
                // Masking with 255 stops a negative byte from sign-extending, and byte j lands j*8
                // bits up, so bytes 0x10,0x27,0,… give 10000.
                bit |= (long)(255 & buffer[j + offset]) << j * 8;
            }
            f.fileDataLength = bit;
            offset += 8;

            int nameLen = MediaSessionCompat.readLittleEndian(buffer, offset, 4);
            offset += 4;
            f.fileName = new String(buffer, offset, nameLen, "UTF-8");
            offset += nameLen;
            f.ip = ip;
            files.add(f);
            Log.e("FileList", "fileId = " + f.fileId + ",fileName=" + f.fileName + ", dataLength = " + f.fileDataLength);
        }
    }

    public FileListResponse(PlayCommand command) {
        this.command = command;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public PlayCommand getCommand() {
        return command;
    }
}
