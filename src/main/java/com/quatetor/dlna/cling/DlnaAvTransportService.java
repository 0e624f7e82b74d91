/*
 * Answers UPnP AVTransport requests for one renderer by turning each into a server API call or a
 * playback callback and caching the reported state. getTransportInfo polls the play state and
 * stores it in the manager's shared transportInfo, which getCurrentTransportActions reads, so the
 * allowed actions follow the last poll. setAVTransportURI works out whether the media is video,
 * audio or image from the DIDL metadata or the URI text, then starts playback. It also keeps the
 * URI and metadata that getPositionInfo echoes back. The static cover URL and title fields are
 * shared by all instances and overwritten by later set calls.
 */
package com.quatetor.dlna.cling;

import android.os.SystemClock;
import android.text.TextUtils;

import app.dorravia.playback.PlaybackCallback;

import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * AV transport service for one renderer. The instance id value is turned into a client IP with
 * CommUtil.longToIp. Every player action goes through DlnaManager.callServerApi or its
 * playerCallback, keyed by that IP.
 */
public class DlnaAvTransportService extends AbstractAVTransportService {

    //当前播放Url
    private String currentUri = null;
    //当前播放元数据
    private String currentMetaData = null;

    /**
     * Reads the state cached by the last getTransportInfo call rather than polling; any state
     * without a case, such as NO_MEDIA_PRESENT, leaves the array null and null is returned.
     */
    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        TransportInfo transportInfo = DlnaManager.getInstance().transportInfo;
        TransportAction[] transportActions = null;
        // 检查当前的传输状态
        TransportState currentState = transportInfo.getCurrentTransportState();
        switch (currentState) {
            case PAUSED_PLAYBACK:
                // 如果状态是暂停播放
                transportActions = new TransportAction[]{
                        TransportAction.Stop, // 停止
                        TransportAction.Pause, // 暂停
                        TransportAction.Seek, // 跳转
                        TransportAction.Play // 播放
                };
                break;
            case STOPPED:
                // 如果状态是停止
                transportActions = new TransportAction[]{
                        TransportAction.Play // 启动播放
                };
                break;
            case PLAYING:
                // 如果状态是正在播放
                transportActions = new TransportAction[]{
                        TransportAction.Stop, // 停止
                        TransportAction.Pause, // 暂停
                        TransportAction.Seek // 跳转
                };
                break;
            default:
                break;
        }
        // 日志记录当前的传输操作
        LogUtil.v("dlna_AVT", "getCurrentTransportActions() transportActions=" + Arrays.toString(transportActions));
        return transportActions;
    }

    /**
     * Network storage is always the only medium reported; the IP is derived just for the log line.
     */
    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 创建设备能力对象，表示设备支持网络存储媒体
        DeviceCapabilities deviceCapabilities = new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        LogUtil.v("dlna_AVT", "getDeviceCapabilities() instanceId=" + instanceId +
                ", ip=" + remoteIp +
                ", getPlayMediaString=" + deviceCapabilities.getPlayMediaString() +
                ", getRecMediaString=" + deviceCapabilities.getRecMediaString() +
                ", getRecQualityModesString=" + deviceCapabilities.getRecQualityModesString());
        return deviceCapabilities; // 返回设备能力对象
    }

    /**
     * The MediaInfo comes from the default constructor, so the URI and metadata stored by
     * setAVTransportURI are not reported here.
     */
    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 创建媒体信息对象
        MediaInfo mediaInfo = new MediaInfo();
        LogUtil.v("dlna_AVT", "getMediaInfo() instanceId=" + instanceId +
                ", ip=" + remoteIp +
                ", mediaInfo=" + mediaInfo);
        return mediaInfo; // 返回媒体信息对象
    }

    /**
     * Polls position and duration in milliseconds, converts both to whole seconds and writes them
     * as time strings into the manager's shared positionInfo before building the reply.
     */
    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        DlnaManager dlna = DlnaManager.getInstance();
        // 从某个API获取当前媒体的播放位置
        int posMs = (int) dlna.callServerApi("getUrlPosition", remoteIp, 0);
        // Integer division truncates, e.g. 65999 ms becomes 65 s, which ModelUtil.toTimeString
        // renders as 00:01:05.
        posMs /= 1000;
        // 获取媒体的总时长
        int durMs = (int) dlna.callServerApi("getUrlDuration", remoteIp, 0);
        durMs /= 1000;
        // 记录获取的位置和总时长
        dlna.positionInfo.setRelTime(ModelUtil.toTimeString(posMs));
        dlna.positionInfo.setTrackDuration(ModelUtil.toTimeString(durMs));
        // 创建新的位置信息对象
        PositionInfo source = new PositionInfo(dlna.positionInfo, posMs, posMs);

        // Rebuilds the reply with track 0 and the URI and metadata kept by the last
        // setAVTransportURI call that passed its checks; both are null before any such call.
        PositionInfo newPositionInfo = new PositionInfo(
                0L,
                source.getTrackDuration(),
                currentMetaData,
                currentUri,
                source.getRelTime(),
                source.getAbsTime(),
                source.getRelCount(),
                source.getAbsCount());
        LogUtil.v("dlna_AVT", "getPositionInfo() instanceId=" + instanceId +
                ", ip=" + remoteIp +
                ", RelTime=" + newPositionInfo.getRelTime() +
                ", TrackDuration=" + newPositionInfo.getTrackDuration());
        return newPositionInfo; // 返回新的位置信息对象
    }

    /**
     * Polls the play state and maps it to a TransportState; the result replaces the manager's
     * transportInfo, which getCurrentTransportActions reads later.
     */
    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        DlnaManager dlna = DlnaManager.getInstance();

        // 获取当前播放状态
        int architecture = (int)dlna.callServerApi("getUrlPlayState", remoteIp, 0x02);
        // 根据返回的状态码设置 TransportState
        TransportState currentState;
        // Code 0 is treated as paused and 1 as playing, matching what pause and play send; any
        // other code falls to no media present.
        switch (architecture) {
            case 0:
                // Enum valueOf needs each DlnaManager state string to match a TransportState
                // constant name exactly, otherwise it throws IllegalArgumentException.
                currentState = TransportState.valueOf(DlnaManager.pausedState);
                break;
            case 1:
                currentState = TransportState.valueOf(DlnaManager.playingState);
                break;
            default:
                currentState = TransportState.valueOf(DlnaManager.noMediaPresentState);
        }
        // 创建新的传输信息对象并设置当前状态
        TransportInfo newTransportInfo = new TransportInfo(currentState);
        dlna.transportInfo = newTransportInfo;

        // The device entry is refreshed only while playing or paused, with the current uptime in
        // milliseconds; no media present skips the refresh.
        final String playState = dlna.transportInfo.getCurrentTransportState().getValue();

        // 如果当前状态为播放或暂停，更新 DLNA 设备的存活时间
        if (playState == DlnaManager.playingState || playState == DlnaManager.pausedState) {
            // 更新 DLNA 设备存活时间
            dlna.callServerApi("addOrRefreshDevice", remoteIp, "", 0, 10, SystemClock.uptimeMillis());
        }

        LogUtil.v("dlna_AVT", "getTransportInfo() instanceId=" + instanceId +
                ", ip=" + remoteIp +
                ", currentTransportState=" + newTransportInfo.getCurrentTransportState());
        return newTransportInfo; // 返回新的传输信息对象
    }

    /**
     * Always reports PlayMode.NORMAL; setPlayMode below does not change it.
     */
    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 创建传输设置对象，播放模式为正常
        TransportSettings transportSettings = new TransportSettings(PlayMode.NORMAL);
        LogUtil.v("dlna_AVT", "getTransportSettings() instanceId=" + instanceId +
                ", ip=" + remoteIp +
                ", transportSettings=" + transportSettings);
        return transportSettings;
    }

    /**
     * Sends play state 0, the code getTransportInfo reads back as paused.
     */
    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 记录暂停请求的日志
        LogUtil.i("dlna_AVT", "pause() instanceId=" + instanceId + ", ip=" + remoteIp);
        // 检查 remoteIp 是否为空
        if (TextUtils.isEmpty(remoteIp)) {
            // 日志记录错误信息
            LogUtil.e("dlna_AVT", "pause() failed, cause by: remoteIp is empty!");
            // TextUtils.isEmpty is true for null and for "", so either result from longToIp stops
            // here before any server call.
            return;
        }
        // 暂停播放请求
        DlnaManager dlna = DlnaManager.getInstance();
        dlna.callServerApi("setUrlPlayState", remoteIp, 0);
    }

    /**
     * Sends play state 1, read back as playing by getTransportInfo; speed is only logged.
     */
    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 记录播放请求的日志
        LogUtil.i("dlna_AVT", "play() instanceId=" + instanceId + ", ip=" + remoteIp + ", speed=" + speed);
        // 检查 remoteIp 是否为空
        if (TextUtils.isEmpty(remoteIp)) {
            // 日志记录错误信息
            LogUtil.e("dlna_AVT", "play() failed, cause by: remoteIp is empty!");
            return;
        }
        // 启动播放请求
        DlnaManager dlna = DlnaManager.getInstance();
        dlna.callServerApi("setUrlPlayState", remoteIp, 1);
    }

    /**
     * Recording is not forwarded anywhere; the method only derives and checks the IP and logs.
     */
    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 记录录制请求的日志
        LogUtil.i("dlna_AVT", "record() instanceId=" + instanceId + ", ip=" + remoteIp);
        // 检查 remoteIp 是否为空
        if (TextUtils.isEmpty(remoteIp)) {
            // 日志记录错误信息
            LogUtil.e("dlna_AVT", "record() failed, cause by: remoteIp is empty!");
            return;
        }
    }

    /**
     * Parses target as an H:MM:SS time string into seconds, e.g. "00:01:30" becomes 90, and sends
     * that to two server APIs in turn; unit is only logged.
     */
    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 记录跳转请求的日志
        LogUtil.i("dlna_AVT", "seek() instanceId=" + instanceId + ", ip=" + remoteIp + ", unit=" + unit + ", target=" + target);
        // 检查 remoteIp 是否为空
        if (TextUtils.isEmpty(remoteIp)) {
            // 日志记录错误信息
            LogUtil.e("dlna_AVT", "seek() failed, cause by: remoteIp is empty!");
            return;
        }
        // 调用某个 API 通知目标位置
        DlnaManager dlna = DlnaManager.getInstance();
        // The long from fromTimeString is narrowed to int, and both calls receive the same value.
        dlna.callServerApi("onUrlSeekTo", remoteIp, (int)ModelUtil.fromTimeString(target));
        // 调用某个 API 通知设备更新进度
        dlna.callServerApi("setUrlSeekTo", remoteIp, (int)ModelUtil.fromTimeString(target));
    }


    /**
     * Works out the media type, hands the URI to the playback callback, and after a successful
     * start records the title with the server.
     */
    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
        LogUtil.i("dlna_AVT", "setAVTransportURI() enter, instanceId=" + instanceId + ", currentURI=" + currentURI + "\n, currentURIMetaData=" + currentURIMetaData);

        DlnaManager dlna = DlnaManager.getInstance();
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 初始化播放模式和媒体信息
        int playMode = 3;
        String[] mediaInfo = new String[3];

        // Without usable metadata the type is guessed from file extensions found in the URI.
        if (currentURIMetaData == null || "0".equals(currentURIMetaData)) {
            // 如果 currentURIMetaData 为 null 或者是“0”，使用 parseURIToPlayMode 解析 currentURI
            playMode = parsePlayMode(currentURI);
        } else {
            // 解析 dc_title
            String dc_title = "";
            // Takes the text between the first opening and first closing title tags, e.g.
            // "<dc:title>Song</dc:title>" yields Song; if the closing tag is missing, comes first
            // or the title is empty, dc_title stays "" and the static dcTitle keeps its previous
            // value.
            if (currentURIMetaData.contains("<dc:title>")) {
                int startIndex = currentURIMetaData.indexOf("<dc:title>") + "<dc:title>".length();
                int endIndex = currentURIMetaData.indexOf("</dc:title>");
                if (startIndex < endIndex) {
                    dc_title = currentURIMetaData.substring(startIndex, endIndex);
                    dcTitle = dc_title; // 更新静态变量 dcTitle
                }
            }
            // Only element 0 of mediaInfo is used, and it stays null on the URI-only path, so
            // setUrlTitle then receives null; the class checks that follow take the first match in
            // the order video, audio, image, and any other class gives 0.
            mediaInfo[0] = dc_title;

            // 解析 currentURIMetaData，确定 playMode
            if (currentURIMetaData.contains("object.item.videoItem")) {
                // 视频
                playMode = 1;
            } else if (currentURIMetaData.contains("object.item.audioItem")) {
                // 音频
                playMode = 2;
            } else if (currentURIMetaData.contains("object.item.imageItem")) {
                // 图片
                playMode = 3;
            } else {
                // 默认未知
                playMode = 0;
            }

            // 记录获取到的标题数据和 playMode
            LogUtil.i("dlna_AVT", "parseURIMetaDataToPlayMode(), playMode=" + playMode + ", dc_title=" + dc_title);
        }

        // 检查 remoteIp 是否有效，以及 playMode 是否不为0
        if (TextUtils.isEmpty(remoteIp) || playMode == 0) {
            // 日志记录错误信息
            LogUtil.w("dlna_AVT", "setAVTransportURI() failure, becasue: (TextUtils.isEmpty(ip) || playMode == 0), ip=" + remoteIp + ", playMode=" + playMode);
            // A rejected request returns before currentUri and currentMetaData change, so
            // getPositionInfo keeps reporting the previous media.
            return;
        } else if (playMode == 2) {
            // 如果媒体类型是音频，提取封面图片的URL
            audioCoverUrl = extractCoverUrl(currentURIMetaData);
            // audioCoverUrl changes only for audio and becomes null when extractCoverUrl finds
            // nothing, including a null metadata string on the URI-only path.
            LogUtil.i("dlna_AVT", " setAVTransportURI() audioCoverUrl=" + audioCoverUrl);
        }

        // 未设置回调时返回 1002
        PlaybackCallback callback = dlna.playerCallback;
        int errorCode;
        // Code 0 means success; 1002 marks a missing callback and takes the same failure path as a
        // callback error.
        if (callback != null) {
            errorCode = callback.startPlayback(remoteIp, playMode, currentURI);
        } else {
            errorCode = 1002;
        }
        // 如果调用失败，记录错误日志
        if (errorCode != 0) {
            LogUtil.e("dlna_AVT", "setAVTransportURI() failed, cause by: call playerModeSet() failure, callCode="
                    + errorCode + ", instanceId=" + instanceId + ", ip=" + remoteIp + ", playMode=" + playMode);
        } else {
            // 设置当前URL的标题到 dlna 对象中
            dlna.callServerApi("setUrlTitle", remoteIp, mediaInfo[0]);
            // 记录成功设置的日志信息
            LogUtil.i("dlna_AVT", "setAVTransportURI() exit, instanceId=" + instanceId + ", ip=" + remoteIp
                    + ", playMode=" + playMode + ", mediaInfo=" + Arrays.toString(mediaInfo));
        }

        // The URI and metadata are stored even when playback failed, as long as the earlier checks
        // passed.
        currentUri = currentURI;
        currentMetaData = currentURIMetaData;
    }

    /**
     * The next URI replaces the current one at once and starts playback immediately instead of
     * being queued.
     */
    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
        LogUtil.i("dlna_AVT", "setNextAVTransportURI() will be call setAVTransportURI(), instanceId=" + instanceId + ", nextURI=" + currentURI + "\n, nextURIMetaData=" + currentURIMetaData);
        setAVTransportURI(instanceId, currentURI, currentURIMetaData);
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        String remoteIp = CommUtil.longToIp(instanceId.getValue());
        // 记录停止请求的日志
        LogUtil.i("dlna_AVT", "stop() instanceId=" + instanceId + ", ip=" + remoteIp);
        // 检查 remoteIp 是否为空
        if (TextUtils.isEmpty(remoteIp)) {
            // 日志记录错误信息
            LogUtil.e("dlna_AVT", "stop() failed, cause by: remoteIp is empty!");
            return;
        }

        // Stop is signalled as a start request with mode 0 and an empty URI; the returned code is
        // ignored, nothing happens without a callback, and the stored URI is not cleared.
        DlnaManager dlna = DlnaManager.getInstance();
        PlaybackCallback callback = dlna.playerCallback;
        if (callback != null) {
            callback.startPlayback(remoteIp, 0, "");
        }
    }

    /**
     * Reports a single instance with id 0.
     */
    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // 返回当前实例的 ID 列表，表示当前有一个实例
        UnsignedIntegerFourBytes[] instanceIds = new UnsignedIntegerFourBytes[]{
                new UnsignedIntegerFourBytes(0)
        };
        LogUtil.v("dlna_AVT", "getCurrentInstanceIds() instanceIds=" + Arrays.toString(instanceIds));
        return instanceIds;
    }

    /**
     * next, previous, setPlayMode and setRecordQualityMode only log their arguments.
     */
    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
        LogUtil.i("dlna_AVT", "next() instanceId=" + instanceId);
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
        LogUtil.i("dlna_AVT", "previous() instanceId=" + instanceId);
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        LogUtil.i("dlna_AVT", "setPlayMode() instanceId=" + instanceId + ", newPlayMode=" + newPlayMode);
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        LogUtil.i("dlna_AVT", "setRecordQualityMode() instanceId=" + instanceId + ", newRecordQualityMode=" + newRecordQualityMode);
    }

    /**
     * Returns the first upnp:albumArtURI text, else the text of the first res element whose
     * protocolInfo contains "image/", else null; the factory is not namespace aware by default, so
     * the prefixed tag name is matched literally.
     */
    public static String extractCoverUrl(String didlXml) {
        try {
            // 使用DocumentBuilderFactory创建DocumentBuilder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            try {
                // If the parser rejects either feature, the exception is ignored and parsing goes
                // on with that parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 当前解析器不支持这些特性
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Malformed XML or a null input throws here and ends in the catch below with a null
            // result.
            Document document = builder.parse(new InputSource(new StringReader(didlXml)));

            // 查找albumArtURI标签
            NodeList albumArtNodes = document.getElementsByTagName("upnp:albumArtURI");
            if (albumArtNodes.getLength() > 0) {
                String coverUrl = albumArtNodes.item(0).getTextContent();
                LogUtil.i("dlna_AVT", "extractCoverUrlFromDIDL() coverUrl=" + coverUrl);
                return coverUrl;
            }

            // 如果没有找到albumArtURI，尝试从res标签中找到封面URL
            NodeList resNodes = document.getElementsByTagName("res");
            for (int i = 0; i < resNodes.getLength(); i++) {
                Element resElement = (Element) resNodes.item(i);
                // getAttribute returns an empty string when the attribute is missing, which never
                // contains "image/", so such res elements are skipped.
                String protocolInfo = resElement.getAttribute("protocolInfo");

                // 检查protocolInfo是否包含image/
                if (protocolInfo != null && protocolInfo.contains("image/")) {
                    String coverUrl = resElement.getTextContent();
                    LogUtil.i("dlna_AVT", "extractCoverUrlFromDIDL() from res node. coverUrl=" + coverUrl);
                    return coverUrl;
                }
            }
        } catch (Exception e) {
            // 异常处理
            LogUtil.i("dlna_AVT", "extractCoverUrlFromDIDL() failed. e=" + e.getMessage());
        }
        return null;
    }

    private int parsePlayMode(String currentURI) {
        // 校验 currentURI 是否有效
        if (currentURI == null || currentURI.isEmpty()) {
            LogUtil.w("dlna_AVT", "parseURIToPlayMode() failure, currentURI is null.");
            return 0;
        }

        // 初始化 playMode
        int playMode = 0;

        // 将 currentURI 转为小写，便于后续比较
        String lowerCaseURI = currentURI.toLowerCase();

        // 照片格式检测
        if (lowerCaseURI.contains(".jpg") ||
                lowerCaseURI.contains(".jpeg") ||
                lowerCaseURI.contains(".png") ||
                lowerCaseURI.contains(".gif") ||
                lowerCaseURI.contains(".bmp")) {
            playMode = 3;
        }
        // 视频格式检测
        else if (lowerCaseURI.contains(".mp4") ||
                lowerCaseURI.contains(".avi") ||
                lowerCaseURI.contains(".mkv") ||
                lowerCaseURI.contains(".mov") ||
                lowerCaseURI.contains(".wmv")) {
            playMode = 1;
        }
        // 音频格式检测
        else if (lowerCaseURI.contains(".mp3") ||
                lowerCaseURI.contains(".wav") ||
                lowerCaseURI.contains(".ogg") ||
                lowerCaseURI.contains(".m4a") ||
                lowerCaseURI.contains(".flac")) {
            playMode = 2;
        }

        // 记录调试信息
        LogUtil.i("dlna_AVT", "parseURIToPlayMode(), playMode=" + playMode);

        return playMode;
    }

    /**
     * Holds the cover from the latest audio setAVTransportURI call, or null when that call found
     * none.
     */
    public static String audioCoverUrl;
    /**
     * Holds the last non-empty title parsed from metadata; a request without a title leaves it
     * unchanged.
     */
    public static String dcTitle;
}
