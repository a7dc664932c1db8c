package com.cybefen.channel.utils;

import com.cybefen.example.ExampleApplication;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 25, the gates: no Toutiao config, so GDT leads; GDT is sampled first and never passes, and
 * UC and Baidu share its result; the server turns Kuaishou off.
 */
@RunWith(StubServerRunner.class)
@Config(application = ChannelGateTest.Game.class)
public class ChannelGateTest {

    public static class Game extends ExampleApplication {
        @Override
        public void onCreate() {
            StubServerRunner.server().channelState = false;
            ChannelReportTest.start(this, "gdt.json", "{\"userActionSetId\":\"1100\",\"appSecretKey\":\"k\",\"report_percent\":-1}",
                    "kuaishou.json", ChannelReportTest.KUAISHOU, "uc.json", ChannelReportTest.UC, "baidu.json", ChannelReportTest.BAIDU);
            super.onCreate();
        }
    }

    @Test
    public void sampledOutAndServerOffTellNoNetwork() {
        ChannelReportTest.registerAndPay();
        assertEquals("gdt", ChannelHelper.getInstance().channelStr);
        List<String> told = new ArrayList<>(ChannelReportTest.REPORTS);
        told.retainAll(ChannelReportTest.events());
        assertEquals(Collections.emptyList(), told);
    }
}
