package cn.prirarel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UICDateToolTest {

    @Test
    public void audioTimeShowsHoursOnlyFromOneHour() {
        assertEquals("59:59", UICDateTool.formatAudioTime(3599 * 1000L));
        assertEquals("01:02:05", UICDateTool.formatAudioTime(3725000L));
    }
}
