/*
 * Wraps the MediaPlayer in the BasePlayer API, using the prepared, playing, seeking and started
 * flags inherited from BasePlayer. openVideo calls initPlayer, which registers this view as all
 * six MediaPlayer listeners, then calls prepareAsync. onPrepared sets prepared and tells
 * playerListener, which in ControllerCallback calls scheduleSeek. play, pause and seekTo do
 * nothing until prepared is true. Buffering, completion and seek work goes through PlayerHandler
 * on the main looper. stop() drops the media player, so openVideo must run again before the next
 * playback.
 */
package com.obdera.yanxiu.course.player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.chinaacc.lplayer.MediaPlayer;
import com.obdera.classroom.cdelplayer.BasePlayer;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.FileUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.playlist.PlaylistNavigator;
import com.obdera.yanxiu.course.player.utils.Buffer;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

import java.io.File;

public class VideoPlayerView extends BasePlayer implements MediaPlayer.OnBufferWaitListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangeListener {

    MediaPlayer mediaPlayer;// 视频播放器
    private final int STATE_IDLE = 0;// 闲置
    private final int STATE_PREPARING = 1;// 准备中
    private final int STATE_PLAYING = 2;// 开始播放
    private final int STATE_PAUSED = 3;// 暂停播放
    private final int STATE_COMPLETED = 4;// 播放完毕
    /**
     * Bound to the main looper, so PlayerHandler touches views on the main thread whatever thread
     * the MediaPlayer callbacks arrive on.
     */
    private Handler handler = new PlayerHandler(this, Looper.getMainLooper());
    private PlaylistNavigator videoInfo;
    /**
     * Read and reset by PlayerHandler message 0. When it is false, one resume after scheduleSeek
     * is skipped.
     */
    protected boolean skipNextResume = true;
    Buffer loadingView;

    protected VideoPlayerView(Activity activity, int screenType , PlaylistNavigator aVideoInfo) {
        super(activity,screenType);
        this.activity = activity;
        this.videoInfo = aVideoInfo;
        // The activity's layout must already contain R.id.loadingView2, because PlayerHandler
        // message 2 uses this view without a null check.
        loadingView = (Buffer)activity.findViewById(R.id.loadingView2);
    }

