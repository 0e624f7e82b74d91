/*
 * Hands out beans by type and size and returns them to the pool they came from. Audio requests up
 * to 4 KB draw from one fixed static pool, and picture requests draw from a 100 KB pool or a 1000
 * KB pool. Larger requests, or requests against an exhausted pool, fall back to a new bean with a
 * null objMgr. Each free method reads the bean's objMgr, so a bean built outside a pool is left to
 * the garbage collector.
 */
package com.quatetor.common.common;

import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.bean.MemBean;
import com.quatetor.common.bean.PicBean;
import com.quatetor.common.bean.RefPicBean;
import com.quatetor.common.log.LogUtil;

public class BeanMemMgr {
    private static final String tag = ObjectMemManager.class.getSimpleName();
    private static ObjectMemManager<PicBean> smallPicPool = new ObjectMemManager(PicBean.class, 112, 100 * 1024);
    private static ObjectMemManager<PicBean> largePicPool = new ObjectMemManager(PicBean.class, 25, 1000 * 1024);

    static {
        new ObjectMemManager(RefPicBean.class, 50, 100 * 1024);
        new ObjectMemManager(RefPicBean.class, 25, 1000 * 1024);
    }

    private static ObjectMemManager<AudioBean> audioPool = new ObjectMemManager(AudioBean.class, 770, 4 * 1024);

    public static AudioBean allocateAudioBean(int data_len) {
        if (data_len <= 0) return null;

        AudioBean audiobean = null;
        if (data_len <= 4 * 1024) audiobean = audioPool.allocateObj();

        if (null == audiobean) {
            audiobean = new AudioBean(data_len);
            audiobean.objMgr = null;
            LogUtil.w(tag, "allocateAudiobean() failed, data_len=" + data_len);
        }

        return audiobean;
    }

    public static PicBean allocatePicBean(int data_len) {
        if (data_len <= 0) return null;

        PicBean picbean = null;
        ObjectMemManager mgr;
        // Example: 50 * 1024 bytes goes to the small pool, 500 * 1024 bytes to the large pool, and
        // 2000 * 1024 bytes matches neither, so a bean is built directly.
        if (data_len <= 100 * 1024) {
            mgr = smallPicPool;
            picbean = (PicBean) mgr.allocateObj();
        } else if (data_len > 100 * 1024 && data_len <= 1000 * 1024) {
            mgr = largePicPool;
            picbean = (PicBean) mgr.allocateObj();
        }

        // Either the size exceeded both pools or the chosen pool had no free bean; the new bean
        // has no manager, so freePicBean will ignore it.
        if (null == picbean) {
            picbean = new PicBean(data_len);
            picbean.objMgr = null;

            LogUtil.w(tag, "allocatePicBean() failed, data_len=" + data_len);
        }

        return picbean;
    }

    public static RefPicBean allocateRefPicBean(int data_len) {
        if (data_len <= 0) {
            return null;
        }
        RefPicBean bean = new RefPicBean(data_len);
        bean.objMgr = null;
        return bean;
    }

    public static void freeAudioBean(AudioBean audiobean) {
        if (null == audiobean) return;

        ObjectMemManager mgr = audiobean.objMgr;
        if (null == mgr) return;

        mgr.freeObj(audiobean);
    }

    public static void freeMemBean(MemBean membean) {
        if (null == membean) return;

        // RefPicBean does not extend PicBean, so each type reaches its own free method.
        if (membean instanceof PicBean) freePicBean((PicBean) membean);
        else if (membean instanceof AudioBean) freeAudioBean((AudioBean) membean);
        else if (membean instanceof RefPicBean) freeRefPicBean((RefPicBean) membean);
        else LogUtil.w(tag, "freeMemBean() failed, unknown MemBean.");
    }

    public static void freePicBean(PicBean picbean) {
        if (null == picbean) return;

        ObjectMemManager mgr = picbean.objMgr;
        if (null == mgr) return;

        mgr.freeObj(picbean);
    }

    public static void freeRefPicBean(RefPicBean bean) {
        if (null == bean) return;

        if (null == bean.objMgr) return;

        // The bean is freed when its count was already zero or when this release brings it to
        // zero; otherwise other holders still own it.
        if (bean.getRefCount() != 0 && bean.release() != 0) return;

        bean.objMgr.freeObj(bean);
    }
}
