/*
 * Gathers the numbers of a binary command protocol: packet size limits, the byte layout of a
 * 13-byte message header, command ids, result codes, the byte offset of each field in many
 * commands' requests and replies, fixed reply lengths, and network ports. Nothing here runs; code
 * that builds or parses a frame reads these constants to know where each field sits, and most body
 * offsets start at 13, right after the header. Constants prefixed RECV or RESP carry a number that
 * equals, in decimal, a CMD id declared here (4 is 0x04, 310 is 0x136), which ties each layout to
 * its command.
 */
package com.quatetor.api.constants;

/**
 * Final and made only of static final int fields, each a compile-time constant, so classes that
 * use one copy its value when they are compiled; changing a number here means rebuilding every
 * class that uses it, not just this one.
 */
public final class CmdConst {

	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes, ten times IMAGE_DATA_PACKET_LENGTH (1,048,576).
	 */
	public final static int MAX_DATA_PACKET_LENGTH = 10*1024*1024;	//总发包数据包长度
	public static final int IMAGE_DATA_PACKET_LENGTH = 1024*1024;	//先定义图片最大包大小
	/**
	 * 20,000 is a plain decimal count rather than a power of two like the other limits; it is
	 * about 13.8 pieces of MAX_CHUNK_BUFFER_SIZE (20000 / 1446).
	 */
	public static final int VIDEO_DATA_PACKET_LENGTH = 20000; //视频最大包大小
	/**
	 * 16 × 1024 = 16,384 bytes, smaller than IMAGE_DATA_PACKET_LENGTH, so a full-size image packet
	 * cannot fit in one buffer of this size.
	 */
	public final static int SOCKET_BUFFER_SIZE = 16*1024;

	/**
	 * The longest fixed reply length declared below, RESP161_DATA_LEN at 127 bytes, is well under
	 * this 1024-byte cap.
	 */
	public static final int CMD_DATA_PACKET_LENGTH = 1024;	//定义命令帧数据的最大发包长度

	// 消息头版本
	public final static int TCP_HEAD_VERSION_1 = 1;
	/**
	 * Versions run 1 to 3 with no 0, so a zero version value matches none of them.
	 */
	public final static int TCP_HEAD_VERSION_2 = 2;
	public final static int TCP_HEAD_VERSION_3 = 3;

	// 消息头解析
	public final static int HEAD_LEN   = 13;
	/**
	 * Each header field's width is the gap to the next offset: byte 0 alone, user id 1–2, command
	 * id 3–4, command index 5–6, body length 7–10 (four bytes), result 11, reserve 12, which
	 * totals HEAD_LEN = 13.
	 */
	public final static int HEAD_PHOTOOL_OFFSET    = 0x0;
	public final static int HEAD_USERID_OFFSET    = 0x01;		//用户ID
	/**
	 * Two bytes for the command id are what let ids above 0xFF, such as 0x136 or 0x3E9 (1001), be
	 * carried in the header.
	 */
	public final static int HEAD_CMDID_OFFSET    = 0x03;		//命令ID
	public final static int HEAD_CMDINDEX_OFFSET    = 0x05;		//命令序列号，成对出现
	/**
	 * Four bytes can express lengths far beyond MAX_DATA_PACKET_LENGTH; the field width alone does
	 * not hold a frame to that size.
	 */
	public final static int HEAD_BODYLEN_OFFSET    = 0x07;		//命令包体长度
	/**
	 * The result is a single byte, so every RST value below has to stay within 0 to 255; the
	 * largest, RST0_UNACTIVATION, is 0x65 = 101.
	 */
	public final static int HEAD_RESULT_OFFSET    = 0x0b;		//结果
	public final static int HEAD_RESERVE_OFFSET    = 0x0c;		//保留字节，用于扩展,默认0x00


	/**
	 * 128 × 256 = 32,768 bytes.
	 */
	public final static int CAMERA_DATA_DEF_SIZE = 128*256;
	/**
	 * Splitting a MAX_DATA_PACKET_LENGTH payload into pieces of this size would take 7,252 of
	 * them: 10,485,760 / 1446 is 7,251 full pieces plus 814 bytes left over.
	 */
	public static final int MAX_CHUNK_BUFFER_SIZE = 0x05A6;	//定义分包最大值为1446
	/**
	 * 4 × 1024 = 4,096 bytes.
	 */
	public static final int AUDIO_DATA_PACKET_LENGTH = 4*1024;	//声音最大包大小

	//请求结果通用值
	public final static int RST0_REFUSED    = 0x00;	//请求被拒绝
	/**
	 * Generic results start at 0 for refusal, so a zero result byte reads as refused, not as
	 * success; success is 1.
	 */
	public final static int RST0_SUCCESS    = 0x01;	//请求成功
	public final static int RST0_FAILED     = 0x02;	//请求失败
	public final static int RST0_UNKNOWN    = 0x03;	//请求失败，原因不明
	public final static int RST0_PINCODE_ERR    = 0x04;	//PIN错误
	public final static int RST0_LOCK_MODE      = 0x05;	  //当前设备在锁屏模式
	public final static int RST0_MASTER_PAPA_MODE = 0x06;	//当前设备在师傅爸爸模式
	/**
	 * 0x65 (101) and the next value 0x16 (22) sit outside the 0–6 run of the other generic codes.
	 */
	public final static int RST0_UNACTIVATION = 0x65;	//PC端未激活
	/**
	 * Hex 0x16 is decimal 22, between the command-specific values 21 (RST8_DISABLE_MIRCTRL) and 23
	 * (RST48_REFUSE_EXCEEDED_NUM_CONNECTIONS), so it does not collide with either.
	 */
	public final static int RST0_REFUSE_SEIZE_AIRPLAY = 0x16;	  //拒绝抢占投屏画面通道

	//各命令特定结果值
	public final static int RST19_WPS_UNINSTALL = 7;
	public final static int RST19_NO_SDCARD_PERMISSION = 8;
	public final static int RST19_PLAY_DOC_ERR = 9;
	public final static int RST19_MEM_NOT_ENOUGH = 16;
	/**
	 * RST8_MIRROR_CONTROL_MAX and RST19_NO_SDCARD_PERMISSION are both 8, so a result byte of 8 is
	 * told apart only by the command id in the same header.
	 */
	public final static int RST8_MIRROR_CONTROL_MAX = 8;
	public final static int RST8_DISABLE_MIRCTRL = 21;
	public final static int RST36_DISABLE_SNAP = 17;
	public final static int RST198_DISABLE_CAMERA = 18;
	public final static int RST198_DISABLE_RECORD = 19;
	public final static int RST180_PINCODE_INVALID = 20;
	public final static int RST48_REFUSE_EXCEEDED_NUM_CONNECTIONS = 23;

	//通用命令ID
	public final static int CMD_HEART_BEAT_ID        = 0xb1;  //心跳serv
	public final static int CMD_RESPONSE_SEARCH_ID   = 0xa2;
	public final static int CMD_RESPONSE_FOR_BROADCAST_SEARCH_ID   = 0xa3;
	public final static int CMD_MOUSE_TRANSFER_ID    = 0xc1;  //鼠标坐标转换
	public final static int CMD_MOUSE_SHAPE_ID      = 0xc2;	//鼠标形状信息
	/**
	 * 0xa1 is 161, the number behind the RECV161 and RESP161 layouts; the two search replies 0xa2
	 * and 0xa3 follow it directly.
	 */
	public final static int CMD_SEARCH_DEVICE_ID     = 0xa1;  //搜索设备
	public final static int CMD_GET_PINCODE_STATUS_ID      = 0xb3;  //判断获取Pin码（查看锁屏状态,没拆包）
	/**
	 * 0xb4 is 180, matching RECV180 offsets and the RST180 result.
	 */
	public final static int CMD_CHECK_PINCODE_ID       = 0xb4;  //校验Pin码
	/**
	 * 0x04 drives the largest layouts here: RECV4 offsets, the RESP4 reply and RESP4_DATA_LEN.
	 */
	public final static int CMD_PLAY_MIRROR_ID        = 0x04;  //播放镜像
	public final static int CMD_STOP_MIRROR_ID        = 0x05;  //停止镜像
	/**
	 * 0x15 is 21, matching the RECV21 offsets.
	 */
	public final static int CMD_PLAY_MOVIE_ID        = 0x15;  //播放视频
	public final static int CMD_STOP_MOVIE_ID        = 0x16;  //停止视频
	public final static int CMD_MOVIE_PAUSE_ID        = 0x17;  //视频暂停
	public final static int CMD_MOVIE_RESUME_ID        = 0x18;  //视频恢复

