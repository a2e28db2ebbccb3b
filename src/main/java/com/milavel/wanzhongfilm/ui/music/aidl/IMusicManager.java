/*
 * Defines the binder contract for controlling a music player from another process: opening and
 * queueing tracks by id string, play and pause control, seeking, queue history and current-track
 * details. Stub is the receiving side: a service extends it, and onTransact reads each incoming
 * Parcel by its integer code, calls the matching abstract method and writes the result back. Proxy
 * is the calling side: each method packs its arguments in a fixed order, sends them under the same
 * code and unpacks the reply, so both sides must agree on code, order and type for every method.
 * asInterface chooses between the local Stub and a new Proxy, and a fallback set through
 * setDefaultImpl can answer calls the remote side reports as unhandled. Default is an
 * implementation whose methods do nothing and whose getters return null, zero or false.
 */
package com.milavel.wanzhongfilm.ui.music.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * Every method declares RemoteException because a caller holding a Proxy is talking to another
 * process; a caller holding the local Stub reaches the implementation directly. The order of
 * declarations here has no effect on the wire: the number each method travels under is set by the
 * integer literals in Stub.onTransact and in each Proxy method.
 */
public interface IMusicManager extends IInterface {
    /**
     * Sent under code 1 as a single string after the interface token; Parcel carries a null string
     * through as null, so a null path reaches the implementation unchanged.
     */
    void openFile(String path) throws RemoteException;

    /**
     * Code 2. The map goes on the wire first, then the id array, then start; map values must be
     * types Parcel.writeMap can encode, and across processes the receiver gets a HashMap whatever
     * Map type was sent.
     */
    void open(Map playinfos, String[] audioIds, int start) throws RemoteException;

    /**
     * Codes 3, 4 and 5 for stop, pause and play carry nothing but the interface token, so their
     * requests differ only in the transaction code.
     */
    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    /**
     * Code 6; the flag crosses as an int, 1 for true and 0 for false, and the receiver treats any
     * non-zero value as true.
     */
    void prev(boolean forcePrevious) throws RemoteException;

    /**
     * Code 7, a token-only request like stop, pause and play.
     */
    void next() throws RemoteException;

    /**
     * Code 8. Unlike open, the id array is written before the map and action comes last; the two
     * methods carry the same kinds of data in different orders, so any change to either layout has
     * to be made in both the Proxy method and its onTransact case.
     */
    void enqueue(String[] audioIds, Map playinfos, int action) throws RemoteException;

    /**
     * Code 9; across processes the map comes back as a HashMap rebuilt with the Proxy's class
     * loader, and Default returns null, so callers should be ready for null.
     */
    Map getPlayinfos() throws RemoteException;

    /**
     * Code 10; neither the Proxy method nor onTransact checks the index, so any bounds rule
     * belongs to the class implementing this interface.
     */
    void setQueuePosition(int index) throws RemoteException;

    /**
     * Codes 11 and 12 each send one int, which this contract passes through unchanged to the
     * implementation.
     */
    void setShuffleMode(int shufflemode) throws RemoteException;

    void setRepeatMode(int repeatmode) throws RemoteException;

    /**
     * Code 13; from is written before to and read back in that order, so swapping the two writes
     * in only one place would reverse every move.
     */
    void moveQueueItem(int from, int to) throws RemoteException;

    /**
     * Codes 14 and 15 are token-only requests with no reply value.
     */
    void refresh() throws RemoteException;

    void playlistChanged() throws RemoteException;

    /**
     * Code 16; after the exception header the reply holds the int 1 or 0.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Code 17; the array is written with its length, so a null array and an empty array stay
     * distinct across the call.
     */
    String[] getQueue() throws RemoteException;

    /**
     * Code 18 sends one int and gets back one string, which may be null.
     */
    String getQueueItemAtPosition(int position) throws RemoteException;

    /**
     * Codes 19 and 20 send nothing beyond the token and return one int each.
     */
    int getQueueSize() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    /**
     * Code 21 sends the index as an int and returns an int.
     */
    int getQueueHistoryPosition(int index) throws RemoteException;

    /**
     * Code 22, token only, one int back.
     */
    int getQueueHistorySize() throws RemoteException;

