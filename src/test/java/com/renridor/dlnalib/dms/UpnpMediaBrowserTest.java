package com.renridor.dlnalib.dms;

import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.playbacklib.IPlayMediaBrowserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Speaker;

import static org.junit.Assert.assertEquals;

/**
 * J23: UpnpMediaBrowser browses a stand-in speaker's media server over the network, page after
 * page, and goes back through its stack with what its cache holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpnpMediaBrowserTest {
    /**
     * Holds one entry per callback. Results and returns give the title and child titles, failures
     * give the reason, and a back with no level below gives "bottom".
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    /**
     * Containers come before items and are formatted by List.toString, as in "[Sunrise, Daylight,
     * Sunset]".
     */
    private static String titles(DIDLContent content) {
        List<String> titles = new ArrayList<>();
        for (DIDLObject object : content.getContainers()) titles.add(object.getTitle());
        for (DIDLObject object : content.getItems()) titles.add(object.getTitle());
        return titles.toString();
    }

    /** What the listener hears next, and the depth of the stack once the browser has pushed what it browsed. */
    private void expect(UpnpMediaBrowser browser, String next, int depth) throws Exception {
        assertEquals(next, heard.poll(5, TimeUnit.SECONDS));
        StandIns.await("a stack of " + depth, () -> browser.cloneBrowserStack().size() == depth);
    }

    @Test
    public void browsesPagesOnAndGoesBackThroughItsStack() throws Exception {
        Speaker speaker = Speaker.start("127.0.0.4", "name=Hall");
        UpnpService upnp = new UpnpServiceImpl();
        try {
            // "Hall" is the title the root level is reported with, as the first expected string
            // shows.
            UpnpMediaBrowser browser = new UpnpMediaBrowser(StandIns.find(upnp, "MediaServer"), upnp.getControlPoint(), "Hall");
            browser.setListener(new IPlayMediaBrowserListener<DIDLContent>() {
                public void onBrowseLoading() {
                }

                public void onBrowseResult(String parentId, String containerId, String title, DIDLContent content) {
                    heard.add(title + " " + titles(content));
                }

                public void onBrowseFail(String parentId, String containerId, String title, String reason) {
                    heard.add(reason);
                }

                public void onBrowseStack(String title, DIDLContent content, boolean isBottom) {
                    heard.add(isBottom ? "bottom" : "back to " + title + " " + titles(content));
                }
            });

            browser.browseLatest(); // at the bottom of the stack: the server's root
            expect(browser, "Hall [Music]", 2);
            browser.browse("0", "1", "Music");
            expect(browser, "Music [Sunrise, Daylight, Sunset]", 3);
            browser.browseBack();
            expect(browser, "back to Hall [Music]", 2);
            browser.browse("0", "1", "Music");
            expect(browser, "Music [Sunrise, Daylight, Sunset]", 3);
            browser.browseLatest();
            // browseLatest above the bottom replays the top level from the stack instead of
            // browsing again. It is heard as "back to Music" and the depth stays 3.
            expect(browser, "back to Music [Sunrise, Daylight, Sunset]", 3);
            // These two calls leave depth 1. The first is heard as the return to Hall, and the
            // second as "bottom" once no lower level is left.
            browser.browseBack();
            browser.browseBack();
            expect(browser, "back to Hall [Music]", 1);
            assertEquals("bottom", heard.poll(5, TimeUnit.SECONDS));
        } finally {
            // Shuts down the control point before stopping the speaker it talks to.
            upnp.shutdown();
            speaker.stop();
        }
    }
}