	/**
	 * 0x13 is 19, matching RECV19 offsets and RST19 results.
	 */
	public final static int CMD_PLAY_DOCUMENT_ID        = 0x13;  //播放文档
	public final static int CMD_STOP_DOCUMENT_ID        = 0x14;  //停止文档
	/**
	 * 0x30 is 48, matching RECV48 and RST48.
	 */
	public final static int CMD_MOBILEDEV_CONNECT_ID        = 0x30;  //移动设备连接

	/**
	 * 0x07 pairs with RECV7 and RESP7; 0x0b (11) below pairs with RESP11_DATA_LEN.
	 */
	public final static int CMD_PPT_STATUS_ID        = 0x07;  //PPT状态
	public final static int CMD_PPT_IMAGE        = 0x0b;  //PPT图片
	public final static int CMD_CALL_SENDER_PLAY_AUTH_ID        = 0x0c;
	/**
	 * 0x21 is 33 (RECV33/RESP33); the ids after it map to 35 (0x23), 36 (0x24), 38 (0x26) and 40
	 * (0x28).
	 */
	public final static int CMD_MOVIE_PROGRESS_ID        = 0x21;  //视频进度
	public final static int CMD_PHOTO_SCALE_ID        = 0x23;  //图片缩放
	public final static int CMD_SNAP_SHOT_ID        = 0x24;  //截图
	public final static int CMD_GET_APPLIST_INFO_ID        = 0x25;  //获取应用列表
	public final static int CMD_LAUNCH_APP_ID        = 0x26;  //启动应用
	public final static int CMD_PHOTO_ROTATE_ID        = 0x28;  //图片旋转
	public final static int CMD_MICROPHONE_SWITCH_ID        = 0x29;  //麦克风开关
	/**
	 * 0x31 is 49 (RECV49 request offsets) and 0x32 is 50 (RESP50 reply); 0x44 is 68 and 0x4c is
	 * 76.
	 */
	public final static int CMD_SMALLBALLUI_EVENT_ID        = 0x31;  //小球界面事件
	public final static int CMD_SMALLBALLUI_REFRESH_ID        = 0x32;  //小球界面刷新
	public final static int CMD_BASIC_INFO_ID        = 0x44;  //基本信息
	public final static int CMD_WIRELESS_PAIR_ID        = 0x4c;  //无线配对
	public final static int CMD_TOUCH_CONTROL_PORT_ID        = 0xc0;  //触摸控制端口

	/**
	 * The ids 0xC6 to 0xCD form one contiguous block, each value used once, though they are
	 * declared out of order.
	 */
	public final static int CMD_REQUEST_KEY_FRAME = 0xCD; // 主动向电脑端请求关键帧

	public final static int CMD_PAPA_CUSTOM_FUNCTION_BUTTON_NOTICE_ID = 0xCC; //通知电脑端进行对应的功能
    /**
     * 0xCB is 203, matching the RECV203 audio offsets.
     */
    public final static int CMD_MODIFY_MIRROR_AUDIO_PARAM = 0xCB; // 通知电脑端镜像声音编码格式

    public final static int CMD_STOP_AIRPLAY_BY_IOS_ID    = 0xC8;		//  IOS端停止AirPlay投屏

    /**
     * 0xC6 is 198, matching RECV198 and the RST198 results.
     */
    public final static int CMD_CAMERA_SWITCH_ID    = 0xC6; // 视频通道开关
    public final static int CMD_DISCONNECT_DEVICE_ID = 0xCA;  //断开设备连接
    public final static int CMD_STOP_CAMERA_PHOTO_ID = 0xC9;      // 停止投屏
	/**
	 * 0x27 is 39, the number behind RESP39; the three ids after it, 0xc3–0xc5, are 195–197.
	 */
	public final static int CMD_REMOTE_CTRL_ASK_ID   = 0x27;		//遥控请求
	public final static int CMD_REMOTE_CTRL_EVENT_ID = 0xc3;		 //遥控事件
	public final static int CMD_REMOTE_TOUCH_EVENT_ID = 0xc4;		 //遥控触摸板事件
	public final static int CMD_INPUT_CONTENT = 0xc5;		 //软键盘输入
	/**
	 * 0xc7 is 199, matching RECV199.
	 */
	public final static int CMD_PLAY_CAMERA_PHOTO_ID = 0xc7;      // 发送投屏

	/**
	 * 0x08 matches the RECV8/RESP8 layouts and RST8 results.
	 */
	public final static int CMD_START_MIRROR_CONTROL_ID = 0x08;		//接收端请求开启远程控制
	public final static int CMD_STOP_MIRROR_CONTROL_ID  = 0x09;		//接收端请求停止远程控制

	/**
	 * 0x136–0x139 are 310–313, the numbers behind the RECV310, RESP310, RESP312, RECV313 and
	 * RESP313 layouts.
	 */
	public final static int CMD_PLAY_UVCCAMERA_ID       = 0x136;		//接收端请求开启UVC
	public final static int CMD_STOP_UVCCAMERA_ID       = 0x137;		//接收端请求停止UVC
	public final static int CMD_QUERY_PARAM_UVCCAMERA_ID= 0x138;		//接收端请求查询UVC参数信息
	public final static int CMD_SETTING_PARAM_UVCCAMERA_ID = 0x139;	//接收端请求设置UVC参数信息


	// oms2  begin
	public final static int CMD_PLAY_WEBCAST_ID = 0x3E9; // 开启单政务投屏
	public final static int CMD_STOP_WEBCAST_ID = 0x3EA; // 停止单政务投屏

	public final static int CMD_PLAY_OTM_MIRROR_ID = 0x3EC; // 开启多政务投屏
	public final static int CMD_STOP_OTM_MIRROR_ID = 0x3ED; // 停止多政务投屏
	// oms2  end

	// 投片链接
	public static final int CMD_FILE_SEND_REQUEST = 0x012C; // 发送文件信息
	public static final int CMD_FILE_SEND_RESPONSE = 0x012D;
	public static final int CMD_FILE_STOP_REQUEST = 0x012E;
	public static final int CMD_FILE_STOP_RESPONSE = 0x012F;
	public static final int CMD_FILE_RETRY_REQUEST = 0x0130;
	public static final int CMD_FILE_RETRY_RESPONSE = 0x0131;
	public static final int CMD_FILE_INFO_REQUEST = 0x0132; // 返回文件信息
	public static final int CMD_FILE_INFO_RESPONSE = 0x0133;
	public static final int CMD_FILE_BODY_REQUEST = 0x0134; // 发送文件数据
	public static final int CMD_FILE_BODY_RESPONSE = 0x0135;

