/*
 * Routes media frames for named streams to the main service API, which is read once from
 * ApiManager's static moduleApi field by reflection. Callers register a StreamInfo for each stream
 * id with addStream before writing audio. writeAudio then reports the audio format once per
 * stream, may hold back early frames, and forwards the rest. writeVideo forwards directly and
 * never consults the registry.
 */
package app.media.stream;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;
import com.torsavel.media.decoder.AudioDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamRouter {
    private ModuleApi moduleApi;
    /**
     * Keyed by stream id. addStream and removeStream lock the router, but writeAudio reads and
     * changes StreamInfo fields without locking.
     */
    private Map<String, StreamInfo> streams = new ConcurrentHashMap<>();

    public StreamRouter() {
        this.moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class,"moduleApi");
    }

    public static class StreamInfo {
        boolean formatSent = false;
        int codecType = -1;
        int bufferedFrames = 0;

        public StreamInfo(int codecType) {
            this.codecType = codecType;
        }
    }

    public synchronized void addStream(String streamId , StreamInfo streamInfo) {
        // Codec type 13 starts the counter at 1, so writeAudio returns 0 for calls 1 to 99 and
        // forwards the 100th. After that the counter stays 0 and no more frames are held back.
        if(streamInfo.codecType == 13){
            streamInfo.bufferedFrames = 1;
        }
        streams.put(streamId,streamInfo);
    }

    public synchronized void removeStream(String streamId) {
        streams.remove(streamId);
    }

    public int writeVideo(String streamId, byte[] data, int offset, int length , long pts) {
        return this.moduleApi.mainServiceApi.writeVideoFrame(streamId, data, offset, length, pts);
    }

    public int writeAudio(String streamId, byte[] data, int offset, int length , long pts) {
        StreamInfo streamInfo = streams.get(streamId);
        // Unregistered stream ids write nothing and return 0.
        if(streamInfo == null) {
            return 0;
        }

        if(!streamInfo.formatSent) {
            if(streamInfo.codecType == 5) {
                moduleApi.mainServiceApi.onCallbackAudioFormat(streamId , 0 , 44100 , 2, 16);
            }else if(streamInfo.codecType == 6) {
                moduleApi.mainServiceApi.onCallbackAudioFormat(streamId , 0 , 22050 , 1 , 16);
            }else if(streamInfo.codecType == 16) {
                moduleApi.mainServiceApi.onCallbackAudioFormat(streamId , 0 , 48000 , 2,16);
            }else {
                // sample rate index and channel count from the ADTS header
                byte header = data[offset + 2];
                // The index is bits 5 to 2 of byte 2, and the channel count joins bit 0 of byte 2
                // with the top two bits of byte 3. For example, 0x50 then 0x80 gives index 4 and 2
                // channels. This branch reads up to offset + 3, so the frame must hold at least
                // four bytes.
                int sampleRateIndex = (data[offset + 2] & 0x3C) >> 2;
                int channelCount = (data[offset + 2] & 1) << 2 | (data[offset + 3] & 0xC0) >> 6;
                if(sampleRateIndex < AudioDecoder.sampleRates.length) {
                    moduleApi.mainServiceApi.onCallbackAudioFormat(streamId , 1 , AudioDecoder.sampleRates[sampleRateIndex] , channelCount , 16);
                }
            }
            // This is set even when the index was out of range and no format was reported, so the
            // format is tried only once per stream.
            streamInfo.formatSent = true;
        }

        if(streamInfo.bufferedFrames > 0) {
            streamInfo.bufferedFrames ++;

            if(streamInfo.bufferedFrames <= 100) {
                return 0;
            }
        }

        streamInfo.bufferedFrames = 0;

        return moduleApi.mainServiceApi.writeAudioFrame(streamId , data , offset , length , pts);
    }

}
