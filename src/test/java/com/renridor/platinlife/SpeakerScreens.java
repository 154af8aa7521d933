package com.renridor.platinlife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.dms.MediaServer;
import com.renridor.dlnalib.dms.MediaServerTest;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.activity.sourcelist.SourceListActivity;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.service.UpnpService;
import com.renridor.platinlife.util.FirmwareHelper;
import com.renridor.playbacklib.PlayShuffle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the speaker screens as a user does, in the app as its host runs it, against stand-in
 * speakers (stubs/standin) that the app finds as it finds speakers.
 */
public abstract class SpeakerScreens {
    final PlatinLifeApplication app = (PlatinLifeApplication) RuntimeEnvironment.getApplication();
    /**
     * Every controller built, in opening order; tearDown destroys them newest first.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Screens paused and stopped by cover; tearDown destroys them without pausing them again.
     */
    final Set<Activity> covered = new HashSet<>();
    final StandIns.Events events = new StandIns.Events();
    Speaker master, slave, free;
    Activity sources;

    /**
     * The app's process-wide caches start empty, as in a new process. The host drops the main
     * looper's messages as a test ends, and EventBus's main-thread poster would then wait for its
     * own forever: it is emptied, so the screens of the next test hear the speakers.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        ((Handler) field(EventBus.getDefault(), "mainThreadPoster")).handleMessage(null);
        // Clients are keyed by address, and the speakers take the same addresses in every test.
        os440Clients().clear();
        ((Map<?, ?>) field(PlaybackManager.INSTANCE, "playbackMap")).clear();
        // Playback state and play mode go back to their start values.
        PlaybackManager.INSTANCE.currentPlayback = null;
        PlaybackManager.INSTANCE.currentPlayShuffle = PlayShuffle.REPEAT_ALL;
        // Null until the firmware catalogue loads again; tests await it before relying on it.
        FirmwareHelper.INSTANCE.northStartInfo = null;
    }

    /** TcpClientManager's clients of OS440 amplifiers, by address. */
    static Map<?, ?> os440Clients() throws ReflectiveOperationException {
        return (Map<?, ?>) field(TcpClientManager.getINstance(), "map");
    }

    @After
    public void tearDown() {
        // Newest screen first, as a stack of screens closes.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = opened.get(i);
            // Screens already ended by leave or by hand are skipped.
            if (!screen.get().isDestroyed()) {
                (covered.contains(screen.get()) ? screen : screen.pause().stop()).destroy();
            }
        }
        events.close();
        stopUpnpServices();
        MediaServer.dispose();
        TcpClientManager.getINstance().unBindLinster();
        StandIns.stopAll();
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class: a field declared in a superclass
        // fails with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A master with its slave (scene Kitchen) and a free speaker, found by the app. */
    void speakers(String... freeOptions) throws Exception {
        master = StandIns.start("127.0.0.2", "name=Kitchen", "state=M", "ddms=Home");
        slave = StandIns.start("127.0.0.3", "name=Patio", "state=S", "ddms=Home");
        List<String> options = new ArrayList<>(Arrays.asList(freeOptions));
        // name=Den goes after the caller's options.
        options.add("name=Den");
        free = StandIns.start("127.0.0.4", options.toArray(new String[0]));
        StandIns.discover();
    }

    /**
     * The app as the launcher leaves it: the UPnP service it started, the source list it opened, and
     * the device list that the source list opens at once.
     */
    Activity start() throws Exception {
        // Storage permission is granted before the service and screens start.
        shadowOf(app).grantPermissions(ScreensTest.STORAGE);
        runUpnpService(new Intent(app, UpnpService.class));
        sources = open(new Intent(app, SourceListActivity.class));
        Activity devices = next(sources);
        cover(sources);
        return devices;
    }

    /**
     * Static because runUpnpService is static; stopUpnpServices empties it after each test.
     */
    static final List<HsUpnpHandler> upnps = new ArrayList<>();

    /** The stacks of the services run go with the test, or they would keep their addresses. */
    static void stopUpnpServices() {
        for (HsUpnpHandler upnp : upnps) upnp.getControlPoint().getUpnpService().shutdown();
        upnps.clear();
    }