	//回复命令Body偏移
	public final static int RECV4_SENDER_WIDTH_OFFSET    = 0x4d;		//投屏发送端最大宽度
	public final static int RECV4_SENDER_HEIGHT_OFFSET    = 0x4f;		//投屏发送端最大高度
	public final static int RECV4_SENDER_CLIENTID_OFFSET    = 0x5a;		//投屏发送端客户ID
	public final static int RECV4_SENDER_VENCODETYPE_OFFSET    = 0x5e;		//投屏发送端视频编码类型
	public final static int RECV4_SENDER_AENCODETYPE_OFFSET    = 0x5f;		//投屏发送端音频编码类型
	public final static int RECV4_SENDER_HDMIPULLOUT_OFFSET    = 0x60;		//投屏发送端HDMI是否插拔，1拔出
	public final static int RECV4_SENDER_WZENCODER_OFFSET    = 0x61;		//投屏发送端标致所使用编码器类型
	public final static int RECV4_SENDER_PLAY_EXTRA_OFFSET    = 0x62;		//播放方的额外信息
	/**
	 * 0x19 is 25, matching RECV25_MIRROR_VOLUME_OFFSET; in the RECV4 layout the volume sits at
	 * 0x63 (99), right after the 0x62 extra byte.
	 */
	public final static int CMD_MIRROR_VOLUME_ID    = 0x19;		//SET镜像音量
	public final static int RECV4_MIRROR_VOLUME_OFFSET    = 0x63;		//回复命令Body中镜像音量偏移
	public final static int RECV25_MIRROR_VOLUME_OFFSET    = 0x0d;		//镜像音量偏移
	/**
	 * The reply body starts at 13, right after the header: screen count one byte, video port 14–17
	 * and audio port 18–21, then two-byte width and height at 22 and 24.
	 */
	public static final int RESP4_SCREENCOUNT_OFFSET = 13;		//回复命令Body中屏幕数量偏移
	public static final int RESP4_VIDEOPORT_OFFSET = 14;	// 回复命令Body中视频端口偏移
	public static final int RESP4_AUDIOPORT_OFFSET = 18;	// 回复命令Body中音频端口偏移
	public static final int RESP4_SCREENWIDTH_OFFSET = 22;		//回复命令Body中分割宽度偏移
	public static final int RESP4_SCREENHEIGHT_OFFSET = 24;		//回复命令Body中分割高度偏移
	public static final int RESP4_DATARATE_OFFSET = 26;		//回复命令Body中码率偏移
	public static final int RESP4_FRAMEINTERVAL_OFFSET = 28;		//回复命令Body中帧间隔偏移
	/**
	 * The GOP I-frame interval spans four bytes, 29–32, so the rate mode lands at 33.
	 */
	public static final int RESP4_GOP_IKEY_INTERVAL_OFFSET = 29;		//GOP I帧间隔偏移
	public static final int RESP4_DATARATE_MODE_OFFSET = 33;		//回复命令Body中码率模式偏移
	public static final int RESP4_QPMAX_OFFSET = 34;		//回复命令Body中最大QP偏移
	public static final int RESP4_QPMIN_OFFSET = 36;		//回复命令Body中最小QP偏移
	public static final int RESP4_FILTER_OFFSET = 38;		//回复命令Body中滤波参数偏移
	public static final int RESP4_APPOINTSENDERWH_OFFSET = 39;		//回复命令Body中指定发送宽高偏移
	public final static int RESP4_SENDPTS_OFFSET    = 40;		//回复命令Body中是否发送时间戳
	public final static int RESP4_LIMIT_MAX2K4K_OFFSET = 41;		//回复命令Body中Max2K4KSolution偏移
	public final static int RESP4_SINGLE_SCREEN_ADJUST_RESOLUTION_OFFSET = 42;		//回复命令Body中单屏调整分辨率偏移
	/**
	 * Two bytes, 43–44, before the four-byte TCP audio port at 45–48.
	 */
	public final static int RESP4_LOWER_1080P_DATARATE_OFFSET = 43;		//回复命令Body中1080P以下码率偏移
	public static final int RESP4_TCP_AUDIO_PORT_OFFSET = 45;		//回复命令Body中TCP音频端口偏移
	public static final int RESP4_VIDEODECODER_TYPE_OFFSET = 49;		//回复命令Body中视频解码器类型偏移
	public static final int RESP4_AUDIODECODER_TYPE_OFFSET = 50;		//回复命令Body中音频解码器类型偏移
	/**
	 * Reserve occupies 51–54, and RESP4_DATA_LEN = 55 ends the reply exactly after it.
	 */
	public static final int RESP4_BYRESERVE_OFFSET = 51;		//回复命令Body中保留字节偏移

    /**
     * Width and height are two bytes each at 13 and 15, frame rate two at 17, then the one-byte
     * encode type at 19 and the 1080p flag at 20.
     */
    public static final int RECV310_SHARECAMERA_WIDTH_OFFSET = 13;		//310命令Body中投屏宽度
    public static final int RECV310_SHARECAMERA_HEIGHT_OFFSET = 15;		//310命令Body中投屏高度
    public static final int RECV310_SHARECAMERA_FRAME_OFFSET = 17;		//310命令Body中投屏帧率
    public static final int RECV310_SHARECAMERA_ENCODE_TYPE_OFFSET = 19;		//310命令Body中投屏编码方式
    public static final int RECV310_DRIVER_SUPPORT_1080P_OFFSET = 20;		//310命令Body中支持1080p

    /**
     * The port at 18 spans four bytes, so RESP310_DATA_LEN is 18 + 4 = 22.
     */
    public static final int RESP310_SHARECAMERA_WIDTH_OFFSET = 13;
    public static final int RESP310_SHARECAMERA_HEIGHT_OFFSET = 15;
    public static final int RESP310_SHARECAMERA_BSUPVENCODETYP_OFFSET = 17;
    public static final int RESP310_SHARECAMERA_PLAY_PORT_OFFSET = 18;

    /**
     * The query reply and the RESP313 setting reply share the same six two-byte fields from 13 to
     * 24, which is why both lengths are 25 (23 + 2).
     */
    public static final int RESP312_SHARECAMERA_QUERY_WIDTH_OFFSET = 13;
    public static final int RESP312_SHARECAMERA_QUERY_HEIGHT_OFFSET = 15;
    public static final int RESP312_SHARECAMERA_QUERY_FRAME_OFFSET = 17;
    public static final int RESP312_SHARECAMERA_QUERY_HUE_OFFSET = 19;
    public static final int RESP312_SHARECAMERA_QUERY_CONTRAST_OFFSET = 21;
    public static final int RESP312_SHARECAMERA_QUERY_BRIGHTNESS_OFFSET = 23;

    /**
     * The setting request uses the same offsets as its reply, so a field keeps its position
     * between a RECV313 frame and the RESP313 frame.
     */
    public static final int RECV313_UVCCAMERA_SETTING_WIDTH_OFFSET = 13;
    public static final int RECV313_UVCCAMERA_SETTING_HEIGHT_OFFSET = 15;
    public static final int RECV313_UVCCAMERA_SETTING_FRAME_OFFSET = 17;
    public static final int RECV313_UVCCAMERA_SETTING_HUE_OFFSET = 19;
    public static final int RECV313_UVCCAMERA_SETTING_CONTRAST_OFFSET = 21;
    public static final int RECV313_UVCCAMERA_SETTING_BRIGHTNESS_OFFSET = 23;

    public static final int RESP313_UVCCAMERA_SETTING_WIDTH_OFFSET = 13;
    public static final int RESP313_UVCCAMERA_SETTING_HEIGHT_OFFSET = 15;
    public static final int RESP313_UVCCAMERA_SETTING_FRAME_OFFSET = 17;
    public static final int RESP313_UVCCAMERA_SETTING_HUE_OFFSET = 19;
    public static final int RESP313_UVCCAMERA_SETTING_CONTRAST_OFFSET = 21;
    public static final int RESP313_UVCCAMERA_SETTING_BRIGHTNESS_OFFSET = 23;

