/*
 * Wraps the UNFSource singleton so callers deal with EnumSource values instead of the middleware's
 * integer source codes, and turns its integer callbacks into enum-based ones. Two switch tables
 * translate between the PL_SOURCE_* codes and EnumSource, and each falls back to the ANDROID entry
 * for anything it does not match. Nearly every instance method fetches UNFSource.getInstance() and
 * returns its result unchanged. Methods that take or return a source either go through these
 * tables or use EnumSource ordinals and values() directly. Listeners passed in are subclasses of
 * the nested ISourceNotifyListener, which takes raw ids from UNFSource and hands converted values
 * to four abstract callbacks.
 */
package com.talrarex.sdk3.Source;

import com.talrarex.unf.Source.UNFSource;
import com.talrarex.unf.Source.UNFSourceNotifyListener;

import java.util.ArrayList;
import java.util.List;

public class SourceHelper {

    /**
     * Middleware source codes, contiguous from 0x00 to 0x1D (30 values). Both conversion methods
     * rely on each code having one EnumSource counterpart, so a new source needs a constant here
     * and a case in each switch, or it ends up on the ANDROID fallback.
     */
    private final static int PL_SOURCE_ATV = 0x00;
    private final static int PL_SOURCE_DVBC = 0x01;
    private final static int PL_SOURCE_DTMB = 0x02;
    private final static int PL_SOURCE_CVBS1 = 0x03;
    private final static int PL_SOURCE_CVBS2 = 0x04;
    private final static int PL_SOURCE_VGA1 = 0x05;
    private final static int PL_SOURCE_VGA2 = 0x06;
    private final static int PL_SOURCE_YPBPR1 = 0x07;
    private final static int PL_SOURCE_YPBPR2 = 0x08;
    private final static int PL_SOURCE_HDMI1 = 0x09;
    private final static int PL_SOURCE_HDMI2 = 0x0A;
    private final static int PL_SOURCE_HDMI3 = 0x0B;
    private final static int PL_SOURCE_HDMI4 = 0x0C;
    private final static int PL_SOURCE_HDMI5 = 0x0D;
    private final static int PL_SOURCE_HDMI6 = 0x0E;
    private final static int PL_SOURCE_F_HDMI1 = 0X0F;
    private final static int PL_SOURCE_F_HDMI2 = 0X10;
    private final static int PL_SOURCE_DP1 = 0x11;
    private final static int PL_SOURCE_DP2 = 0x12;
    private final static int PL_SOURCE_OPS1 = 0x13;
    private final static int PL_SOURCE_OPS2 = 0x14;
    private final static int PL_SOURCE_ANDROID = 0x15;
    private final static int PL_SOURCE_MEDIA2 = 0x16;
    private final static int PL_SOURCE_SCART1 = 0x17;
    private final static int PL_SOURCE_SCART2 = 0x18;
    private final static int PL_SOURCE_DVBT = 0x19;
    private final static int PL_SOURCE_ATSC = 0x1A;
    private final static int PL_SOURCE_DVBS = 0x1B;
    private final static int PL_SOURCE_ISDBT = 0x1C;
    private final static int PL_SOURCE_TYPEC = 0x1D;

