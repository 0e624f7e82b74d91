/*
 * Lists target devices and lets the user pick which ones receive files. The selection lives in
 * TransferManager's targetIps and targetDevices, not in the adapter: bind reads it to color each
 * row, and a row click adds or removes the device there while no send is in progress. Each row
 * also shows a status text from the device's status code and forwards delete clicks to the
 * DeviceListener.
 */
package com.android.toofifi.file.ui.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;

import java.util.List;

import app.transfer.TargetDevice;
import app.transfer.TransferManager;

public class DeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TargetDevice> devices;
    private DeviceListener listener;
    /**
     * Mode 1 draws every row as selected. Mode 0 draws a row as selected only if its IP is in the
     * target list. Other values leave the background as it was.
     */
    private int selectionMode = 0;

    public interface DeviceListener {

        void onSelectionChanged();

        void onDeviceDelete(TargetDevice device);
    }

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both the list and the mode, then redraws every row so the new mode applies to rows
     * already on screen.
     */
    public void setDevices(List<TargetDevice> devices, int selectionMode) {
        this.selectionMode = selectionMode;
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("item_connected_device"), parent, false);
        return new DeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DeviceViewHolder) holder).bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView deviceNameView;
        private TextView statusView;
        private ImageView deleteIcon;
        /**
         * Mirrors whether this row's device is a target; it is recomputed on bind in mode 0 and
         * flipped on click.
         */
        private boolean selected = false;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(ResourceUtil.getViewId("root_layout"));
            deviceNameView = (TextView) itemView.findViewById(ResourceUtil.getViewId("tv_device_name"));
            statusView = (TextView) itemView.findViewById(ResourceUtil.getViewId("tv_status"));
            deleteIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("ic_delete"));

            FileUiUtils.applyPressEffect(deleteIcon);
        }

        public void bind(final TargetDevice device) {
            // The background is set only for modes 0 and 1, so with any other mode a recycled row
            // keeps its old background.
            if (selectionMode == 1) {
                rootLayout.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId("bg_device_button_pressed")));
            } else if (selectionMode == 0) {
                //檢查是否有選取過
                selected = TransferManager.getInstance().targetIps.contains(device.ip);
                Log.d("setData", "ip = " + device.ip + ", choose = " + selected);

                rootLayout.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(
                        selected ? "bg_device_button_pressed" : "bg_device_button_normal")));
            }

            deviceNameView.setText(device.name);

            // Codes not handled here leave the status text and delete icon as the recycled row
            // last had them.
            switch (device.status) {
                case 4:
                    statusView.setText(ResourceUtil.getStringId("str_transfer_done"));
                    statusView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    statusView.setText(ResourceUtil.getStringId("str_waiting_confirm"));
                    statusView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.GONE);
                    break;
                case -1:
                    statusView.setText(ResourceUtil.getStringId("str_refused"));
                    statusView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    break;
                // Shows the finished and total file counts; for example, 2 of 5 done gives the
                // receiving text followed by (2 / 5).
                case 3:
                    statusView.setText(context.getString(ResourceUtil.getStringId("str_receiving"))
                            + "(" + device.finishedCount + " / " + device.fileCount + ")");
                    statusView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    statusView.setVisibility(View.INVISIBLE);
                    deleteIcon.setVisibility(View.GONE);
                    break;
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while TransferManager reports sending. In mode 1, clicks
                    // still change the target set even though every row looks selected.
                    if (TransferManager.getInstance().isSending()) {
                        return;
                    }
                    // Toggles membership by IP: an already chosen device is removed with
                    // removeTargetDevice, and a new one is appended to both targetIps and
                    // targetDevices.
                    if (TransferManager.getInstance().targetIps.contains(device.ip)) {
                        TransferManager.getInstance().removeTargetDevice(device.ip);
                        selected = false;
                    } else {
                        TransferManager.getInstance().targetIps.add(device.ip);
                        TransferManager.getInstance().targetDevices.add(device);
                        selected = true;
                    }

                    // The row is redrawn and the owner notified only when a listener is set;
                    // without one, the selection still changes but the background is not updated
                    // until the next bind.
                    if (listener != null) {
                        rootLayout.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(
                                selected ? "bg_device_button_pressed" : "bg_device_button_normal")));
                        listener.onSelectionChanged();
                    }
                }
            });

            // Delete is only forwarded; removing the device from the list is left to the listener.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeviceDelete(device);
                    }
                }
            });


        }
    }
}