	//命令偏移
	public final static int RECV8_MIRROR_CONTROL_FORMAT_OFFSET    = 0x0d;		//功能扩展选项
	/**
	 * The play port spans 0x0d–0x10 (four bytes); device and remote widths and heights follow in
	 * two-byte steps from 0x11 to 0x18.
	 */
	public final static int RESP8_MIRROR_CONTROL_PLAY_PORT_OFFSET    = 0x0d;		//回复命令Body中播放端口偏移
	public final static int RESP8_MIRROR_CONTROL_DEVICE_WIDTH_OFFSET    = 0x11;		//回复命令中发送端宽度偏移
	public final static int RESP8_MIRROR_CONTROL_DEVICE_HEIGHT_OFFSET    = 0x13;		//回复命令中发送端高度偏移
	public final static int RESP8_MIRROR_CONTROL_REMOTE_WIDTH_OFFSET    = 0x15;		//回复命令中接收端宽度偏移
	public final static int RESP8_MIRROR_CONTROL_REMOTE_HEIGHT_OFFSET    = 0x17;		//接收端高度偏移
	/**
	 * Declared out of byte order: by position the one-byte fields run format 0x19, new UI 0x1a,
	 * type 0x1b, state 0x1c, and 0x1c + 1 = 29 is RESP8_DATA_LEN.
	 */
	public final static int RESP8_MIRROR_CONTROL_STATE_OFFSET    = 0x1c;		//接收端是否为锁屏状态
	public final static int RESP8_MIRROR_CONTROL_FORMAT_OFFSET    = 0x19;		//命令格式选项偏移
	public final static int RESP8_MIRROR_CONTROL_TYPE_OFFSET    = 0x1b;		//远程控制使能选项/*0:失败或管理员退出 1:成功 2:双管理员请求变更，采用加密协议；3:双管理员请求变更，采用无密协议*/
	public final static int RESP8_MIRROR_CONTROL_NEWUI_OFFSET    = 0x1a;		//扩展选项，为1时，镜像窗口加载新皮肤

	/**
	 * 0x1a–0x1c are 26–28; only 28, the set-volume command, has its own offsets below.
	 */
	public final static int CMD_MOVIE_VOL_MINUS_ID    = 0x1a;		//视频音量减
	public final static int CMD_MOVIE_VOL_PLUS_ID    = 0x1b;		  //视频音量加
	public final static int CMD_MOVIE_VOL_VALUE_ID    = 0x1c;		  //设置视频音量
	/**
	 * Request and reply use the same two one-byte positions, 13 and 14, which gives
	 * RESP28_DATA_LEN = 15.
	 */
	public final static int RECV28_MOVIE_ACTION_OFFSET    = 0x0d;		//视频操作偏移
	public final static int RECV28_MOVIE_VOLUME_OFFSET    = 0x0e;		//视频音量偏移
	public final static int RESP28_MOVIE_ACTION_OFFSET    = 0x0d;		//回复命令Body中视频操作偏移
	public final static int RESP28_MOVIE_VOLUME_OFFSET    = 0x0e;		//回复命令Body中视频音量偏移

	/**
	 * Declared out of order. By position: port 0x0e (14) four bytes, name 0x12 (18) up to 0x152
	 * (338), which leaves 320 bytes for it, name length 0x152 four bytes, PIN 0x156 four bytes,
	 * size 0x15a (346) eight bytes, then the modify date at 0x162. Offset 13 is not named.
	 */
	public final static int RECV19_PIN_CODE_OFFSET    = 0x156;    //PIN码偏移
	public final static int RECV19_DOC_PORT_OFFSET    = 0x0e;		//文档端口偏移
	public final static int RECV19_DOC_SIZE_OFFSET    = 0x15a;     //文档大小偏移
	public final static int RECV19_DOC_MODIFY_DATE_OFFSET    = 0x162;  //文档修改日期偏移
	public final static int RECV19_DOC_NAME_OFFSET    = 0x12;		 //文档名称偏移
	public final static int RECV19_DOC_NAME_LEN_OFFSET    = 0x152; //文档名字长度偏移

	/**
	 * 0x140 is 320, matching RECV320/RESP320; 0x141 stops it.
	 */
	public final static int CMD_PLAY_SHARE_AUDIO            = 0x140;    //请求共享电脑声音
	public final static int CMD_STOP_SHARE_AUDIO            = 0x141;    //请求停止共享电脑声音
	/**
	 * Channel and bit depth are one byte each at 13 and 14, the sample rate four bytes at 15–18,
	 * then volume at 19 and type at 20.
	 */
	public final static int RECV320_SHARE_AUDIO_CHANNE      = 0x0d;     //声道
	public final static int RECV320_SHARE_AUDIO_PCM_BIT     = 0x0e;     //采样位数
	public final static int RECV320_SHARE_AUDIO_SAMPLE_RATE = 0x0f;
	public final static int RECV320_SHARE_AUDIO_VOLUM       = 0x13;     //音量
    public final static int RECV320_SHARE_AUDIO_TYPE        = 0x14;     //音频类型

	/**
	 * The port occupies 13–16 and the privacy byte 17, so the reply is 18 bytes.
	 */
	public final static int RESP320_DATA_LEN                   = 18;
	public final static int RESP320_SHAREAUDIO_PLAY_PORT_OFFSET= 13; // 预览端口
	public final static int RESP320_SHAREAUDIO_PLAY_PRIVACY_OFFSET = 17;// 隐私模式

	/**
	 * 0x142 is 322, matching the RESP322 offsets.
	 */
	public final static int CMD_QUERY_PARAM_SHARE_AUDIO_ID        = 0x142;		//查询共享电脑声音参数
	public final static int RESP322_SHAREAUDIO_QUERY_TOTAL        = 0x0d;
	/**
	 * The sample rate takes four bytes, 0x0e–0x11; format and channel follow as single bytes.
	 */
	public final static int RESP322_SHAREAUDIO_QUERY_SAMPLE_RATE  = 0x0e;		//音频采样率（16K。48K等）
	public final static int RESP322_SHAREAUDIO_QUERY_SAMPLE_FORMAT= 0x12;		//音频采样位数（16bit, 24bit,32bit)
	public final static int RESP322_SHAREAUDIO_QUERY_SAMPLE_CHANNEL= 0x13;		//音频采样声道（双声道，单声道）

	/**
	 * Carries the same four audio properties as RECV320 in a different order, a four-byte rate
	 * first at 13–16 then channels, bit depth and type, so one set of offsets cannot parse both
	 * layouts.
	 */
	public final static int RECV203_SIMPLE_RATE_OFFSET    = 0x0d;		//镜像声音采样率偏移
	public final static int RECV203_CHANNELS_OFFSET    = 0x11;		//镜像声音声道偏移
	public final static int RECV203_BIT_DEPTH_OFFSET    = 0x12;		//镜像声音位深偏移
	public final static int RECV203_AUDIO_TYPE_OFFSET    = 0x13;		//镜像声音类型偏移


	/**
	 * The reply is the header plus this one byte: 13 + 1 = RESP7_DATA_LEN (14).
	 */
	public final static int RECV7_PPT_STATUS_OFFSET    = 0x0d;		//PPT0x04上下页状态偏移
	public final static int RESP7_PPT_STATUS_OFFSET    = 0x0d;		//回复命令Body中PPT0x04上下页状态偏移

	/**
	 * The request carries the server id at 13 but the reply at 14, because
	 * RESP161_SERVER_TYPE_OFFSET takes byte 13 of the reply.
	 */
	public final static int RECV161_SERVER_ID_OFFSET    = 0x0d;		//服务器id
	public final static int RESP161_SERVER_ID_OFFSET    = 0x0e;		//回复命令Body中服务器id偏移
	/**
	 * The PIN length is the single byte at 13 and the PIN itself starts right after it, at 14.
	 */
	public final static int RECV180_PINCODE_OFFSET    = 0x0e;		//PIN码偏移
	public final static int RECV180_PINCODE_LEN_OFFSET    = 0x0d;		//PIN码长度偏移
	public final static int RECV177_PAPA_ENVIRONMENT_OFFSET    = 0x0d;

