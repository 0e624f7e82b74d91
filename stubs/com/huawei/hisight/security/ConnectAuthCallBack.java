// Stand-in for the HiChain SDK's secure file store: files under the app's private files folder.
package com.huawei.hisight.security;

import com.huawei.hisight.log.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ConnectAuthCallBack {
    private static File file(String name) {
        return new File(ByteUtils.getAppContext().getFilesDir(), name);
    }

    public static byte[] readSecureFile(String name) {
        try {
            File f = file(name);
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeSecureFile(String name, byte[] data) {
        try {
            Files.write(file(name).toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean removeSecureFile(String name) {
        return file(name).delete();
    }
}
