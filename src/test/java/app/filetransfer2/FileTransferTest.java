package app.filetransfer2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import app.protocol.net.TcpThreadFactory;
import app.transfer.TargetDevice;
import app.transfer.TransferManager;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.file.ui.dialog.ReceiveFinishDialog;
import com.android.toofifi.file.ui.dialog.RequestReceiveDialog;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.base.HandlerBroadcaster;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.SharefileServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

import app.filetransfer.FileListResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A peer on loopback offers a file list on the command port (7889), is accepted, and sends the file on the data port
 * (7891); then the app sends a file to it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private Socket commands;
    private Socket data;
    private BlockingQueue<byte[]> dataFrames;

    @After
    public void stop() throws Exception {
        ApiManager.unregisterAll();
        // A started transfer service's handler would stay registered and take the next test's broadcasts.
        if (ClientApplication.extraService != null) {
            HandlerBroadcaster.getInstance().unregister(ReflectionHelpers.getField(ClientApplication.extraService, "handler"));
        }
        if (commands != null) {
            commands.close();
        }
        if (data != null) {
            data.close();
        }
    }

    /** One command: the 13-byte header (0xFF, user, cmdId, index, payload length, end tag, 0) and the payload. */
    private static byte[] command(int cmdId, int index, byte[] payload) {
        byte[] body = new byte[13 + payload.length];
        body[0] = (byte) 0xFF;
        ByteUtil.intToByte(body, 3, 2, cmdId);
        ByteUtil.intToByte(body, 5, 2, index);
        ByteUtil.intToByte(body, 7, 4, payload.length);
        System.arraycopy(payload, 0, body, 13, payload.length);
        return body;
    }

    /** TCP frame: 0,0,0,0,0,1, the little-endian body length, two zero bytes, then the body. */
    private static void send(Socket socket, byte[] body) throws IOException {
        byte[] head = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        ByteUtil.intToByte(head, 6, 4, body.length);
        OutputStream out = socket.getOutputStream();
        out.write(head);
        out.write(body);
        out.flush();
    }

    private static BlockingQueue<byte[]> frames(Socket socket) {
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[12];
                while (true) {
                    in.readFully(head);
                    byte[] body = new byte[ByteUtil.byteToInt(head, 6, 4)];
                    in.readFully(body);
                    queue.add(body);
                }
            } catch (IOException e) {
                // connection closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        return queue;
    }

    private static byte[] next(BlockingQueue<byte[]> frames, int cmdId) throws InterruptedException {
        for (byte[] frame; (frame = frames.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (ByteUtil.byteToInt(frame, 3, 2) == cmdId) {
                return frame;
            }
        }
        return null;
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /**
     * The peer offers one file (id 1, the given content), the user accepts it, and the peer
     * sends it on the data port with the given MD5. Returns the frames the app sends on the command port.
     */
    private BlockingQueue<byte[]> receiveFile(SharefileServiceApi sharefile, String fileName, byte[] content, String md5)
            throws Exception {
        return receiveFiles(() -> assertEquals(0, sharefile.procFileRequest("127.0.0.1", 0)), content,
                Collections.singletonList(fileName), Collections.singletonList(md5));
    }

    /**
     * As above for several files of one content (ids 1, 2, ...), each sent with its own MD5, the user accepting the
     * offer by the given action (tried until the acceptance goes out).
     */
    private BlockingQueue<byte[]> receiveFiles(Runnable accept, byte[] content, List<String> names, List<String> md5s)
            throws Exception {
        commands = connect(7889);
        BlockingQueue<byte[]> commandFrames = frames(commands);
        // 300: the file list, the count, then per file its id, length, name length and name.
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(new byte[] {(byte) names.size(), 0});
        for (int id = 1; id <= names.size(); id++) {
            byte[] name = names.get(id - 1).getBytes(StandardCharsets.UTF_8);
            byte[] file = new byte[2 + 8 + 4 + name.length];
            ByteUtil.intToByte(file, 0, 2, id);
            ByteUtil.intToByte(file, 2, 4, content.length);
            ByteUtil.intToByte(file, 10, 4, name.length);
            System.arraycopy(name, 0, file, 14, name.length);
            list.write(file);
        }
        send(commands, command(300, 7, list.toByteArray()));

        // The user accepts once the list has reached the app; the app answers 301 with end tag 1.
        byte[] accepted = null;
        for (int i = 0; i < 50 && accepted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            accept.run();
            byte[] frame = commandFrames.poll(100, TimeUnit.MILLISECONDS);
            if (frame != null && ByteUtil.byteToInt(frame, 3, 2) == 301) {
                accepted = frame;
            }
        }
        assertNotNull(accepted);
        assertEquals(7, ByteUtil.byteToInt(accepted, 5, 2));
        assertEquals(1, accepted[11]);

        data = connect(7891);
        dataFrames = frames(data);
        for (int id = 1, index = 8; id <= names.size(); id++) {
            // 306: file id and MD5; 307 end tag 1 opens the file.
            byte[] info = new byte[2 + 32];
            ByteUtil.intToByte(info, 0, 2, id);
            System.arraycopy(md5s.get(id - 1).getBytes(StandardCharsets.UTF_8), 0, info, 2, 32);
            send(data, command(306, index++, info));
            byte[] opened = next(dataFrames, 307);
            assertNotNull(opened);
            assertEquals(1, opened[11]);

            // 308: chunks of 3000 bytes, each answered by 309 with end tag 1.
            for (int offset = 0; offset < content.length; offset += 3000, index++) {
                int length = Math.min(3000, content.length - offset);
                byte[] chunk = new byte[2 + length];
                ByteUtil.intToByte(chunk, 0, 2, id);
                System.arraycopy(content, offset, chunk, 2, length);
                send(data, command(308, index, chunk));
                byte[] written = next(dataFrames, 309);
                assertNotNull(written);
                assertEquals(index, ByteUtil.byteToInt(written, 5, 2));
                assertEquals(1, written[11]);
            }
        }
        return commandFrames;
    }

    /** The listeners bind on their own threads, so the first tries may come before they listen. */
    public static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                if (i >= 60) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Starts the file sharing; after an earlier test's stop destroyed it, this is a restart, as the SDK's is. */
    private static SharefileServiceApi startSharefile() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        ApiManager.registerAll();
        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        ((BaseTaskApi) moduleApi.protocolServiceApi).createTask();
        ((BaseTaskApi) moduleApi.protocolServiceApi).initTask();
        SharefileServiceApi sharefile = moduleApi.sharefileServicecApi;
        sharefile.createTask();
        sharefile.initTask();
        return sharefile;
    }

    @Test
    public void filesAreReceivedFromAndSentToAPeerOnLoopback() throws Exception {
        byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        SharefileServiceApi sharefile = startSharefile();
        BlockingQueue<byte[]> commandFrames = receiveFile(sharefile, "report.bin", content, md5(content));

        // The MD5 matches: option 2 (received) for file 1 goes back on the command port.
        byte[] done = next(commandFrames, 302);
        assertNotNull(done);
        assertEquals(2, done[13]);
        assertEquals(1, ByteUtil.byteToInt(done, 14, 2));
        File received = new File(app.transfer.task.FileTransferManager.storagePath, "report.bin");
        assertArrayEquals(content, Files.readAllBytes(received.toPath()));

        // Sending back: the list goes out as 300 on the command port and is read as the peer would.
        File outgoing = new File(CtxUtil.getContext().getFilesDir(), "notes.txt");
        byte[] notes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(outgoing.toPath(), notes);
        FileInfo file = new FileInfo();
        file.fileId = 3;
        file.filePath = outgoing.getPath();
        assertEquals(0, sharefile.startSendFile("127.0.0.1", Collections.singletonList(file)));
        byte[] offer = next(commandFrames, 300);
        assertNotNull(offer);
        FileListResponse offered = new FileListResponse(null);
        offered.parseFiles("127.0.0.1", offer, 13);
        assertEquals(1, offered.getFiles().size());
        assertEquals("notes.txt", offered.getFiles().get(0).fileName);
        assertEquals(notes.length, offered.getFiles().get(0).fileDataLength);
        // The peer accepts (301, end tag 1, the request's index); the file then comes as 306 and 308 on the data port.
        send(commands, reply(offer, 301));
        byte[] nameRequest = next(dataFrames, 306);
        assertNotNull(nameRequest);
        assertEquals(3, ByteUtil.byteToInt(nameRequest, 13, 2));
        send(data, reply(nameRequest, 307));
        byte[] chunk = next(dataFrames, 308);
        assertNotNull(chunk);
        assertEquals(3, ByteUtil.byteToInt(chunk, 13, 2));
        assertArrayEquals(notes, Arrays.copyOfRange(chunk, 15, 13 + ByteUtil.byteToInt(chunk, 7, 4)));
        send(data, reply(chunk, 309));
    }

    @Test
    public void aListOfSomeThousandFilesGoesOutWhole() throws Exception {
        SharefileServiceApi sharefile = startSharefile();
        commands = connect(7889);
        BlockingQueue<byte[]> commandFrames = frames(commands);
        for (int i = 0; i < 50 && TcpThreadFactory.getInstance().getCmdManager(7889, "127.0.0.1") == null; i++) {
            Thread.sleep(100);
        }
        // The user sends a folder of 4000 photos: 31 bytes an entry, about 124 KB of list.
        File folder = new File(CtxUtil.getContext().getFilesDir(), "photos");
        folder.mkdirs();
        List<FileInfo> files = new ArrayList<>();
        for (int id = 1; id <= 4000; id++) {
            File photo = new File(folder, String.format("IMG_2024_%04d.jpg", id));
            photo.createNewFile();
            FileInfo file = new FileInfo();
            file.fileId = id;
            file.filePath = photo.getPath();
            files.add(file);
        }
        assertEquals(0, sharefile.startSendFile("127.0.0.1", files));
        byte[] offer = next(commandFrames, 300);
        assertNotNull(offer);
        FileListResponse offered = new FileListResponse(null);
        offered.parseFiles("127.0.0.1", offer, 13);
        assertEquals(4000, offered.getFiles().size());
        assertEquals("IMG_2024_4000.jpg", offered.getFiles().get(3999).fileName);
        // The peer declines (end tag 0), so nothing is left waiting for its answer.
        send(commands, command(301, ByteUtil.byteToInt(offer, 5, 2), new byte[0]));
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchIsRefusedAndDeleted() throws Exception {
        byte[] content = "the received bytes".getBytes(StandardCharsets.UTF_8);
        SharefileServiceApi sharefile = startSharefile();
        BlockingQueue<byte[]> commandFrames = receiveFile(sharefile, "damaged.bin", content,
                md5("the bytes that were sent".getBytes(StandardCharsets.UTF_8)));

        // Option 3 (failed) for file 1, and the file is gone.
        byte[] done = next(commandFrames, 302);
        assertNotNull(done);
        assertEquals(3, done[13]);
        assertEquals(1, ByteUtil.byteToInt(done, 14, 2));
        assertFalse(new File(app.transfer.task.FileTransferManager.storagePath, "damaged.bin").exists());
    }

    /**
     * The app's start and its transfer service, as the system starts it (the app's other services keep time with
     * SystemClock.sleep, which Robolectric does not wait for), with file sharing and the main module running.
     */
    private static void startAppWithTransferService() throws Exception {
        AppLauncher.awaitSdkStart();
        Robolectric.buildService(ExtraService.class, new Intent()).create().startCommand(0, 1);
        startSharefile();
        AppLauncher.startSdkModules("mainServiceApi");
    }

    @Test
    public void anOfferShowsTheRequestDialogAndAcceptingBringsTheFileWithProgress() throws Exception {
        startAppWithTransferService();
        byte[] content = new byte[5000];
        Arrays.fill(content, (byte) 7);
        // The user answers the request dialog that the offer opens; the files dialog lays out its rows on a TV screen.
        List<FileInfo> offered = new ArrayList<>();
        BlockingQueue<byte[]> commandFrames = receiveFiles(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof RequestReceiveDialog && dialog.isShowing()) {
                offered.addAll(TransferManager.getInstance().pendingFileLists.get("127.0.0.1"));
                dialog.findViewById(ResourceUtil.getViewId("btn_agree")).performClick();
                View files = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                files.measure(MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY));
                files.layout(0, 0, 1920, 1080);
                assertEquals(3, ((RecyclerView) files.findViewById(ResourceUtil.getViewId("rv_files"))).getChildCount());
            }
        }, content, Arrays.asList("minutes.bin", "damaged.bin", "agenda.bin"),
                Arrays.asList(md5(content), md5(new byte[1]), md5(content)));

        // Option 2 (received) for files 1 and 3, 3 (failed) for file 2; the damaged file is gone.
        for (int id = 1; id <= 3; id++) {
            assertEquals(id == 2 ? 3 : 2, next(commandFrames, 302)[13]);
        }
        assertArrayEquals(content, Files.readAllBytes(new File(app.transfer.task.FileTransferManager.storagePath, "agenda.bin").toPath()));
        assertFalse(new File(app.transfer.task.FileTransferManager.storagePath, "damaged.bin").exists());
        // The received files' rows ran to 100 %, and the finish dialog follows the files dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ReceiveFinishDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(3, offered.size());
        assertEquals(100, offered.get(2).progress);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReceiveFinishDialog);
    }

    @Test
    public void aSendThatThePeerFailsShowsTheErrorAndClearsTheSend() throws Exception {
        startAppWithTransferService();
        commands = connect(7889);
        BlockingQueue<byte[]> commandFrames = frames(commands);
        data = connect(7891);
        dataFrames = frames(data);
        for (int i = 0; i < 50 && (TcpThreadFactory.getInstance().getCmdManager(7889, "127.0.0.1") == null
                || !app.filetransfer.FileTransferManager.getInstance().getConnectedIps().contains("127.0.0.1")); i++) {
            Thread.sleep(100);
        }
        // The user sends one file to the peer.
        File outgoing = new File(CtxUtil.getContext().getFilesDir(), "slides.bin");
        Files.write(outgoing.toPath(), new byte[5000]);
        FileInfo file = new FileInfo();
        file.fileId = 3;
        file.filePath = outgoing.getPath();
        TransferManager transfers = TransferManager.getInstance();
        transfers.sendFiles.add(file);
        TargetDevice peer = new TargetDevice();
        peer.ip = "127.0.0.1";
        transfers.targetDevices.add(peer);
        transfers.startSending();
        // The peer accepts the offer and the file, then fails to take the first chunk (309, end tag 0).
        send(commands, reply(next(commandFrames, 300), 301));
        send(data, reply(next(dataFrames, 306), 307));
        send(data, command(309, ByteUtil.byteToInt(next(dataFrames, 308), 5, 2), new byte[0]));
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("File sending failed", ShadowToast.getTextOfLatestToast());
        assertTrue(transfers.targetDevices.isEmpty() && transfers.sendFiles.isEmpty());
    }

    @Test
    public void aRepeatedReceiveFailureForAnAlreadyRemovedFileIsIgnored() {
        TransferManager transfers = TransferManager.getInstance();
        for (int id = 1; id <= 2; id++) {
            FileInfo file = new FileInfo();
            file.ip = "10.0.0.9";
            file.fileId = id;
            transfers.receiveFiles.add(file);
            transfers.receiveIndexMap.put("10.0.0.9_" + id, id - 1);
        }
        try {
            // The sender reports file 2 failed twice: the second report finds it already removed.
            transfers.onTransferStatus(0, 1100, "b.bin", "/sdcard", 2, "10.0.0.9");
            transfers.onTransferStatus(0, 1100, "b.bin", "/sdcard", 2, "10.0.0.9");
            assertEquals(1, transfers.receiveFiles.size());
            assertEquals(1, transfers.receiveFiles.get(0).fileId);
        } finally {
            transfers.clearReceiveData();
        }
    }

    /** A reply with end tag 1 (accepted) to the given request. */
    private static byte[] reply(byte[] request, int cmdId) {
        byte[] body = command(cmdId, ByteUtil.byteToInt(request, 5, 2), new byte[0]);
        body[11] = 1;
        return body;
    }
}