    /**
     * Code 23; like the string queue, a null int array stays null and an empty one stays empty.
     */
    int[] getQueueHistoryList() throws RemoteException;

    /**
     * Codes 24 and 25 return 64-bit values, written with writeLong and read with readLong.
     */
    long duration() throws RemoteException;

    long position() throws RemoteException;

    /**
     * Code 26 returns a 32-bit int, while position at code 25 returns a long; the two travel with
     * different widths.
     */
    int secondPosition() throws RemoteException;

    /**
     * Code 27 sends the target as a long and receives a long back.
     */
    long seek(long position) throws RemoteException;

    /**
     * Code 28 sends one long and returns nothing.
     */
    void seekRelative(long deltaInMs) throws RemoteException;

    /**
     * Codes 29, 32 and 33 each return one string, null allowed.
     */
    String getAudioId() throws RemoteException;

    /**
     * Code 30; the reply carries a presence int before the track, 0 meaning null, so a null track
     * crosses the call without MusicTrack being asked to write itself.
     */
    MusicTrack getCurrentTrack() throws RemoteException;

    /**
     * Code 31; the index goes out first, and the reply uses the same presence-flag layout as
     * getCurrentTrack.
     */
    MusicTrack getTrack(int index) throws RemoteException;

    String getNextAudioId() throws RemoteException;

    String getPreviousAudioId() throws RemoteException;

    /**
     * Codes 34 and 35 return longs.
     */
    long getArtistId() throws RemoteException;

    long getAlbumId() throws RemoteException;

    /**
     * Codes 36, 37 and 38 return one string each.
     */
    String getArtistName() throws RemoteException;

    String getTrackName() throws RemoteException;

    String getPhoto() throws RemoteException;

    /**
     * Code 39; the boolean comes back as int 1 or 0.
     */
    boolean isTrackLocal() throws RemoteException;

    /**
     * Code 40 returns one string.
     */
    String getPath() throws RemoteException;

    /**
     * Code 41; first then last are sent as ints and an int is returned.
     */
    int removeTracks(int first, int last) throws RemoteException;

    /**
     * Code 42; the id string is sent and an int is returned.
     */
    int removeTrack(String id) throws RemoteException;

    /**
     * Code 43; the id string goes before the position int, and the reply is a boolean encoded as 1
     * or 0.
     */
    boolean removeTrackAtPosition(String id, int position) throws RemoteException;

    /**
     * Codes 44, 45 and 46 are token-only requests returning one int each.
     */
    int getRepeatMode() throws RemoteException;

    int getMediaMountedCount() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    /**
     * Code 47; the flag crosses as int 1 or 0.
     */
    void setLockscreenAlbumArt(boolean enabled) throws RemoteException;

    /**
     * Code 48, a token-only request with no reply value.
     */
    void exit() throws RemoteException;

    /**
     * Code 49; one int is sent and nothing is returned.
     */
    void timing(int time) throws RemoteException;