    /**
     * Static so the nested listener can call it without a SourceHelper instance. For example, 0x0B
     * returns HDMI3. Any code outside 0x00–0x1D, such as -1 or 0x1E, matches no case and returns
     * ANDROID, so callers cannot tell an unknown id from a real ANDROID source.
     */
    public static EnumSource ConvertToSourceItem(int id) {
        switch (id) {
            case PL_SOURCE_ATV: {
                return EnumSource.ATV;
            }
            case PL_SOURCE_DVBC: {
                return EnumSource.DVBC;
            }
            case PL_SOURCE_DTMB: {
                return EnumSource.DTMB;
            }
            case PL_SOURCE_CVBS1: {
                return EnumSource.CVBS1;
            }
            case PL_SOURCE_CVBS2: {
                return EnumSource.CVBS2;
            }
            case PL_SOURCE_VGA1: {
                return EnumSource.VGA1;
            }
            case PL_SOURCE_VGA2: {
                return EnumSource.VGA2;
            }
            case PL_SOURCE_YPBPR1: {
                return EnumSource.YPBPR1;
            }
            case PL_SOURCE_YPBPR2: {
                return EnumSource.YPBPR2;
            }
            case PL_SOURCE_HDMI1: {
                return EnumSource.HDMI1;
            }
            case PL_SOURCE_HDMI2: {
                return EnumSource.HDMI2;
            }
            case PL_SOURCE_HDMI3: {
                return EnumSource.HDMI3;
            }
            case PL_SOURCE_HDMI4: {
                return EnumSource.HDMI4;
            }
            case PL_SOURCE_HDMI5: {
                return EnumSource.HDMI5;
            }
            case PL_SOURCE_HDMI6: {
                return EnumSource.HDMI6;
            }
            case PL_SOURCE_F_HDMI1: {
                return EnumSource.F_HDMI1;
            }
            case PL_SOURCE_F_HDMI2: {
                return EnumSource.F_HDMI2;
            }
            case PL_SOURCE_DP1: {
                return EnumSource.DP1;
            }
            case PL_SOURCE_DP2: {
                return EnumSource.DP2;
            }
            case PL_SOURCE_OPS1: {
                return EnumSource.OPS1;
            }
            case PL_SOURCE_OPS2: {
                return EnumSource.OPS2;
            }
            case PL_SOURCE_ANDROID: {
                return EnumSource.ANDROID;
            }
            case PL_SOURCE_MEDIA2: {
                return EnumSource.MEDIA2;
            }
            case PL_SOURCE_SCART1: {
                return EnumSource.SCART1;
            }
            case PL_SOURCE_SCART2: {
                return EnumSource.SCART2;
            }
            case PL_SOURCE_DVBT: {
                return EnumSource.DVBT;
            }
            case PL_SOURCE_ATSC: {
                return EnumSource.ATSC;
            }
            case PL_SOURCE_DVBS: {
                return EnumSource.DVBS;
            }
            case PL_SOURCE_ISDBT: {
                return EnumSource.ISDBT;
            }
            case PL_SOURCE_TYPEC: {
                return EnumSource.TYPEC;
            }
        }
        return EnumSource.ANDROID;
    }

    /**
     * Reverse of ConvertToSourceItem, used by changeToSource and the two preview methods. ANDROID
     * has no case and reaches the final return, which yields 0x15, the same code it is mapped
     * from. A null argument throws NullPointerException when the switch evaluates it.
     */
    public int ConvertToMWSourceId(EnumSource source) {

        switch (source) {
            case ATV: {
                return PL_SOURCE_ATV;
            }
            case DVBC: {
                return PL_SOURCE_DVBC;
            }
            case DTMB: {
                return PL_SOURCE_DTMB;
            }
            case CVBS1: {
                return PL_SOURCE_CVBS1;
            }
            case CVBS2: {
                return PL_SOURCE_CVBS2;
            }
            case VGA1:{
                return PL_SOURCE_VGA1;
            }
            case VGA2:{
                return PL_SOURCE_VGA2;
            }
            case YPBPR1:{
                return PL_SOURCE_YPBPR1;
            }
            case YPBPR2:{
                return PL_SOURCE_YPBPR2;
            }
            case HDMI1:{
                return PL_SOURCE_HDMI1;
            }
            case HDMI2:{
                return PL_SOURCE_HDMI2;
            }
            case HDMI3:{
                return PL_SOURCE_HDMI3;
            }
            case HDMI4:{
                return PL_SOURCE_HDMI4;
            }
            case HDMI5:{
                return PL_SOURCE_HDMI5;
            }
            case HDMI6:{
                return PL_SOURCE_HDMI6;
            }
            case F_HDMI1:{
                return PL_SOURCE_F_HDMI1;
            }
            case F_HDMI2:{
                return PL_SOURCE_F_HDMI2;
            }
            case DP1:{
                return PL_SOURCE_DP1;
            }
            case DP2:{
                return PL_SOURCE_DP2;
            }
            case OPS1:{
                return PL_SOURCE_OPS1;
            }
            case OPS2:{
                return PL_SOURCE_OPS2;
            }
            case MEDIA2:{
                return PL_SOURCE_MEDIA2;
            }
            case SCART1:{
                return PL_SOURCE_SCART1;
            }
            case SCART2:{
                return PL_SOURCE_SCART2;
            }
            case DVBT:{
                return PL_SOURCE_DVBT;
            }
            case ATSC:{
                return PL_SOURCE_ATSC;
            }
            case DVBS:{
                return PL_SOURCE_DVBS;
            }
            case ISDBT:{
                return PL_SOURCE_ISDBT;
            }
            case TYPEC:{
                return PL_SOURCE_TYPEC;
            }
        }
        // Any EnumSource constant without a case above also ends up here as 0x15.
        return PL_SOURCE_ANDROID;
    }

