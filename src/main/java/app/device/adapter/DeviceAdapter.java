/*
 * Shows a filtered list of PapaDevice entries as RecyclerView rows. Each row has a number, a name
 * and lock, host, look and connect icons. onBindViewHolder draws every icon from the device's
 * fields and stores the row position as a tag on each touchable view. The listeners, created once
 * per holder, read that tag back, check it against the list size, call the moduleApi service
 * matching the control and then call refreshFloatSmallballUi(4). The constructor reads moduleApi
 * by reflection, and every bind and click path goes through it.
 */
package app.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableResources;
import app.res.LayoutRes;
import app.res.MiscResources;
import app.res.StringRes;
import app.res.ViewIds;
import app.text.LogMessages;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.FuncConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.CommConst;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.DebounceUtils;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.ThrottleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices adapter.
 */
public class DeviceAdapter extends RecyclerView.Adapter {
    /**
     * Read once in the constructor from ApiManager's static field moduleApi by reflection; its
     * mainServiceApi, ballServiceApi, extraServiceApi and castServiceApi are used by binding and
     * by every row handler.
     */
    private ModuleApi moduleApi;
    /**
     * The adapter keeps its own list and refills it in place, so later changes to the caller's
     * list do not change which rows are shown.
     */
    private List<PapaDevice> devices = new ArrayList<>();
    /**
     * One instance serves the lock icon of every row, so lock clicks on different rows share the
     * same throttle (built with 1300).
     */
    private ThrottleUtils clickThrottle = new ThrottleUtils(1300);

    /**
     * A null argument leaves the list empty. Null entries and devices whose getPlayDeviceType() is
     * 21 are skipped, using the same filter as updateDevices.
     */
    public DeviceAdapter(List<PapaDevice> devices) {
        moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        if (devices == null){
            this.devices.clear();
            return;
        }
        this.devices.clear();
        for(PapaDevice device : devices){
            if(device != null && device.getPlayDeviceType() != 21) {
                this.devices.add(device);
            }
        }
    }

