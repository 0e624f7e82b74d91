/*
 * Shows how to reach this device: the wifi or ethernet name and IP, the hotspot name and password,
 * a QR code built from them, and an optional PIN code. It also shows a looping banner of four
 * animated images with page dots, and buttons that open settings, file transfer, split screen, web
 * cast or a dialog. onViewCreated finds the views, fills the banner, hides the feature buttons and
 * registers a receiver for network broadcasts. That receiver posts message 1089, which
 * onHandleMessage turns into the same refreshUIOnDisplayed3 call that onResume makes. The PIN
 * block is refreshed with type 0 in onResume and type 1 in onStop, which decides where the code
 * appears.
 */
package com.android.toofifi.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.file.ui.FileTransferActivity;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MainActivity;
import com.android.toofifi.ui.activity.ScreenSplitSettingActivity;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.ui.dialog.BigQrCodeActivity;
import com.android.toofifi.ui.dialog.WebcastSettingsDialogActivity;
import com.android.toofifi.ui.dialog.OtmSettingDialog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.NetworkUtils;
import com.android.toofifi.ui.dialog.AlwaysMarqueeTextView;
import com.quatetor.main.api.GuestConfig;
import app.activation.FtSdkProxy;
import app.text.LogMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields stay null until onViewCreated assigns them, which is why the button updaters check
 * for null before touching a button.
 */
public class ConnectionInfoFragment extends BaseFragment {

    private ImageButton mirrorSetButton;
    private ImageButton fileShareButton;
    private ImageButton webCastButton;
    private ImageButton splitScreenButton;
    private ImageButton ytdButton;
    private ImageView qrCodeView;
    private RelativeLayout qrCodeLayout;
    private TextView wifiSsidView;
    private TextView apSsidView;
    private TextView apPasswordView;
    private TextView wifiIpView;
    private AlwaysMarqueeTextView pcStep3View;
    private AlwaysMarqueeTextView phoneStep3View;
    private LinearLayout pincodeInfoLayout;
    private TextView pinCodeView;
    private Button testActivateButton;
    private Button businessActivateButton;

    /**
     * Created only once per fragment instance, because the null check in onViewCreated skips
     * registration when the view is built again; onDestroy unregisters it.
     */
    private HotspotReceiver hotspotReceiver;
    private IntentFilter hotspotFilter;
    /**
     * Built on the first click of its button and set back to null when dismissed, so the next
     * click builds a new dialog.
     */
    private OtmSettingDialog ytdDialog;

    private ViewPager2 viewPager;
    private LinearLayout navigationDots;
    private ImageView[] dotViews;
    /**
     * Set from gifResIds.size() in onViewCreated; it is the adapter's item count and the wrap
     * bound used by the auto-scroll runnable.
     */
    private int pageCount;
    List<Integer> gifResIds = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();

