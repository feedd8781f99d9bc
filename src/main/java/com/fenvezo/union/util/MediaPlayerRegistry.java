/*
 * Tracks MediaPlayer instances together with a callback for each, as a lazily created singleton.
 * register and unregister synchronize on the registry and maintain the map. Registering a player
 * that is already playing clears every registered player and notifies those still playing.
 */
package com.fenvezo.union.util;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaPlayerRegistry {

    public HashMap<MediaPlayer, StopCallback> players;

    public static volatile MediaPlayerRegistry instance;

    public static MediaPlayerRegistry getInstance(){

        if (instance == null){
            synchronized (MediaPlayerRegistry.class){
                if (instance == null){
                    instance = new MediaPlayerRegistry();
                }
            }
        }

        return instance;

    }

    /**
     * Returns null for a null player or callback, or for a player already registered. Otherwise it
     * stores the pair and returns the callback.
     */
    public synchronized StopCallback register(MediaPlayer player, StopCallback callback){

        if (player == null || callback == null){
            return null;
        }

        if (players == null){
            players = new HashMap<>();
        }else{
            if (players.containsKey(player)){
                return null;
            }
        }


        boolean playing = player.isPlaying();

        // a player that is already playing stops and drops all registered ones
        if (playing){

            // Iterates over a copy of the keys, so removing entries inside the loop is allowed.
            for (Object obj : new ArrayList<>(this.players.keySet())){

                if (obj == null || !(obj instanceof MediaPlayer)){
                    continue;
                }

                MediaPlayer player1 = (MediaPlayer) obj;
                if (this.players.containsKey(player1)){

                    // For example, with A playing and B paused, registering a playing C calls A's
                    // callback, removes both A and B, and leaves only C. The registry only calls
                    // the callback and never stops a player itself.
                    if (player1.isPlaying()){
                        this.players.get(player1).onPlayerStopped(player1);
                    }

                    this.players.remove(player1);

                }
            }

        }

        // A player that is not playing is added without touching the others.
        this.players.put(player, callback);

        return callback;

    }

    public synchronized void unregister(MediaPlayer player){

        if (player == null){
            return;
        }

        if (players == null){
            return;
        }

        if (players.containsKey(player)){
            players.remove(player);
        }

    }

    /**
     * Invoked while the registry's lock is held.
     */
    public interface StopCallback{

        void onPlayerStopped(MediaPlayer player);

    }

}
