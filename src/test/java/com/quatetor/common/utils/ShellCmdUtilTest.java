package com.quatetor.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShellCmdUtilTest {

    @Test
    public void aCommandWithMoreOutputThanThePipeHoldsEndsWithAllOfIt() throws Exception {
        StringBuilder expected = new StringBuilder();
        for (int i = 1; i <= 20000; i++) {
            expected.append(i);
        }
        // About 108 KB of output, more than a pipe buffers; bounded so that a hang fails the test.
        ExecutorService runner = Executors.newSingleThreadExecutor();
        Future<ShellCmdUtil.CommandResult> run = runner.submit(
                () -> ShellCmdUtil.execCommand(new String[]{"seq 1 20000"}, false));
        ShellCmdUtil.CommandResult result = run.get(60, TimeUnit.SECONDS);
        runner.shutdown();
        assertEquals(0, result.result);
        assertEquals(expected.toString(), result.successMsg);
    }
}