    /**
     * 自动调整模拟信号
     */
    public void autoAdjust() {
        UNFSource.getInstance().UNFAutoAdjust();
    }

    /**
     * 设置预览窗口
     * @param source    源
     * @param x         要设置的窗口在X轴方向的起始坐标
     * @param y         要设置的窗口在Y轴方向的起始坐标
     * @param width     要设置的窗口宽度
     * @param height    要设置的窗口高度
     * @return  true/false
     */
    public boolean changePreViewSource(EnumSource source, int x, int y, int width, int height) {
        // Translates through ConvertToMWSourceId rather than ordinal(), so the middleware receives
        // a PL_SOURCE code. This method and setPreViewSourceWindow make the same call and differ
        // only in the second argument, which is false here.
        int sourceId = ConvertToMWSourceId(source);
        return UNFSource.getInstance().UNFChangeSourceAndSetWindow(sourceId, false, x, y, width, height);
    }

    /**
     * 切换到指定的InputSourceId
     * @param source 要选择的源
     */
    public void changeToSource(EnumSource source) {
        // Goes through the same translation, so ANDROID and any unmatched constant select code
        // 0x15. Nothing from UNFChangeToSource is passed back to the caller.
        int sourceId = ConvertToMWSourceId(source);
        UNFSource.getInstance().UNFChangeToSource(sourceId);
    }