    /**
     * Applies the same filter as the constructor. It does not notify RecyclerView, so the caller
     * must trigger a notify call before the new rows are drawn.
     */
    public void updateDevices(List<PapaDevice> devices) {
        if (devices == null){
            this.devices.clear();
            return;
        }

        this.devices.clear();
        for(PapaDevice device : devices){
            if(device != null && device.getPlayDeviceType() != 21) {
                this.devices.add(device);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.zk_floatview_item2, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a bind position past the end of the list, for example after the list
        // shrank before a notify.
        if(devices.size() <= position){
            return;
        }
        // String and color-state-list resources are resolved through the context from CtxUtil, not
        // through the holder's view.
        Context context = CtxUtil.getContext();
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        PapaDevice device = devices.get(position);
        viewHolder.clientName.setText(device.getCopyName());
        // Listeners are created once per holder but holders are recycled, so each bind rewrites
        // these tags with the current position and the handlers act on the right device.
        viewHolder.clientName.setTag(position);
        viewHolder.lockIcon.setTag(position);
        viewHolder.lockContainer.setTag(position);
        viewHolder.hostIcon.setTag(position);
        viewHolder.hostContainer.setTag(position);
        viewHolder.lookIcon.setTag(position);
        viewHolder.lookContainer.setTag(position);
        viewHolder.connectIcon.setTag(position);
        viewHolder.connectContainer.setTag(position);

        int deviceType = device.getPlayDeviceType();
        // For status 1 the name gets a window suffix. If getShowScreenCount() is 1 and the index
        // is 2, it gets "(" plus device_playing plus ")". If the count is 4 and the index is 2, it
        // gets windows_index formatted with 2. An index of 0 or less adds nothing.
        if (device.getStatus() == 1) {
            int index = moduleApi.mainServiceApi.getWindowsIndex(device.getIp());
            String playingWindowsIndex = "";
            if(moduleApi.mainServiceApi.getShowScreenCount() == 1 && index > 0){
                playingWindowsIndex = LogMessages.newBuilderFrom("(")
                        .append(context.getString(StringRes.device_playing)).append(")").toString();
            }else if(index > 0){
                playingWindowsIndex = LogMessages.newBuilderFrom("(").
                        append(String.format(context.getText(StringRes.windows_index).toString(),index)).
                        append(")"). toString();
            }
            viewHolder.clientName.setText(device.getCopyName()+playingWindowsIndex);
            viewHolder.devNumber.setText(position+1+"");
            // Selected is set true here and false in the other branch, so a recycled view never
            // keeps the previous row's selected state.
            viewHolder.clientName.setSelected(true);
            if (device.getDlna_type() == 1) {
                viewHolder.clientName.setTextColor(context.getResources().getColorStateList(DrawableResources.zk_text_font_style2));
            }else{
                viewHolder.clientName.setTextColor(context.getResources().getColorStateList(DrawableResources.zk_text_font_style));
            }
        }else{
            viewHolder.devNumber.setText(position+1+"");
            viewHolder.devNumber.setBackgroundResource(MiscResources.zk_item_number);
            viewHolder.clientName.setSelected(false);
            viewHolder.clientName.setTextColor(context.getResources().getColorStateList(DrawableResources.zk_text_font_style));
        }

        // The value 1 means on for both lock and host, so each picks its selected drawable only
        // when the field equals 1.
        viewHolder.lockIcon.setBackgroundResource(1== device.getZk_lock() ? MiscResources.zk_lock_selected:MiscResources.zk_unlock_normal);
        viewHolder.hostIcon.setBackgroundResource(1== device.getZk_host() ? MiscResources.zk_host_selected:MiscResources.zk_host_normal);
        // The look icon is hidden when bit 1 of the function-ext config equals 1, or when the
        // sender at this IP reports 0 for newzk map support. Otherwise look type 1 uses the look
        // drawables and any other type uses the touch drawables. In both cases state 1 gives the
        // selected drawable, state 2 gives zk_touch_no and any other state gives the normal
        // drawable.
        if(FuncConfig.getBitOfFuncExtListConfigInt(1) == 1
                || ShareConfig.get_sender_support_newzk_map(device.getIp())==0){
            viewHolder.lookIcon.setVisibility(View.GONE);
        }else{
            viewHolder.lookIcon.setVisibility(View.VISIBLE);
            if(device.getZk_look_type() == 1){
                viewHolder.lookIcon.setBackgroundResource(1== device.getZk_look_state() ? MiscResources.zk_look_selected:
                        (2 == device.getZk_look_state() ? MiscResources.zk_touch_no:
                                MiscResources.zk_look_normal));
            }else{
                viewHolder.lookIcon.setBackgroundResource(1== device.getZk_look_state() ? MiscResources.zk_touch_selected:
                        (2==device.getZk_look_state() ? MiscResources.zk_touch_no:
                                MiscResources.zk_touch_normal));
            }
        }
        // The same isSupportDisconnectDevice check decides whether a click on the connect icon
        // does anything.
        viewHolder.connectIcon.setBackgroundResource(CommConst.isSupportDisconnectDevice(device.getPlayDeviceType()) ? MiscResources.zk_connect_normal:MiscResources.zk_connect_no);

        // For device types 5, 6, 7 and 21, or when dlna_type is 1, the lock is shown only while
        // status is 1. For all other devices it is always shown.
        if (deviceType == 5 || deviceType == 6 || deviceType == 7
            || device.getDlna_type()==1 || deviceType == 21) {
            viewHolder.lockIcon.setVisibility(1 == device.getStatus() ? View.VISIBLE : View.GONE);
        }else{
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        }

        // The host icon appears only if the type supports hosting and tff_type is 1 or 2.
        if(CommConst.isSupportHostDevice(deviceType) && (device.getTff_type()==1 || device.getTff_type()==2)){
            viewHolder.hostIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.hostIcon.setVisibility(View.GONE);
        }
        //最后一个条目，隐藏划线
        int size = devices.size();
        // Both branches set visibility, so a recycled row that was last in the list gets its
        // divider back.
        if(size == (position+1)){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * A non-static inner class, so its handlers read the adapter's current devices, moduleApi and
     * shared clickThrottle. Each container forwards to its icon, so one click path serves both.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button devNumber;
        public TextView clientName;
        public ImageView lockIcon;
        private LinearLayout lockContainer;
        public ImageView hostIcon;
        private LinearLayout hostContainer;
        public ImageView lookIcon;
        private LinearLayout lookContainer;
        public ImageView connectIcon;
        private LinearLayout connectContainer;
        public ImageView divider;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(ViewIds.ll_root);
            devNumber = itemView.findViewById(ViewIds.btn_dev_number);
            clientName = itemView.findViewById(ViewIds.tv_client_name);
            lockIcon= itemView.findViewById(ViewIds.img_lock);
            lockContainer = itemView.findViewById(ViewIds.ll_img_lock);
            hostIcon = itemView.findViewById(ViewIds.img_host);
            hostContainer = itemView.findViewById(ViewIds.ll_img_host);
            lookIcon = itemView.findViewById(ViewIds.img_look);
            lookContainer = itemView.findViewById(ViewIds.ll_img_look);
            connectIcon = itemView.findViewById(ViewIds.img_connect);
            connectContainer = itemView.findViewById(ViewIds.ll_img_connect);
            divider = itemView.findViewById(ViewIds.line_divider);
            // Each listener is attached only if the layout has that view, so a layout without some
            // of these ids still inflates and binds the rest.
            if(lockIcon != null) lockIcon.setOnClickListener(this);
            if(lockContainer != null) lockContainer.setOnClickListener(this);
            if(hostIcon != null) hostIcon.setOnClickListener(this);
            if(hostContainer != null) hostContainer.setOnClickListener(this);
            if(lookIcon != null) lookIcon.setOnClickListener(this);
            if(lookContainer != null) lookContainer.setOnClickListener(this);
            if(connectIcon != null) connectIcon.setOnClickListener(this);
            if(connectContainer != null) connectContainer.setOnClickListener(this);

            // On ACTION_UP the work goes through this holder's own debouncer (built with 300). The
            // runnable reads the tag when it runs, clears the locked device, stops the sender's
            // playback for that IP with 0 and refreshes the UI. Returning false lets the TextView
            // keep handling the touch itself.
            if(clientName != null){
                clientName.setOnTouchListener(new View.OnTouchListener() {
                    private DebounceUtils debouncer = new DebounceUtils(300);
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP){
                            debouncer.debounce(new Runnable() {
                                @Override
                                public void run() {
                                    int index = (int) v.getTag();
                                    if(devices.size() <= index){
                                        return;
                                    }
                                    LogUtil.i("ball_device_adapter","tv_client_name touched ACTION_UP, call switchLockDevice(null,false) and callSenderPlayStop()");
                                    moduleApi.ballServiceApi.switchLockDevice(null, false);
                                    moduleApi.ballServiceApi.callSenderPlayStop(devices.get(index).getIp(),0);
                                    moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                                }
                            });
                        }
                        return false;
                    }
                });
            }
            // The icon switches to zk_touch_no before the services are called. The handler then
            // stops the server screen for the IP and sets look state 2. It returns true even when
            // the index is out of range, so a long press never also fires onClick.
            if(lookIcon != null){
                lookIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int index = (int) v.getTag();
                        if(devices.size() <= index){
                            return true;
                        }
                        PapaDevice paDevice = devices.get(index);
                        lookIcon.setBackgroundResource(MiscResources.zk_touch_no);
                        moduleApi.extraServiceApi.stopServerScreen(devices.get(index).getIp());
                        moduleApi.ballServiceApi.switchLookState(paDevice.getIp(), 2);
                        moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                        return true;
                    }
                });
            }
        }

        /**
         * The tag is unboxed from the Integer set in onBindViewHolder. A container click calls
         * performClick on its icon, which comes back here with the icon's id and the same position
         * tag.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int index = (int) v.getTag();
            if(devices.size() <= index){
                return;
            }

            if(id == ViewIds.ll_img_lock){
                lockIcon.performClick();
            }else if(id == ViewIds.img_lock){
                final PapaDevice paDevice = devices.get(index);
                // The new lock state is the inverse of the current one: getZk_lock() of 0 means
                // turn on. The icon is redrawn from that value before switchLockDeviceByUser runs.
                // The throttle wraps the whole toggle.
                clickThrottle.throttle(new Runnable() {
                    @Override
                    public void run() {
                        if(paDevice != null) {
                            LogMessages.logInfoAppendedBoolean(LogMessages.newBuilderFrom("zk_lock clicked, to call switchLockDeviceByUser(), ip=")
                                    .append(paDevice.getIp()).append(", on="), paDevice.getZk_lock() == 0, "ball_device_adapter");
                            lockIcon.setBackgroundResource(paDevice.getZk_lock() == 0 ? MiscResources.zk_lock_selected : MiscResources.zk_unlock_normal);
                            CommApiProc.switchLockDeviceByUser(moduleApi, paDevice.getIp(), paDevice.getZk_lock() == 0);
                            moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                        }
                    }
                });
            }else if(id == ViewIds.ll_img_host){
                hostIcon.performClick();
            }else if(id == ViewIds.img_host){
                // Host toggles are not throttled. After switching, every row is rebound with
                // notifyDataSetChanged, and any exception from that call is printed, not rethrown.
                final PapaDevice paDevice = devices.get(index);
                if(paDevice != null){
                    LogMessages.logInfoAppendedBoolean(LogMessages.newBuilderFrom("zk_host clicked, to call switchHostDevice(), ip=").append(paDevice.getIp()).append(", on="), paDevice.getZk_host() == 0, "ball_device_adapter");
                    hostIcon.setBackgroundResource(paDevice.getZk_host() == 0 ? MiscResources.zk_host_selected : MiscResources.zk_host_normal);
                    moduleApi.ballServiceApi.switchHostDevice(paDevice.getIp(), paDevice.getZk_host() == 0);
                    moduleApi.ballServiceApi.refreshFloatSmallballUi(4);

                    try{
                        notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else if(id == ViewIds.ll_img_look){
                lookIcon.performClick();
            }else if(id == ViewIds.img_look){    //触控\操控
                PapaDevice paDevice = devices.get(index);
                if(paDevice==null){
                    return;
                }else{
                    // The type flips: 0 becomes 1 and any other value becomes 0. State 2 counts as
                    // 0. For example, type 0 with state 2 becomes type 1 with state 0, which draws
                    // zk_look_normal. switchLookState(ip, 0) then clears the state before
                    // switchLookType(ip, 1).
                    int type = (paDevice.getZk_look_type() == 0 ? 1 : 0);
                    int state = paDevice.getZk_look_state() == 2 ? 0:paDevice.getZk_look_state();
                    lookIcon.setBackgroundResource((type == 1 ? (1==state ? MiscResources.zk_look_selected:MiscResources.zk_look_normal) : (1==state? MiscResources.zk_touch_selected:MiscResources.zk_touch_normal)));
                    if(paDevice.getZk_look_state() == 2) {
                        moduleApi.ballServiceApi.switchLookState(paDevice.getIp(), 0);
                    }
                    moduleApi.ballServiceApi.switchLookType(paDevice.getIp(), type);
                    moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                }
            }else if(id == ViewIds.ll_img_connect){
                connectIcon.performClick();
            }else if(id == ViewIds.img_connect){     //连接\断开
                PapaDevice device = devices.get(index);
                if(device == null){
                    return;
                }else{
                    // Device types that cannot be disconnected are ignored. Otherwise the sender
                    // is first checked and told to stop with 5, then told to disconnect, then the
                    // UI is refreshed.
                    if(!CommConst.isSupportDisconnectDevice(device.getPlayDeviceType()))
                        return;
                    CommApiProc.checkAndNotifySenderStop(moduleApi,device.getIp(),5);
                    moduleApi.castServiceApi.notifySenderDisconnect(device.getIp());
                    moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                }
            }
        }
    }
}
