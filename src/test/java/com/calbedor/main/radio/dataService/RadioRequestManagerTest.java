/*
 * Each test sends one request through RadioRequestManager, or calls a servant's parseData
 * directly, against the local RadioApiServer started in setUp. The shared listener records every
 * callback in three per-test lists. Data and its source go into received and from at the same
 * index; errors go into failures. Replies arrive from other threads, so the tests pump the main
 * looper with RadioHost.waitFor until the lists fill. setUp must run before any request, because
 * startServer is what points the network setting at the new server.
 */
package com.calbedor.main.radio.dataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calbedor.main.radio.RadioHost;
import com.calbedor.main.radio.utils.RadioInitDataHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.HttpCacheManager;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.stubserver.RadioApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The network layer as the servants use it: the setting, parsing, the cache and the failure path. */
@RunWith(RobolectricTestRunner.class)
public class RadioRequestManagerTest {
    private RadioApiServer server;
    /**
     * JUnit builds a new test instance for each test method, so these lists start empty in every
     * test. Index 0 is always the first callback.
     */
    private final List<Object> received = new ArrayList<>();
    private final List<EDataFrom> from = new ArrayList<>();
    private final List<AHError> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = RadioHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Ignores the tag. received and from are appended in step, so from.get(i) is the source of
     * received.get(i).
     */
    private <T> ResponseListener<T> listener() {
        return new ResponseListener<T>() {
            @Override
            public void onReceiveData(T data, EDataFrom dataFrom, Object tag) {
                received.add(data);
                from.add(dataFrom);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                failures.add(error);
            }
        };
    }

    @Test
    public void albumListIsFetchedFromTheServerAndParsed() throws Exception {
        // With both flags false, only a single callback is expected, and it comes from the
        // network, as the FromNet check shows.
        RadioRequestManager.getInstance().getAlbumList(RuntimeEnvironment.getApplication(), "0", false, false,
                this.<List<AlbumEntity>>listener());
        // waitFor returns false after 10 s, so a missing reply fails the test instead of hanging
        // it.
        assertTrue(RadioHost.waitFor(() -> !received.isEmpty(), 10000));
        @SuppressWarnings("unchecked")
        List<AlbumEntity> albums = (List<AlbumEntity>) received.get(0);
        assertEquals(6, albums.size());
        assertEquals("17", albums.get(0).album_id);
        assertEquals("汽车百科", albums.get(0).album_name);
        assertEquals(EDataFrom.FromNet, from.get(0));
        // Exactly one hit on the album-list path, so the call neither retried nor fetched twice.
        assertEquals(1, server.requestCount("newsmyradiolist"));
    }

    @Test
    public void anErrorReplyReachesTheListenerAsAnAHError() throws Exception {
        // The server answers this programme id with an error reply. It must reach onFailure with
        // errorcode -1, and onReceiveData must never be called.
        RadioRequestManager.getInstance().getProgramDetail(RuntimeEnvironment.getApplication(), "999999",
                this.<ProgramEntity>listener());
        assertTrue(RadioHost.waitFor(() -> !failures.isEmpty(), 10000));
        assertEquals(-1, failures.get(0).errorcode);
        assertTrue(received.isEmpty());
    }

    @Test
    public void seedCacheShowsFirstAndIsWrittenOnlyOnce() throws Exception {
        // Seeds the album-list cache. With both flags true, the request delivers the 23 seeded
        // albums FromCache first, then the 6 from the server, which is why the wait is for two
        // callbacks.
        RadioInitDataHelper.getInstance().initCache();
        RadioRequestManager.getInstance().getAlbumList(RuntimeEnvironment.getApplication(), "0", true, true,
                this.<List<AlbumEntity>>listener());
        assertTrue(RadioHost.waitFor(() -> received.size() == 2, 10000));
        assertEquals(EDataFrom.FromCache, from.get(0));
        assertEquals(23, ((List<?>) received.get(0)).size());
        assertEquals(6, ((List<?>) received.get(1)).size());

        // the network reply replaced the seed; a second seeding leaves it
        String cached = HttpCacheManager.getInstance().getCache(AlbumlistServant.TAG);
        RadioInitDataHelper.getInstance().initCache();
        assertEquals(cached, HttpCacheManager.getInstance().getCache(AlbumlistServant.TAG));
    }

    @Test
    public void aNullOrEmptyNumberInAReplyIsAParseError() {
        // A null pagecount here, and an empty program_join_num below, must each raise ApiException
        // rather than be read as a number.
        String list = "{\"returncode\":0,\"message\":\"\",\"result\":{\"radiozancount\":\"3\",\"pagecount\":null}}";
        assertThrows(ApiException.class, () -> new ProgramListServant(new AlbumEntity(),
                RuntimeEnvironment.getApplication(), 1, 20, 0).parseData(list));
        String detail = "{\"returncode\":0,\"message\":\"\",\"result\":{\"album_id\":\"17\",\"program_id\":\"1\","
                + "\"program_title\":\"t\",\"program_join_num\":\"\"}}";
        assertThrows(ApiException.class, () -> new ProgramServant(RuntimeEnvironment.getApplication(), "1")
                .parseData(detail));
    }
}