	/**
	 * Shares the name, name-length and PIN positions with RECV19 (0x12, 0x152, 0x156); where
	 * RECV19 puts the document size at 0x15a, this layout puts the music title.
	 */
	public final static int RECV21_FILENAME_OFFSET    = 0x12;		 //文件名偏移
	public final static int RECV21_FILENAME_LEN_OFFSET    = 0x152;		//文件名长度偏移


	/**
	 * Title, artist and album are 64 bytes apart (0x15a, 0x19a, 0x1da).
	 */
	public final static int RECV21_MUSIC_TITLE_OFFSET = 0x15a;
	public final static int RECV21_MUSIC_ARTIST_OFFSET = 0x19a;
	public final static int RECV21_MUSIC_ALBUM_OFFSET = 0x1da;

	public final static int RECV21_FILESERVER_PORT_OFFSET    = 0x0e;		//文件服务器端口偏移
	public final static int RECV21_PINCODE_OFFSET    = 0x156;		//PIN码偏移

	/**
	 * Same port, name and name-length positions as RECV19 and RECV21.
	 */
	public final static int RECV199_FILE_SERVER_PORT_OFFSET    = 0x0e;		//文件服务器端口偏移
	public final static int RECV199_FILE_NAME_OFFSET    = 0x12;		//文件名偏移
	public final static int RECV199_FILE_NAME_LEN_OFFSET    = 0x152;		//文件名长度偏移

	/**
	 * Both sit at 0x0d because CMD_WZAUTH_ID is 0x0d, which is 13.
	 */
	public final static int RECV13_WZAUTH_PCMACHINECODE_OFFSET    = 0x0d;		//Windows电脑机器码
	public final static int RESP13_WZAUTH_WINDOWS_KEY_OFFSET    = 0x0d;		//Windows系统Key

	/**
	 * The request places progress at 14 but the reply at 13; the reply is four bytes of progress
	 * after the header, 13 + 4 = RESP33_DATA_LEN (17).
	 */
	public final static int RECV33_MOVIE_PROGRESS_OFFSET    = 0x0e;		//真实的播放进度
	public final static int RESP33_MOVIE_PROGRESS_OFFSET    = 0x0d;		//回复命令Body中播放进度偏移

	/**
	 * X, Y and scale are four bytes each at 14, 18 and 22.
	 */
	public final static int RECV35_PHOTO_SCALE_X_OFFSET    = 0x0e;		//图片缩放X偏移
	public final static int RECV35_PHOTO_SCALE_Y_OFFSET    = 0x12;		//图片缩放Y偏移
	public final static int RECV35_PHOTO_SCALE_PER_OFFSET    = 0x16;		//图片缩放比例偏移
	public final static int RECV36_SNAP_SHOT_PORT_OFFSET    = 0x0e;		//截图端口偏移
	public final static int RECV36_SNAP_SHOT_ID_OFFSET    = 0x12;		//截图ID偏移
	/**
	 * The length occupies 14–17 before the name at 18.
	 */
	public final static int RECV38_PACKAGE_NAME_LEN_OFFSET    = 0x0e;		//应用包名长度偏移
	public final static int RECV38_PACKAGE_NAME_OFFSET    = 0x12;		//应用包名偏移
	public final static int RECV40_PHOTO_ROTATE_OFFSET    = 0x0e;		//图片旋转偏移
	public final static int RECV48_DEVICE_NAME_OFFSET    = 0x0d;		//设备名称偏移
	/**
	 * The device name runs from 13 up to the expand-support byte at 0x62 (98), leaving 85 bytes.
	 */
	public final static int RECV68_DEVICE_NAME_OFFSET    = 0x0d;		//设备名称偏移
	public final static int RECV68_DEVICE_EXPANDSUPPORT_OFFSET    = 0x62;		//设备扩展支持偏移
	public final static int RECV198_CAMERA_EVENT_OFFSET    = 0x0d;		//视频通道事件偏移

	/**
	 * Each reply length counts the 13-byte header as well, for example RESP7_DATA_LEN is 13 plus
	 * one status byte.
	 */
	public final static int RESP33_DATA_LEN    = 17;		//回复包长度
	public final static int RESP28_DATA_LEN    = 15;		//回复包长度
	public final static int RESP8_DATA_LEN    = 29;		//回复包长度
	public final static int RESP7_DATA_LEN    = 14;		//回复包长度
	public final static int RESP4_DATA_LEN    = 55;		//回复包长度
	public final static int RESP310_DATA_LEN  = 22;		//回复包长度
	public final static int RESP11_DATA_LEN    = 18;		//回复包长度
	/**
	 * RESP161A and RESP161 are two different reply layouts for search command 161, 77 and 127
	 * bytes long.
	 */
	public final static int RESP161A_DATA_LEN    = 77;		//回复包长度
	public final static int RESP161_DATA_LEN    = 127;		//回复包长度
	public final static int RESP177_DATA_LEN = 47;
	public final static int RESP68_DATA_LEN = 59;
	/**
	 * 122 is 0x7A, one past RESP50_DEVICE_DISCONNECT_ICON at 0x79.
	 */
	public final static int RESP50_DATA_LEN = 122;
	public final static int RESP312_DATA_LEN = 25; //查询相机参数
	public final static int RESP313_DATA_LEN = 25; //设置相机参数
	/**
	 * 39 is 0x27; the reply holds four two-byte values from 13 to 20, so it ends at 21.
	 */
	public final static int RESP39_DATA_LEN  = 21; //查询设备显示信息反馈帧长度

	public final static int RESP39_SYSTEM_MAXVOL_OFFSET = 13;		//系统最大音量
	public final static int RESP39_SYSTEM_CURVOL_OFFSET = 15;		//系统当前音量
	public final static int RESP39_SCREEN_WIDTH_OFFSET = 17;		//屏幕宽度
	public final static int RESP39_SCREEN_HEIGHT_OFFSET = 19;		//屏幕高度

	/**
	 * By position: PIN flag 0x11 (17), name length 18, name from 19 to 58 (40 bytes) before the
	 * timeout byte at 0x3B (59), protocol 60–63, new PIN 0x40–0x47 (64–71), expand support 0x48,
	 * paperless group 0x49–0x4C, ending at 77.
	 */
	public final static int RESP161A_BROADCAST_PROTOCOL = 60;		//回复包中协议字段-广播
	public final static int RESP161A_DEVICENAMELEN_OFFSET = 18;		//回复包中机器名长度字段
	public final static int RESP161A_DEVICENAME_OFFSET = 19;		//回复包中机器名字段
	public final static int RESP161A_ISUSEPINCODE_OFFSET    = 0x11;		//是否启用PIN码，1有效
	public final static int RESP161A_NEWPINCODE_OFFSET    = 0x40;		//新PIN码
	public final static int RESP161A_DEVCONN_TIMEOUT_OFFSET = 0x3B;
	public final static int RESP161A_EXPANDSUPPORT_OFFSET = 0x48;
	public final static int RESP161A_PAPERLESS_GROUP_ID = 0x49;

	/**
	 * By position: server type 13, server id 14–45, name 0x2E–0x6D (46–109, 64 bytes), source IP
	 * four bytes from 0x6E, PIN flag 0x72, PIN 0x73–0x76, protocol 0x77–0x7A, reserve 0x7B–0x7E;
	 * 0x7E + 1 = 127 = RESP161_DATA_LEN.
	 */
	public final static int RESP161_BROADCAST_PROTOCOL = 0x77;		//回复包中协议字段-广播
	public final static int RESP161_DEVICENAME_OFFSET = 0x2E;		//回复包中机器名字段
	public final static int RESP161_ISUSEPINCODE_OFFSET    = 0x72;		//是否启用PIN码，1有效
	public final static int RESP161_PINCODE_OFFSET    = 0x73;		//PIN码
	public final static int RESP161_SOURCEIP_OFFSET    = 0x6E;		//源IP
	public final static int RESP161_RESERVE_OFFSET    = 0x7B;		//保留字节
	public final static int RESP161_SERVER_TYPE_OFFSET = 0x0D;

