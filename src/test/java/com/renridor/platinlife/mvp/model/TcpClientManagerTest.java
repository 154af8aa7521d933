package com.renridor.platinlife.mvp.model;

import android.app.Application;

import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.socketlib.TcpClient;

import standin.Speaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.renridor.librecontroller.lssdp.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The OS440 amplifier's MCU (EQ, input, channel mode, standby) through TcpClientManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpClientManagerTest {

    /** The last value of each kind the manager reported; -1 for none yet. */
    static class Os440 implements TcpClientManager.Os440TcpListener {
        int treble = -1, bass = -1, source = -1, channel = -1, standby = -1, sleepPrompts;
        boolean sourceSet;

        /**
         * Keeps the second byte of the report, which the test compares with the level it set, e.g.
         * 14 after setTreble(client, 14).
         */
        public void getTreble(byte[] trebles) { treble = trebles[1]; }
        public void getBass(byte[] bass) { this.bass = bass[1]; }
        public void getSource(int channel) { source = channel; }
        public void getChannel(byte channel) { this.channel = channel; }
        public void getstandBy(byte standby) { this.standby = standby; }
        public void setResult(boolean result) { sourceSet = result; }
        public void sleepmode() { sleepPrompts++; }
    }

    @After
    public void tearDown() {
        // The manager is one shared instance, so the listener is unbound here or it would outlive
        // this test.
        TcpClientManager.getINstance().unBindLinster();
        StandIns.stopAll();
    }

    @Test
    public void eqInputChannelAndStandbyAreReadAndSet() throws Exception {
        // standby=2 is the state the amplifier reports first: the await below expects
        // os440.standby == 2 with manager.sleep true, and 1 once woken.
        Speaker speaker = StandIns.start("127.0.0.2", "model=MSE AUDIO OS440", "standby=2");
        TcpClientManager manager = TcpClientManager.getINstance();
        StandIns.discover();
        final Os440 os440 = new Os440();
        // The listener is set before connectTcp so the values reported on connecting reach os440.
        manager.setOs440TcpListener(os440);
        manager.connectTcp();
        await("the first values", () -> os440.standby == 2 && os440.channel == 0 && os440.treble == 10
                && os440.bass == 10 && os440.source == 0);
        assertTrue(manager.sleep);
        TcpClient client = manager.getTcpclient("127.0.0.2");

        // asleep, a setting first brings the wake prompt
        manager.setTreble(client, 14);
        // Checked without waiting, so the prompt is counted during the setTreble call itself.
        assertEquals(1, os440.sleepPrompts);
        manager.setStandBy(client, true);
        await("awake", () -> os440.standby == 1);
        assertFalse(manager.sleep);

        manager.setTreble(client, 14);
        manager.setBass(client, 6);
        // Channel mode 2 is read back below as channel 1, so the number set and the number
        // reported differ.
        manager.setChmode(client, 2);
        manager.setRCA(true, client);
        // The input write is confirmed through setResult, so this waits for sourceSet before the
        // reads start.
        await("the input set", () -> os440.sourceSet);
        manager.getTreble(client);
        manager.getBass(client);
        manager.getChannel(client);
        manager.getSource(client);
        await("the values read back", () -> os440.treble == 14 && os440.bass == 6 && os440.channel == 1
                && os440.source == 1);

        // listening on without a handler, the client still sees the amplifier go
        client.listeningMessage(null, 0);
        // isConnected is polled, since the client sees the drop only some time after the speaker
        // stops.
        speaker.stop();
        await("the drop", () -> !client.isConnected());
    }
}
