/*
 * Checks how DdmsNode turns the headers of an LSSDP reply into node fields, using one full reply
 * and one bare NOTIFY. Header names match in any case, values are trimmed, and lines without a
 * colon are skipped. Parsing stops at the first blank line. Headers that are absent leave the
 * defaults asserted in the second test.
 */
package com.renridor.librecontroller.lssdp;

import com.renridor.librecontroller.luci.LuciDefines;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LssdpParserTest {

    /**
     * The headers use mixed case and padded values, and TCPPORT sits after the blank line so the
     * test can show that reading stops there.
     */
    static final String REPLY = "HTTP/1.1 200 OK\r\n"
            + "USN: uuid:one\r\n"
            + "devicename:  Living Room \r\n"
            + "State: S\r\n"
            + "NETMODE: WLAN\r\n"
            + "DDMSConcurrentSSID: home-ddms\r\n"
            + "ZoneID: 239.255.255.251:3100\r\n"
            + "SPEAKERTYPE: 2\r\n"
            + "FWVERSION: 5000.2.EU\r\n"
            + "FN: 1\r\n"
            + "WIFIBAND: 5g\r\n"
            + "SOURCE_LIST: NorthStar::0x40004\r\n"
            + "\r\n"
            + "TCPPORT: 9999\r\n";

    @Test
    public void replyIsParsedIntoANode() {
        // parseStartLine returns the first line without its CRLF.
        assertEquals("HTTP/1.1 200 OK", LssdpParser.parseStartLine(REPLY));
        DdmsNode node = new DdmsNode("127.0.0.2", REPLY);
        assertEquals("127.0.0.2", node.address);
        assertEquals("Living Room", node.name);
        assertEquals(LuciDefines.DdmsState.SLAVE, node.ddmsState);
        assertEquals(LuciDefines.AudioOutput.RIGHT, node.audioOutput);
        assertEquals(LuciDefines.NetworkType.WLAN, node.networkType);
        assertEquals("home-ddms", node.getDdmsId());
        // FWVERSION 5000.2.EU is split on its dots into the three version fields.
        assertEquals("5000", node.libreVersion);
        assertEquals("2", node.mcuVersion);
        assertEquals("EU", node.regionType);
        // WIFIBAND 5g reads as "5GHz". SOURCE_LIST gives the model before "::" and the capability
        // bits from the hex after it.
        assertEquals("5GHz", node.wifiBand);
        assertEquals("NorthStar", node.capability.model);
        // bit 2 is DMP, bit 18 Bluetooth (ordinals 3 and 19), bit 3 Spotify is clear
        assertTrue(node.capability.DMP);
        assertTrue(node.capability.Bluetooth);
        assertFalse(node.capability.Spotify);
        // headers after the blank line are not read
        assertEquals("", node.tcpPort);
    }

    @Test
    public void missingHeadersGiveTheDefaults() {
        // The "not a header" line has no colon; it is skipped, and the State line after it is
        // still read.
        DdmsNode node = new DdmsNode("127.0.0.3", "NOTIFY * HTTP/1.1\r\nDeviceName: Bare\r\nnot a header\r\nState: M\r\n");
        assertEquals("Bare", node.name);
        assertEquals(LuciDefines.DdmsState.FREE, node.ddmsState);
        assertEquals(LuciDefines.AudioOutput.STEREO, node.audioOutput);
        assertEquals(LuciDefines.NetworkType.SA, node.networkType);
        // With no DDMSConcurrentSSID and no ZoneID, the id falls back to this address and port.
        assertEquals("239.255.255.251:3000", node.getDdmsId());
        assertEquals("2.4GHz", node.wifiBand);
        // Without SOURCE_LIST, capability stays null rather than holding a set of cleared flags.
        assertNull(node.capability);
    }
}
