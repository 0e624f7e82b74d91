package app.webcast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

import app.text.LogMessages;

/**
 * H.264 专用解码器工厂
 * <p>
 * 功能：若硬件解码器支持 H.264，只向外提供 H.264。
 * <p>
 * factoryName 用作日志标签。
 */
public class H264DecoderFactory implements VideoDecoderFactory {
    // 解码器工厂标识（用于日志）
    String factoryName = "H264DecoderFactory";

    // 硬件解码器工厂实例（不带 EGL 上下文）
    private final VideoDecoderFactory hardwareFactory;

    // 备用的硬件解码器工厂实例（使用共享 EGL 上下文）
    private final VideoDecoderFactory softwareFactory;

    /**
     * 构造函数：初始化解码器工厂
     *
     * @param context 共享的 EGL 上下文
     */
    public H264DecoderFactory(EglBase.Context context) {
        // 创建硬件解码工厂
        this.hardwareFactory = new HardwareVideoDecoderFactory();

        // 创建使用共享 EGL 上下文的硬件解码工厂（备用方案）
        this.softwareFactory = new HardwareVideoDecoderFactory(context);
    }

    /**
     * 创建解码器实例
     * <p>
     * 执行流程：
     * 1. 优先尝试第一个硬件解码器工厂
     * 2. 若不可用，回退到备用工厂
     * 3. 若都不可用，返回 null
     *
     * @param codecType 编码解码器信息
     * @return 可用的解码器实例，失败返回 null
     */
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        // 第一优先级：硬件解码器
        VideoDecoder videoDecoder = this.hardwareFactory.createDecoder(codecType);

        // 若不可用，回退到备用工厂
        if (videoDecoder == null) {
            return softwareFactory != null ? softwareFactory.createDecoder(codecType) : null;
        }
        return videoDecoder;
    }

    /**
     * 获取支持的编解码器列表
     * <p>
     * 关键逻辑：
     * 1. 先查询硬件解码器支持的全部编解码器
     * 2. 若其中有 H.264，只返回 H.264
     * 3. 否则再加入备用工厂支持的编解码器，全部返回
     *
     * @return 编解码器数组
     */
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // 创建有序集合存储编解码器（保证顺序）
        LinkedHashSet<VideoCodecInfo> codecs = new LinkedHashSet<>();

        // 第一步：查询硬件解码器支持的所有编解码器
        VideoCodecInfo[] supportedCodecs = hardwareFactory.getSupportedCodecs();
        codecs.addAll(Arrays.asList(supportedCodecs));

        // 第二步：遍历所有编解码器，查找 H.264
        for (VideoCodecInfo codec : codecs) {
            // 记录调试日志
            LogMessages.logDebugAppended(LogMessages.newBuilderFrom("getSupportedCodecs -- "), codec.name, factoryName);

            // 找到 H.264，仅返回这一个编解码器
            if (codec.name.equals("H264")) {
                return new VideoCodecInfo[]{codec};
            }
        }

        // 第三步：没有 H.264 时加入备用工厂支持的编解码器
        if (this.softwareFactory != null) {
            codecs.addAll(Arrays.asList(this.softwareFactory.getSupportedCodecs()));
        }
        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }
}
