package com.it.prepbuddies.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.it.prepbuddies.dto.UrlDTO;
import com.it.prepbuddies.stubserver.StandInServer;
import com.it.prepbuddies.utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlDAOTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("prepbuddies.baseurl", "http://127.0.0.1:" + server.getPort() + "/baseurl");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("prepbuddies.baseurl");
        server.stop();
    }

    @Test
    public void getUrlsFetchesBaseUrlFromSettingAndSessionKeepsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        String expected = "http://127.0.0.1:" + server.getPort() + "/api/";

        UrlDTO dto = new UrlDAO(ctx).getUrls();
        assertEquals(expected, dto.getBaseUrl());

        new AppSession(ctx).setUrlDto(dto);
        assertEquals(expected, new AppSession(ctx).getUrlDto().getBaseUrl());
    }
}
