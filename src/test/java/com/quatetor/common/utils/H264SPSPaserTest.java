package com.quatetor.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class H264SPSPaserTest {

    @Test
    public void aStreamWithoutAFixedFrameRateReportsItsFrameRate() {
        // Baseline 1280x720 with VUI timing: num_units_in_tick 1000, time_scale 60000,
        // fixed_frame_rate_flag 0, which is 30 frames per second.
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1e, (byte) 0xda, 0x01, 0x40, 0x16, (byte) 0xe8, 0x40,
                0x00, 0x00, (byte) 0xfa, 0x00, 0x00, 0x3a, (byte) 0x98, 0x10};
        int[] size = new int[2];
        int[] render = new int[5];
        assertEquals(7, H264SPSPaser.analyzeSps(sps, size, new int[4], render));
        assertArrayEquals(new int[]{1280, 720, 0, 0, 30}, render);
    }
}
