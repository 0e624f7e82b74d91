package com.android.toofifi.file.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.transfer.TransferManager;

import com.android.torsavel.bean.DownloadTarget;
import com.android.toofifi.file.ui.dialog.ReceiveExitDialog;
import com.android.toofifi.file.ui.dialog.ReceiveFinishDialog;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileTransferActivityTest {

    @After
    public void tearDown() {
        TransferManager.getInstance().clearSendData();
    }

    @Test
    public void listsTheStoredFilesAndTakesAChosenOneForSending() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File received = new File(root, "received.txt");
        try (FileOutputStream out = new FileOutputStream(received)) {
            out.write("hello".getBytes("UTF-8"));
        }

        FileTransferActivity activity = Robolectric.buildActivity(FileTransferActivity.class).setup().get();
        // no sender is connected: no device listed, nothing to start
        assertEquals(0, activity.deviceAdapter.getItemCount());
        assertFalse(activity.startButton.isEnabled());

        activity.findViewById(ResourceUtil.getViewId("btn_choose_file")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        shadowOf(Looper.getMainLooper()).idle();

        // the chooser opens on the storage root and lists what is in it
        RecyclerView files = dialog.findViewById(ResourceUtil.getViewId("rv_files"));
        View item = null;
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView name = files.getChildAt(i).findViewById(ResourceUtil.getViewId("tv_file_name"));
            if ("received.txt".contentEquals(name.getText())) {
                item = files.getChildAt(i);
            }
        }
        assertNotNull(item);
        item.findViewById(ResourceUtil.getViewId("root_layout")).performClick();
        dialog.findViewById(ResourceUtil.getViewId("btn_save")).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, TransferManager.getInstance().sendFiles.size());
        assertEquals(received.getAbsolutePath(), TransferManager.getInstance().sendFiles.get(0).filePath);
        assertEquals(5, TransferManager.getInstance().sendFiles.get(0).fileDataLength);
        assertEquals(1, activity.selectedFileAdapter.getItemCount());
    }

    @Test
    public void aDeletedChosenFileDoesNotComeBackWhenTheChooserCloses() {
        DownloadTarget chosen = new DownloadTarget();
        chosen.file = new File(Environment.getExternalStorageDirectory(), "slides.pdf");
        chosen.md5 = "slides";
        TransferManager.getInstance().targetInfoMap.put(chosen.md5, chosen);
        FileTransferActivity activity = Robolectric.buildActivity(FileTransferActivity.class).setup().get();
        View chooseFile = activity.findViewById(ResourceUtil.getViewId("btn_choose_file"));
        chooseFile.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId("btn_save")).performClick();

        // The user deletes the chosen file from the list, then opens the chooser and closes it.
        RecyclerView files = activity.findViewById(ResourceUtil.getViewId("rv_files"));
        files.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1920, 1080);
        files.getChildAt(0).findViewById(ResourceUtil.getViewId("ic_delete")).performClick();
        chooseFile.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId("btn_cancel")).performClick();

        assertEquals(0, TransferManager.getInstance().sendFiles.size());
    }

    @Test
    public void theReceiveDialogsSayWhatTheyAskAndWhatTheirButtonsDo() {
        ExtraService extra = Robolectric.buildService(ExtraService.class, new Intent()).create().startCommand(0, 1).get();
        // Closing the files dialog asks whether to stop receiving.
        extra.showTransferDialog();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId("btn_close")).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ReceiveExitDialog && exit.isShowing());
        assertTexts(exit, "Stop receiving the files?", "Stop", "Continue");
        exit.findViewById(ResourceUtil.getViewId("btn_refuse")).performClick();
        // Once every file is in, the finish dialog follows half a second later.
        TransferManager.getInstance().receiveFileCount = 1;
        TransferManager.getInstance().receivedCount = 1;
        extra.updateReceiveStatusView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof ReceiveFinishDialog && finish.isShowing());
        assertTexts(finish, "Files received", "Open folder", "Close");
    }

    private static void assertTexts(Dialog dialog, String message, String agree, String refuse) {
        assertEquals(message, ((TextView) dialog.findViewById(ResourceUtil.getViewId("tv_msg"))).getText().toString());
        assertEquals(agree, ((TextView) dialog.findViewById(ResourceUtil.getViewId("btn_agree"))).getText().toString());
        assertEquals(refuse, ((TextView) dialog.findViewById(ResourceUtil.getViewId("btn_refuse"))).getText().toString());
    }
}
