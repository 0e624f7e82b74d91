package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.StateHolder;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.api.common.ShareConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class InfoDialogsTest {

    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<String[]> answers = new LinkedBlockingQueue<>();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A server on loopback: records each request's URI and body, answers the queued {status, body}. */
    private String startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            requests.add(exchange.getRequestURI() + "\n" + body.toString("ISO-8859-1"));
            String[] answer = answers.poll();
            byte[] reply = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private static String text(int id) {
        return ClientApplication.getInstance().getString(id);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted() {
        return shadowOf(ClientApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void masterCastPromptYesAnswersThePairingAndClearsTheMasterSetting() {
        DeviceUtils.savePreference("master_cast_device", 1);
        TorsavelSupport.masterCastDevice = 1;
        StateHolder.getInstance().setValue(0);
        Intent intent = new Intent(ClientApplication.getInstance(), MasterCastDeviceActivity.class);
        ActivityController<MasterCastDeviceActivity> controller = Robolectric.buildActivity(MasterCastDeviceActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(1, StateHolder.getInstance().value);
        assertEquals(0, TorsavelSupport.masterCastDevice);
        assertEquals(0, (int) DeviceUtils.getPreference("master_cast_device", 1));
    }

    @Test
    public void byomSettingBroadcastTurnsAudioPrivacyOff() {
        TorsavelSupport.supportAudioPrivacy = 1;
        DeviceUtils.savePreference("support_audio_privacy", 1);
        Intent intent = new Intent(ClientApplication.getInstance(), SelectUvccameraDialogActivity3.class).putExtra("action", "mic");
        SelectUvccameraDialogActivity3 activity = Robolectric.buildActivity(SelectUvccameraDialogActivity3.class, intent).create().get();
        activity.audioPrivacySwitch.setOn(true);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.quatetor.byomSetting")
                .putExtra("action", "byomMicrPrivacySwitch").putExtra("state", 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.audioPrivacySwitch.isOn());
        assertEquals(0, TorsavelSupport.supportAudioPrivacy);
        assertEquals(0, (int) DeviceUtils.getPreference("support_audio_privacy", 1));
    }

    @Test
    public void activateInfoShowsTheUnactivatedStateAndItsStatusRowOpensTheLogDialog() {
        ActivateInfoDialogActivity activity = Robolectric.buildActivity(ActivateInfoDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.info_unactivated), ((TextView) dialog.findViewById(R.id.tv_activate_status)).getText().toString());

        dialog.findViewById(R.id.ll_activate_status).performLongClick();
        assertTrue(activity.isFinishing());
        assertEquals(SubmitAppLogDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void licenceTipKeepsBackAndClosesWhenActivationEnds() {
        LicenseActivateTipDialogActivity activity = Robolectric.buildActivity(LicenseActivateTipDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        HandlerBroadcaster.getInstance().broadcastEmpty(1086);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** The code is checked before it is sent: empty or of an unknown type. */
    @Test
    public void onlineActivationRefusesBadCodesAndSendsAGoodOne() {
        OnLineActiveActivity activity = Robolectric.buildActivity(OnLineActiveActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.request_license_edit);
        TextView tip = dialog.findViewById(R.id.tv_input_tips);

        code.setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(text(R.string.input_activate_is_empty), tip.getText().toString());
        code.setText("B1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(text(R.string.input_activate_is_invalid), tip.getText().toString());
        assertFalse(activity.isFinishing());

        // The started SDK hands the code to its licence check: its settings point at loopback.
        ShareConfig.set_licenseCheckUrls("http://127.0.0.1:9", "http://127.0.0.1:9");
        code.setText("A1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("A1234", DeviceUtils.getPreference("activationcode_by_input", ""));
        assertEquals(LicenseActivateTipDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePromptConfirmStartsTheDownloadAndAFailureIsShown() {
        DeviceUtils.savePreference("ser_download_url", "http://127.0.0.1:9/update.apk");
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_ok).performClick();

        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadProgressDialog);
        assertTrue(download.isShowing());

        // Nothing listens on that loopback port: the download fails and the window offers to go on.
        TextView pause = download.findViewById(R.id.pause_upgrade);
        String resume = text(R.string.download_continue);
        for (int i = 0; i < 100 && !resume.contentEquals(pause.getText()); i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(resume, pause.getText().toString());
        // The app's own upgrade listener reports the failure in an error dialog.
        boolean errorShown = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            errorShown |= shown instanceof ErrorDialog && shown.isShowing()
                    && text(R.string.network_timeout).contentEquals(((TextView) shown.findViewById(R.id.md_err_title)).getText());
        }
        assertTrue(errorShown);
    }

    @Test
    public void submitLogRefusesAnEmptyDescription() {
        SubmitAppLogDialogActivity activity = Robolectric.buildActivity(SubmitAppLogDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_neutral).performClick();
        TextView tip = dialog.findViewById(R.id.tv_input_tips);
        assertEquals(text(R.string.applog_input_hint), tip.getText().toString());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPlayConfirmClosesThePrompt() {
        ExitPlayDialogActivity activity = Robolectric.buildActivity(ExitPlayDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearDataPromptNoClosesIt() {
        ClearDataExitAppDialogActivity activity = Robolectric.buildActivity(ClearDataExitAppDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bigQrCodeShowsTheCodeOfItsUrlAndATapClosesIt() {
        Intent intent = new Intent(ClientApplication.getInstance(), BigQrCodeActivity.class).putExtra("bigQrCodeUrl", "http://127.0.0.1:8080/");
        BigQrCodeActivity activity = Robolectric.buildActivity(BigQrCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ImageView image = activity.findViewById(R.id.qr_code_big_img);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.root_view).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Robolectric.buildActivity(BigQrCodeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bigQrCodeForTvShowsTheDownloadCode() {
        BigQrCode4ATVActivity activity = Robolectric.buildActivity(BigQrCode4ATVActivity.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_code_big_img)).getDrawable());
        activity.findViewById(R.id.root_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pincodeDialogActivityStoresThePinTypeAndClosesOnRequest() {
        TorsavelSupport.pinType = 0;
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_pintype_settings)).check(R.id.rb_pin_universal_8);
        assertEquals(6, TorsavelSupport.pinType);
        assertEquals(6, (int) DeviceUtils.getPreference("pin_type", 0));

        HandlerBroadcaster.getInstance().broadcastEmpty(1127);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    private Dialog openSubmitLog(String description) {
        Robolectric.buildActivity(SubmitAppLogDialogActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_devname)).setText(description);
        return dialog;
    }

    /** Upload sends the app's files, its log with the typed description among them, to the log server. */
    @Test
    public void submitLogUploadsTheAppLogWithTheDescription() throws Exception {
        DeviceUtils.savePreference("applog_upload_url", startServer() + "/AppLogMgr/upview.php");
        answers.add(new String[]{"200", "{\"code\":0}"});
        Dialog dialog = openSubmitLog("Mirroring stops after ten minutes");
        dialog.findViewById(R.id.btn_neutral).performClick();

        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("/AppLogMgr/upview.php?app_flavor=LG311D2App&mac_addr="));
        assertTrue(request.contains("name=\"upfile[]\"; filename=\"app.log\""));
        assertTrue(request.contains("input_str=Mirroring stops after ten minutes"));
        assertTrue(waitFor(() -> text(R.string.applog_submit_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The server's codes 0 and 1 mean success; another code or an HTTP error is a failure with its own number. */
    @Test
    public void submitLogTipFollowsTheServerAnswer() throws Exception {
        DeviceUtils.savePreference("applog_upload_url", startServer() + "/AppLogMgr/upview.php");
        String failed = text(R.string.applog_submit_failed);
        String[][] cases = {{"200", "{\"code\":1}", text(R.string.applog_submit_success)},
                {"200", "{\"code\":2}", failed + ",rstCode=4"},
                {"500", "busy", failed + ",rstCode=2"}};
        for (String[] c : cases) {
            answers.add(new String[]{c[0], c[1]});
            openSubmitLog("log").findViewById(R.id.btn_neutral).performClick();
            assertTrue(c[2], waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    private Dialog openUpdateCheck(String serverUrl) {
        DeviceUtils.savePreference("update_server_url", serverUrl);
        AppUpdater.getInstance().setUpdateStatus(0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckOffersTheServersNewerVersion() throws Exception {
        answers.add(new String[]{"200", "{\"app_version\":\"3.4.0.0\",\"app_download_url\":\"http://127.0.0.1:9/app.apk\",\"app_file_md5\":\"0f\"}"});
        Dialog dialog = openUpdateCheck(startServer());
        Button upgrade = dialog.findViewById(R.id.upgrade);
        assertEquals(text(R.string.str_check_update), upgrade.getText().toString());
        upgrade.performClick();

        assertTrue(waitFor(() -> text(R.string.update_now).contentEquals(upgrade.getText())));
        String request = requests.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/MPAPI/System/CheckUpdate?"));
        assertTrue(request.contains("app_version=3.3.3.0"));
        assertEquals(text(R.string.latest_ver) + "V3.4.0.0", ((TextView) dialog.findViewById(R.id.tv_latest_version)).getText().toString());
        assertEquals("http://127.0.0.1:9/app.apk", DeviceUtils.getPreference("ser_download_url", ""));
    }

    /** The same version is reported as the latest; an answer that isn't the expected JSON as a network error. */
    @Test
    public void updateCheckReportsTheLatestVersionOrAnError() throws Exception {
        answers.add(new String[]{"200", "{\"app_version\":\"3.3.3.0\",\"app_download_url\":\"http://127.0.0.1:9/app.apk\",\"app_file_md5\":\"0f\"}"});
        answers.add(new String[]{"200", "<html>"});
        Dialog dialog = openUpdateCheck(startServer());
        Button upgrade = dialog.findViewById(R.id.upgrade);

        upgrade.performClick();
        assertTrue(waitFor(() -> text(R.string.ver_is_latest).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(text(R.string.str_check_update), upgrade.getText().toString());
        upgrade.performClick();
        assertTrue(waitFor(() -> text(R.string.network_err2).equals(ShadowToast.getTextOfLatestToast())));
    }
}
