/*
 * Declares the split-screen window manager on top of BaseTaskApi. A Screen can be found by id,
 * native handle, sender IP, consumer or player id, with getScreenByIpTemp as a second IP lookup.
 * The split count can be read and set, along with the next IP to be kicked out and the seize mode.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.Screen;

public interface WmServiceApi extends BaseTaskApi {
    //获取所有分屏
    Screen[] getAllScreen();

    Screen getScreenById(int id);

    Screen getScreenByNativeObj(long nativeObj);

    Screen getScreenByIp(String sender);

    Screen getScreenByConsumer(Consumer consumer);

    Screen getScreenByIpTemp(String sender);

    Screen getScreenByPlayerId(int playerId);

    int getScreenCount();

    int getScreenSplit();

    void setScreenSplit(int ScreenSplit);

    void setNextKickedOutIp(String senderIp);

    void setSeizeMode(int papaGlobalSetting);
}