	/**
	 * The IP suffix is four bytes (13–16). From screen width through the appoint-sender flag the
	 * fields repeat RESP4's encoder fields 4 bytes earlier, e.g. width 18 here against 22 there,
	 * GOP 25 against 29.
	 */
	public final static int RESP177_IP_SUFFIX_OFFSET = 13;
	public final static int RESP177_SCREENCOUNT_OFFSET = 17;
	public final static int RESP177_SCREENWIDTH_OFFSET = 18;
	public final static int RESP177_SCREENHEIGHT_OFFSET = 20;
	public final static int RESP177_DATARATE_OFFSET = 22;
	public final static int RESP177_FRAMEINTERVAL_OFFSET = 24;
	public final static int RESP177_GOP_IKEY_INTERVAL_OFFSET = 25;
	public final static int RESP177_DATARATE_MODE_OFFSET = 29;
	public final static int RESP177_QPMAX_OFFSET = 30;
	public final static int RESP177_QPMIN_OFFSET = 32;
	public final static int RESP177_FILTER_OFFSET = 34;
	public final static int RESP177_APPOINTSENDERWH_OFFSET = 35;
	public final static int RESP177_SENDMOUSE_OFFSET = 36;
	public final static int RESP177_SENDER_ADJUST_RESOLUTION_OFFSET = 37;
	/**
	 * Two bytes, 38–39; from 40 to 46 each field is a single byte, and 46 + 1 = RESP177_DATA_LEN
	 * (47).
	 */
	public final static int RESP177_LOWER_1080P_DATARATE_OFFSET = 38;
	public final static int RESP177_SCREENCOUNT2_OFFSET = 40;
	public final static int RESP177_SCREEN_PLAYSTATUS_OFFSET = 41;
	public final static int RESP177_NO_DATA_RECEIVED_OFFSET = 42;
	public final static int RESP177_HOST_DEVICE_OFFSET = 43;
	public final static int RESP177_BYOM_STATUS = 44;
	public final static int RESP177_RECEIVER_INIT_INDEX = 45;
	public final static int RESP177_RECEIVER_FUNCTION_STATUS = 46;

	/**
	 * Width and height take two bytes each, language and receiver type one, the version a 16-byte
	 * block 19–34, and the sender IP four bytes 35–38.
	 */
	public final static int RESP68_DEVICE_WIDTH_OFFSET = 13;
	public final static int RESP68_DEVICE_HEIGHT_OFFSET = 15;
	public final static int RESP68_DEVICE_LANGUAGE_OFFSET = 17;
	public final static int RESP68_RECEIVER_TYPE_OFFSET = 18;
	public final static int RESP68_DEVICE_VERSION_OFFSET = 19;
	public final static int RESP68_SENDER_IP_OFFSET = 35;
	public final static int RESP68_DOUBLE_CLICK_TO_ENLARGE_OFFSET = 39;
	/**
	 * The web port spans 40–41; from 42 to 51 each field is one byte.
	 */
	public final static int RESP68_WEB_PORT_OFFSET = 40;
	public final static int RESP68_EXPANDSUPPORT_OFFSET = 42;
	public final static int RESP68_BYSUPFUNCEXT1_OFFSET = 43;
	public final static int RESP68_BYSUPFUNCEXT2_OFFSET = 44;
	public final static int RESP68_BYSUPFUNCEXT3_OFFSET = 45;
	public final static int RESP68_RECONNBEGIN_OFFSET = 46;
	public final static int RESP68_RECONNINTERVAL_OFFSET = 47;
	public final static int RESP68_RECONNTIMEOUT_OFFSET = 48;
	public final static int RESP68_PLAYTIMEOUT_OFFSET = 49;
	public final static int RESP68_DEVICE_ATV_OFFSET = 50;
	public final static int RESP68_WEAKNETWORKBITRATEADJUST_OFFSET = 51;
	/**
	 * The infrared code spans four bytes, 52–55; the last three flags take 56–58, so
	 * RESP68_DATA_LEN is 59.
	 */
	public final static int RESP68_INFRARED_CODE_OFFSET = 52;
	public final static int RESP68_IS_SHOW_AD = 56;
	public final static int RESP68_SUPPORT_CONTROL_PHONE = 57;
	public final static int RESP68_CUSTOM_REMOTE_COMTROL = 58;

	public final static int CMD_WZAUTH_ID  = 0x0d;

	//鼠标坐标转换命令
	public final static int RECV193_WSCREENWIDTH_OFFSET = 13;
	public final static int RECV193_WSCREENHEIGHT_OFFSET = 15;
	public final static int RECV193_WCURSORX_OFFSET = 17;
	public final static int RECV193_WCURSORY_OFFSET = 19;
	public final static int RECV193_BYCURSORKEY_OFFSET = 21;
	public final static int RECV193_DWCURSORTYPE_OFFSET = 22;
	public final static int RECV193_BYWHEELTYPE_OFFSET = 26;
	public final static int RECV193_WBITSTREAMX_OFFSET = 27;
	public final static int RECV193_WBITSTREAMY_OFFSET = 29;
	public final static int RECV193_BYRESERVE_OFFSET = 31;

	//鼠标形状命令
	public final static int RECV194_WOFFSETX_OFFSET = 13;
	public final static int RECV194_WOFFSETY_OFFSET = 15;
	public final static int RECV194_DWCURSORTYPE_OFFSET = 17;
	public final static int RECV194_WLEN_OFFSET = 21;
	public final static int RECV194_DATA_OFFSET = 23;

	//遥控事件命令
	public final static int RECV195_REMOTE_EVENT_OFFSET = 13;
	public final static int RECV195_REMOTE_PENWIDTH_OFFSET = 14;
	public final static int RECV195_REMOTE_PENCOLOR_OFFSET = 18;
	/**
	 * Event values run 1–8 and 10–23, skip 9, then jump to 67–69.
	 */
	public final static int RECV195_REMOTE_VALUE_KEY_HOME = 1;
	public final static int RECV195_REMOTE_VALUE_KEY_BACK = 2;
	public final static int RECV195_REMOTE_VALUE_ENTER_TOUCH = 3;
	public final static int RECV195_REMOTE_VALUE_ENTER_MARK = 4;
	public final static int RECV195_REMOTE_VALUE_MARK_CLEAN = 5;
	public final static int RECV195_REMOTE_VALUE_MARK_SETTING = 6;
	public final static int RECV195_REMOTE_VALUE_POINT_CLICK = 7;
	public final static int RECV195_REMOTE_VALUE_KEY_CLEAR = 8;
	public final static int RECV195_REMOTE_KEYCODE_DPAD_LEFT = 10;
	public final static int RECV195_REMOTE_KEYCODE_DPAD_RIGHT = 11;
	public final static int RECV195_REMOTE_KEYCODE_DPAD_UP = 12;
	public final static int RECV195_REMOTE_KEYCODE_DPAD_DOWN = 13;
	public final static int RECV195_REMOTE_KEYCODE_DPAD_CENTER = 14;
	public final static int RECV195_REMOTE_VALUE_VOL_UP = 15;
	public final static int RECV195_REMOTE_VALUE_VOL_DOWN = 16;
	public final static int RECV195_REMOTE_VALUE_PAGE_UP = 17;
	public final static int RECV195_REMOTE_VALUE_PAGE_DOWN = 18;
	public final static int RECV195_REMOTE_VALUE_KEY_MENU = 19;
	public final static int RECV195_REMOTE_VALUE_POWEROFF = 20;
	public final static int RECV195_REMOTE_VALUE_FORCE_DEL = 21;
	public final static int RECV195_REMOTE_VALUE_FORCE_ADD = 22;
	public final static int RECV195_REMOTE_VALUE_MUTE = 23;
	public final static int RECV195_REMOTE_VALUE_DEL = 67;
	public final static int RECV195_REMOTE_VALUE_ENTER = 68;
	public final static int RECV195_REMOTE_CUSTOM_EVENT = 69;

