/*
 * Keeps the list of authenticated projection devices as a JSON array, AES-GCM encrypted with an
 * Android keystore key and stored through ConnectAuthCallBack secure files. init() must run first:
 * it fetches or creates the key, then loads and decrypts the stored list into the shared devices
 * field. saveDevice merges a device into that list, keeps it newest-first, trims hichain peers and
 * rewrites the file, while removeDevicesByMode drops one auth mode from both hichain and the list.
 * Load and encrypt failures fall back to clearAllDevices, which wipes hichain peers, the in-memory
 * list and both files. Before Android M, or with no key, the bytes are stored unencrypted.
 */
package com.huawei.hisight.hisight.connection;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.log.HiSightLog;
import com.huawei.hisight.security.ConnectAuthCallBack;
import com.huawei.hisight.security.HiChainAuthControl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  class implement to save trusted device list, get trusted device list
 *
 */
public class DeviceListManager {
    private static final String TAG = "Hisight-DeviceListManager";
    /**
     * Created lazily under the class lock in getInstance; every caller shares this one instance
     * and its devices list.
     */
    private static DeviceListManager sInstance;

    /**
     * JSON keys of each stored record; changing them makes files written earlier unreadable by
     * convertDevice.
     */
    private static final String NODE_ID = "deviceId";
    private static final String NODE_NAME = "deviceName";
    private static final String NODE_AUTH_TIME = "authTime";
    private static final String NODE_AUTH_MODE = "authMode";

    /**
     * Secure file names: the encrypted list and its IV are kept apart, and the IV file is
     * rewritten on every save.
     */
    private static final String DEVICE_LIST = "device_list";
    private static final String DEVICE_LIST_IV = "device_list_iv";
    /**
     * A fixed alias, so every run gets the same keystore key and can still decrypt files written
     * before.
     */
    private static final String KEY_STORE_ALIAS = "com.huawei.hisight.hisight.connection.DeviceListManager";

    /**
     * Sorted by auth time, newest first, after each addDevice; trimming removes from the end, so
     * the oldest devices go first.
     */
    private ArrayList<ProjectionDevice> devices = new ArrayList<>();
    /**
     * Null until init succeeds; while it is null, encryptData and decryptData pass bytes through
     * unchanged.
     */
    private SecretKey secretKey;
    /**
     * IV from the last encryption or read from DEVICE_LIST_IV; decryptData needs the IV that
     * matches the loaded ciphertext.
     */
    private byte[] iv;

    /**
     *  cast the json device to projectionDevice
     *
     * @param jsonObject JSON device
     * @return ProjectionDevice cast device
     */
    private ProjectionDevice convertDevice(JSONObject jsonObject) {
        // The placeholder id and name are overwritten below; any missing or mistyped key yields
        // null, and loadDeviceList then skips only that record.
        ProjectionDevice device = new ProjectionDevice("", "",
            7);
        try {
            device.setRemoteDeviceId(jsonObject.getString(NODE_ID));
            device.setRemoteName(jsonObject.getString(NODE_NAME));
            device.setAuthTime(jsonObject.getLong(NODE_AUTH_TIME));
            device.setAuthMode(jsonObject.getInt(NODE_AUTH_MODE));
            return device;
        } catch (JSONException e) {
            HiSightLog.error(TAG, "convertProjectionDeviceByJson get json data exception.");
            return null;
        }
    }

    /**
     * get instance of DeviceListManager
     *
     * @return DeviceListManager handle
     */
    public static synchronized DeviceListManager getInstance() {
        if (sInstance == null) {
            HiSightLog.info(TAG, "init DeviceListManager.");
            sInstance = new DeviceListManager();
        }
        return sInstance;
    }