    /**
     * Receiving-side base class: a service extends it and supplies the 49 interface methods, and
     * the Binder machinery calls onTransact for each request that arrives. Because it is a Binder,
     * an instance can itself be handed to clients as the IBinder they connect through.
     */
    abstract class Stub extends Binder implements IMusicManager {
        /**
         * Every proxy call writes this value as its interface token and every onTransact case
         * checks it with enforceInterface; the same text is also written out as a literal
         * throughout the class, so changing the descriptor means changing every copy at once.
         */
        private static final String DESCRIPTOR = "com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager";
        /**
         * These numbers match the literals used in the onTransact cases and in each Proxy transact
         * call; those literals are what actually go on the wire, so renumbering a method means
         * editing the case, the proxy call and this constant together.
         */
        static final int TRANSACTION_duration = 24;
        static final int TRANSACTION_enqueue = 8;
        static final int TRANSACTION_exit = 48;
        static final int TRANSACTION_getAlbumId = 35;
        static final int TRANSACTION_getArtistId = 34;
        static final int TRANSACTION_getArtistName = 36;
        static final int TRANSACTION_getAudioId = 29;
        static final int TRANSACTION_getAudioSessionId = 46;
        static final int TRANSACTION_getCurrentTrack = 30;
        static final int TRANSACTION_getMediaMountedCount = 45;
        static final int TRANSACTION_getNextAudioId = 32;
        static final int TRANSACTION_getPath = 40;
        static final int TRANSACTION_getPhoto = 38;
        static final int TRANSACTION_getPlayinfos = 9;
        static final int TRANSACTION_getPreviousAudioId = 33;
        static final int TRANSACTION_getQueue = 17;
        static final int TRANSACTION_getQueueHistoryList = 23;
        static final int TRANSACTION_getQueueHistoryPosition = 21;
        static final int TRANSACTION_getQueueHistorySize = 22;
        static final int TRANSACTION_getQueueItemAtPosition = 18;
        static final int TRANSACTION_getQueuePosition = 20;
        static final int TRANSACTION_getQueueSize = 19;
        static final int TRANSACTION_getRepeatMode = 44;
        static final int TRANSACTION_getTrack = 31;
        static final int TRANSACTION_getTrackName = 37;
        static final int TRANSACTION_isPlaying = 16;
        static final int TRANSACTION_isTrackLocal = 39;
        static final int TRANSACTION_moveQueueItem = 13;
        static final int TRANSACTION_next = 7;
        static final int TRANSACTION_open = 2;
        static final int TRANSACTION_openFile = 1;
        static final int TRANSACTION_pause = 4;
        static final int TRANSACTION_play = 5;
        static final int TRANSACTION_playlistChanged = 15;
        static final int TRANSACTION_position = 25;
        static final int TRANSACTION_prev = 6;
        static final int TRANSACTION_refresh = 14;
        static final int TRANSACTION_removeTrack = 42;
        static final int TRANSACTION_removeTrackAtPosition = 43;
        static final int TRANSACTION_removeTracks = 41;
        static final int TRANSACTION_secondPosition = 26;
        static final int TRANSACTION_seek = 27;
        static final int TRANSACTION_seekRelative = 28;
        static final int TRANSACTION_setLockscreenAlbumArt = 47;
        static final int TRANSACTION_setQueuePosition = 10;
        static final int TRANSACTION_setRepeatMode = 12;
        static final int TRANSACTION_setShuffleMode = 11;
        static final int TRANSACTION_stop = 3;
        static final int TRANSACTION_timing = 49;

