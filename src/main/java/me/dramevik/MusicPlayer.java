package me.dramevik;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.IOException;

/**
 * 简单的音乐播放类，在播放完成时会提示
 * play方法可以选择是否循环
 * 文件放置到res\raw目录下
 */
public class MusicPlayer implements OnCompletionListener, OnPreparedListener, Runnable {
    
    private Context   context;
    private MediaPlayer player;
    private int id;
    private boolean isLoop;
    private OnCompletionListener alllistener;
    
    public void setAlllistener(OnCompletionListener onCompletionListener) {
		alllistener = onCompletionListener;
	}
    private boolean  isPrepared;
    
    /**
     * Plays one raw resource at a time. Playback starts from onPrepared once run() has prepared
     * the data.
     */
    public MusicPlayer(Context context) {
        this.context = context;
        init();
    }
    
    public void init() {
        isPrepared = false;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        player.start(); 
    }
    // Set once the current player's track is loaded; a new load and stop() clear it.
    AssetFileDescriptor descriptor;
    @Override
    public synchronized void run() {
        Thread.yield();
        // An earlier thread may already have loaded the current track.
        if (descriptor != null) {
            return;
        }
        try {
            
            descriptor = context.getResources().openRawResourceFd(id);
            player.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            // The player does not need the descriptor after setDataSource returns, so it can be
            // closed here.
            descriptor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        // After a track completes, Resume() does nothing until the next Play call.
        isPrepared = false;
        if (alllistener!=null) {
        	alllistener.onCompletion(mp);
        }
    }
    
    // 播放音乐（不循环）
    public void Play(int id) {
        Play(id, false);
    }
    
    //播放音乐
    public void Play(int id, boolean isLoop) {
        synchronized (this) {
            // The same id, once loaded, resumes rather than reloads. In that case the isLoop value
            // passed in is ignored.
            if (this.id == id && descriptor != null) {
                isPrepared = true;
                Resume();
            } else {
                // A different id, or a track not loaded (stopped, or its thread not yet run), gets a
                // fresh MediaPlayer, and the old one is released first.
                FreePlayer();
                init();
                this.id = id;
                this.isLoop = isLoop;
                player.reset();
                player.setLooping(isLoop);
                isPrepared = false;
                descriptor = null;
                new Thread(this).start();
            }
        }
    }
    
    //暂停
    public void Pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }
    
    //恢复播放
    public void Resume() {
        if (isPrepared) {
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }
    
    //停止
    public void stop() {
        if (player.isPlaying()) {
            player.stop();
            player.reset();
            try {
                descriptor.close();
            } catch (IOException e) {
             
            }
            descriptor = null;
        }
    }
    
    //重新播放
    public void rePlay() {
        // Because the id is unchanged, this resumes a loaded track; only a stopped one is reloaded.
        Play(id, isLoop);
    }
    
    //释放播放器资源
    public void FreePlayer() {
        if (player.isPlaying()) {
            player.stop();
            player.reset();
        }
        player.release();
        // player stays null until init() runs again. Play calls init() right after this.
        player = null;
    }
}
