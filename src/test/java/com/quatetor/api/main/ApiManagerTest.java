package com.quatetor.api.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.impl.NullApiService;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.wm.impl.WmServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private static ModuleApi moduleApi() {
        return (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    }

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void registersEachImplementationByReflectionAndAnswersNullOnceItIsGone() {
        ApiManager.registerAll();

        // the window manager is found by its interface, under its implementation class
        assertTrue(moduleApi().wmServiceApi instanceof WmServiceImpl);
        // before createTask the module has no task: its split count is 0
        assertEquals(0, moduleApi().wmServiceApi.getScreenSplit());
        assertEquals(1004, ((BaseTaskApi) moduleApi().wmServiceApi).initTask());

        ApiManager.unregisterAll();
        assertTrue(moduleApi().wmServiceApi instanceof NullApiService);
        assertSame(moduleApi().wmServiceApi, moduleApi().mediaServiceApi);
    }
}