	//遥控触摸板事件命令
	public final static int RECV196_REMOTE_TOUCH_DATA_OFFSET = 13;
	public final static int RECV196_POINTER_COUNT_OFFSET = 74;
	public final static int RECV196_REMOTE_MODE_OFFSET = 75;
	public final static int RECV196_REMOTE_ACTION_OFFSET = 76;
	public final static int RECV196_REMOTE_PENCOLOR_OFFSET = 80;
	public final static int RECV196_REMOTE_PENWIDTH_OFFSET = 84;

	//软键盘输入命令
	public final static int RECV197_REMOTE_INPUT_LEN_OFFSET = 14;
	public final static int RECV197_REMOTE_INPUT_OFFSET = 18;

	//平板自定义操作反馈命令
	public final static  int RECV49_SMALLBALL_EVENT_OFFSET = 0x0d;
	public final static  int RECV49_SMALLBALL_IP3_OFFSET = 0x0e;
	public final static  int RECV49_SMALLBALL_IP4_OFFSET = 0x0f;
	public final static  int RECV49_SMALLBALL_LOCK_OFFSET = 0x10;
	public final static  int RECV49_SMALLBALL_HOST_OFFSET = 0x11;

	/**
	 * Click values run 1 to 21 with no gaps.
	 */
	public final static  int RECV49_CLICK_SMALLBALL_DEVICE = 1;
	public final static  int RECV49_CLICK_SMALLBALL_LOCK = 2;
	public final static  int RECV49_CLICK_SMALLBALL_HOST = 3;
	public final static  int RECV49_CLICK_SMALLBALL_FANZHUAN = 4;
	public final static  int RECV49_CLICK_SMALLBALL_SNAPSHOT = 5;
	public final static  int RECV49_CLICK_SMALLBALL_SPEAK = 6;
	public final static  int RECV49_CLICK_SMALLBALL_MIN = 7;
	public final static  int RECV49_CLICK_SMALLBALL_NoFloatPermission = 8;
	public final static  int RECV49_CLICK_SMALLBALL_MIRROR_PREVIEW = 9;
	public final static  int RECV49_CLICK_SETTINGS_PIC_FULL         = 10;
	public final static  int RECV49_CLICK_SETTINGS_PPT_ICON         = 11;
	public final static  int RECV49_CLICK_SETTINGS_YOUTUBE         = 12;
	public final static  int RECV49_CLICK_SETTINGS_MASTER_PAPA       = 13;
	public final static  int RECV49_CLICK_SETTINGS_PIC_VERTICAL      = 14;
	public final static  int RECV49_CLICK_SETTINGS_VIEW_VISIBLE      = 15;
	public final static  int RECV49_CLICK_SETTINGS_SHOW_MASTER_BALL  = 16;
	public final static  int RECV49_CLICK_MIRRORCTRL_ITEM_ICON       = 17;
	public final static  int RECV49_CLICK_MIRRORCTRL_ITEM_ICON2      = 18;
	public final static  int RECV49_CLICK_MIRRORCTRL_BOTTOM_ICON    = 19;
	public final static  int RECV49_CLICK_MIRRORCTRL_BOTTOM_ICON2    = 20;
	public final static  int RECV49_CLICK_DEVICE_DISCONNECT    = 21;


	public final static  int RECV49_SETTINGS_PIC_FULL_OFFSET         =0x12;
	public final static  int RECV49_SETTINGS_PPT_ICON_OFFSET         =0x13;
	public final static  int RECV49_SETTINGS_YOUTUBE_OFFSET         =0x14;
	public final static  int RECV49_SETTINGS_MASTER_PAPA_OFFSET       =0x15;
	public final static  int RECV49_SETTINGS_PIC_VERTICAL_OFFSET      =0x16;
	public final static  int RECV49_SETTINGS_VIEW_STATUS      =0x17;/*1显示 0隐藏*/
	public final static  int RECV49_SETTINGS_SHOW_SMALLBALL_OFFSET  =0x18;/*是否显示小球*/

	public final static  int RECV49_MIRRORCTR_ITEM_TYPE_OFFSET =0x19; /*0 表示设置项目 1表示按钮*/
	public final static  int RECV49_MIRRORCTR_ITEM_STATE_OFFSET =0x1A; /*0表示没选中 1表示选中*/

	/**
	 * Declared out of order; by position the bytes run zoom 0x68, preview 0x69, preview show 0x6a,
	 * speak 0x6b, snapshot 0x6c.
	 */
	public final static  int RESP50_SMALLBALL_ZOOM_OFFSET       =0x68;
	public final static  int RESP50_SNAPSHOT_SHOW_HIDE_OFFSET   =0x6C; /*0 隐藏 1 显示*/
	public final static  int RESP50_SPEAK_SHOW_HIDE_OFFSET       =0x6b; /*0 隐藏 1 显示*/
	public final static  int RESP50_MIRROR_PREVIEW_SHOW_OFFSET       =0x6a; /*0 隐藏 1 显示*/
	public final static  int RESP50_MIRROR_PREVIEW_OFFSET       =0x69; /*0 没有 1 有*/




	/**
	 * Settings bytes run contiguously 0x6D–0x74, followed by the mirror-control bytes 0x75–0x78.
	 */
	public final static  int RESP50_SETTINGS_SHOW_HIDE_OFFSET       =0x6D; /*0 隐藏 1 显示*/
	public final static  int RESP50_SETTINGS_PIC_FULL_OFFSET       =0x6E;
	public final static  int RESP50_SETTINGS_SHOW_PPT_ICON_OFFSET  =0x6F;
	public final static  int RESP50_SETTINGS_YOUTUBE_OFFSET   =0x70;
	public final static  int RESP50_SETTINGS_MASTER_PAPA_OFFSET    =0x71;
	public final static  int RESP50_SETTINGS_PIC_VERTICAL_OFFSET    =0x72;
	public final static  int RESP50_SETTINGS_VIEW_STATUS    =0x73;/*1显示 0隐藏*/
	public final static  int RESP50_SETTINGS_SHOW_MASTER_BALL = 0x74;


	//手机状态更新
	public final static  int RESP50_SYNC_SMALLBALL_CLEAR       =0;/*清除*/
	public final static  int RESP50_SYNC_SMALLBALL_UPDATE       =1;/*更新*/
	public final static  int RESP50_SYNC_SMALLBALL_REFRESH       =2;/*刷新*/
	public final static  int RESP50_SYNC_SMALLBALL_HIDE       =3;/*隐藏*/
	public final static  int RESP50_SYNC_SMALLBALL_SHOW       =4;/*显示*/