    /** The host runs the service the launcher started, and hands its binder to those who bind it. */
    static HsUpnpHandler runUpnpService(Intent started) throws Exception {
        // Only UpnpService's intent is accepted.
        assertEquals(UpnpService.class.getName(), started.getComponent().getClassName());
        MediaServerTest.MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaServerTest.MediaStoreProvider.class, "media");
        for (String title : new String[]{"Blue", "Green", "Red"}) { // three 2 s tracks on the phone
            // Each track lasts 2000 ms, is 1000 bytes, and shares one artist and album.
            mediaStore.db.execSQL("INSERT INTO audio (title, is_music, mime_type, duration, _size, _display_name, artist_id, artist,"
                    + " album_id, album, _data) VALUES (?, 1, 'audio/mpeg', 2000, 1000, ?, 1, 'Ann', 1, 'Tides', ?)",
                    new Object[]{title, title + ".mp3", "/sdcard/Music/" + title + ".mp3"});
        }
        // The service is created and bound by hand; the binder is registered so the app's
        // bindService calls receive it.
        IBinder binder = Robolectric.buildService(UpnpService.class, started).create().get().onBind(started);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started.getComponent(), binder);
        // The binder is itself the HsUpnpHandler.
        HsUpnpHandler handler = (HsUpnpHandler) binder;
        upnps.add(handler);
        // Waits up to 100 × 50 ms = 5 s for the local device, and returns either way.
        for (int i = 0; i < 100 && handler.getDeviceHandler().getLocal().isEmpty(); i++) Thread.sleep(50);
        return handler;
    }

    @SuppressWarnings("unchecked")
    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume.
        ActivityController<?> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return (Activity) controller.get();
    }

    /** The screen that from has just started. */
    Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started screen is opened
        // once; with none started this fails.
        return open(shadowOf(from).getNextStartedActivity());
    }

    ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) return controller;
        }
        // Only screens opened through open or next are known.
        throw new AssertionError(activity + " was not opened");
    }

    /** Another screen opened on top of it. */
    void cover(Activity activity) {
        controller(activity).pause().stop();
        covered.add(activity);
    }

    /** Back on it. */
    void uncover(Activity activity) {
        // restart then resume, as a screen is called when the one on top closes.
        controller(activity).restart().resume();
        covered.remove(activity);
    }

    /** Closed with its back button. */
    void leave(Activity activity) {
        click(activity.findViewById(R.id.btnTitleBarLeft));
        // The back button's finish does not run the lifecycle here, so it is ended by hand;
        // tearDown then skips it.
        controller(activity).pause().stop().destroy();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(); // the bound clicks wait for the looper before the next one
    }

    /** Presses a button of the dialog on show. */
    static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both AlertDialog classes are in use, and getButton is not shared between them.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            click(((android.support.v7.app.AlertDialog) dialog).getButton(button));
        } else {
            click(((android.app.AlertDialog) dialog).getButton(button));
        }
    }

    /** Drags a seek bar to progress, as a finger does. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Start, change with fromUser true, then stop: the listener sees a finger's drag in its
        // order.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list's rows, laid out tall enough for all of them. */
    static List<View> rows(RecyclerView list) {
        // Pending main-looper work runs first so the adapter's updates are laid out.
        ShadowLooper.idleMainLooper();
        // 4000 pixels tall so every row is laid out; a list whose rows don't all fit fails the
        // count check, so long lists are checked by item count instead.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    /** The text of each row that has some: headers, device names, titles, scene titles. */
    static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            // A row adds one entry for each of these views it has; rows with none add nothing.
            for (int id : new int[]{R.id.txtHeaderTitle, R.id.txtDeviceName, R.id.txtTitle, R.id.txtSceneTitle}) {
                if (row.findViewById(id) != null) shown.add(text(row, id));
            }
        }
        return shown;
    }

    static List<String> shown(Activity activity, int list) {
        return shown((RecyclerView) activity.findViewById(list));
    }

    /** The row that shows name. */
    static View row(Activity activity, int list, String name) {
        for (View row : rows((RecyclerView) activity.findViewById(list))) {
            // Headers are not matched; the first row showing the name wins.
            for (int id : new int[]{R.id.txtDeviceName, R.id.txtTitle, R.id.txtSceneTitle}) {
                if (row.findViewById(id) != null && text(row, id).equals(name)) return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** What the stand-in holds: a field, or an item of a map field (env, led). */
    static Object held(Speaker speaker, String field, String... item) {
        try {
            Object value = speaker.held(field);
            // With an item named, the field must hold a map.
            return item.length == 0 ? value : ((Map<?, ?>) value).get(item[0]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void awaitHeld(Speaker speaker, Object value, String field, String... item) {
        // Compared with equals, so the value's type must match what is held: 1 and "1" differ.
        StandIns.await(speaker.address + " holding " + field + " " + value, () -> value.equals(held(speaker, field, item)));
    }
}