    /**
     * 获取所有源列表
     * @return List<EnumSource>
     */
    public List<EnumSource> getAllSourceIdList() {
        // Stays null until the first element is seen, so a null or zero-length id array yields
        // null rather than an empty list. Callers must null-check, unlike with getAvailSourceList,
        // which always returns a list.
        List<EnumSource> list = null;
        int[] sourceIds = UNFSource.getInstance().UNFGetAllSourceIdList();
        if (sourceIds != null){
            for (int i=0; i<sourceIds.length; i++ ) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Unknown ids become ANDROID, so the result can hold ANDROID more than once, and
                // its size equals the array length.
                EnumSource source = ConvertToSourceItem(sourceIds[i]);
                list.add(source);
            }
        }
        return list;
    }

    /**
     * 获取指定上电源
     * @return EnumSource
     */
    public EnumSource getAppointSourcePowerOn() {
        int sourceId = UNFSource.getInstance().UNFGetAppointSourcePowerOn();
        // Indexes EnumSource.values() by the raw id instead of using ConvertToSourceItem, so the
        // result is the constant whose declaration position equals the id. An id that is negative,
        // or not below the number of constants, throws ArrayIndexOutOfBoundsException instead of
        // falling back to ANDROID.
        return EnumSource.values()[sourceId];
    }

    /**
     * 获取是否允许自动切源。
     * @return  true/false
     */
    public boolean getAutoSourceSwitch() {
        return UNFSource.getInstance().UNFGetAutoSourceSwitch();
    }

    /**
     * 获取自动切源提示消息的开关状态
     * @return 0：OFF, 1:ON
     */
    public int getAutoSourceUiEnable() {
        // Returned as an int, while setAutoSourceUiEnable takes a boolean; the value is not
        // checked or converted here.
        return UNFSource.getInstance().UNFGetAutoSourceUIEnable();
    }

    /**
     * 获取可用源列表
     * @return  List<EnumSource>
     */
    public List<EnumSource> getAvailSourceList(){
        EnumSource source;
        // Created before the middleware call, so this method returns an empty list, never null,
        // when UNFGetAvailSourceList returns null or no ids.
        List<EnumSource> enumSource = new ArrayList<>();
        int[] sourceId = UNFSource.getInstance().UNFGetAvailSourceList();
        if (sourceId != null){
            for (int i=0; i<sourceId.length; i++) {
                source = ConvertToSourceItem(sourceId[i]);
                enumSource.add(source);
            }
        }
        return enumSource;
    }

    /**
     * 获取时钟
     * @return 时钟值
     */
    public int getClock() {
        return UNFSource.getInstance().UNFGetClock();
    }

    /**
     * 获取当前信号状态
     * @return EnumSourceStatus
     */
    public EnumSourceStatus getCurSignalStatus() {
        int status = UNFSource.getInstance().UNFGetCurSignalStatus();
        // Positional lookup with no fallback: status must be a valid index into
        // EnumSourceStatus.values(), or ArrayIndexOutOfBoundsException is thrown.
        return EnumSourceStatus.values()[status];
    }

    /**
     * 获取当前源
     * @return 当前源
     */
    public EnumSource getCurSourceId() {
        int sourceId = UNFSource.getInstance().UNFGetCurSourceId();
        // Goes through ConvertToSourceItem, so an unrecognised current id is reported as ANDROID.
        return ConvertToSourceItem(sourceId);
    }

    /**
     * 根据指定的InputSourceId获取Label
     * @param source 传入的InputSourceId
     * @return 当前源的名称
     */
    public String getCustomSourceName(EnumSource source) {
        // Sends the enum's declaration position, not its PL_SOURCE code. getSourceName,
        // setCustomSourceName and setAppointSourcePowerOn do the same. The value equals what
        // ConvertToMWSourceId would give only where EnumSource declares that constant at the
        // position matching its code.
        int sourceId = source.ordinal();
        return UNFSource.getInstance().UNFGetCustomSourceName(sourceId);
    }

    /**
     * 获取图像位置水平坐标
     * @return 水平坐标
     */
    public int getHPosition() {
        return UNFSource.getInstance().UNFGetHPosition();
    }

    /**
     * 获取HDMI输出使能状态
     * @return 使能状态 true为使能 false为未使能
     */
    public boolean getHdmiOutEnable() {
        return UNFSource.getInstance().UNFGetHdmiOutEnable();
    }

    /**
     * 获取HDMI输出HDCP使能
     * @return HDCP使能 true为使能 false为未使能
     */
    public boolean getHdmiOutHdcpEnable() {
        return UNFSource.getInstance().UNFGetHdmiOutHdcpEnable();
    }

    /**
     * 获取HDMI输出时序格式
     * @return HDMI输出时序格式
     */
    public int getHdmiOutTimmingFormat() {
        return UNFSource.getInstance().UNFGetHdmiOutTimming();
    }

    /**
     * 获取HDMI RX 的EDID
     * @return EnumSourceHDMIedid
     */
    public EnumSourceHDMIedid getHdmirxEdidType() {
        int type = UNFSource.getInstance().UNFGetHdmirxEdidType();
        // The middleware value is used as an index into EnumSourceHDMIedid.values(), and
        // setHdmirxEdidType sends ordinal() back. Reordering that enum therefore changes which
        // EDID type each stored value means, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return EnumSourceHDMIedid.values()[type];
    }

    /**
     * 获取NoSignalStandby
     * @return NoSignalStandby 的值
     */
    public int getNoSignalStandby() {
        return UNFSource.getInstance().UNFGetNoSignalStandby();
    }

    /**
     * 获取 NoSignalStandby 的使能状态
     * @return NoSignalStandby 的使能状态
     */
    public boolean getNoSignalStandbyEnable() {
        return UNFSource.getInstance().UNFGetNoSignalStandbyEnable();
    }

    /**
     * 获得跟随开机启动的状态
     * @return 是否跟随开机启动
     */
    public boolean getOpsFollowBoot() {
        return UNFSource.getInstance().UNFGetOpsFollowBoot();
    }

    /**
     * 获得Ops启动模式
     * @return Ops启动模式
     */
    public String getOpsStartMode() {
        return UNFSource.getInstance().UNFGetOpsStartMode();
    }

    /**
     * 获取图像 phase
     * @return phase 值
     */
    public int getPhase() {
        return UNFSource.getInstance().UNFGetPhase();
    }

    /**
     * 获取上电源选择状态
     * @return 0,use last source
     *         1,use User self defined source
     */
    public int getPowerOnChangeSourceType() {
        // The int is returned unchanged; setPowerOnChangeSourceType forwards its argument the same
        // way, with no range check on either side.
        return UNFSource.getInstance().UNFGetPowerOnChangeSourceType();
    }

    /**
     * 根据指定源获得源的名字
     * @param source    源
     * @return  源的名字
     */
    public String getSourceName(EnumSource source) {
        int sourceId = source.ordinal();
        // Ordinal-based, as in getCustomSourceName; a null source throws NullPointerException
        // before the middleware is called.
        return UNFSource.getInstance().UNFGetSourceName(sourceId);
    }

    /**
     * 获取图像位置垂直坐标
     * @return 垂直坐标
     */
    public int getVPosition() {
        return UNFSource.getInstance().UNFGetVPosition();
    }

    /**
     * 获取HDMI输出连接状态
     * @return 输出连接状态 true为已连接 false为未连接
     */
    public boolean isHdmiOutConnected() {
        return UNFSource.getInstance().UNFGetHdmiOutConnectStatus();
    }

    /**
     * 获取OPS开关机状态
     * @return 是否开机
     */
    public boolean isOpsOn() {
        return UNFSource.getInstance().UNFIsOpsOn();
    }

    /**
     * 获取OPS槽位是否插入了OPS设备
     * @return 是否插入OPS设备
     */
    public boolean isOpsPlugIn() {
        return UNFSource.getInstance().UNFIsOpsPlugIn();
    }

    /**
     * 注册源监听
     * @param listener 监听
     */
    public void registerNotifyListener(ISourceNotifyListener listener) {
        // The listener is passed to UNFSource as-is. This compiles because ISourceNotifyListener
        // implements UNFSourceNotifyListener, so UNFSource calls its UNF methods, which convert
        // and delegate.
        UNFSource.getInstance().UNFRegisterUNFSourceListener(listener);
    }

    /**
     * 设置指定上电源
     * @param source    待开机的源
     * @return  true/false
     */
    public boolean setAppointSourcePowerOn(EnumSource source) {
        // Counterpart of getAppointSourcePowerOn: ordinal() goes out and values()[id] comes back,
        // so a stored value reads back as the same constant.
        int sourceId = source.ordinal();
        return UNFSource.getInstance().UNFSetAppointSourcePowerOn(sourceId);
    }

    /**
     * 设置是否允许自动切源。
     * @param bEnable true/false
     * @param bSave true/false
     */
    public void setAutoSourceSwitch(boolean bEnable, boolean bSave) {
        UNFSource.getInstance().UNFSetAutoSourceSwitch(bEnable, bSave);
    }

    /**
     * 设置自动切源提示的使能状态
     * @param bEnable 是否使能
     * @return true：成功 false：失败
     */
    public boolean setAutoSourceUiEnable(boolean bEnable) {
        return UNFSource.getInstance().UNFSetAutoSourceUIEnable(bEnable);
    }

    /**
     * 设置 clock
     * @param uiClock   clock值
     * @return  true/false
     */
    public boolean setClock(int uiClock) {
        return UNFSource.getInstance().UNFSetClock(uiClock);
    }

    /**
     * 修改指定源( enumSrcType srcType )的显示别名。
     * @param srcType 要修改的源
     * @param name 要修改的名字
     */
    public boolean setCustomSourceName(EnumSource srcType, String name) {
        // Ordinal-based like getCustomSourceName, so the name is stored under the same id that
        // getCustomSourceName later queries.
        int sourceId = srcType.ordinal();
        return UNFSource.getInstance().UNFSetCustomSourceName(sourceId, name);
    }

    /**
     * 设置图像水平坐标
     * @param uiHPos 要设置的水平坐标
     * @return 是否设置成功 true:成功 false:失败
     */
    public boolean setHPosition(int uiHPos) {
        return UNFSource.getInstance().UNFSetHPosition(uiHPos);
    }

    /**
     * 设置HDMI输出使能状态
     * @param bEnable 输出是否使能
     * @return 是否设置成功  true：成功 false：失败
     */
    public boolean setHdmiOutEnable(boolean bEnable) {
        return UNFSource.getInstance().UNFSetHdmiOutEnable(bEnable);
    }

    /**
     * 设置HDMI输出HDCP使能状态
     * @param bEnable HDCP输出是否使能
     */
    public void setHdmiOutHdcp(boolean bEnable) {
        UNFSource.getInstance().UNFSetHdmiOutHdcpEnable(bEnable);
    }

    /**
     * 设置HDMI输出时序格式
     * @param uiFormat HDMI时序格式
     * @return 是否设置成功  true：成功 false：失败
     */
    public boolean setHdmiOutTimmingFormat(int uiFormat) {
        return UNFSource.getInstance().UNFSetHdmiOutTimming(uiFormat);
    }

    /**
     * 设置HDMI RX 的EDID
     * @param type 要设置的 TYPE
     * @return 是否设置成功  true：成功 false：失败
     */
    public boolean setHdmirxEdidType(EnumSourceHDMIedid type) {
        // Sends the ordinal, the inverse of the values() lookup in getHdmirxEdidType. A null type
        // throws NullPointerException.
        return UNFSource.getInstance().UNFSetHdmirxEdidType(type.ordinal());
    }

    /**
     * 设置NoSignalStandby
     * @param uiMs 要设置的 uiMs
     */
    public void setNoSignalStandby(int uiMs) {
        // uiMs is forwarded unchanged, with no range check here, and the middleware's result is
        // not returned.
        UNFSource.getInstance().UNFSetNoSignalStandby(uiMs);
    }

    /**
     * 设置NoSignalStandby 的使能状态
     * @param bEnable 要设置的使能状态
     *
     * @return 是否设置成功  true：成功 false：失败
     */
    public boolean setNoSignalStandbyEnable(boolean bEnable) {
        return UNFSource.getInstance().UNFSetNoSignalStandbyEnable(bEnable);
    }

    /**
     * 跟随开机启动
     * @param bFollow 是否随开机启动
     */
    public boolean setOpsFollowBoot(boolean bFollow) {
        return UNFSource.getInstance().UNFSetOpsFollowBoot(bFollow);
    }

    /**
     * OPS设备上下电使能
     * @param on 是否上电
     * @return 是否成功
     */
    public boolean setOpsPowerEnable(boolean on) {
        return UNFSource.getInstance().UNFSetOpsPowerEnable(on);
    }

    /**
     * OPS电源长按
     */
    public boolean setOpsPowerLongPress() {
        return UNFSource.getInstance().UNFSetOpsPowerLongPress();
    }

    /**
     * OPS关机
     */
    public boolean setOpsPowerTurnOff() {
        return UNFSource.getInstance().UNFSetOpsPowerTurnOff();
    }

    /**
     * OPS开机
     */
    public boolean setOpsPowerTurnOn() {
        return UNFSource.getInstance().UNFSetOpsPowerTurnOn();
    }

    /**
     * 设置Ops启动模式
     * @param mode Ops启动模式
     */
    public boolean setOpsStartMode(String mode) {
        // The mode string is forwarded without validation; getOpsStartMode returns whatever string
        // the middleware holds.
        return UNFSource.getInstance().UNFSetOpsStartMode(mode);
    }

    /**
     * 设置图像 phase
     * @param uiPhase 要设置 值
     * @return true/false
     */
    public boolean setPhase(int uiPhase) {
        return UNFSource.getInstance().UNFSetPhase(uiPhase);
    }

    /**
     * 设置上电时的第一个源类型
     * @param type  要设置的源类型
     * @return  是否设置成功
     */
    public boolean setPowerOnChangeSourceType(int type) {
        return UNFSource.getInstance().UNFSetPowerOnChangeSourceType(type);
    }

    /**
     * 设置预览窗口
     * @param source    源
     * @param x         要设置的窗口在X轴方向的起始坐标
     * @param y         要设置的窗口在Y轴方向的起始坐标
     * @param width     要设置的窗口宽度
     * @param height    要设置的窗口高度
     * @return  true/false
     */
    public boolean setPreViewSourceWindow(EnumSource source, int x, int y,
                                          int width, int height){
        int sourceId = ConvertToMWSourceId(source);
        // Same call as changePreViewSource except that true is passed as the second argument.
        return UNFSource.getInstance().UNFChangeSourceAndSetWindow(sourceId, true, x, y, width, height);
    }

    /**
     * 设置图像位置垂直坐标
     * @param uiVPos 要设置的垂直坐标
     */
    public boolean setVPosition(int uiVPos) {
        return UNFSource.getInstance().UNFSetVPosition(uiVPos);
    }


    /**
     * 取消注册源监听
     * @param listener 监听
     */
    public void unregisterNotifyListener(ISourceNotifyListener listener) {
        // Takes the same ISourceNotifyListener type as registerNotifyListener and hands it
        // straight to UNFSource.
        UNFSource.getInstance().UNFUnregisterUNFSourceListener(listener);
    }
    /**
     * Adapter from UNFSource's integer callbacks to enum callbacks. Subclasses implement only the
     * four abstract methods, and each UNF method converts its argument before delegating to the
     * matching one.
     */
    public static abstract class ISourceNotifyListener implements UNFSourceNotifyListener {

        @Override
        public void UNFOnSourcePlugIn(int sourceId) {
            // Uses the static ConvertToSourceItem, so plug-in, plug-out and select-complete events
            // for unknown ids arrive as ANDROID.
            onSourcePlugIn(ConvertToSourceItem(sourceId));
        }

        @Override
        public void UNFOnSourcePlugOut(int sourceId) {
            onSourcePlugOut(ConvertToSourceItem(sourceId));
        }

        @Override
        public void UNFOnSourceSelectComplete(int sourceId) {
            onSourceSelectComplete(ConvertToSourceItem(sourceId));
        }

        @Override
        public void UNFOnSourceSignalChanged(int status) {
            // Positional lookup with no fallback. A status outside EnumSourceStatus.values()
            // throws ArrayIndexOutOfBoundsException inside the callback instead of reaching
            // onSourceSignalChanged.
            onSourceSignalChanged(EnumSourceStatus.values()[status]);
        }

        /**
         * 源插入回调
         * @param source    哪个源插入
         */
        public abstract void onSourcePlugIn(EnumSource source);

        /**
         * 源拔出回调
         * @param source    哪个源拔出
         */
        public abstract void onSourcePlugOut(EnumSource source);

        /**
         * 切源完成回调
         * @param source    切换到的源
         */
        public abstract void onSourceSelectComplete(EnumSource source);

        /**
         * 源信号状态发生变化回调
         * @param status   源信号状态
         */
        public abstract void onSourceSignalChanged(EnumSourceStatus status);
    }
}