    // Advances the banner to the next page (wrapping around) every 5 seconds
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // Wraps at the end: with pageCount 4 and the current item 3, next is 4, so item
            // becomes 0 and the banner returns to the first page.
            int item = next >= pageCount ? 0 : next;
            viewPager.setCurrentItem(item, true);
            // Reposts itself with the same 5000 ms delay, so once posted it keeps repeating until
            // it is removed from handler.
            handler.postDelayed(this, 5000L);
        }
    };

    private RelativeLayout yanjiangbiLayout;

    TextView productNameView;
    TextView funcNameView;

    @Override
    protected void onHandleMessage(Message msg) {
        // Codes 1078 and 1089 refresh with the current sdkReady flag, and 1089 is the code
        // HotspotReceiver broadcasts. Code 1208 re-evaluates the feature buttons and asks for web
        // cast status. Code 1085 does the same plus the activation buttons, without the status
        // request. Any other code is ignored.
        switch (msg.what) {
            case 1078:
            case 1089:
                refreshUIOnDisplayed3(TorsavelSupport.sdkReady);
                return;
            case 1208:
                AppLog.warn("ZxNewUiFragment", "case ClientConfig.MSG_SDK_INITED:");
                updateFileShareButton();
                updateYtdButton();
                hideSplitScreenButton();
                FtSdkProxy.getInstance().getWebCastStatus();
                return;
            case 1100:
                String maxLimitStr = getText(R.string.input_max_limit).toString();
                // msg.obj is the only format argument, so the input_max_limit template's
                // placeholder receives it.
                showToast3(String.format(maxLimitStr, msg.obj));
                return;
            case 1085:
                AppLog.info("activate_tag", "ZxNewUiFragment MSG_REFRESH_ACTIVATE_BTN_VISIBLE");
                MainActivity.updateButtonVisibility(testActivateButton, businessActivateButton);
                updateFileShareButton();
                updateYtdButton();
                hideSplitScreenButton();
                return;
            default:
                return;
        }
    }

    private Bitmap qrBitmap = null;

    @Override
    protected void onDisplayed3() {
        // Every value is read fresh on each call, so a refresh always reflects the current network
        // and hotspot state.
        String wifiSsid = NetworkUtils.getWifiSsid(getActivity());
        String wifiIp = NetworkUtils.getWifiIpAddress();
        String ethernetIp = NetworkUtils.getEthernetIp();
        String ssid = TorsavelSupport.getDefaultDevName();
        String pwd = TorsavelSupport.getBoardInfo();
        String name = TorsavelSupport.getDeviceName();
        boolean hasConnectivity = TorsavelSupport.hasConnectivity();
        boolean isWifiConnected = NetworkUtils.isWifiConnected();
        // The hotspot password is logged as six asterisks when it is non-empty and as an empty
        // string otherwise, so its value does not reach the log.
        AppLog.info("ZxNewUiFragment", "initSsidPwdIp() isApOn=" + hasConnectivity + "; isWiFiConnected=" + isWifiConnected + "; ap_ssid=" + ssid + "; ap_pwd=" + (TextUtils.isEmpty(pwd) ? "" : "******"));
        AppLog.info("ZxNewUiFragment", "initSsidPwdIp() wifi_ssid=" + wifiSsid + "; wifi_ip=" + wifiIp + "; eth_ip=" + ethernetIp + "; device_name=" + name);
        // Both step views use the same sy_android_step3 template with the device name filled in,
        // and the result is parsed as HTML so markup in the string resource is rendered.
        pcStep3View.setText(Html.fromHtml(String.format(getText(ResourceUtil.getStringId("sy_android_step3")).toString(), name)));
        phoneStep3View.setText(Html.fromHtml(String.format(getText(ResourceUtil.getStringId("sy_android_step3")).toString(), name)));
        // Hotspot fields are filled only when hasConnectivity is true; otherwise they are blanked
        // so values from an earlier call do not linger.
        if (hasConnectivity) {
            if (!TextUtils.isEmpty(ssid)) {
                apSsidView.setText(ssid);
            } else {
                apSsidView.setText("");
            }
            if (!TextUtils.isEmpty(pwd)) {
                apPasswordView.setText(pwd);
            } else {
                apPasswordView.setText("");
            }
        } else {
            apSsidView.setText("");
            apPasswordView.setText("");
        }
        // Ethernet takes precedence: a non-empty ethernet IP is shown with the fixed
        // network_connect_name label in place of the wifi SSID, even if wifi is also connected.
        if (!TextUtils.isEmpty(ethernetIp)) {
            wifiIpView.setText(ethernetIp);
            wifiSsidView.setText(R.string.network_connect_name);
        } else {
            TextView textView;
            if (isWifiConnected) {
                if (!TextUtils.isEmpty(wifiSsid)) {
                    wifiSsidView.setText(wifiSsid);
                } else {
                    wifiSsidView.setText("");
                }
                if (!TextUtils.isEmpty(wifiIp)) {
                    wifiIpView.setText(wifiIp);
                } else {
                    textView = wifiIpView;
                    textView.setText("");
                }
            } else {
                wifiIpView.setText("");
                wifiSsidView.setText("");
                wifiIpView.setText("");
                textView = wifiSsidView;
                textView.setText("");
            }
        }
        // The old bitmap is detached from the ImageView before it is recycled, so the view never
        // draws a recycled bitmap, and the isRecycled check avoids recycling it twice.
        if (qrBitmap != null) {
            qrCodeView.setImageBitmap((Bitmap) null);
            if (!qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
            qrBitmap = null;
        }
        // The QR code always encodes the fixed URL plus ssid and pwd, even when hasConnectivity is
        // false and the hotspot text views were blanked above.
        qrBitmap = TorsavelSupport.generateQrBitmap("http://castapp.example", ssid, pwd);
        qrCodeView.setImageBitmap(this.qrBitmap);
    }

    @Override
    public void onResume() {
        // Order on resume: hide the navigation bar, then refresh the network views. The button
        // updates and the web cast status request run only when FtSdkProxy.isActivated. The PIN
        // block is refreshed last with type 0.
        super.onResume();
        AppLog.debug("ZxNewUiFragment", "onResume()");
        TorsavelSupport.hideActivityNavBar(getActivity());
        refreshUIOnDisplayed3(TorsavelSupport.sdkReady);
        if (FtSdkProxy.isActivated) {
            MainActivity.updateButtonVisibility(testActivateButton, businessActivateButton);
            updateFileShareButton();
            updateYtdButton();
            hideSplitScreenButton();
            FtSdkProxy.getInstance().getWebCastStatus();
        }
        refreshPinCodeView2(0);
    }

    /**
     * Static, so it takes the fragment explicitly. It marks only the dot at position as selected
     * and every other dot as normal. With 4 dots and position 2, index 2 gets shape_point_select;
     * a position outside 0 to 3 leaves all four dots normal.
     */
    static void updateDots(ConnectionInfoFragment banner, int position) {
        int length = banner.dotViews.length;
        for (int dotIndex = 0; dotIndex < length; dotIndex++) {
            ImageView[] imageViewArr = banner.dotViews;
            if (position == dotIndex) {
                imageViewArr[dotIndex].setBackgroundResource(R.drawable.shape_point_select);
            } else {
                imageViewArr[dotIndex].setBackgroundResource(R.drawable.shape_point_normal);
            }
        }
    }

    // GifViewHolder: 用于存储 Gif 图片的 ViewHolder
    private static class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView gifView;

        /**
         * The gifImageView lookup happens once per holder, and each later bind reuses the stored
         * reference.
         */
        public GifViewHolder(View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gifImageView);
        }
    }

    // GifAdapter: RecyclerView 的适配器类
    private class GifAdapter extends RecyclerView.Adapter {

        // onCreateViewHolder: 创建一个新的 GifViewHolder 实例
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView inside ViewPager2 attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif, parent, false);
            return new GifViewHolder(view);
        }


        // onBindViewHolder: 将数据绑定到 GifViewHolder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GifViewHolder gifViewHolder = (GifViewHolder) holder;

            // 获取 Gif 图片的真实位置
            position %= gifResIds.size();
            // 使用 Glide 加载 GIF 图片到 ImageView
            com.bumptech.glide.Glide.with(getActivity()).asGif()
                    .load(gifResIds.get(position)).set(com.bumptech.glide.load.resource.bitmap.BitmapEncoder.COMPRESSION_QUALITY, 60)
                    .into(gifViewHolder.gifView);
        }

        // getItemCount: 返回项目数量
        @Override
        public int getItemCount() {
            // Uses pageCount rather than the list size; the two are equal once onViewCreated has
            // filled gifResIds.
            return pageCount;
        }
    }

    /**
     * View ids are resolved by name through ResourceUtil on each click. The first check has no
     * return, so an activation button both schedules broadcast 1179 after 1000 ms and then reaches
     * its own branch below, which requests activation with type 0 (test) or 2 (business).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceUtil.getViewId("test_activate_btn") || id == ResourceUtil.getViewId("business_activate_btn")) {
                HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1179, 1000L);
            }
            if (id == ResourceUtil.getViewId("new_mirror_set")) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return;
            }
            if (id == ResourceUtil.getViewId("test_activate_btn")) {
                FtSdkProxy.getInstance().requestActivation("", 0);
                return;
            }
            if (id == ResourceUtil.getViewId("business_activate_btn")) {
                FtSdkProxy.getInstance().requestActivation("", 2);
                return;
            }
            // Both the QR image and the layout around it open BigQrCodeActivity, passing the same
            // fixed URL under the extra key bigQrCodeUrl.
            if (id == ResourceUtil.getViewId("img_qr_code") || id == ResourceUtil.getViewId("rl_img_qr_code")) {
                Intent intent = new Intent(getActivity(), BigQrCodeActivity.class);
                intent.putExtra("bigQrCodeUrl", "http://castapp.example");
                startActivity(intent);
                return;
            }
            if (id == ResourceUtil.getViewId("btn_split_screen")) {
                startActivity(new Intent(getActivity(), ScreenSplitSettingActivity.class));
                return;
            }
            if (id == ResourceUtil.getViewId("btn_file_share")) {
                startActivity(new Intent(getActivity(), FileTransferActivity.class));
                return;
            }
            if (id == ResourceUtil.getViewId("btn_ytd")) {
                // The dialog is reused while the field is non-null; touching outside it cancels
                // it, which also fires the dismiss listener.
                if (ytdDialog == null) {
                    ytdDialog = new OtmSettingDialog(getActivity());
                    ytdDialog.setCanceledOnTouchOutside(true);
                }
                // The listener is reset on every click. On dismiss it calls dismiss again and
                // nulls the field, so the next click constructs a new OtmSettingDialog.
                ytdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLog.info("ZxNewUiFragment", "onDismiss() otmSettingDialog");
                        if (ytdDialog != null) {
                            ytdDialog.dismiss();
                            ytdDialog = null;
                        }
                    }
                });
                ytdDialog.show();
                return;
            }
            // Last branch and without a return, so an id that matches no branch does nothing.
            if (id == ResourceUtil.getViewId("btn_web_cast")) {
                startActivity(new Intent(getActivity(), WebcastSettingsDialogActivity.class));
            }
        }
    };

    /**
     * Inner class so it runs against this fragment. It does not touch views itself; it turns the
     * three network actions into message 1089, and onHandleMessage then performs the refresh.
     */
    class HotspotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.info("ZxNewUiFragment", "HotspotReceiver.onReceive() action=" + action);
            // The same three actions are added to hotspotFilter, so this check matches every
            // broadcast the filter lets through.
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action) || "android.net.wifi.WIFI_AP2_STATE_CHANGED".equals(action) || "android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                HandlerBroadcaster.getInstance().broadcastEmpty(1089);
            }
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        // The layout is looked up by name, and attachToRoot is false because the fragment manager
        // adds the returned view to its container.
        return layoutInflater.inflate(ResourceUtil.getLayoutId("activity_zx_new_ui"), viewGroup, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
        AppLog.debug("ZxNewUiFragment", "onViewCreated()");

        // Four banner captions, passed with titles to BannerPageChangeCallback; both arrays have
        // one entry per banner page and per dot.
        String words[] = {
                getResources().getString(R.string.speech_lecture_pointer),
                getResources().getString(R.string.presenter_app_title_write),
                getResources().getString(R.string.speech_mouse),
                getResources().getString(R.string.presenter_app_title)
        };

        String titles[] = {
                getResources().getString(R.string.speech_zoom),
                getResources().getString(R.string.speech_layser),
                getResources().getString(R.string.speech_mark),
                getResources().getString(R.string.speech_searchlight)
        };

        // All views are found by resource name through ResourceUtil rather than by compile-time R
        // ids.
        mirrorSetButton = view.findViewById(ResourceUtil.getViewId("new_mirror_set"));
        fileShareButton = view.findViewById(ResourceUtil.getViewId("btn_file_share"));
        webCastButton = view.findViewById(ResourceUtil.getViewId("btn_web_cast"));
        ytdButton = view.findViewById(ResourceUtil.getViewId("btn_ytd"));
        splitScreenButton = view.findViewById(ResourceUtil.getViewId("btn_split_screen"));
        qrCodeView = view.findViewById(ResourceUtil.getViewId("img_qr_code"));
        qrCodeLayout = view.findViewById(ResourceUtil.getViewId("rl_img_qr_code"));
        testActivateButton = view.findViewById(ResourceUtil.getViewId("test_activate_btn"));
        businessActivateButton = view.findViewById(ResourceUtil.getViewId("business_activate_btn"));
        wifiSsidView = view.findViewById(ResourceUtil.getViewId("tv_wifi_ssid"));
        wifiIpView = view.findViewById(ResourceUtil.getViewId("tv_wifi_ip"));
        apSsidView = view.findViewById(ResourceUtil.getViewId("tv_ap_ssid"));
        apPasswordView = view.findViewById(ResourceUtil.getViewId("tv_ap_pwd"));
        pcStep3View = view.findViewById(ResourceUtil.getViewId("pc_soft_step3"));
        phoneStep3View = view.findViewById(ResourceUtil.getViewId("phone_step3"));
        pincodeInfoLayout = view.findViewById(ResourceUtil.getViewId("ll_pincode_info"));
        pinCodeView = view.findViewById(ResourceUtil.getViewId("tv_pin_code"));
        productNameView = view.findViewById(ResourceUtil.getViewId("tv_product_name"));
        funcNameView = view.findViewById(ResourceUtil.getViewId("tv_func_name"));
        viewPager = view.findViewById(ResourceUtil.getViewId("viewPager"));

        navigationDots = view.findViewById(ResourceUtil.getViewId("navigation_dot"));

        yanjiangbiLayout = view.findViewById(ResourceUtil.getViewId("rl_yanjiangbi"));
        // The width and height pick the portrait or landscape GIF set below, and densityDpi gates
        // the margin change.
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        AppLog.debug("ZxNewUiFragment", "onCreateView() width=" + width + ", height=" + height + "; density=" + density + "; densityDpi=" + densityDpi);

        // The change runs only on screens of at least 420 dpi whose layout params support margins.
        // At 420 dpi, density is 2.625, so 50 dp becomes 131.25 and the int cast truncates it to
        // 131 px. If the context is null, the raw value 50 is used as pixels.
        if (yanjiangbiLayout != null && densityDpi >= 420) {
            ViewGroup.LayoutParams layoutParams = yanjiangbiLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                int defaultMargin = 50; // 初始默认的 dp 值
                int margin = defaultMargin;
                Context context = yanjiangbiLayout.getContext();
                if (context != null) {
                    margin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            margin,
                            context.getResources().getDisplayMetrics()
                    );
                }
                marginLayoutParams.bottomMargin = margin;
                yanjiangbiLayout.setLayoutParams(marginLayoutParams);
            }
        }

        // 加载 GIF 图片资源
        gifResIds.clear();
        // Width less than height selects the sp_ set; a square or wider screen takes the else
        // branch. Both branches add four ids, so pageCount is 4 either way.
        if (width < height) {
            gifResIds.add(ResourceUtil.getDrawableId("sp_fangda"));
            gifResIds.add(ResourceUtil.getDrawableId("sp_jiguang"));
            gifResIds.add(ResourceUtil.getDrawableId("sp_shubiao"));
            gifResIds.add(ResourceUtil.getDrawableId("sp_tanzhao"));
        } else {
            gifResIds.add(ResourceUtil.getDrawableId("fangda"));
            gifResIds.add(ResourceUtil.getDrawableId("jiguan"));
            gifResIds.add(ResourceUtil.getDrawableId("shubiao"));
            gifResIds.add(ResourceUtil.getDrawableId("tanzhao"));
        }

        pageCount = gifResIds.size(); // 图片总数

        // 设置 ViewPager 的适配器
        viewPager.setAdapter(new GifAdapter());

        // 初始化 navigationDots (小圆点)
        if (navigationDots != null) {
            // Clearing first means dots from an earlier pass are never added twice to the same
            // container.
            navigationDots.removeAllViews();
        }
        // Fixed at 4, which equals the four GIF ids added above; updateDots walks this array, so
        // its length bounds every dot update.
        int count = 4; // 小圆点的数量
        dotViews = new ImageView[count];
        for (int dotIndex = 0; dotIndex < count; dotIndex++) {
            ImageView imageView = new ImageView(getActivity());
            // The 10 by 10 size and the margins are raw pixels, not dp, so the dots shrink on
            // denser screens.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(10, 20, 15, 20); // 设置边距
            imageView.setLayoutParams(layoutParams);

            dotViews[dotIndex] = imageView;

            // 设置默认小圆点的样式
            if (dotIndex == 0) {
                dotViews[dotIndex].setBackgroundResource(R.drawable.shape_point_select);
            } else {
                dotViews[dotIndex].setBackgroundResource(R.drawable.shape_point_normal);
            }
            if (navigationDots != null) {
                navigationDots.addView(imageView); // 添加小圆点到容器
            }
        }

        // 监听 ViewPager 的页面变化
        BannerPageChangeCallback bannerPageChangeCallback = new BannerPageChangeCallback(this, words, titles);
        viewPager.registerOnPageChangeCallback(bannerPageChangeCallback);

        // The feature and activation buttons start hidden. updateFileShareButton, updateYtdButton
        // and MainActivity.updateButtonVisibility reveal them later, from onResume or from
        // messages 1085 and 1208. The split screen button is instead hidden at those same points
        // by hideSplitScreenButton.
        ytdButton.setVisibility(android.view.View.GONE);
        fileShareButton.setVisibility(android.view.View.GONE);
        webCastButton.setVisibility(android.view.View.GONE);
        testActivateButton.setVisibility(android.view.View.GONE);
        businessActivateButton.setVisibility(android.view.View.GONE);

        mirrorSetButton.setOnClickListener(clickListener);
        fileShareButton.setOnClickListener(clickListener);
        webCastButton.setOnClickListener(clickListener);
        ytdButton.setOnClickListener(clickListener);
        splitScreenButton.setOnClickListener(clickListener);
        qrCodeView.setOnClickListener(clickListener);
        qrCodeLayout.setOnClickListener(clickListener);
        testActivateButton.setOnClickListener(clickListener);
        businessActivateButton.setOnClickListener(clickListener);
        // Registration is against the host activity, so the receiver is tied to the activity's
        // context rather than to this view.
        if (hotspotReceiver == null) {
            hotspotReceiver = new HotspotReceiver();
            hotspotFilter = new IntentFilter();
            hotspotFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            hotspotFilter.addAction("android.net.wifi.WIFI_AP2_STATE_CHANGED");
            hotspotFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Above VANILLA_ICE_CREAM the overload with the RECEIVER_EXPORTED flag is used; older
            // releases use the two-argument overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                getActivity().registerReceiver(hotspotReceiver, hotspotFilter, Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(hotspotReceiver, hotspotFilter);
            }
        }
        new Configuration(getResources().getConfiguration());
    }

    /**
     * Shows the button when GuestConfig.supportNewFunc(2) is true and hides it otherwise; it does
     * nothing while ytdButton is still null.
     */
    private void updateYtdButton() {
        ImageButton imageButton;
        int i;
        if (GuestConfig.supportNewFunc(2)) {
            imageButton = ytdButton;
            if (imageButton == null) {
                return;
            } else {
                i = View.VISIBLE;
            }
        } else {
            imageButton = ytdButton;
            if (imageButton == null) {
                return;
            } else {
                i = View.GONE;
            }
        }
        imageButton.setVisibility(i);
    }

    /**
     * Each preference counts as on only when it stores 1, and the default is 0. Pin off hides both
     * the layout and the service code. Pin on with float off shows the layout with devId whatever
     * the type. Pin on with float on shows the layout for type 0 and the service code for any
     * other type. Example: onStop passes 1 with both preferences set, so the floating code appears
     * while the fragment is stopped.
     */
    private void refreshPinCodeView2(int i) {
        boolean usePinCode = DeviceUtils.getPreference(TorsavelSupport.spUsePincodeKey, 0) == 1;
        boolean showFloat = DeviceUtils.getPreference(TorsavelSupport.spShowFloatKey, 0) == 1;
        LogMessages.appendAndLog(new StringBuilder().append("refreshPinCodeView() isUsePinCode=").append(usePinCode)
                .append("; isShowFloat=").append(showFloat).append("; type="), i, "ZxNewUiFragment");
        // With the PIN turned off, the float preference is never consulted.
        if (!usePinCode) {
            if (pincodeInfoLayout != null) {
                pincodeInfoLayout.setVisibility(android.view.View.GONE);
            }
            PincodeService pincodeService = ClientApplication.pincodeService;
            if (pincodeService != null) {
                pincodeService.setCodeVisible(false);
                return;
            }
            return;
        }
        if (showFloat) {
            // A nonzero type moves the code from this layout to the PincodeService display.
            if (i != 0) {
                if (pincodeInfoLayout != null) {
                    pincodeInfoLayout.setVisibility(android.view.View.GONE);
                }
                PincodeService pincodeService2 = ClientApplication.pincodeService;
                if (pincodeService2 != null) {
                    pincodeService2.setCodeVisible(true);
                    return;
                }
                return;
            }
            pincodeInfoLayout.setVisibility(android.view.View.VISIBLE);
            if (pinCodeView != null) {
                // The displayed PIN is TorsavelSupport.defaultConfig.devId.
                pinCodeView.setText(TorsavelSupport.defaultConfig.devId);
            }
            PincodeService pincodeService3 = ClientApplication.pincodeService;
            if (pincodeService3 != null) {
                pincodeService3.setCodeVisible(false);
                return;
            }
            return;
        }
        // Float off: the layout shows the code and the service hides it, whatever the type.
        if (pincodeInfoLayout != null) {
            pincodeInfoLayout.setVisibility(android.view.View.VISIBLE);
            if (pinCodeView != null) {
                pinCodeView.setText(TorsavelSupport.defaultConfig.devId);
            }
            PincodeService pincodeService4 = ClientApplication.pincodeService;
            if (pincodeService4 != null) {
                pincodeService4.setCodeVisible(false);
            }
        }
    }

    /**
     * Visible only when GuestConfig.supportNewFunc(0) is true, and skipped while the button is
     * still null.
     */
    private void updateFileShareButton() {
        ImageButton imageButton;
        int i;
        ImageButton imageButton2 = fileShareButton;
        if (imageButton2 != null) {
            if (GuestConfig.supportNewFunc(0)) {
                imageButton = fileShareButton;
                i = View.VISIBLE;
            } else {
                imageButton = fileShareButton;
                i = View.GONE;
            }
            imageButton.setVisibility(i);
        }
    }

    /**
     * Unconditional: the split screen button is hidden every time this runs.
     */
    private void hideSplitScreenButton() {
        ImageButton imageButton = splitScreenButton;
        if (imageButton != null) {
            imageButton.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Unregistering here, rather than when the view is destroyed, matches the single registration
     * per fragment instance made in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("ZxNewUiFragment", "onDestroy()");
        if (hotspotReceiver != null) {
            getActivity().unregisterReceiver(hotspotReceiver);
        }
    }

    /**
     * Detaching and re-attaching in one transaction rebuilds the fragment's view. onViewCreated
     * then runs again and picks the GIF set for the new orientation, while the non-null
     * hotspotReceiver keeps it from registering a second time. commit() schedules the transaction
     * rather than running it immediately.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppLog.debug("ZxNewUiFragment", "onConfigurationChanged()");
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.detach(this);
        transaction.attach(this);
        transaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Type 1 hands the code to the floating PincodeService display when both preferences are
        // on.
        refreshPinCodeView2(1);
    }
}
