package app.activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatetor.main.api.FtServiceApi;
import com.quatetor.main.api.ServerApiMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtSdkProxyTest {

    @After
    public void tearDown() {
        FtSdkProxy.getInstance().release();
    }

    @Test
    public void initializeStartsTheSdkBehindItsOemCheckAndFeedsTheFrameListeners() {
        Map<String, Object> config = new HashMap<>();
        config.put("oem_name", "not an oem key");
        // the SDK comes up, but without a valid OEM key its config is refused
        assertEquals(1, FtSdkProxy.getInstance().initialize(config));

        FtServiceApi api = ServerApiMgr.getFtServiceApi();
        assertFalse(api.isNull());
        // a sub-action is dispatched to its module; an unknown one answers the caller's default
        assertEquals(0, FtSdkProxy.getInstance().getActivatedScreenSplitNum());
        assertEquals("fallback", api.callServerApi("noSuchSubAction", "fallback"));
        // a client query that neither the app nor a bound host answers gives the caller's default
        assertEquals("none", api.callClientApi("getPapaSoftVersionContent", "none"));

        List<Object[]> frames = new ArrayList<>();
        FtSdkProxy.getInstance().registerVideoFrameListener((ip, data, width, height, flag) -> {
            frames.add(new Object[]{ip, width, height});
            return 5;
        });
        assertEquals(5, api.writeVideoFrame("10.0.0.2", new byte[6], 2, 1, 0L));
        assertEquals(1, frames.size());
        assertArrayEquals(new Object[]{"10.0.0.2", 2, 1}, frames.get(0));
    }
}
