/*
 * Settings dialog for multi-screen casting, built on the OTMHelper singleton. Two popup lists read
 * and write the mirror mode and the permission mode as indexes into fixed label arrays. A ListView
 * shows the devices from getDeviceInfoList; tapping a row or its checkbox connects or disconnects
 * one device, and the cb_all checkbox applies the same rule to every device. A DeviceListener,
 * registered only between onStart and onStop, refreshes the list on every device event.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.bean.LauncherMode;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.listener.DeviceListener;
import com.quatetor.extra.multiscreen.sdk.OTMHelper;

import java.util.Iterator;
import java.util.List;

public class OtmSettingDialog extends Dialog {
    private Context context;
    private LinearLayout castLayout;
    private LinearLayout permissionLayout;
    private TextView castModeText;
    private TextView permissionText;
    private LinearLayout listLayout;
    private ListView deviceList;

    private LinearLayout castSyncLayout;
    private LinearLayout castPermissionLayout;

    private List<DeviceInfo> deviceInfos;
    private DeviceListAdapter deviceAdapter;

    private CheckBox allCheckBox;

    private ListPopupWindow castPopup;

    private ListPopupWindow permissionPopup;

    /**
     * getMirrorMode's value is used directly as an index here, so the entry order must follow
     * OTMHelper's mode numbers; entry 2 holds the settings_close label, and mode 2 is the one that
     * hides the device list.
     */
    private String[] castModes = new String[3];

    /**
     * Indexed directly by getPermissionMode, so the three labels must follow OTMHelper's
     * permission mode numbers.
     */
    private String[] permissionModes = new String[3];

    /**
     * The labels are resolved in the constructor, so both arrays are filled before onCreate builds
     * the popups from them.
     */
    public OtmSettingDialog(Context context) {
        super(context, R.style.dialogTheme);
        this.context = context;
        castModes[0] = this.context.getResources().getString(R.string.otm_open);
        castModes[1] = this.context.getResources().getString(R.string.otm_cast);
        castModes[2] = this.context.getResources().getString(R.string.settings_close);
        permissionModes[0] = this.context.getResources().getString(R.string.otm_auto);
        permissionModes[1] = this.context.getResources().getString(R.string.otm_manual);
        permissionModes[2] = this.context.getResources().getString(R.string.settings_close);
    }

    /**
     * hide, show and dismiss each call hideDialogNavBar after the superclass call, so the helper
     * runs after every visibility change.
     */
    @Override
    public void hide() {
        super.hide();
        AppLog.logInfo("SettingDialog", "hide()");
        TorsavelSupport.hideDialogNavBar(this);
    }

    @Override
    public void show() {
        super.show();
        TorsavelSupport.hideDialogNavBar(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AppLog.logDebug("SettingDialog", "dismiss()");
        TorsavelSupport.hideDialogNavBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsavelSupport.hideDialogNavBar(this);

        setContentView(R.layout.otm_dialog_setting);

        castLayout = findViewById(R.id.ll_cast);
        permissionLayout = findViewById(R.id.ll_permission);
        castModeText = findViewById(R.id.view_cast);
        permissionText = findViewById(R.id.view_permission);
        allCheckBox = findViewById(R.id.cb_all);
        listLayout = findViewById(R.id.ll_list);
        castSyncLayout = findViewById(R.id.layout_cast_sync);
        castPermissionLayout = findViewById(R.id.layout_cast_permission);
        // In BASE launcher mode the cast sync and permission rows are hidden; the null checks let
        // this layout lack those ids.
        if (TorsavelSupport.launcherMode == LauncherMode.BASE) {
            if (castSyncLayout != null) {
                castSyncLayout.setVisibility(View.GONE);
            }
            if (castPermissionLayout != null) {
                castPermissionLayout.setVisibility(View.GONE);
            }
        }

        castPopup = new ListPopupWindow(getContext());
        // A mode outside 0 to 2 would throw ArrayIndexOutOfBoundsException on the label lookup.
        int castMode = OTMHelper.getInstance().getMirrorMode();
        castModeText.setText(castModes[castMode]);
        // Starting in mode 2 hides the device list, the same state selectCastMode sets when 2 is
        // picked.
        if (castMode == 2) {
            listLayout.setVisibility(View.GONE);
        }
        castPopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.otm_spinner_item, castModes));
        castPopup.setAnchorView(castLayout);
        castPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        castPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        castPopup.setModal(true);
        castPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectCastMode(OtmSettingDialog.this, position);
            }
        });
        // getListView can be null until the popup is shown, so the key listener is attached right
        // after show() on each open.
        castLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castPopup.show();
                final ListView listView = castPopup.getListView();
                if (listView != null) {
                    listView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Centre and Enter are consumed on both DOWN and UP, so the ListView
                            // does not also treat them as a click; the choice comes from the
                            // focused row on UP, and the listener removes itself after one use
                            // until the next open adds it again.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    int selectedItem = listView.getSelectedItemPosition();
                                    selectCastMode(OtmSettingDialog.this, selectedItem);
                                    listView.setOnKeyListener(null);
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        });

        permissionPopup = new ListPopupWindow(getContext());
        // Unlike the cast mode, the permission mode has no effect on the device list; it only
        // changes the label and OTMHelper's setting.
        int permissionMode = OTMHelper.getInstance().getPermissionMode();
        permissionText.setText(permissionModes[permissionMode]);
        permissionPopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.otm_spinner_item, permissionModes));
        permissionPopup.setAnchorView(permissionLayout);
        permissionPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        permissionPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        permissionPopup.setModal(true);
        permissionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectPermissionMode(OtmSettingDialog.this, position);
            }
        });
        // Same open-then-attach key handling as the cast popup, routed to selectPermissionMode.
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPopup.show();
                final ListView listView = permissionPopup.getListView();
                if (listView != null) {
                    listView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    int selectedItem = listView.getSelectedItemPosition();
                                    selectPermissionMode(OtmSettingDialog.this, selectedItem);
                                    listView.setOnKeyListener(null);
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        });

        deviceList = (ListView) findViewById(R.id.list_main);

        //获取数据
        deviceInfos = OTMHelper.getInstance().getDeviceInfoList();
        // The list fetched here is kept by both the adapter and setAllDevicesConnected; device
        // events below only call notifyDataSetChanged, so the rows show whatever that list holds
        // at that moment.
        deviceAdapter = new DeviceListAdapter(getContext(), deviceInfos, itemClickListener);
        deviceList.setAdapter(deviceAdapter);
        // Row clicks and checkbox clicks in getView both go to itemClickListener with the row
        // position, so the two paths behave the same.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onDeviceClick(position);
            }
        });

        // Both listeners call setAllDevicesConnected, so a user tap runs it twice with the same
        // value; setChecked(false) from selectCastMode runs it once through the change listener,
        // and only if the box was checked.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllDevicesConnected(isChecked);
            }
        });
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllDevicesConnected(allCheckBox.isChecked());
            }
        });
    }

    /**
     * Dialog runs onCreate before onStart, so deviceAdapter already exists when the first callback
     * arrives; removing the listener in onStop stops updates while the dialog is hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        OTMHelper.getInstance().addDeviceListener(deviceListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OTMHelper.getInstance().removeDeviceListener(deviceListener);
    }

    /**
     * Static helper taking the dialog so the anonymous listeners can share it. It updates the
     * label, stores the mode in OTMHelper, and for position 2 hides the list and unchecks cb_all;
     * if cb_all was checked, that triggers setAllDevicesConnected(false), so choosing 2 also
     * starts disconnecting connected devices.
     */
    private static void selectCastMode(OtmSettingDialog dialog, int position) {
        dialog.castModeText.setText(dialog.castModes[position]);
        OTMHelper.getInstance().setMirrorMode(position);
        if (position == 2) {
            dialog.listLayout.setVisibility(View.GONE);
            dialog.allCheckBox.setChecked(false);
        } else {
            dialog.listLayout.setVisibility(View.VISIBLE);
        }
        dialog.castPopup.dismiss();
        Log.e("SettingDialog", "popupWindow.onItemClick() position=" + position);
    }

    /**
     * Only the label and OTMHelper's permission mode change; the popup is closed here because the
     * key path does not go through the popup's own item click.
     */
    private static void selectPermissionMode(OtmSettingDialog dialog, int position) {
        dialog.permissionText.setText(dialog.permissionModes[position]);
        OTMHelper.getInstance().setPermissionMode(position);
        dialog.permissionPopup.dismiss();
        Log.e("SettingDialog", "popupWindow.onItemClick() position=" + position);
    }

    /**
     * true calls connect for every device in state 0; false calls disconnect for every device in
     * state 2, except while the mirror mode is 0 and its play state is not 8, the same case in
     * which getView shows a progress bar instead of a checkbox. State 1 devices are left alone
     * either way.
     */
    private void setAllDevicesConnected(boolean shouldConnected) {
        Iterator<DeviceInfo> iterator = deviceInfos.iterator();
        if (shouldConnected) {
            while (iterator.hasNext()) {
                DeviceInfo info = iterator.next();
                if (info.getState() == 0) {
                    OTMHelper.getInstance().connect(info);
                }
            }
        } else {
            while (iterator.hasNext()) {
                DeviceInfo info = iterator.next();
                if (info.getState() == 2) {
                    if (OTMHelper.getInstance().getMirrorMode() == 0
                            && info.getPlayState() != 8) {
                        continue;
                    }
                    OTMHelper.getInstance().disconnect(info);
                }
            }
        }
    }

    /**
     * The device is read again from OTMHelper by position rather than from deviceInfos, and any
     * exception, such as a position past the end of a shorter list, is swallowed so the tap does
     * nothing. Example: state 2, mirror mode 0, play state 5 returns without a call; the same
     * device with play state 8 is disconnected; state 1 is ignored.
     */
    private DeviceListAdapter.DeviceClickListener itemClickListener = new DeviceListAdapter.DeviceClickListener() {
        @Override
        public void onDeviceClick(int pos){
            LogMessages.logDebugConcat("onClick ", pos, "OTMHelper");
            try {
                DeviceInfo info = OTMHelper.getInstance().getDeviceInfoList().get(pos);
                if (info.getState() == 2) {
                    if (OTMHelper.getInstance().getMirrorMode() == 0
                            && info.getPlayState() != 8) {
                        return;
                    }
                    OTMHelper.getInstance().disconnect(OTMHelper.getInstance().getDeviceInfoList().get(pos));
                } else if (info.getState() == 0) {
                    OTMHelper.getInstance().connect(OTMHelper.getInstance().getDeviceInfoList().get(pos));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Every callback only redraws the list from the adapter's data; onConnect also logs the
     * status, and status 4 gets an extra STATE_TIMEOUT line.
     */
    private DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onAdd(DeviceInfo deviceInfo) {
            Log.d("OTMHelper", LogMessages.newBuilderFrom("onAdd ").append(deviceInfo.getId()).toString());
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRemove(DeviceInfo deviceInfo) {
            Log.d("OTMHelper", LogMessages.newBuilderFrom("onRemove ").append(deviceInfo.getId()).toString());
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChange(DeviceInfo deviceInfo) {
            Log.d("OTMHelper", LogMessages.newBuilderFrom("onChange ").append(deviceInfo.getId()).toString());
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onConnect(int status, DeviceInfo deviceInfo) {
            LogMessages.logDebugConcat("onConnect ", status, "OTMHelper");
            deviceAdapter.notifyDataSetChanged();
            if(status == 4){
                Log.d("OTMHelper", "onConnect STATE_TIMEOUT");
            }
        }
    };

    /**
     * Adapter over the device list; the click listener is passed in so checkbox taps inside a row
     * reach the dialog's itemClickListener.
     */
    static class DeviceListAdapter extends BaseAdapter {
        public interface DeviceClickListener{
            void onDeviceClick(int pos);
        }
        private DeviceClickListener listener;
        private List<DeviceInfo> devices;
        private LayoutInflater inflater;

        /**
         * Caches a row's child views; the holder is stored as the row view's tag so recycled rows
         * skip findViewById.
         */
        class DeviceViewHolder {
            TextView nameText;
            TextView ipText;
            CheckBox checkBox;
            TextView tipText;
            ProgressBar progressBar;
        }

        public DeviceListAdapter(Context context, List<DeviceInfo> devices, DeviceClickListener listener) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.devices = devices;
            this.listener = listener;
        }

        public int getCount() {
            return devices.size();
        }

        public Object getItem(int position) {
            return devices.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row from the device's state each time it is drawn; recycled views keep the
         * previous row's visibilities and check state, which is why each bind sets them again.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeviceInfo info = devices.get(position);
            int state = info.getState();

            DeviceViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.otm_list_item, null);
                holder = new DeviceViewHolder();

                RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);

                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ipText = (TextView) convertView.findViewById(R.id.tv_ip);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_state);
                holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_tip);

                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            holder.nameText.setText(info.getName());
            holder.ipText.setText(info.getIp());
            // Cleared first because a recycled checkbox may still be checked from another row; it
            // is set back to checked only for a connected device that is not waiting on play state
            // 8 in mirror mode 0.
            holder.checkBox.setChecked(false);

            if (state == 2) {
                if (OTMHelper.getInstance().getMirrorMode() != 0
                        || info.getPlayState() == 8) {
                    holder.checkBox.setChecked(true);
                }
            }

            // A new listener is set on each bind so a recycled checkbox reports this row's
            // position and not the one it was first built for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeviceClick(position);
                }
            });

            // State 0 shows an empty checkbox, state 1 shows the tip and progress bar, and state 2
            // shows progress while the mirror mode is 0 and the play state is not 8, otherwise a
            // checked box. Example: state 2, mode 1 gives a checked box. Any other state leaves
            // the visibilities from the view's last use.
            switch (state) {
                case 0:
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(false);

                    holder.tipText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    //progress
                    holder.checkBox.setVisibility(View.GONE);
                    holder.tipText.setVisibility(View.VISIBLE);

                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (OTMHelper.getInstance().getMirrorMode() == 0
                            && info.getPlayState() != 8) {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(true);

                        holder.tipText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    break;
            }

            return convertView;
        }
    }

}