        /**
         * attachInterface ties this object to the descriptor so that queryLocalInterface in
         * asInterface can hand this same object back to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
        }

        /**
         * Null in gives null out. If the binder belongs to this process and was attached under the
         * same descriptor, the object itself is returned and calls go straight to it without any
         * Parcel; otherwise a new Proxy wraps the binder, one per call to this method.
         */
        public static IMusicManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                // The instanceof test keeps a local interface attached under this descriptor but
                // of another type from being cast.
                return (IMusicManager)(iin != null && iin instanceof IMusicManager ? (IMusicManager)iin : new Proxy(obj));
            }
        }

        /**
         * The Stub is its own binder, so returning this hands out the object that onTransact runs
         * on.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs once per incoming request, on a binder thread when the caller is in another
         * process. Each case checks the token, reads arguments in exactly the order the matching
         * Proxy method wrote them, calls the implementation, then writes the no-exception header
         * followed by any result. Returning true marks the code as handled; an exception thrown by
         * the implementation leaves this method before writeNoException runs.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are shared across cases only to hold one value at a time; no case
            // relies on a value left behind by another.
            MusicTrack track;
            String text;
            String[] ids;
            int intValue;
            boolean flag;
            long longValue;
            // Codes 1 to 49 all follow the same steps of check, read, call and reply; only the
            // argument and result handling differs between cases.
            switch(code) {
                case 1:
                    // enforceInterface throws SecurityException when the request's token does not
                    // match the descriptor, so a request written for another interface never
                    // reaches openFile.
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    String filePath = data.readString();
                    this.openFile(filePath);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // Map values are read with the runtime class loader of this object, which is
                    // the subclass's loader, so any value class that loader can see can be rebuilt
                    // here.
                    Map openInfos = data.readHashMap(this.getClass().getClassLoader());
                    // Read after the map and before start, mirroring Proxy.open; a request built
                    // from a map, the ids a and b, and start 1 arrives as openInfos, an ids array
                    // of length 2, and intValue 1.
                    ids = data.createStringArray();
                    intValue = data.readInt();
                    this.open(openInfos, ids, intValue);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.stop();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.pause();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.play();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // Any non-zero int becomes true, so the Proxy's 1 and 0 map back to true and
                    // false.
                    flag = data.readInt() != 0;
                    this.prev(flag);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.next();
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // Here the array is read first and the map second, the reverse of case 2,
                    // because Proxy.enqueue writes them in that order.
                    ids = data.createStringArray();
                    Map enqueueInfos = data.readHashMap(this.getClass().getClassLoader());
                    intValue = data.readInt();
                    this.enqueue(ids, enqueueInfos, intValue);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // The implementation runs before writeNoException, so a throw from
                    // getPlayinfos leaves neither the header nor a map in the reply.
                    Map playinfos = this.getPlayinfos();
                    reply.writeNoException();
                    // writeMap accepts null and marks it, so a null result from the implementation
                    // reaches the caller as null.
                    reply.writeMap(playinfos);
                    return true;
                case 10:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = data.readInt();
                    this.setQueuePosition(intValue);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = data.readInt();
                    this.setShuffleMode(intValue);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = data.readInt();
                    this.setRepeatMode(intValue);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // from is read before to, the order Proxy.moveQueueItem writes them; a call
                    // moving item 2 to 5 arrives as from 2 and to 5.
                    int from = data.readInt();
                    int to = data.readInt();
                    this.moveQueueItem(from, to);
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.refresh();
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.playlistChanged();
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    flag = this.isPlaying();
                    reply.writeNoException();
                    // true goes out as 1 and false as 0, the form the Proxy turns back into a
                    // boolean with a non-zero test.
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case 17:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    String[] queue = this.getQueue();
                    reply.writeNoException();
                    // writeStringArray records the length, or a marker for null, so
                    // createStringArray on the calling side returns null or an array of the same
                    // length.
                    reply.writeStringArray(queue);
                    return true;
                case 18:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = data.readInt();
                    text = this.getQueueItemAtPosition(intValue);
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 19:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getQueueSize();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 20:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getQueuePosition();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 21:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // The same local holds the argument first and the result afterwards; the
                    // argument is no longer needed once the call returns.
                    intValue = data.readInt();
                    intValue = this.getQueueHistoryPosition(intValue);
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 22:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getQueueHistorySize();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 23:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    int[] history = this.getQueueHistoryList();
                    reply.writeNoException();
                    // A null history list is written as a null marker rather than an empty array,
                    // and the Proxy reads it back as null.
                    reply.writeIntArray(history);
                    return true;
                case 24:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    longValue = this.duration();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 25:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    longValue = this.position();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 26:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.secondPosition();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 27:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // The target position is read as a long, matching the writeLong in Proxy.seek,
                    // and the long the implementation returns is sent back.
                    long seekTarget = data.readLong();
                    longValue = this.seek(seekTarget);
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 28:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    longValue = data.readLong();
                    this.seekRelative(longValue);
                    reply.writeNoException();
                    return true;
                case 29:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    String audioId = this.getAudioId();
                    reply.writeNoException();
                    reply.writeString(audioId);
                    return true;
                case 30:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    track = this.getCurrentTrack();
                    reply.writeNoException();
                    // A presence int precedes the track: 1 followed by the track's own fields, or
                    // 0 and nothing else, which the Proxy reads back as null.
                    if (track != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells MusicTrack it is being written as a
                        // method result; what it does with that flag is up to
                        // MusicTrack.writeToParcel.
                        track.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 31:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = data.readInt();
                    // The index is read before the call, and the reply then uses the same
                    // presence-flag layout as case 30.
                    track = this.getTrack(intValue);
                    reply.writeNoException();
                    if (track != null) {
                        reply.writeInt(1);
                        track.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 32:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getNextAudioId();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 33:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getPreviousAudioId();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 34:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    longValue = this.getArtistId();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 35:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    longValue = this.getAlbumId();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 36:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getArtistName();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 37:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getTrackName();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 38:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getPhoto();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 39:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    flag = this.isTrackLocal();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case 40:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    text = this.getPath();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case 41:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    int first = data.readInt();
                    int last = data.readInt();
                    intValue = this.removeTracks(first, last);
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 42:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    String trackId = data.readString();
                    intValue = this.removeTrack(trackId);
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 43:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // text holds the id and intValue the position, read in the order
                    // Proxy.removeTrackAtPosition writes them.
                    text = data.readString();
                    intValue = data.readInt();
                    boolean removed = this.removeTrackAtPosition(text, intValue);
                    reply.writeNoException();
                    // The boolean result goes out as 1 or 0, decoded by the Proxy with a non-zero
                    // test.
                    reply.writeInt(removed ? 1 : 0);
                    return true;
                case 44:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getRepeatMode();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 45:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getMediaMountedCount();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 46:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    intValue = this.getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(intValue);
                    return true;
                case 47:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // Same int-to-boolean decoding as case 6, so a sent 1 enables and 0 disables.
                    flag = data.readInt() != 0;
                    this.setLockscreenAlbumArt(flag);
                    reply.writeNoException();
                    return true;
                case 48:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    this.exit();
                    reply.writeNoException();
                    return true;
                case 49:
                    data.enforceInterface("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    // The int is passed straight to timing; nothing is written after the header.
                    intValue = data.readInt();
                    this.timing(intValue);
                    reply.writeNoException();
                    return true;
                // The only case answered without enforceInterface: the reply is just the
                // descriptor string, with no exception header, letting a caller ask which
                // interface this binder implements.
                case 1598968902:
                    reply.writeString("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    return true;
                default:
                    // Codes outside this switch go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest, so the request counts
                    // as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the fallback that every Proxy turns to when a transaction comes back unhandled.
         * A null impl returns false and changes nothing; the first non-null impl is stored and
         * returns true; any later call, null or not, throws IllegalStateException because the slot
         * is already filled.
         */
        public static boolean setDefaultImpl(IMusicManager impl) {
            if (com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the fallback or null; every Proxy method reads it at call time, so a fallback
         * installed later still applies to proxies created earlier.
         */
        public static IMusicManager getDefaultImpl() {
            return com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IMusicManager {
            /**
             * Static, so one fallback is shared by every Proxy; it is written by setDefaultImpl
             * and read through getDefaultImpl on each call.
             */
            public static IMusicManager sDefaultImpl;
            /**
             * The binder every call is sent through; it is set once in the constructor and never
             * replaced.
             */
            private IBinder mRemote;

            /**
             * Takes the remote binder as given; asInterface is the place that decides a Proxy is
             * needed.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this wrapper, so the binder can be passed on
             * or wrapped again elsewhere.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the descriptor that every call here writes as its token.
             */
            public String getInterfaceDescriptor() {
                return "com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager";
            }

            /**
             * The path is the only argument after the token, matching the single readString in
             * case 1.
             */
            public void openFile(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeString(path);
                    // Flag 0 makes this a blocking two-way call: transact returns only after the
                    // remote onTransact has filled reply, so a call from a UI thread waits on the
                    // service.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    // When the remote side reports code 1 as unhandled and a fallback is
                    // installed, the fallback receives the same path and the reply is never read.
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().openFile(path);
                        return;
                    }

                    // readException consumes the header written by writeNoException and rethrows
                    // an exception the remote side recorded in its place; without it such an error
                    // would pass unseen.
                    reply.readException();
                } finally {
                    // Recycling returns both Parcels to the pool; finally makes this happen on
                    // normal return, on the fallback path, and when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Writes map, array and start in the order case 2 reads them; changing the order on
             * one side alone would make the receiver read bytes as the wrong type.
             */
            public void open(Map playinfos, String[] audioIds, int start) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeMap(playinfos);
                    data.writeStringArray(audioIds);
                    data.writeInt(start);
                    boolean handled = this.mRemote.transact(2, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().open(playinfos, audioIds, start);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * stop, pause, play and next send only the token, so their request bodies are
             * identical and the code alone picks the action.
             */
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(3, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().stop();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(4, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().pause();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(5, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().play();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * The boolean is written as int 1 or 0, the form case 6 decodes.
             */
            public void prev(boolean forcePrevious) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(forcePrevious ? 1 : 0);
                    boolean handled = this.mRemote.transact(6, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().prev(forcePrevious);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void next() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(7, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().next();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Array before map, the reverse of open, matching the reads in case 8.
             */
            public void enqueue(String[] audioIds, Map playinfos, int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeStringArray(audioIds);
                    data.writeMap(playinfos);
                    data.writeInt(action);
                    boolean handled = this.mRemote.transact(8, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().enqueue(audioIds, playinfos, action);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Methods with a result test the other way round from void ones: the reply is read
             * when the call was handled or when no fallback exists, and only otherwise does the
             * fallback answer.
             */
            public Map getPlayinfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Map defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(9, data, reply, 0);
                    // With no fallback installed, this branch is taken even if the call went
                    // unhandled, so the reply is read either way.
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The map is rebuilt as a HashMap using the Proxy's class loader, so every
                        // value class in it must be reachable from that loader.
                        Map result = reply.readHashMap(this.getClass().getClassLoader());
                        return result;
                    }

                    // Reached only when the call was unhandled and a fallback exists; finally
                    // recycles both Parcels before this value is returned.
                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getPlayinfos();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * The index is sent as given; case 10 reads it back and passes it straight to the
             * implementation.
             */
            public void setQueuePosition(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(index);
                    boolean handled = this.mRemote.transact(10, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().setQueuePosition(index);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * One int after the token, read by case 11.
             */
            public void setShuffleMode(int shufflemode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(shufflemode);
                    boolean handled = this.mRemote.transact(11, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().setShuffleMode(shufflemode);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * One int after the token, read by case 12.
             */
            public void setRepeatMode(int repeatmode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(repeatmode);
                    boolean handled = this.mRemote.transact(12, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().setRepeatMode(repeatmode);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * from then to, the order case 13 reads them.
             */
            public void moveQueueItem(int from, int to) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(from);
                    data.writeInt(to);
                    boolean handled = this.mRemote.transact(13, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().moveQueueItem(from, to);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Token-only request under code 14; playlistChanged below follows the same shape under
             * code 15.
             */
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(14, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().refresh();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void playlistChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(15, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().playlistChanged();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * The reply int is turned back into a boolean with a non-zero test, the inverse of
             * case 16's 1 or 0.
             */
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(16, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int raw = reply.readInt();
                        boolean result = raw != 0;
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().isPlaying();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * createStringArray gives null when case 17 wrote a null array, and a new array of the
             * written length otherwise.
             */
            public String[] getQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(17, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String[] result = reply.createStringArray();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueue();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * The position goes out as an int and a possibly null string comes back.
             */
            public String getQueueItemAtPosition(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(position);
                    boolean handled = this.mRemote.transact(18, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueueItemAtPosition(position);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * getQueueSize and getQueuePosition read a single int after the header; with a
             * fallback in use they return its answer instead.
             */
            public int getQueueSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(19, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueueSize();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public int getQueuePosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(20, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueuePosition();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * The index is written before transact and the answer read after the header, matching
             * case 21.
             */
            public int getQueueHistoryPosition(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(index);
                    boolean handled = this.mRemote.transact(21, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueueHistoryPosition(index);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public int getQueueHistorySize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(22, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueueHistorySize();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * createIntArray returns null when case 23 wrote a null list.
             */
            public int[] getQueueHistoryList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int[] defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(23, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int[] result = reply.createIntArray();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getQueueHistoryList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * duration and position read a long after the header, matching the writeLong in cases
             * 24 and 25.
             */
            public long duration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(24, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().duration();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public long position() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(25, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().position();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * Unlike position, this reads an int, matching the writeInt in case 26.
             */
            public int secondPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(26, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().secondPosition();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * Sends the target as a long and returns the long the implementation reports, or the
             * fallback's answer when the call went unhandled.
             */
            public long seek(long position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeLong(position);
                    boolean handled = this.mRemote.transact(27, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().seek(position);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * Sends the delta as a long and reads only the exception header back.
             */
            public void seekRelative(long deltaInMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeLong(deltaInMs);
                    boolean handled = this.mRemote.transact(28, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().seekRelative(deltaInMs);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public String getAudioId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(29, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getAudioId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * result is typed Object so one variable serves both the reply path and the fallback
             * path before the final cast.
             */
            public MusicTrack getCurrentTrack() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(30, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The presence int written by case 30 decides between null and
                        // MusicTrack.CREATOR rebuilding the track from the rest of the reply;
                        // reading the track without consuming that int first would misread the
                        // reply.
                        result = reply.readInt() != 0 ? (MusicTrack)MusicTrack.CREATOR.createFromParcel(reply) : null;
                        return (MusicTrack)result;
                    }

                    // The fallback's track is returned as it comes, with no parceling involved.
                    result = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getCurrentTrack();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (MusicTrack)result;
            }

            /**
             * Writes the index, then reads the reply with the same presence-flag layout as
             * getCurrentTrack.
             */
            public MusicTrack getTrack(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(index);
                    boolean handled = this.mRemote.transact(31, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt() != 0 ? (MusicTrack)MusicTrack.CREATOR.createFromParcel(reply) : null;
                        return (MusicTrack)result;
                    }

                    result = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getTrack(index);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (MusicTrack)result;
            }

            public String getNextAudioId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(32, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getNextAudioId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public String getPreviousAudioId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(33, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getPreviousAudioId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public long getArtistId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(34, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getArtistId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public long getAlbumId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(35, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        long result = reply.readLong();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getAlbumId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public String getArtistName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(36, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getArtistName();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public String getTrackName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(37, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getTrackName();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public String getPhoto() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(38, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getPhoto();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * Same int-to-boolean decoding as isPlaying, for the reply of case 39.
             */
            public boolean isTrackLocal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(39, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int raw = reply.readInt();
                        boolean result = raw != 0;
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().isTrackLocal();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public String getPath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(40, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getPath();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * first then last, the order case 41 reads them; the int result follows the header.
             */
            public int removeTracks(int first, int last) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(first);
                    data.writeInt(last);
                    boolean handled = this.mRemote.transact(41, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().removeTracks(first, last);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * The id is written as a string, so a null id reaches case 42 as null.
             */
            public int removeTrack(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeString(id);
                    boolean handled = this.mRemote.transact(42, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().removeTrack(id);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * id before position, matching case 43, and the reply int is turned into a boolean
             * with a non-zero test.
             */
            public boolean removeTrackAtPosition(String id, int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeString(id);
                    data.writeInt(position);
                    boolean handled = this.mRemote.transact(43, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int raw = reply.readInt();
                        boolean result = raw != 0;
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().removeTrackAtPosition(id, position);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public int getRepeatMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(44, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getRepeatMode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public int getMediaMountedCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(45, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getMediaMountedCount();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            public int getAudioSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int defaultResult;
                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(46, data, reply, 0);
                    if (handled || com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        int result = reply.readInt();
                        return result;
                    }

                    defaultResult = com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().getAudioSessionId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return defaultResult;
            }

            /**
             * The flag goes out as int 1 or 0, decoded by case 47.
             */
            public void setLockscreenAlbumArt(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(enabled ? 1 : 0);
                    boolean handled = this.mRemote.transact(47, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().setLockscreenAlbumArt(enabled);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Token-only request under code 48 with no reply value beyond the header.
             */
            public void exit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    boolean handled = this.mRemote.transact(48, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().exit();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * The time is sent as one int, read by case 49.
             */
            public void timing(int time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager");
                    data.writeInt(time);
                    boolean handled = this.mRemote.transact(49, data, reply, 0);
                    if (!handled && com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl() != null) {
                        com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager.Stub.getDefaultImpl().timing(time);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Implements every method with no effect: void methods return at once, getters return null, 0
     * or false, and asBinder returns null, so it has no binder to hand out. Installed through
     * setDefaultImpl, these are the values a Proxy returns when a call goes unhandled.
     */
    class Default implements IMusicManager {
        @Override
        public void openFile(String path) throws RemoteException {

        }

        @Override
        public void open(Map playinfos, String[] audioIds, int start) throws RemoteException {

        }

        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public void pause() throws RemoteException {

        }

        @Override
        public void play() throws RemoteException {

        }

        @Override
        public void prev(boolean forcePrevious) throws RemoteException {

        }

        @Override
        public void next() throws RemoteException {

        }

        @Override
        public void enqueue(String[] audioIds, Map playinfos, int action) throws RemoteException {

        }

        @Override
        public Map getPlayinfos() throws RemoteException {
            // Null rather than an empty map, so code using this result must check for null.
            return null;
        }

        @Override
        public void setQueuePosition(int index) throws RemoteException {

        }

        @Override
        public void setShuffleMode(int shufflemode) throws RemoteException {

        }

        @Override
        public void setRepeatMode(int repeatmode) throws RemoteException {

        }

        @Override
        public void moveQueueItem(int from, int to) throws RemoteException {

        }

        @Override
        public void refresh() throws RemoteException {

        }

        @Override
        public void playlistChanged() throws RemoteException {

        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // false here looks the same as a remote reply of false.
            return false;
        }

        @Override
        public String[] getQueue() throws RemoteException {
            // Null rather than an empty array, the same as a remote null queue.
            return null;
        }

        @Override
        public String getQueueItemAtPosition(int position) throws RemoteException {
            return null;
        }

        @Override
        public int getQueueSize() throws RemoteException {
            return 0;
        }

        @Override
        public int getQueuePosition() throws RemoteException {
            // 0 here looks the same as a remote reply of position 0.
            return 0;
        }

        @Override
        public int getQueueHistoryPosition(int index) throws RemoteException {
            return 0;
        }

        @Override
        public int getQueueHistorySize() throws RemoteException {
            return 0;
        }

        @Override
        public int[] getQueueHistoryList() throws RemoteException {
            return null;
        }

        @Override
        public long duration() throws RemoteException {
            return 0;
        }

        @Override
        public long position() throws RemoteException {
            return 0;
        }

        @Override
        public int secondPosition() throws RemoteException {
            return 0;
        }

        @Override
        public long seek(long position) throws RemoteException {
            // The seek target is ignored and 0 is returned.
            return 0;
        }

        @Override
        public void seekRelative(long deltaInMs) throws RemoteException {

        }

        @Override
        public String getAudioId() throws RemoteException {
            return null;
        }

        @Override
        public MusicTrack getCurrentTrack() throws RemoteException {
            // Null, the same value a Proxy produces when the remote side writes a presence flag of
            // 0.
            return null;
        }

        @Override
        public MusicTrack getTrack(int index) throws RemoteException {
            return null;
        }

        @Override
        public String getNextAudioId() throws RemoteException {
            return null;
        }

        @Override
        public String getPreviousAudioId() throws RemoteException {
            return null;
        }

        @Override
        public long getArtistId() throws RemoteException {
            return 0;
        }

        @Override
        public long getAlbumId() throws RemoteException {
            return 0;
        }

        @Override
        public String getArtistName() throws RemoteException {
            return null;
        }

        @Override
        public String getTrackName() throws RemoteException {
            return null;
        }

        @Override
        public String getPhoto() throws RemoteException {
            return null;
        }

        @Override
        public boolean isTrackLocal() throws RemoteException {
            return false;
        }

        @Override
        public String getPath() throws RemoteException {
            return null;
        }

        @Override
        public int removeTracks(int first, int last) throws RemoteException {
            return 0;
        }

        @Override
        public int removeTrack(String id) throws RemoteException {
            return 0;
        }

        @Override
        public boolean removeTrackAtPosition(String id, int position) throws RemoteException {
            return false;
        }

        @Override
        public int getRepeatMode() throws RemoteException {
            return 0;
        }

        @Override
        public int getMediaMountedCount() throws RemoteException {
            return 0;
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return 0;
        }

        @Override
        public void setLockscreenAlbumArt(boolean enabled) throws RemoteException {

        }

        @Override
        public void exit() throws RemoteException {

        }

        @Override
        public void timing(int time) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder has nothing to return.
            return null;
        }
    }
}
