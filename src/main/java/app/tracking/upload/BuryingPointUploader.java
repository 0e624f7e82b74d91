/*
 * Decides when to send one device report and sends it. uploadBuryingPoint throttles callers and,
 * once the stored next-upload day has arrived, calls notifyUploader, which puts a token in a
 * one-slot queue and marks the instance busy. The thread started by the constructor takes that
 * token, waits for network access, then calls uploadBuriedToServer to build a signed JSON body and
 * post it asynchronously. UploadCallback stores the next allowed day on success, while failures go
 * through scheduleRetry or RetryTask, which wait 5 to 30 seconds and call notifyUploader again.
 */
package app.tracking.upload;

import android.content.Context;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.Base64Util;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.NetworkUtil;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;

import org.json.JSONObject;

import app.text.LogMessages;

/**
 * The private constructor starts the worker thread, so instances come only from getInstance.
 */
public class BuryingPointUploader {
    private static BuryingPointUploader instance = null;
    /**
     * Set by a successful notifyUploader and cleared when UploadCallback succeeds or a retry is
     * scheduled; while it is set, uploadBuryingPoint refuses new requests.
     */
    boolean uploading = false;
    private static Thread uploadThread = null;
    Context context;
    /**
     * Capacity-one queue shared with UploadLoopTask; repeated notifications before the thread
     * takes the token collapse into one upload.
     */
    static BlockingQueue<Integer> blockingQueue;
    private int retryInterval = 0;
    /**
     * Time of the last call that passed the throttle and busy checks; starting at 0 lets the first
     * call through.
     */
    private Long lastRequestTimestamp = 0L;
    private long currentTimestamp = 0L;

    private BuryingPointUploader() {
        this.context = CtxUtil.getContext();
        // The queue is created before the thread starts because UploadLoopTask reads this static
        // field as soon as it runs.
        blockingQueue = new ArrayBlockingQueue<>(1);
        Thread thread = new Thread(new UploadLoopTask(this));
        uploadThread = thread;
        thread.start();
    }

    /**
     * Clears the busy flag first so the later notifyUploader can set it again, and runs the
     * sleeping RetryTask on the pool so the calling callback thread is not held.
     */
    static void scheduleRetry(BuryingPointUploader tracking) {
        tracking.uploading = false;
        ThreadPoolManager2.getInstance().execute(new RetryTask(tracking));
    }

