/*
 * Android package names of music apps, plus Play Store URI prefixes that form a full market URI
 * once a package name or search query is appended.
 */
package com.renridor.playbacklib;

public interface NativeAppPackageName {
    String Qobus = "com.qobuz.music";
    String TuneIn = "tunein.player";
    String Deezer = "deezer.android.app";
    String Spotify = "com.spotify.music";
    String Tidal = "com.aspiro.tidal";
    String QQMusic = "com.tencent.qqmusic";
    String GooglePlayMusic = "com.google.android.music";

    String MarketSearchPrefix = "market://search?q=";
    String MarketDetailsPrefix = "market://details?id=";
    String GoogleLink = "http://g.co/cast/audioapps";
}