	/**
	 * By position: IP3 0x0d, IP4 0x0e, name length 0x0f, name from 16 up to the type byte at 0x60
	 * (96), leaving 80 bytes; status, lock, host, index, FANZHUAN, snapshot and speak follow one
	 * byte each from 0x61 to 0x67.
	 */
	public final static int RESP50_DEVICE_NAME_OFFSET =16;/*设备名称，变长*/
	public final static int RESP50_DEVICE_HOST_OFFSET      =0x63;
	public final static int RESP50_DEVICE_INDEX_OFFSET      =0x64;
	public final static int RESP50_DEVICE_FANZHUAN_OFFSET      =0x65;
	public final static int RESP50_DEVICE_SNAPSHOT_OFFSET      =0x66;
	public final static int RESP50_DEVICE_SPEAK_OFFSET      =0x67;
	public final static int RESP50_DEVICE_STATUS_OFFSET      =0x61;/*0没有在通话 1左 2右 3都在*/
	public final static int RESP50_DEVICE_TYPE_OFFSET      =0x60;
	public final static int RESP50_DEVICE_LOCK_OFFSET        =0x62;
	public final static int RESP50_DEVICE_IP3_OFFSET        =0x0d;
	public final static int RESP50_DEVICE_IP4_OFFSET        =0x0e;
	public final static int RESP50_DEVICE_NAME_LEN_OFFSET        =0x0f;
	/**
	 * 0x79 = 121 is the last byte of the reply, which is why RESP50_DATA_LEN is 122.
	 */
	public final static int RESP50_DEVICE_DISCONNECT_ICON        =0x79;

    //mirrorCtrl
    public final static int RESP50_MIRRORCTRL_ITEM_ZKUI         =0x75;
	public final static int RESP50_MIRRORCTRL_ITEM_TYPE         =0x76;
	public final static int RESP50_MIRRORCTRL_ITEM_STATE        =0x77;
	public final static int RESP50_MIRRORCTRL_BOTTOM_TYPE       =0x78;


	/**
	 * The data for command 0x4c (76) begins right after the header.
	 */
	public final static int RESP76_CONFIGINI_DATA_OFFSET       =0x0d;

	// 端口定义
	public final static int PORT_UDP_OTM_DISCOVER = 6800; // 政务投屏UDP发现端口
	public final static int PORT_TCP_OTM_COMMAND = 6801; // 政务投屏TCP命令端口号
	public final static int PORT_TCP_OTM_MEDIA   = 6802;  //政务音视频传输端口
	/**
	 * Each link kind has a default and backups: 7002, 7102 and 7202 step by 100, while 32017–32019
	 * step by one with 9528 as a fourth.
	 */
	public final static int PORT_TCP_AIRPLAY0_1 = 7002;		//木兰投屏链接（默认）
	public final static int PORT_TCP_AIRPLAY0_2 = 7102;		//木兰投屏链接（备用）
	public final static int PORT_TCP_AIRPLAY0_3 = 7202;	  //木兰投屏链接（备用2）
	public final static int PORT_TCP_AIRPLAY1_1 = 32017;		//Airplay投屏链接（默认）
	public final static int PORT_TCP_AIRPLAY1_2 = 32018;		//Airplay投屏链接（备用）
	public final static int PORT_TCP_AIRPLAY1_3 = 32019;		//Airplay投屏链接（备用2）
	public final static int PORT_TCP_AIRPLAY1_4 = 9528;		//Airplay投屏链接（备用3）
	/**
	 * 5353 is the standard multicast DNS port; 5354 is the next number up.
	 */
	public final static int PORT_UDP_mDNS   = 5353;		//UDP_组播发现端口
	public final static int PORT_UDP_mDNS2   = 5354;		//UDP_组播发现端口
	public final static int PORT_UDP_BASIC_COMMAND = 6889;		//UDP_基本命令交互的端口
	public final static int PORT_TCP_BASIC_COMMAND = 7889;		//TCP_基本命令交互的端口
	public final static int PORT_TCP_HEART_BEAT = 7890;		//TCP_心跳包的端口
	public final static int PORT_TCP_UVCCAMERA_DATA = 10020;		//TCP_UVCCAMERA数据的端口
	public final static int PORT_UDP_ZKUI_SYNC = 6786;
	public final static int PORT_UDP_SEARCH_DEVICE = 6891;		//UDP_搜索设备（自带端口）
	public final static int PORT_UDP_SEARCH_DEVICE_FOR_PC = 56891;		//UDP_搜索设备（自带端口 for PC）
	public final static int PORT_TCP_LISTEN_FILE_COMMAND = 7891;		//TCP_监听投片的命令交互端口
	public final static int PORT_UDP_HEART_BEAT = 6890;		//UDP_心跳的端口
	public final static int PORT_TCP_VIDEO = 10008;		//TCP_视频（自带端口）
	/**
	 * Audio uses UDP 8889 and TCP 8890, consecutive numbers.
	 */
	public final static int PORT_UDP_AUDIO = 8889;		//UDP_音频（自带端口）
	public final static int PORT_TCP_AUDIO = 8890;		//TCP_音频（自带端口）
	public final static int PORT_TCP_PPT_IMAGE = 8555;		//TCP_ppt文件信息发送端口
	public final static int PORT_UDP_MICROPHONE_PLAY = 10015;		//UDP_MICROPHONE播放号端口
	public final static int PORT_TCP_MICAUDIO = 10021;		//TCP_MICAudio播放号端口
	public final static int PORT_UDP_REMOTE_MOUSE_DATA = 10016;		//UDP_Android手机端转发鼠标信息
	public final static int PORT_UDP_CAMERA_DATA = 10018;		//UDP_投屏图片消息函数（不固定）
	public final static int PORT_TCP_SCREENSHOT = 10012;        //TCP_截图（自带端口）


	public final static int PORT_TCP_APPINFO = 10013;		//TCP_获取应用列表信息(自带端口)
	public final static int PORT_UDP_REMOTE_TOUCH_DATA = 10014;		//UDP_Android手机端转发触摸坐标
	public final static int PORT_DLNA = 49155;
	public final static int PORT_UDP_MOBILEDEV_CONNECT   = 6787;		//UDP_Android连接信息
	public final static int PORT_UDP_TOUCH_CONTROL_PC   = 6999;		//UDP_触摸板PC连接信息
	public final static int PORT_UDP_MOVIE_PROGRESS = 6789;		//UDP_视频进度发送
	public final static int PORT_UDP_MOUSE_INFO_PORT = 6888;		//UDP_鼠标信息发送
	public final static int PORT_UDP_MOUSE_DATA = 9666;		//UDP_鼠标数据发送操作
	public final static int PORT_UDP_MOUSE_SHAPE_PORT = 6777;		//UDP_鼠标图片发送端(tcp模式下和视频传输端口一致)

	public final static int PORT_ANDROID_MOUSE_TOUCH = 10019;		//用于Android的鼠标和触摸事件的推送(uvc屏幕上面共用)
	/**
	 * The three PAPA ports 30040, 30043 and 30044 leave 30041 and 30042 unused here.
	 */
	public final static int PORT_PAPA_MOUSE_TOUCH = 30043;		//用于触控板的鼠标和触摸事件的推送
	public final static int PORT_PAPA_BROADCAST_PORT = 30044;		//用于触控板的广播端口
	public final static int PORT_PAPA_BASIC_CMD = 30040;		//触控板基本命令端口
    /**
     * Video, audio and command take three consecutive numbers, 51032–51034.
     */
    public final static int PORT_TCP_CHROME_VIDEO = 51032;		//Chrome视频端口
    public final static int PORT_TCP_CHROME_AUDIO = 51033;		//Chrome音频端口
    public final static int PORT_TCP_CHROME_CMD = 51034;		//Chrome命令端口
	public final static int PORT_TCP_MIRACAST_RTSPCONNECT = 7236;		//Miracast RTSP连接
	public final static int PORT_TCP_HUAWEI_CAST = 62110;		//华为投屏链接
	public final static int PORT_UDP_MIRACAST_RTPDATA = 15550;		//Miracast RTP数据
	public final static int PORT_TCP_MIRACAST_TOUCH = 15551;		//Miracast触摸
	/**
	 * -1 lies outside 0–65535, the range a TCP port must fall in.
	 */
	public final static int PORT_TCP_TMP_TAG   = -1;		//自带端口临时占坑

}
