/*
 * Runs the file-transfer dialog: the user picks files, selects target devices from the clients
 * reported by FtSdkProxy, then starts or cancels sending. Chosen files, target devices, the
 * sending flag and the finished count all live in the TransferManager singleton, which both this
 * activity and ConnectDeviceCallback read and change. onCreate builds the views and shows either
 * the idle picking state or, when a send is already running, the sending state through
 * refreshTransferUi. Connect, disconnect and progress events arrive as numbered messages in
 * onMessage, which update connectedDevices and the adapters and close the screen once the targets
 * have finished or gone.
 */
package com.android.toofifi.file.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.file.ui.chooser.FileChooseDialog;
import com.android.toofifi.file.ui.list.DeviceAdapter;
import com.android.toofifi.file.ui.list.FileSelectAdapter;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;
import com.android.torsavel.bean.DownloadTarget;
import app.activation.FtSdkProxy;
import app.transfer.TargetDevice;
import app.transfer.TransferManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileTransferActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FileTransferActivity";

    private RecyclerView filesView;
    private RecyclerView devicesView;
    private ImageView closeIcon;
    private Button closeButton;
    /**
     * Package-visible, like chooseDeviceText and both adapters, so that ConnectDeviceCallback can
     * update them directly.
     */
    Button startButton;
    private TextView chooseFileText;
    private TextView clearChooseText;
    TextView chooseDeviceText;
    FileSelectAdapter selectedFileAdapter;
    DeviceAdapter deviceAdapter;
    /**
     * Devices connected as file clients. The list is built in onCreate and kept in step by
     * messages 1197, 1198 and 1199. It is handed to the device adapter in onCreate, and each later
     * change is followed by a notify call.
     */
    List<TargetDevice> connectedDevices = new ArrayList<>();
    /**
     * When this is 1, the next clear click only resets it to 0 and clears nothing.
     */
    private int justClickFlag = 0;

    /**
     * Layout manager for the horizontal device row. If an IndexOutOfBoundsException is thrown
     * during a layout pass, the pass is abandoned and the trace is printed instead of crashing the
     * activity.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through ResourceUtil at run time, so the handler compares
        // against looked-up ids rather than R constants.
        int viewId = v.getId();

        // The close icon and the optional close button share this branch.
        if (viewId == ResourceUtil.getViewId("btn_close") || viewId == ResourceUtil.getViewId("close")){
            TransferManager transferManager = TransferManager.getInstance();
            // Before sending starts, closing discards the chosen files and devices. During a send
            // the shared data is kept, so a new instance of this screen takes the
            // refreshTransferUi path in onCreate.
            if (!transferManager.isSending()) {
                // 尚未发送文件，取消发送 ，清理数据
                TransferManager.getInstance().clearSendData();
            }
            this.finish();

        } else if (viewId == ResourceUtil.getViewId("btn_choose_file")) {
            // When the dialog finishes, sendFiles is rebuilt from targetInfoMap. The map holds the
            // chosen files and the list is derived from it.
            FileChooseDialog fileChooseDialog = new FileChooseDialog(FileTransferActivity.this, new FileChooseDialog.OnChooseFinishedListener() {
                @Override
                public void onFinished() {
                    // This is the same start rule as onSelectionChanged: at least one target
                    // device and at least one chosen file.
                    if (TransferManager.getInstance().targetDevices != null && TransferManager.getInstance().targetDevices.size() > 0
                            && TransferManager.getInstance().targetInfoMap != null && TransferManager.getInstance().targetInfoMap.size() > 0){
                        startButton.setEnabled(true);
                    } else {
                        startButton.setEnabled(false);
                    }
                    if (TransferManager.getInstance().sendFiles == null) {
                        TransferManager.getInstance().sendFiles = new ArrayList<FileInfo>();
                    }
                    // 选中了文件
                    TransferManager.getInstance().sendFiles.clear();
                    Collection<DownloadTarget> list = TransferManager.getInstance().targetInfoMap.values();
                    Iterator<DownloadTarget> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DownloadTarget downloadTarget = iterator.next();
                        // 将这个file的所有参数设置给文件
                        FileInfo selectFile = new FileInfo();
                        // Each rebuild draws fresh ids from nextId, so a file that survives two
                        // rebuilds gets a different id each time.
                        selectFile.fileId = TransferManager.getInstance().nextId();
                        selectFile.ip = "";
                        selectFile.fileName = downloadTarget.file.getName();
                        selectFile.filePath = downloadTarget.file.getAbsolutePath();
                        selectFile.fileDataLength = downloadTarget.file.length();
                        TransferManager.getInstance().sendFiles.add(selectFile);
                        Log.d(TAG, "添加发送文件 ： " + downloadTarget.file.getAbsolutePath());

                        // Both the adapter's list and its delete listener are set on every pass of
                        // the loop, and not at all when the map is empty.
                        selectedFileAdapter.setFiles(TransferManager.getInstance().sendFiles);
                        selectedFileAdapter.setListener(new FileSelectAdapter.OnFileDeleteListener() {
                            @Override
                            public void onFileDelete(FileInfo file) {
                                Log.d(TAG, "FileSelectedAdapter onDeleteClick : strId = " + file.fileId + ", fileName = " + file.fileName);
                                if (TransferManager.getInstance().sendFiles != null) {
                                    TransferManager.getInstance().sendFiles.remove(file);
                                    selectedFileAdapter.notifyDataSetChanged();
                                }
                                if (TransferManager.getInstance().targetInfoMap != null) {
                                    Iterator<DownloadTarget> mapIterator = TransferManager.getInstance().targetInfoMap.values().iterator();
                                    while (mapIterator.hasNext()) {
                                        if (mapIterator.next().file.getAbsolutePath().equals(file.filePath)) {
                                            mapIterator.remove();
                                        }
                                    }
                                }
                                if (TransferManager.getInstance().targetDevices != null && TransferManager.getInstance().targetDevices.size() > 0
                                        && TransferManager.getInstance().targetInfoMap != null && TransferManager.getInstance().targetInfoMap.size() > 0){
                                    startButton.setEnabled(true);
                                } else {
                                    startButton.setEnabled(false);
                                }
                            }
                        });
                    }
                }
            });
            // Neither a touch outside nor the back key dismisses the chooser.
            fileChooseDialog.setCanceledOnTouchOutside(false);
            fileChooseDialog.setCancelable(false);
            fileChooseDialog.show();

        } else if (viewId == ResourceUtil.getViewId("btn_choose_clear")){
            // A pending flag swallows exactly one clear click.
            if (justClickFlag == 1) {
                AppLog.log(TAG, "btn_choose_clear clicked, do nothing , flagJustClick = " + justClickFlag);
                justClickFlag = 0;
                return;
            }
            // Clearing empties both the source map and the derived list. The start button and the
            // file adapter are reset only when sendFiles exists.
            if (TransferManager.getInstance().targetInfoMap != null) {
                TransferManager.getInstance().targetInfoMap.clear();
            }
            if (TransferManager.getInstance().sendFiles != null) {
                TransferManager.getInstance().sendFiles.clear();
                startButton.setEnabled(false);
                selectedFileAdapter.notifyDataSetChanged();
            }
        } else if (viewId == ResourceUtil.getViewId("btn_start")){
            TransferManager transferManager = TransferManager.getInstance();
            // Once sending, the start button acts as cancel; refreshTransferUi has relabelled it.
            if (transferManager.isSending()) {
                // 中断发送
                for (TargetDevice device : TransferManager.getInstance().targetDevices) {
                    FtSdkProxy.getInstance().sendInterruptRequest(device.ip, 0, 0);
                }
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransferManager.getInstance().clearSendData();
                        showToast(getString(ResourceUtil.getStringId("transfer_cancelled")));
                        finish();
                    }
                }, 500);

            } else {
                // startSending is called before the sending flag is set. refreshTransferUi then
                // switches the buttons and both lists into the sending layout.
                TransferManager.getInstance().startSending();
                TransferManager.getInstance().setSending(true);
                refreshTransferUi();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("file_transfer_dialog"));

        Window window = getWindow();
        // 设置对话框在屏幕中间
        window.setGravity(Gravity.CENTER);
        // 去除系统默认的padding 否则宽度无法充满
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height come from dimension resources and are applied after the decor padding
        // is removed, so the content fills that size.
        lp.width = (int) getResources().getDimension(R.dimen.x832);
        lp.height =  (int) getResources().getDimension(R.dimen.x603);
        window.setAttributes(lp);

        filesView = findViewById(ResourceUtil.getViewId("rv_files"));
        devicesView = findViewById(ResourceUtil.getViewId("rv_devices"));

        closeIcon = findViewById(ResourceUtil.getViewId("btn_close"));
        closeButton = findViewById(ResourceUtil.getViewId("close"));

        startButton = findViewById(ResourceUtil.getViewId("btn_start"));
        chooseFileText = findViewById(ResourceUtil.getViewId("btn_choose_file"));
        clearChooseText = findViewById(ResourceUtil.getViewId("btn_choose_clear"));
        chooseDeviceText = findViewById(ResourceUtil.getViewId("tv_choose_device"));

        closeIcon.setOnClickListener(this);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        startButton.setOnClickListener(this);
        chooseFileText.setOnClickListener(this);
        clearChooseText.setOnClickListener(this);

        // 为 所有按钮 设置按下效果
        FileUiUtils.applyPressEffect(closeIcon);
        FileUiUtils.applyPressEffect(startButton);
        FileUiUtils.applyPressEffect(chooseFileText);
        FileUiUtils.applyPressEffect(clearChooseText);
        // setCompoundDrawables uses the drawable's bounds as given, so the 25 by 25 pixel bounds
        // must be set first.
        Drawable d = getResources().getDrawable(R.drawable.icon_clear_choose);
        d.setBounds(0, 0, 25, 25);
        clearChooseText.setCompoundDrawables(d, null, null, null);
        clearChooseText.setAlpha(0.7f);

        // Selected files are laid out eight to a row.
        GridLayoutManager grid = new GridLayoutManager(this, 8);

        selectedFileAdapter = new FileSelectAdapter(this);
        filesView.setLayoutManager(grid);
        filesView.setAdapter(selectedFileAdapter);

        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        deviceAdapter = new DeviceAdapter(this);
        // Device selection and delete events are routed to ConnectDeviceCallback, which works on
        // the same shared TransferManager state.
        deviceAdapter.setListener(new ConnectDeviceCallback(this));
        devicesView.setLayoutManager(layoutManager);
        devicesView.setAdapter(deviceAdapter);

        TransferManager transferManager = TransferManager.getInstance();
        // A send already running means the screen was reopened mid-transfer. Only the sending
        // layout is restored, and connectedDevices is not rebuilt.
        if (transferManager.isSending()) {
            // 发送过程中，重连
            refreshTransferUi();
        } else {
            // 未发送阶段
            startButton.setText(getString(ResourceUtil.getStringId("start_transfer")));
            startButton.setEnabled(false);
            // The header starts at a count of zero, since nothing is selected yet.
            chooseDeviceText.setText(String.format(getString(ResourceUtil.getStringId("choose_device")),0));
            chooseFileText.setEnabled(true);
            // Any '>' characters are removed from the label and surrounding whitespace is trimmed;
            // refreshTransferUi builds the same text.
            chooseFileText.setText(getString(ResourceUtil.getStringId("to_choose_file")).replace(">", "").trim());
            clearChooseText.setVisibility(View.VISIBLE);

            if (connectedDevices == null) {
                connectedDevices = new ArrayList<>();
            }
            connectedDevices.clear();
            // A device is shown only if it appears both in the SDK device list and in the
            // file-client ip list. For example, devices at ip1 and ip2 with clients [ip2] give a
            // single entry for ip2, with status 0.
            List<String> clientIps = FtSdkProxy.getInstance().getAllFileClients();
            List<PapaDevice> clients = FtSdkProxy.getInstance().getDevices();
            Log.d(TAG, "getAllClients , size = " + clientIps.size());

            Iterator<PapaDevice> iterator = clients.iterator();
            while (iterator.hasNext()) {
                PapaDevice papaDevice = iterator.next();
                if (clientIps.contains(papaDevice.getIp())) {
                    TargetDevice device = new TargetDevice();
                    device.name = papaDevice.getName();
                    device.ip = papaDevice.getIp();
                    device.status = 0;
                    connectedDevices.add(device);
                }
            }

            if (connectedDevices != null) {
                // The second argument is 0 here and 1 in refreshTransferUi, the two places that
                // load the device list.
                deviceAdapter.setDevices(connectedDevices, 0);
            }

        }

    }

    @Override
    protected void onMessage(Message msg) {
        // Messages 1196 to 1199 carry the device ip as a String in msg.obj; the other cases ignore
        // obj.
        int what = msg.what;

        switch (what) {
            // The device rows are refreshed. Once finishedTargetCount reaches the number of
            // targets, the data is cleared and the screen closes after 2000 ms. For example, 3 of
            // 3 finished closes it, and with zero targets 0 >= 0 is true at once.
            case 1190:
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                if (TransferManager.getInstance().finishedTargetCount >= TransferManager.getInstance().targetDevices.size()) {
                    // 表示所有设备都结束了，执行finish()
                    super.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "MSG_TRANSFER_REFRESH_DEVICE_STATUS -- transferRefusedDeviceCount = "
                                    + TransferManager.getInstance().finishedTargetCount + ", all devices refused , just finish !!");
                            TransferManager.getInstance().clearSendData();
                            finish();
                        }
                    }, 2000);
                }
                break;
            case 1193:
            case 1194:
                // Returning here has the same effect as break, since nothing follows the switch.
                if (deviceAdapter == null) {
                    return;
                }
                deviceAdapter.notifyDataSetChanged();
                break;
            case 1196:
                String destIp = (String) msg.obj;
                AppLog.log(TAG, "MSG_TRANSFER_FILE_ALL_FINISH -- ip = " + destIp);
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                // The screen closes only when no targets remain. While sending, the shared data is
                // cleared and the screen finishes; otherwise only start is disabled, because no
                // device is left to send to.
                if (TransferManager.getInstance().targetDevices.size() == 0) {
                    // 所有设备发送完毕
                    TransferManager transferManager = TransferManager.getInstance();
                    if (transferManager.isSending()) {
                        // 主动发送，关闭
                        TransferManager.getInstance().clearSendData();
                        finish();
                    } else {
                        startButton.setEnabled(false);
                    }
                }
                break;
            case 1198:
                String ip = (String) msg.obj;
                AppLog.log(TAG, "MSG_TRANSFER_DEVICE_DISCONNECT : ip = " + ip);
                // The first entry with the disconnected ip is found, then removed by index after
                // the loop, so the iterator is not used after a structural change.
                int index = -1;
                if (connectedDevices != null) {
                    Iterator<TargetDevice> iterator1 = connectedDevices.iterator();
                    while (iterator1.hasNext()) {
                        TargetDevice device = iterator1.next();
                        if (device.ip.equals(ip)) {
                            index = connectedDevices.indexOf(device);
                            break;
                        }
                    }
                    if (index >= 0 && index < connectedDevices.size()) {
                        connectedDevices.remove(index);
                    }
                }
                String disName = FtSdkProxy.getInstance().getSenderDeviceName(ip);
                // The toast is shown only while the SDK still returns a name for this ip.
                if (disName != null) {
                    showToast(disName + getString(ResourceUtil.getStringId("transfer_client_disconnect")));
                }
                // While sending, the header shows the str_target_device text set by
                // refreshTransferUi, so the count is rewritten only in the idle state.
                if (!TransferManager.getInstance().isSending()) {
                    // 断开后刷新头部选中数量
                    chooseDeviceText.setText(String.format(getString(ResourceUtil.getStringId("choose_device")), TransferManager.getInstance().targetDevices.size()));
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                if (TransferManager.getInstance().targetDevices.size() == 0) {
                    // 所有设备发送完毕
                    TransferManager transferManager = TransferManager.getInstance();
                    if (transferManager.isSending()) {
                        // 主动发送，关闭
                        TransferManager.getInstance().clearSendData();
                        finish();
                    } else {
                        startButton.setEnabled(false);
                    }
                }
                break;
            case 1200:
                // The screen closes without clearing the shared send data.
                finish();
                break;
            case 1195:
                // ConnectDeviceCallback posts this after clearing the send data, once the last
                // remaining target has finished.
                showToast(getString(ResourceUtil.getStringId("str_transfer_done")));
                finish();
                break;
            case 1197:
                String deviceIp = (String) msg.obj;
                AppLog.log(TAG, "MSG_TRANSFER_DEVICE_CONNECT : ip = " + deviceIp);
                // 已经开始发送，便不允许客户端加入了
                if (TransferManager.getInstance().isSending()) {
                    return;
                }
                // A client already listed under the same ip is not added twice.
                for (TargetDevice device : connectedDevices) {
                    if (device.ip.equals(deviceIp)) {
                        Log.d(TAG, "MSG_TRANSFER_DEVICE_CONNECT : ip = " + deviceIp + " already exist, do nothing!");
                        return;
                    }
                }
                String nice = FtSdkProxy.getInstance().getSenderDeviceName(deviceIp);
                // A device is added only when the SDK returns a non-empty name. It is appended, so
                // the single inserted position reported to the adapter is the last index.
                if (!TextUtils.isEmpty(nice)) {
                    TargetDevice device = new TargetDevice();
                    device.name = nice;
                    device.ip = deviceIp;
                    device.status = 0;
                    if (connectedDevices == null) {
                        connectedDevices = new ArrayList<>();
                    }
                    connectedDevices.add(device);
                    if (connectedDevices != null) {
                        deviceAdapter.notifyItemInserted(connectedDevices.indexOf(device));
                        Log.d(TAG, "MSG_TRANSFER_DEVICE_CONNECT : ip = " + deviceIp + " , notify on position : " + connectedDevices.indexOf(device));
                    }
                } else {
                    Log.d(TAG, "MSG_TRANSFER_DEVICE_CONNECT : ip = " + deviceIp + "， papaDevice is NULL！！！");
                }
                break;
            // This case removes the device the same way as 1198, but shows no toast, leaves the
            // header alone and runs no close check.
            case 1199:
                String unSelectedOffDevice = (String) msg.obj;
                int index2 = -1;
                // The extra size check skips the search when the list is empty; the result is the
                // same as in 1198.
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    Iterator<TargetDevice> iterator1 = connectedDevices.iterator();
                    while (iterator1.hasNext()) {
                        TargetDevice device = iterator1.next();
                        if (device.ip.equals(unSelectedOffDevice)) {
                            index2 = connectedDevices.indexOf(device);
                            break;
                        }
                    }
                    Log.d(TAG, "MSG_UNSELECTED_DEVICE_DISCONNECT  ip = " + unSelectedOffDevice + ", index = " + index2);
                    if (index2 >= 0 && index2 < connectedDevices.size()) {
                        connectedDevices.remove(index2);
                    }
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the sending layout: start becomes cancel, file picking is disabled, clear is
     * hidden, and both adapters are given the shared targetDevices and sendFiles. It is called
     * when sending starts and when onCreate finds a send already running.
     */
    private void refreshTransferUi() {
        startButton.setText(getString(R.string.str_cancel));
        startButton.setEnabled(true);
        // The string resource id is passed directly, and TextView resolves it itself instead of
        // through getString.
        chooseDeviceText.setText(ResourceUtil.getStringId("str_target_device"));
        chooseFileText.setEnabled(false);
        chooseFileText.setText(getString(ResourceUtil.getStringId("to_choose_file")).replace(">", "").trim());
        clearChooseText.setVisibility(View.GONE);
        deviceAdapter.setDevices(TransferManager.getInstance().targetDevices, 1);
        deviceAdapter.notifyDataSetChanged();
        selectedFileAdapter.setFiles(TransferManager.getInstance().sendFiles);
        selectedFileAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The nav bar call runs on every resume, not only when the activity is created.
        TorsavelSupport.hideActivityNavBar(this);
    }

    @Override
    public Handler getHandler() {
        return super.getHandler();
    }

}
