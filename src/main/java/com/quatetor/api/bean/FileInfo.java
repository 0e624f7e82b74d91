/*
 * Carries one file's transfer state and crosses process boundaries as a Parcelable, while the
 * nested MappedFile wraps a buffered stream for reading or writing the file. Parcelling covers
 * eleven fields in one fixed order shared by writeToParcel and the Parcel constructor.
 * messagedigest and mappedFile are not written, so they arrive null on the other side. clone
 * copies shallowly, so a clone shares its MessageDigest and MappedFile with the original.
 */
package com.quatetor.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quatetor.common.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileInfo implements Cloneable, Parcelable {
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
    public int fileId;
    public long fileDataLength;
    public String fileName;
    public String md5;
    public MessageDigest messagedigest;
    public int state;
    public long writeLength;
    public int progress = 0;
    public String ip;
    public MappedFile mappedFile;
    public String filePath;
    public int speed;
    public long startTime;

    public FileInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go in at the same position
     * in both methods.
     */
    protected FileInfo(Parcel in) {
        fileId = in.readInt();
        fileDataLength = in.readLong();
        fileName = in.readString();
        md5 = in.readString();
        state = in.readInt();
        writeLength = in.readLong();
        ip = in.readString();
        filePath = in.readString();
        startTime = in.readLong();
        speed = in.readInt();
        progress = in.readInt();
    }

    @Override
    public FileInfo clone() {
        FileInfo cloneFileInfo = null;
        try {
            // Shallow copy: reference fields point at the same objects as in the original.
            cloneFileInfo = (FileInfo) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
            LogUtil.e("FileInfo", " clone() e=" + exception.getMessage());
        }
        return cloneFileInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "fileId = " + fileId + ", fileName = " + fileName
                + ", fileDataLength = " + fileDataLength + ", writeLength = "
                + writeLength + ", progress = " + progress
                + ", speed = " + speed + ", state = " + state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileId);
        dest.writeLong(fileDataLength);
        dest.writeString(fileName);
        dest.writeString(md5);
        dest.writeInt(state);
        dest.writeLong(writeLength);
        dest.writeString(ip);
        dest.writeString(filePath);
        dest.writeLong(startTime);
        dest.writeInt(speed);
        dest.writeInt(progress);

    }

    /**
     * Holds at most one open stream, since open closes both before filling exactly one of them.
     */
    public static class MappedFile {
        InputStream inputStream;
        OutputStream outputStream;

        /**
         * Each stream is closed and nulled on its own; an IOException on close is swallowed, so
         * the other stream still closes.
         */
        public void close() {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                outputStream = null;
            }
        }

        /**
         * Closes any earlier stream first, so a failed open, such as a missing file in read mode,
         * returns false with both streams null.
         */
        public boolean open(String name, boolean readOnly) {
            close();
            try {
                if (readOnly) {
                    inputStream = new BufferedInputStream(new FileInputStream(name));
                } else {
                    outputStream = new BufferedOutputStream(new FileOutputStream(name));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Needs a successful open with readOnly true; returns the count read, or -1 at end of
         * stream as InputStream.read does.
         */
        public int read(byte[] buf, int pos, int len) throws IOException {
            return inputStream.read(buf, pos, len);
        }

        /**
         * Needs a successful open with readOnly false; output stays buffered until close flushes
         * it.
         */
        public void write(byte[] buf, int pos, int len) throws IOException {
            outputStream.write(buf, pos, len);
        }
    }
}