    /**
     * Returns the existing entry under the alias, or null if that alias holds something other than
     * a secret key; otherwise it generates an AES key for GCM with no padding, usable to encrypt
     * and decrypt. Any exception is logged and gives null.
     */
    private SecretKey getSecretKey(final String secretKeyName) {
        try {
            // get the key from keystore
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded before aliases can be queried; it takes no stream or
            // password.
            keyStore.load(null);
            if (keyStore.containsAlias(secretKeyName)) {
                HiSightLog.debug(TAG, "get old secret key");
                final KeyStore.Entry secretKeyEntry = keyStore.getEntry(secretKeyName, null);
                if (secretKeyEntry instanceof KeyStore.SecretKeyEntry) {
                    return ((KeyStore.SecretKeyEntry) secretKeyEntry).getSecretKey();
                }
                return null;
            }

            // if the key is not exist, create a new one
            HiSightLog.debug(TAG, "create new secret key");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(secretKeyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
            return keyGenerator.generateKey();
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException
            | UnrecoverableEntryException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            HiSightLog.error(TAG, "getSecretKey failed: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * True only on API M or later and, unless ignoreKey is set, when secretKey is present. init
     * passes true because the key has not been fetched yet; on API 23 with a null key the normal
     * check gives false.
     */
    private boolean isKeyStoreUsable(boolean ignoreKey) {
        boolean ret = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!ignoreKey) {
            ret |= (secretKey == null);
        }

        return !ret;
    }

    /**
     * When the keystore is not usable, the input is returned as is, so lists saved in plain form
     * read back directly. Otherwise it runs AES-GCM with a 128-bit tag and the iv field; a wrong
     * IV or altered data fails the tag check and gives null.
     */
    private byte[] decryptData(byte[] encryptData) {
        byte[] clearText = null;
        if (!isKeyStoreUsable(false)) {
            return encryptData;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            final GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            // do decrypt data
            cipher.init(Cipher.DECRYPT_MODE, this.secretKey, spec);
            clearText = cipher.doFinal(encryptData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
            | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            HiSightLog.error(TAG, "decryptData() failed:" + e.getLocalizedMessage());
        }
        return clearText;
    }

    /**
     * remove all the trusted peers of an authorization mode from hichain
     *
     * @param authMode authorization mode
     */
    private void removeHichainPeers(int authMode) {
        HiChainAuthControl.getInstance().updateHiChainInstance(authMode);
        List<String> peerlist = HiChainAuthControl.getInstance().getTrustPeerLists();
        if (peerlist != null) {
            for (String peerId : peerlist) {
                // invoke the deleteTrustPeer function
                HiChainAuthControl.getInstance().deleteTrustPeer(peerId);
            }
        }
        HiChainAuthControl.getInstance().updateHiChainInstance(DeviceCache.getInstance().getAuthMode());
    }

    /**
     * Devices match on both id and auth mode; a match keeps the later of the two auth times and
     * the stored name, and anything else is appended. After sorting, while hichain reports more
     * than 15 peers, it drops the last (oldest) device with its peer, or clears everything once
     * the list is empty. Example: with 16 peers and 5 devices, device 5 and its peer are removed
     * and the count is read again.
     */
    private void addDevice(ProjectionDevice newDevice) {
        if (devices.isEmpty()) {
            devices.add(newDevice);
        } else {
            boolean find = false;
            for (ProjectionDevice device : devices) {
                if (newDevice.getDeviceId().equals(device.getDeviceId())
                    && newDevice.getAuthMode() == device.getAuthMode()) {
                    long authTime = device.getAuthTime() > newDevice.getAuthTime()
                        ? device.getAuthTime() : newDevice.getAuthTime();
                    device.setAuthTime(authTime);
                    find = true;
                    break;
                }
            }
            if (!find) {
                devices.add(newDevice);
            }
        }
        sortDevicesByAuthTime();

        List<String> peerList = HiChainAuthControl.getInstance().getTrustPeerLists();
        if (peerList == null) {
            HiSightLog.error(TAG, "hichain list is null");
            return;
        }
        HiSightLog.debug(TAG, "trusted list size: " + devices.size()
                + ", hichain list size: " + peerList.size());
        while (peerList.size() > 15) {
            if (devices.size() > 0) {
                ProjectionDevice oldCastHiSightDevice = devices.remove(devices.size() - 1);
                // remove old trust data from hichain
                deleteHichainDevice(oldCastHiSightDevice);
            } else {
                clearAllDevices();
            }

            // Read again on each pass because each deletion changes the count; a null list ends
            // the loop.
            peerList = HiChainAuthControl.getInstance().getTrustPeerLists();
            if (peerList == null) {
                break;
            }
        }
    }

    /**
     * init without parameters lets the provider pick a fresh random IV, kept in the iv field so
     * saveDeviceList can store it next to the data; returns null on failure.
     */
    private byte[] encryptData(byte[] clearText) {
        byte[] encryptData = null;
        if (!isKeyStoreUsable(false)) {
            return clearText;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // do encrypt data
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
            this.iv = cipher.getIV();
            encryptData = cipher.doFinal(clearText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
            | BadPaddingException | IllegalBlockSizeException e) {
            HiSightLog.error(TAG, "encryptData() failed :" + e.getLocalizedMessage());
        }
        return encryptData;
    }

    /**
     * Applies the same switch-and-restore of the hichain mode as removeHichainPeers, but deletes
     * only this device's peer.
     */
    private void deleteHichainDevice(ProjectionDevice device) {
        if (device == null) {
            HiSightLog.warn(TAG, "deleteHichainDevice, device is null");
            return;
        }

        HiChainAuthControl.getInstance().updateHiChainInstance(device.getAuthMode());
        HiChainAuthControl.getInstance().deleteTrustPeer(device.getDeviceId());
        HiChainAuthControl.getInstance().updateHiChainInstance(DeviceCache.getInstance().getAuthMode());
    }

    /**
     * A record that fails to serialize is logged and left out while the rest are kept; the UTF-8
     * bytes match what loadDeviceList decodes.
     */
    private byte[] serializeDeviceList() {
        // convert devices list to json array
        JSONArray jsonArray = new JSONArray();
        for (ProjectionDevice device : devices) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NODE_ID, device.getDeviceId());
                jsonObject.put(NODE_NAME, device.getDeviceName());
                jsonObject.put(NODE_AUTH_TIME, device.getAuthTime());
                jsonObject.put(NODE_AUTH_MODE, device.getAuthMode());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                HiSightLog.error(TAG, "convertJsonFromProjectionDevice get json data exception.");
            }
        }

        // encode it to byte array
        return jsonArray.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A missing list, a missing IV while the keystore is usable, or a failed decrypt clears
     * everything, hichain peers included. If the top-level JSON does not parse, the error is only
     * logged and the in-memory list stays as it was.
     */
    private void loadDeviceList() {
        byte[] deviceRecords = ConnectAuthCallBack.readSecureFile(DEVICE_LIST);
        if (deviceRecords == null || deviceRecords.length == 0) {
            HiSightLog.warn(TAG, "deviceRecords is empty");
            clearAllDevices();
            return;
        }

        iv = ConnectAuthCallBack.readSecureFile(DEVICE_LIST_IV);
        if ((iv == null || iv.length == 0) && isKeyStoreUsable(false)) {
            HiSightLog.warn(TAG, "iv is empty");
            clearAllDevices();
            return;
        }

        // decrypt device list
        byte[] jsonDeviceArrays = decryptData(deviceRecords);
        if (jsonDeviceArrays == null) {
            HiSightLog.error(TAG, "decrypt device list error");
            clearAllDevices();
            return;
        }

        String jsonArraysToString = new String(jsonDeviceArrays, StandardCharsets.UTF_8);
        try {
            JSONArray jsonArray = new JSONArray(jsonArraysToString);
            int len = jsonArray.length();
            devices.clear();
            for (int i = 0; i < len; i++) {
                ProjectionDevice device = convertDevice(jsonArray.getJSONObject(i));
                if (device != null) {
                    devices.add(device);
                }
            }
        } catch (JSONException e) {
            HiSightLog.error(TAG, "getDeviceList get json data exception");
        }
    }

    /**
     * Removes hichain peers for auth modes 2 and 1, then the list and both files, leaving no
     * stored state behind.
     */
    private void clearAllDevices() {
        HiSightLog.warn(TAG, "occur error, clear all the list");
        removeHichainPeers(2);
        removeHichainPeers(1);
        devices.clear();
        ConnectAuthCallBack.removeSecureFile(DEVICE_LIST);
        ConnectAuthCallBack.removeSecureFile(DEVICE_LIST_IV);
    }

    /**
     * An encryption failure clears everything and returns false; otherwise the result is that of
     * the list write.
     */
    private boolean saveDeviceList() {
        // encrypt device list
        byte[] encryptData = encryptData(serializeDeviceList());
        if (encryptData == null) {
            HiSightLog.error(TAG, "encrypt device list error");
            clearAllDevices();
            return false;
        }
        // When the keystore is used, the list is written only if its IV was saved.
        boolean ivSaved = ConnectAuthCallBack.writeSecureFile(DEVICE_LIST_IV, iv);
        if (!ivSaved && isKeyStoreUsable(false)) {
            HiSightLog.error(TAG, "write device list iv error");
            return false;
        }
        return ConnectAuthCallBack.writeSecureFile(DEVICE_LIST, encryptData);
    }

    /**
     * Sorts in descending auth time, so times 100, 300, 200 become 300, 200, 100 and the oldest
     * device sits last, where addDevice trims.
     */
    private void sortDevicesByAuthTime() {
        if (devices.isEmpty()) {
            HiSightLog.warn(TAG, "mDeviceList is empty");
            return;
        }
        Collections.sort(devices, new Comparator<ProjectionDevice>() {
            @Override
            public int compare(ProjectionDevice l, ProjectionDevice r) {
                if (l == null || r == null) {
                    return -1;
                }
                Long leftTime = l.getAuthTime();
                Long rightTime =  r.getAuthTime();
                return rightTime.compareTo(leftTime);
            }
        });
    }

    /**
     * remove devices by authentication mode
     *
     * @param authMode authorization mode
     * @return result of remove device
     */
    boolean removeDevicesByMode(int authMode) {
        removeHichainPeers(authMode);
        boolean needRemoveList = false;
        Iterator<ProjectionDevice> it = devices.iterator();
        while (it.hasNext()) {
            ProjectionDevice device = it.next();
            if (device.getAuthMode() == authMode) {
                it.remove();
                needRemoveList = true;
            }
        }
        HiSightLog.debug(TAG, "removeDeviceList, trusted list size: " + devices.size());
        boolean result = true;
        if (needRemoveList) {
            result = saveDeviceList();
        }
        return result;
    }

    /**
     * Rejects null; otherwise returns whether the merged list was written.
     */
    boolean saveDevice(ProjectionDevice device) {
        if (device == null) {
            HiSightLog.warn(TAG, "device info is null.");
            return false;
        }

        addDevice(device);
        return saveDeviceList();
    }

    /**
     * Returns true when the list is empty. If the key cannot be obtained, it returns early without
     * loading, so the list keeps whatever it held.
     */
    boolean init() {
        if (isKeyStoreUsable(true)) {
            this.secretKey = getSecretKey(KEY_STORE_ALIAS);
            if (this.secretKey == null) {
                HiSightLog.error(TAG, "generate key failed");
                return devices.isEmpty();
            }
        }
        loadDeviceList();
        HiSightLog.debug(TAG, "init trusted list size: " + devices.size());
        return devices.isEmpty();
    }
}