    @Override
    public void scheduleSeek(int position) {
        // The resume message goes out at once and the seek follows 100 ms later, so the resume is
        // handled before the seek. The position is in milliseconds.
        handler.sendEmptyMessage(0);

        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putInt("position", position);
        msg.setData(data);
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void seekTo(int msec) {
        // seeking stays true until onBufferingUpdate reports 100 percent. Milliseconds are
        // truncated to whole seconds, so 1999 seeks to 1.
        if (prepared && (mediaPlayer != null) && (msec >= 0)) {
            seeking = true;
            mediaPlayer.seek(msec / 1000);
        }
    }

    @Override
    public void resetPlayState() {
        this.playing = false;
        this.prepared = false;
        this.seeking = false;

        // At level 1 the cached file topic/videofile.mp4 is deleted, the same file that
        // clearCachedVideo removes.
        if (videoInfo.getLevel() == 1) {
            FileUtils.deleteFile(videoInfo.getTopic() + File.separator
                    + "videofile.mp4");
        }
    }

    @Override
    public void play() {
        // In paper mode play() does nothing. A paused player is resumed with setPause(false),
        // while a player that was never started gets play().
        if (prepared && (mediaPlayer != null) && !paperMode) {
            playing = true;
            if (mediaPlayer.isPause()) {
                mediaPlayer.setPause(false);
            } else {
                mediaPlayer.play();
            }
        }
    }

    @Override
    public void pause() {
        if (prepared && (mediaPlayer != null) && playing) {
            playing = false;
            mediaPlayer.setPause(true);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            playing = false;
            // The media player's stop() is called only once prepared. The flags and the reference
            // are cleared either way, and the cached file is cleared even when there was no
            // player.
            if (prepared) {
                mediaPlayer.stop();
            }
            started = false;
            seeking = false;
            prepared = false;
            mediaPlayer = null;
        }
        clearCachedVideo();
    }

    public void clearCachedVideo() {
        if (videoInfo.getLevel() == 1) {
            FileUtils.deleteFile(videoInfo.getTopic() + File.separator
                    + "videofile.mp4");
        }
    }

    @Override
    public void initPlayer() {
        // Any previous player is stopped and dropped first, so only one instance is ever listening
        // to this view.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer(activity);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangeListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnbufferWait(this);
    }

    // 调整视频大小适应屏幕
    public void adjustVideoSize(int videoWidth, int videoHeight) {

        // 获得屏幕大小
        float screenWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        float screenHeight = activity.getWindowManager().getDefaultDisplay()
                .getHeight();

        // 获得缩放倍数
        float widthRatio = screenWidth / videoWidth;
        float heightRatio = screenHeight / videoHeight;
        float screenRatio = screenWidth / screenHeight;
        float videoRatio = (float) videoWidth / videoHeight;

        int realWidth = videoWidth;
        int refHeight = videoHeight;
        // The video is scaled to fit the limiting side. For example, 640x480 (1.33) on a 1920x1080
        // screen (1.78) scales by 1080/480=2.25 to 1440x1080, while 1920x800 (2.4) scales by 1 to
        // 1920x800.
        if (screenRatio > videoRatio) {

            realWidth = (int) (videoWidth * heightRatio);
            refHeight = (int) (videoHeight * heightRatio);
        } else {
            realWidth = (int) (videoWidth * widthRatio);
            refHeight = (int) (videoHeight * widthRatio);
        }

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = realWidth;
        layoutParams.height = refHeight;
        surfaceView.setLayoutParams(layoutParams);

        DebugMode.info("AVPlayUIOfZb", "onVideoSizeChanged..........");
    }

    // 打开视频并异步准备
    @Override
    public void openVideo(String videoUri) {

        this.initPlayer();

        try {
            mediaPlayer.setVideoUri(videoUri);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The RGB display preference is read on every open and handed to the surface holder
            // setup.
            mediaPlayer.setSurfaceHolder(surfaceHolder, PreferenceStore
                    .getInstance().getUseRgbDisplay());
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    /**
     * Only stores the speed. setSpeed both stores it and applies it to a live player.
     */
    public void setPlaySpeed(float speed) {
        this.playSpeed = speed;
    }

    @Override
    public int getDuration() {
        // Returns 0 when no player exists, for example after stop().
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    @Override
    public void OnVideoSizeChange(int width, int height) {
        if (width > 0)
            adjustVideoSize(width, height);
    }

    @Override
    public void onBufferWait() {
        Log.d("AVPlayUIOfZb", "bufferwait");
        // A wait is ignored while seeking or paused. playerListener must be set, because it is
        // called here without a null check.
        if (!seeking && playing) {
            if (mediaPlayer != null && mediaPlayer.getSpeed() > 1.0f) {
                handler.sendEmptyMessage(4);
            }
            playerListener.onBufferWait();
        }
    }

    @Override
    public void onError(int event) {
        DebugMode.error("AVPlayUIOfZb", "onError.........." + event);

        // For event 1, stop() runs first and clears prepared when a player existed. The view then
        // retries, except at level 1 without localRetry, when the error goes to the listener.
        // Other events reset state and release the player without telling the listener.
        if (event == 1) {
            stop();
            if ((!((videoInfo.getLevel() == 1) && !localRetry)) && (!prepared)) {
                retryPlayback();
            } else {
                if (playerListener != null) {
                    playerListener.onError(event);
                }
            }
        } else {
            resetState();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPrepared() {
        DebugMode.info("AVPlayUIOfZb", "onPrepared..........");
        // prepared is set before the listener runs, so the scheduleSeek it triggers can play and
        // seek.
        prepared = true;
        if (mediaPlayer != null) {
            playerListener.onPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // 通知缓冲进度
        Bundle data = new Bundle();
        data.putInt("percent", percent);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.setData(data);
        handler.sendMessage(msg);
        // Reaching 100 percent ends the seek that seekTo started, which lets onBufferWait react
        // again.
        if (percent >= 100) {
            if (seeking ) {
                seeking = false;
            }
        }
    }

    @Override
    public void onCompletion() {
        DebugMode.info("AVPlayUIOfZb", "onCompletion..........");
        // Completion is posted so that the completed flag and the listener call run on the main
        // looper.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void setSpeed(float speed) {
        setPlaySpeed(speed);
        if (this.mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

}
