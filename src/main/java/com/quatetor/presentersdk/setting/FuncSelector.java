/*
 * Keeps the ordered list of presenter functions, each with an enabled flag, saves it under the
 * "FuncSelector" key and cycles the current type through the enabled ones. init loads the stored
 * list or falls back to defaults, and setFuncList replaces and saves it. Both paths rebuild
 * mEnableFuncList, which starts with TYPE_MOUSE, and both reset curType to that type. setDefault
 * and setFuncList also pass the new mode to KeyDispatcher.
 */
package com.quatetor.presentersdk.setting;

import com.quatetor.presentersdk.prefs.SharedPrefs;
import com.quatetor.presentersdk.service.KeyDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FuncSelector {
  private List<FuncInfo> mFuncList = new ArrayList<>();
  private int curType = 0;
  /**
   * Derived from mFuncList by setEnableFuncList and changed nowhere else.
   */
  private List<Integer> mEnableFuncList = new ArrayList<>();

  /**
   * Instances live in the list saved with putObject, so the class is Serializable with a fixed
   * serialVersionUID.
   */
  public static class FuncInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public boolean enable;

    public FuncInfo(int t, boolean e) {
      type = t;
      enable = e;
    }
  }

  public FuncSelector() {
    mFuncList.add(new FuncInfo(PtConfig.TYPE_LIGHT, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_LASER, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_ZOOM, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_MARK, true));
  }

  private void setDefault() {
    mFuncList.clear();

    mFuncList.add(new FuncInfo(PtConfig.TYPE_LIGHT, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_LASER, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_ZOOM, true));
    mFuncList.add(new FuncInfo(PtConfig.TYPE_MARK, true));
    SharedPrefs.putObject("FuncSelector", mFuncList);
    setEnableFuncList();
    KeyDispatcher.getInstance().setMode(curType);
  }

  private void setEnableFuncList() {
    mEnableFuncList.clear();
    mEnableFuncList.add(PtConfig.TYPE_MOUSE);
    for (FuncInfo fo : mFuncList) {
      if (fo.enable) {
        mEnableFuncList.add(fo.type);
      }
    }
    curType = PtConfig.TYPE_MOUSE;
  }

  public int getCurType() {
    return curType;
  }

  /**
   * The returned list is new but holds the same FuncInfo objects, so flipping a flag on an element
   * changes the live entry without saving it or rebuilding the enabled list.
   */
  public List<FuncInfo> getFuncList() {
    List<FuncInfo> list = new ArrayList<>();
    list.addAll(mFuncList);
    return list;
  }

  public void init() {
    Object obj = SharedPrefs.getObject("FuncSelector");
    mFuncList.clear();
    // Only a stored ArrayList is used; a missing value or any other type restores the four default
    // functions, all enabled.
    if (obj != null && obj instanceof ArrayList) {
      mFuncList.addAll((List<FuncInfo>) obj);
      setEnableFuncList();
    } else {
      setDefault();
    }
  }

  public void reset() {}

  public void setFuncList(List<FuncInfo> list) {
    mFuncList.clear();
    mFuncList.addAll(list);
    SharedPrefs.putObject("FuncSelector", mFuncList);
    setEnableFuncList();
    KeyDispatcher.getInstance().setMode(curType);
  }

  /**
   * Moves to the entry after curType and wraps around. With enabled list [0, 1, 3, 4] and curType
   * 4, index 3 gives (3+1)%4 = 0, which is TYPE_MOUSE. If curType is not in the list, it is
   * returned unchanged.
   */
  public int setNextType() {
    int cnt = mEnableFuncList.size();
    for (int i = 0; i < cnt; i++) {
      if (curType == mEnableFuncList.get(i)) {
        int next = (i + 1) % cnt;
        curType = mEnableFuncList.get(next);
        break;
      }
    }
    return curType;
  }
}