    static int generateRetryInterval(BuryingPointUploader tracking) {
        // nextInt(26) yields 0 to 25, so the delay is 5 to 30 seconds; a draw of 12 gives 17.
        tracking.retryInterval = new Random().nextInt(26) + 5;
        LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("getRetryInterval next random："), tracking.retryInterval, "BuryingPointUploader");
        return tracking.retryInterval;
    }

    static void uploadBuriedToServer(BuryingPointUploader tracking) {
        LogUtil.d("BuryingPointUploader", "uploadBuriedToServer");
        String sdkVersion = "SDK_" + BuiltConfig.s("sdk_version");
        try {
            int macAddressType = BuiltConfig.i("macAddrType");
            int k = BuiltConfig.i("macAddrGetType");
            String wlan = "";
            String net = "";
    
            // macAddrGetType 1 places the configured address in wlan or net by macAddrType; 2
            // reads both interfaces with getMacAddress, and any other value with getMacAddressV2.
            if (k == 1) {
                if (macAddressType == 0) {
                    wlan = BuiltConfig.s("macAddress");
                } else {
                    net = BuiltConfig.s("macAddress");
                }
            } else if (k == 2) {
                wlan = NetworkUtil.getMacAddress(0, BuiltConfig.s("wlanAddrName"));
                net = NetworkUtil.getMacAddress(1, BuiltConfig.s("ethAddrName"));
            } else {
                wlan = NetworkUtil.getMacAddressV2(0, BuiltConfig.s("wlanAddrName"));
                net = NetworkUtil.getMacAddressV2(1, BuiltConfig.s("ethAddrName"));
            }
    
            String oemName = BuiltConfig.s("oem_name");
            int oemType = BuiltConfig.i("oem_type");
            String oem = oemName + "_" + oemType;
    
            // Stays null if the embedded key cannot be decoded; cipher.init below then throws,
            // encryptedSignValue stays null, and org.json's put with a null value leaves
            // signAuthData out of the body.
            RSAPublicKey publicKey = null;
    
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                byte[] publicKeyBytes = Base64Util.getBytesAfterDecode(
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3kYAIeZtdQy9Z2D4FobdMlZRX\n" +
                                "xexeFe0XVBaGiE7nWsdp900M23h5jFNn6byVliWdpBVm0/3/b3bClGdCjA2KB3rF\n" +
                                "rB2rbeZ9rE2EFps8OPuQApPbdplimBRtSj7rk/yTet+VE0UwI8rrOK/OOzHaRWCZ\n" +
                                "CIQq0Wn1/I23urak2QIDAQAB"
                );
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    
                RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
    
                publicKey = rsaPublicKey;
    
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            // macAddrType 0 selects the WLAN address, any other value the Ethernet one.
            String mac = macAddressType == 0 ? wlan : net;
            String macType = "" + macAddressType;
            // The request id is both sent and signed, so every request's signature differs.
            String requestId = "" + System.currentTimeMillis();
            String userType = "0";
            // Joined with "&#" in this order; mac aa, type 0, oem X_3, version SDK_1 and requestId
            // 1000 give aa&#0&#X_3&#SDK_1&#0&#1000.
            String macSign = mac + "&#" + macAddressType + "&#" + oem + "&#" + sdkVersion + "&#" + userType + "&#" + requestId;
    
            // The result of Base64Util.md5 over the joined string is what gets encrypted, while
            // the raw fields travel separately, each Base64-encoded.
            String macSignBase64 = Base64Util.md5(macSign);
    
            String strMac = Base64Util.getValAfterEncode(mac);
            String strMacType = Base64Util.getValAfterEncode(macType);
            String strOem = Base64Util.getValAfterEncode(oem);
            String strSdk = Base64Util.getValAfterEncode(sdkVersion);
            String strUserType = Base64Util.getValAfterEncode(userType);
            String strRequestId = Base64Util.getValAfterEncode(requestId);
    
            String encryptedSignValue = null;
    
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // Encrypted as a single RSA block with PKCS#1 padding, then Base64-encoded for the
                // JSON field.
                byte[] encryptedBytes = cipher.doFinal(macSignBase64.getBytes("UTF-8"));
    
                encryptedSignValue = Base64Util.getValAfterEncode(encryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("macAddr", strMac);
            jsonObject.put("macType", strMacType);
            jsonObject.put("oemType", strOem);
            jsonObject.put("clientVersion", strSdk);
    
            jsonObject.put("userType", strUserType);
            jsonObject.put("requestId", strRequestId);
    
            jsonObject.put("signAuthData", encryptedSignValue);
    
            MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
    
            RequestBody requestBody = RequestBody.create(jsonObject.toString(), mediaType);
            Request.Builder builder = new Request.Builder();
            builder.url(ShareConfig.get_buryingPointUrl());
            builder.post(requestBody);
            Request request = builder.build();
    
            // A new client per upload with 15-second connect, read and write timeouts; the
            // listener only logs the server address.
            final OkHttpClient.Builder connectTimingInterceptor = new OkHttpClient.Builder();
            connectTimingInterceptor.connectTimeout(15L, TimeUnit.SECONDS);
            connectTimingInterceptor.readTimeout(15L, TimeUnit.SECONDS);
            connectTimingInterceptor.writeTimeout(15L, TimeUnit.SECONDS);
            connectTimingInterceptor.eventListener(new ConnectTimingListener(tracking));
            final OkHttpClient client = new OkHttpClient(connectTimingInterceptor);
            LogUtil.d("BuryingPointUploader", "uploadBuriedToServer START request");
            RealCall call = (RealCall) client.newCall(request);
            // enqueue returns at once; UploadCallback handles the outcome on an OkHttp thread, and
            // uploading stays true until then.
            call.enqueue(new UploadCallback(tracking));
        } catch(Exception e) {
            e.printStackTrace();
            tracking.uploading = false;
            ThreadPoolManager2.getInstance().execute(new RetryTask(tracking));
        }
    }

    public void uploadBuryingPoint(int days) {
        String msg;
        this.currentTimestamp = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped; rejected calls leave
        // lastRequestTimestamp unchanged, so they don't extend the window.
        if (this.currentTimestamp - this.lastRequestTimestamp.longValue() < 1000) {
            msg = "uploadBuryingPoint 操作过快";
        } else if (this.uploading) {
            msg = "uploadBuryingPoint 还有未完成的任务";
        } else {
            this.lastRequestTimestamp = Long.valueOf(this.currentTimestamp);
            String currentDate = formatDate(Long.valueOf(this.currentTimestamp));
            LogUtil.d("BuryingPointUploader", "current date: " + currentDate);
            String lastUploadDate = SpUtils.getString("last_upload_date", "");
            LogUtil.d("BuryingPointUploader", "上次上传的时间 lastUploadDateTimestamp: " + lastUploadDate);
            // No stored value means no successful upload yet, so the upload starts at once.
            if (lastUploadDate.isEmpty()) {
                notifyUploader();
                return;
            }
            // The stored value is the millisecond timestamp written by UploadCallback; a
            // non-numeric value makes parseLong throw out of this method.
            String lastDateString = formatDate(Long.valueOf(Long.parseLong(lastUploadDate)));
            LogUtil.d("BuryingPointUploader", "lastDate: " + lastDateString);
            // -2 means undecidable; it remains if either day string is empty or parsing throws,
            // and any negative result blocks the upload.
            int compare = -2;
            try {
                if (currentDate.isEmpty() || lastDateString.isEmpty()) {
                    compare = -2;
                } else {
                    // Both strings are parsed with the same default-zone format, so their order
                    // matches the Asia/Shanghai days they name.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDateObj = format.parse(currentDate);
                    Date lastDateObj = format.parse(lastDateString);
                    if (currentDateObj.after(lastDateObj)) {
                        compare = 1;
                    } else if (currentDateObj.before(lastDateObj)) {
                        compare = -1;
                    } else {
                        compare = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogMessages.logDebugConcat("compareDates : ", compare, "BuryingPointUploader");
            // After a success with closeDay 3 the stored day is three days ahead: the next two
            // days compare as -1 and are skipped, the third compares as 0 and uploads.
            if (compare >= 0) {
                notifyUploader();
                return;
            }
            msg = "Today's date is less than the last upload date, has already been uploaded or has not reached the time ";
        }
        LogUtil.d("BuryingPointUploader", msg);
    }

    /**
     * Field 6 is Calendar.DAY_OF_YEAR; add carries across month and year ends, giving now plus
     * addDay calendar days in Asia/Shanghai as milliseconds.
     */
    public static long getDateAfterDays(int addDay) {
        long currentTimestamp = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(currentTimestamp);
        calendar.add(6, addDay);
        return calendar.getTimeInMillis();
    }

    final void notifyUploader() {
        LogUtil.i("BuryingPointUploader", "notifyWzAuth() call blockingQueue.offer(1)");
        // offer never blocks; when the slot is already full it returns false and uploading is left
        // as is, since the queued token will still trigger an upload.
        if (blockingQueue.offer(1)) {
            this.uploading = true;
        }
    }

    /**
     * Double-checked locking creates the one instance; the first call therefore also starts the
     * upload thread.
     */
    public static BuryingPointUploader getInstance() {
        if (instance == null) {
            synchronized (BuryingPointUploader.class) {
                if (instance == null) {
                    instance = new BuryingPointUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the Asia/Shanghai day of a millisecond timestamp as yyyy-MM-dd, or an empty string if
     * that throws, including for a null argument.
     */
    public String formatDate(Long mill) {
        String formatDate = "";
        try {
            Date date = new Date(mill.longValue());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            formatDate = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("BuryingPointUploader", "getDataByTimestamp return :" + formatDate);
        return formatDate;
    }
}
