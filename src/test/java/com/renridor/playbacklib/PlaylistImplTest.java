/*
 * Checks PlaylistImpl's play order and edits in each PlayShuffle mode, using Track items that are
 * told apart by reference and are prepared at once. In shuffle modes getCurrentNo and nextPlayable
 * follow the shuffled getDisplayPlaylist(), while getDisplayPlaylist(false) keeps the order items
 * were added in. The tests check that edits and mode changes keep the current item and both orders
 * in step.
 */
package com.renridor.playbacklib;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class PlaylistImplTest {

    /**
     * Equality is by reference: sameAs compares identity and equals is not overridden, so two
     * Tracks with the same key are different items.
     */
    static class Track implements IPlayable {
        final String key;
        Track(String key) { this.key = key; }
        public String getKey() { return key; }
        public String getMimeType() { return "audio/mpeg"; }
        public int getDuration() { return 60; }
        public String getDurationText() { return "00:01:00"; }
        public long getBitrate() { return 0; }
        public String getURI() { return "http://127.0.0.1/" + key; }
        public String getTitle() { return key; }
        public String getArtist() { return ""; }
        public String getAlbum() { return ""; }
        public String getAlbumArt() { return ""; }
        public String getMetaData() { return ""; }
        public String getDescription() { return ""; }
        public boolean isReady() { return true; }
        /**
         * Calls back at once, so a Track is ready without any loading.
         */
        public void prepare(IPlayablePrepareListener listener) { listener.onPrepared(); }
        public boolean sameAs(IPlayable playable) { return playable == this; }
        public String getOwnerKey() { return "test"; }
        public String toString() { return key; }
    }

    static List<IPlayable> tracks(String... keys) {
        List<IPlayable> list = new ArrayList<>();
        for (String key : keys) {
            list.add(new Track(key));
        }
        return list;
    }

    /**
     * Joins the keys with no separator, so single-letter keys read as one string such as "abxcd".
     */
    static String keys(List<IPlayable> list) {
        StringBuilder b = new StringBuilder();
        for (IPlayable p : list) {
            b.append(p.getKey());
        }
        return b.toString();
    }

    @Test
    public void normalOrderStopsAtTheEnds() {
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.NORMAL, tracks("a", "b"));
        playlist.append(tracks("c"));
        // In NORMAL, going back (first argument false) from the first item gives null instead of
        // wrapping to c.
        assertNull(playlist.nextPlayable(false, true));
        assertEquals("b", playlist.nextPlayable(true, true).getKey());
        // getNext only looks ahead: b stays current, so the next call also returns c.
        assertEquals("c", playlist.getNext().getKey());
        assertEquals("c", playlist.nextPlayable(true, true).getKey());
        // Past the end it returns null and leaves c current.
        assertNull(playlist.nextPlayable(true, true));
        assertEquals("c", playlist.currentPlayable().getKey());
    }

    @Test
    public void editsKeepTheCurrentItem() {
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.NORMAL, tracks("a", "b", "c", "d"));
        playlist.setCurrentNo(1);
        // The insert goes right after the current item b, at index 2, ahead of c.
        playlist.insertNextPlayable(tracks("x"));
        assertEquals("abxcd", keys(playlist.getPlaylist()));
        assertEquals("x", playlist.getNext().getKey());

        // Indexes are positions at the time of the call: a at 0 goes to 4, giving bxcda, and b
        // stays current though its index drops from 1 to 0.
        playlist.move(0, 4); // a to the end
        assertEquals("bxcda", keys(playlist.getPlaylist()));
        assertEquals("b", playlist.currentPlayable().getKey());
        playlist.move(3, 0); // d before the current item
        assertEquals("dbxca", keys(playlist.getPlaylist()));
        assertEquals("b", playlist.currentPlayable().getKey());

        // Removing d, before the current item, shifts b back to index 0 without changing it.
        playlist.remove(0);
        assertEquals("b", playlist.currentPlayable().getKey());
        playlist.remove(0); // the current item itself: the next one takes its place
        assertEquals("x", playlist.currentPlayable().getKey());
        // An index past the end, 7 of 3 items, is ignored and leaves the list as it was.
        playlist.remove(7);
        assertEquals("xca", keys(playlist.getPlaylist()));
    }

    @Test
    public void repeatModesWrapAround() {
        PlaylistImpl all = new PlaylistImpl(PlayShuffle.REPEAT_ALL, tracks("a", "b", "c"));
        // REPEAT_ALL wraps both ways: back from a gives the last item c, and forward from c gives
        // a.
        assertEquals("c", all.nextPlayable(false, true).getKey());
        assertEquals("a", all.nextPlayable(true, true).getKey());

        PlaylistImpl one = new PlaylistImpl(PlayShuffle.REPEAT_ONE, tracks("a", "b", "c"));
        // In REPEAT_ONE a call with the second argument false returns the current item again; with
        // true it moves on.
        assertEquals("a", one.nextPlayable(true, false).getKey());
        assertEquals("b", one.nextPlayable(true, true).getKey());
        assertEquals("a", one.nextPlayable(false, true).getKey());
        // Back from a wraps to c, as in REPEAT_ALL.
        assertEquals("c", one.nextPlayable(false, true).getKey());
    }

    @Test
    public void shuffleModesPlayEachItemOnceInTheirOwnOrder() {
        List<IPlayable> items = tracks("a", "b", "c", "d", "e", "f", "g", "h");
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.SHUFFLE, items);
        // Starting in shuffle leaves the first item of the given list current.
        assertSame(items.get(0), playlist.currentPlayable());
        HashSet<IPlayable> played = new HashSet<>(Arrays.asList(playlist.currentPlayable()));
        IPlayable next;
        while ((next = playlist.nextPlayable(true, true)) != null) {
            played.add(next);
            // In shuffle, getCurrentNo indexes the shuffled list, and getDisplayIndex(false) gives
            // the index that getPlayable takes for the same item.
            assertEquals(playlist.getDisplayPlaylist().get(playlist.getCurrentNo()), next);
            assertSame(next, playlist.getPlayable(playlist.getDisplayIndex(false)));
        }
        // The loop ends on null, so SHUFFLE stops after the last shuffled item, and the set shows
        // each of the eight came once.
        assertEquals(8, played.size());
        assertEquals("abcdefgh", keys(playlist.getDisplayPlaylist(false)));
        // before the first item it stays on the first
        playlist.setCurrentNo(items.indexOf(playlist.getDisplayPlaylist().get(0)));
        assertEquals(0, playlist.getCurrentNo());
        assertSame(playlist.getDisplayPlaylist().get(0), playlist.nextPlayable(false, true));

        PlaylistImpl all = new PlaylistImpl(PlayShuffle.SHUFFLE_ALL, items);
        // SHUFFLE_ALL wraps back from the first shuffled item to the eighth, display index 7.
        assertSame(all.getDisplayPlaylist().get(7), all.nextPlayable(false, true));
        PlaylistImpl one = new PlaylistImpl(PlayShuffle.SHUFFLE_ONE, items);
        // SHUFFLE_ONE repeats like REPEAT_ONE but steps along the shuffled order.
        assertSame(one.currentPlayable(), one.nextPlayable(true, false));
        assertSame(one.getDisplayPlaylist().get(1), one.nextPlayable(true, true));
    }

    @Test
    public void changingTheModeKeepsTheCurrentItem() {
        List<IPlayable> items = tracks("a", "b", "c", "d", "e", "f");
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.NORMAL, items);
        playlist.setCurrentNo(3);
        // Shuffling from d at index 3 still plays d, with unshuffled display index 3; leaving
        // shuffle restores current number 3.
        playlist.setPlayShuffle(PlayShuffle.SHUFFLE_ALL);
        assertSame(items.get(3), playlist.currentPlayable());
        assertEquals(3, playlist.getDisplayIndex(false));
        playlist.setPlayShuffle(PlayShuffle.REPEAT_ONE);
        assertEquals(3, playlist.getCurrentNo());
        assertSame(items.get(3), playlist.currentPlayable());
    }

    @Test
    public void shuffleEditsKeepTheListsInStep() {
        List<IPlayable> items = tracks("a", "b", "c", "d", "e", "f");
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.SHUFFLE_ALL, items);
        playlist.nextPlayable(true, true);
        playlist.nextPlayable(true, true);
        IPlayable playing = playlist.currentPlayable();
        playlist.append(tracks("g"));
        // Appending during shuffle leaves the current item unchanged.
        assertSame(playing, playlist.currentPlayable());

        // Picks an item that is not playing: index 0, or 1 when the first item is the one playing.
        IPlayable removed = playlist.getPlayable(playing == items.get(0) ? 1 : 0);
        playlist.remove(items.indexOf(removed));
        // Seven items after appending g, less the removed one, leave six in the shuffled list.
        assertEquals(6, playlist.getDisplayPlaylist().size());
        // Twelve steps in SHUFFLE_ALL wrap past the six remaining items, more than a full pass,
        // and none may return the removed one.
        for (int i = 0; i < 12; i++) {
            assertNotEquals(removed, playlist.nextPlayable(true, true));
        }

        playlist.clear();
        playlist.append(tracks("x", "y", "z"));
        // After clear, appending fills both lists but selects no current item.
        assertNull(playlist.currentPlayable());
        assertEquals(3, playlist.getDisplayPlaylist().size());
    }

    @Test
    public void shuffleMoveAndInsertNextKeepTheCurrentItem() {
        PlaylistImpl playlist = new PlaylistImpl(PlayShuffle.SHUFFLE_ALL, tracks("a", "b", "c", "d", "e", "f", "g", "h"));
        IPlayable playing = playlist.currentPlayable();
        playlist.move(0, 5);
        assertSame(playing, playlist.currentPlayable());
        playlist.insertNextPlayable(tracks("x", "y"));
        assertSame(playing, playlist.currentPlayable());
        List<IPlayable> order = playlist.getPlaylist();
        // The inserted items follow the current one in the stored order, and the next two calls
        // show they follow it in the shuffled order too.
        assertEquals("x", order.get(order.indexOf(playing) + 1).getKey());
        assertEquals("x", playlist.nextPlayable(true, true).getKey());
        assertEquals("y", playlist.nextPlayable(true, true).getKey());

        playlist.clear();
        // With nothing left, the display index is -1.
        assertEquals(-1, playlist.getDisplayIndex(false));
        PlaylistImpl empty = new PlaylistImpl();
        // Unlike append after clear, inserting into an empty playlist makes the first inserted
        // item current.
        empty.insertNextPlayable(tracks("x"));
        assertEquals("x", empty.currentPlayable().getKey());
    }

    @Test
    public void simpleShuffleButtonCyclesThreeModes() {
        PlayShuffle mode = PlayShuffle.NORMAL;
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // getNextSimply cycles REPEAT_ALL, REPEAT_ONE and SHUFFLE_ALL, so NORMAL is left on
            // the first press and not reached again.
            mode = PlayShuffle.getNextSimply(mode);
            seen.append(mode).append(' ');
        }
        assertEquals("REPEAT_ALL REPEAT_ONE SHUFFLE_ALL REPEAT_ALL ", seen.toString());
        // getNext takes a flag: REPEAT_ONE with true goes to SHUFFLE_ONE, and SHUFFLE_ONE with
        // false goes to SHUFFLE.
        assertEquals(PlayShuffle.SHUFFLE_ONE, PlayShuffle.getNext(PlayShuffle.REPEAT_ONE, true));
        assertEquals(PlayShuffle.SHUFFLE, PlayShuffle.getNext(PlayShuffle.SHUFFLE_ONE, false));
    }
}
