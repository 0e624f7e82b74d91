package app.webcast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.EglBase;
import org.webrtc.PlatformSoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * 组合式视频解码器工厂
 * <p>
 * 功能：统一封装软件解码器和平台解码器。
 * <p>
 * 核心策略：
 * 1. 优先尝试软件解码器
 * 2. 当软件解码器不支持时，改用平台解码器
 */
public class CombinedDecoderFactory implements VideoDecoderFactory {
    // 软件解码器工厂
    private final VideoDecoderFactory softwareFactory;

    // 平台解码器工厂
    private final VideoDecoderFactory platformFactory;

    /**
     * 构造函数：初始化解码器工厂组
     *
     * @param sharedContext 共享的 EGL 上下文，交给平台解码器工厂
     */
    public CombinedDecoderFactory(EglBase.Context sharedContext) {
        // 创建软件解码器工厂
        softwareFactory = new SoftwareVideoDecoderFactory();

        // 创建平台解码器工厂
        platformFactory = new PlatformSoftwareVideoDecoderFactory(sharedContext);
    }

    /**
     * 创建视频解码器实例
     * <p>
     * 执行流程：
     * 1. 首先询问软件解码器工厂
     * 2. 若软件解码器不支持，则询问平台解码器工厂
     * 3. 返回第一个可用的解码器，若都不可用则返回 null
     *
     * @param codecType 编解码器信息
     * @return 首个可用的解码器实例，没有则为 null
     */
    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        // 第一优先级：软件解码器
        VideoDecoder softwareDecoder = softwareFactory.createDecoder(codecType);

        // 若软件解码器支持，直接返回
        if (softwareDecoder != null) {
            return softwareDecoder;
        }

        // 第二优先级：平台解码器（仅当软件解码器不支持时）
        if (platformFactory != null) {
            return platformFactory.createDecoder(codecType);
        }

        // 都不可用，返回 null
        return null;
    }

    /**
     * 获取支持的编解码器列表
     * <p>
     * 功能：聚合两个工厂支持的所有编解码器
     * <p>
     * 实现策略：
     * 1. 使用 LinkedHashSet 去重
     * 2. 保持插入顺序（软件在前，平台在后）
     *
     * @return 返回所有支持的编解码器数组
     */
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // 使用 LinkedHashSet 进行去重和顺序保持
        LinkedHashSet<VideoCodecInfo> supportedCodecs = new LinkedHashSet<>();

        // 第一步：添加软件解码器支持的所有 codec
        supportedCodecs.addAll(Arrays.asList(softwareFactory.getSupportedCodecs()));

        // 第二步：添加平台解码器支持的 codec
        if (platformFactory != null) {
            supportedCodecs.addAll(Arrays.asList(platformFactory.getSupportedCodecs()));
        }

        // 转换为数组返回
        return supportedCodecs.toArray(new VideoCodecInfo[supportedCodecs.size()]);
    }
}
