/*
 * Drives an Android MediaPlayer behind the BasePlayer interface. play resets or creates the
 * MediaPlayer, attaches the surface and source, and prepares asynchronously. After that,
 * MediaPlayer callbacks on this same object update the shared flags (prepared, seeking, playing)
 * and forward events to playerListener. start, pause and seekTo act only once prepared is set.
 * release tears the MediaPlayer down and clears those flags, and for level-1 playlists it also
 * deletes a cached video file under the playlist topic.
 */
package com.obdera.yanxiu.course.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.classroom.cdelplayer.BasePlayer;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.playlist.PlaylistNavigator;
import com.obdera.yanxiu.phone.util.TipUtil;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * When false, the next startFrom seeks without starting playback and then sets this back to
     * true, so only that one load stays paused.
     */
    protected boolean autoPlay = true;
    /**
     * Null until resetPlayer creates it, and null again after release or after the default onError
     * path. Every method checks for null before using it.
     */
    private MediaPlayer mediaPlayer;
    private PlaylistNavigator playParams;

    public VideoPlayer(Activity activity, int textureViewId,
                       PlaylistNavigator playParams) {
        super(activity,textureViewId);
        this.activity = activity;
        this.playParams = playParams;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
        Log.i("AVPlayUI", "onInfo" + whatInfo);
        // Buffering start and end are forwarded as 0 and 100 percent. The code matching
        // MediaPlayer.MEDIA_ERROR_UNKNOWN shows a network-check toast, and other codes are only
        // logged. Returning false reports the info as not handled.
        switch (whatInfo) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                ToastUtils.show(activity, activity
                        .getString(R.string.player_load_net_check));
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (playerListener != null) {
                    playerListener.onBuffering(0);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (playerListener != null) {
                    playerListener.onBuffering(100);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Clears the flag that seekTo set, then notifies the listener.
        seeking = false;
        if (playerListener != null) {
            playerListener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // A zero width would make the proportions in adjustVideoSize divide by zero, so only
        // positive widths resize the surface.
        if (width > 0) {
            adjustVideoSize(width, height);
        }
    }

    /* 缓冲进度 */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /* 播放失败 */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        DebugMode.error("AVPlayUI", "onError.........." + what);
        try {
            // Code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. Every other code only tears down the
            // MediaPlayer, without notifying the listener.
            switch (what) {
                case 1:
                    // prepared is read before release, because release sets it to false.
                    boolean wasPrepared = prepared;
                    this.release();
                    // This parses as (level 1 and not yet retried) or wasPrepared. A level-1
                    // source failing before its first retry, or any source failing after it
                    // prepared, asks the listener to restart; anything else is reported as a
                    // failed play.
                    if (playParams.getLevel() == 1 && !hasRetried
                            || wasPrepared) {
                        if (playerListener != null) {
                            playerListener.onRestart(0);
                        }
                    } else {
                        this.onPlayFailed();
                    }
                    break;
                default:
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from the teardown is only logged. Returning true marks the error as
            // handled, so MediaPlayer does not go on to call onCompletion.
            DebugMode.error("AVPlayUI", String.valueOf(e.getMessage()));
        }
        return true;
    }

    /**
     * 装载完毕
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        DebugMode.info("AVPlayUI", "onPrepared..........");
        // This flag gates start, pause and seekTo, and the listener is notified only after it is
        // set, so it can call them.
        this.prepared = true;
        if (playerListener != null) {
            playerListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugMode.info("AVPlayUI", "onCompletion..........");
        // Sets completed first. release then drops the MediaPlayer and the cached file, and
        // resetState clears the flags, before the listener hears of the end.
        this.completed = true;
        this.release();
        this.resetState();
        if (playerListener != null) {
            playerListener.onCompleted();
        }
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void startFrom(int time) {
        if (mediaPlayer != null) {
            // Seeks only to a position strictly between 1 and the duration. So 0 or 1 plays from
            // the start, and a saved position at or past the end is ignored. The last-position tip
            // shows only when a seek happens.
            if (time > 1 && time < mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(time);
                TipUtil.showTipRes(activity.getApplicationContext(),
                        TipUtil.TipType.WARNING, R.string.player_tip_lastposition);
            }

            if (autoPlay) {
                this.start();
            } else {
                autoPlay = true;
            }
            // Posts message 131072 to the control handler after 10 seconds whenever a MediaPlayer
            // exists, whether or not playback started.
            controlHandler.sendEmptyMessageDelayed(
                    131072, 10000L);
        }
    }

    @Override
    public void seekTo(int time) {
        // Negative times and calls before onPrepared are ignored, and seeking stays true until
        // onSeekComplete.
        if (prepared && mediaPlayer != null && time >= 0) {// 已装载完毕
            seeking = true;
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void start() {
        if (prepared && mediaPlayer != null) {
            // While suspended, start leaves playing false and does not start the MediaPlayer.
            if (!suspended) {
                playing = true;
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer != null) {
            playing = false;
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // stop is called only on a prepared player. A release exception is logged, and the
            // fields are still cleared.
            if (prepared) {
                mediaPlayer.stop();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                DebugMode.error("AVPlayUI", e.toString());
            }
            shouldResume = false;
            seeking = false;
            prepared = false; // 播放器是否装载到能播放资源
            playing = false;
            mediaPlayer = null;
        }

        // Runs even when no MediaPlayer exists, so every release removes the level-1 cache file.
        deleteVideoFile();
    }

    public void deleteVideoFile() {
        // Only level-1 playlists use this file, whose path is the topic, a separator and
        // videofile.mp4.
        if (playParams.getLevel() == 1) {
            FileUtils.deleteFile(playParams
                    .getTopic()
                    + File.separator + "videofile.mp4");
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        playing = false;
        prepared = false; // 播放器未装装完毕
        seeking = false; // 没有在滚动到指定的位置
    }

    @Override
    public void resetPlayer() {
        // Creates the MediaPlayer once, with this object as every callback. Later calls reuse it,
        // stopping it first if it is playing, and reset returns it to the idle state that
        // setDataSource needs.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer
                    .setOnBufferingUpdateListener(VideoPlayer.this);
            mediaPlayer.setOnCompletionListener(VideoPlayer.this);
            mediaPlayer.setOnPreparedListener(VideoPlayer.this);
            mediaPlayer.setOnSeekCompleteListener(VideoPlayer.this);
            mediaPlayer.setOnVideoSizeChangedListener(VideoPlayer.this);
            mediaPlayer.setOnErrorListener(VideoPlayer.this);
            mediaPlayer.setOnInfoListener(VideoPlayer.this);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } else {
            mediaPlayer.reset();
        }
    }

    public void adjustVideoSize(int videoWidth, int videoHeight) {
        // 获取屏幕的宽、高
        float screenWidth = activity.getWindowManager()
                .getDefaultDisplay().getWidth();
        float screenHeight = activity
                .getWindowManager().getDefaultDisplay().getHeight();
        // 获取比例
        float screenProportion = screenWidth / screenHeight;
        float videoProportion = (float) videoWidth / (float) videoHeight;
        float proportion1 = screenWidth / videoWidth;
        float proportion2 = screenHeight / videoHeight;

        int mVideoWidth = 0;
        int mVideoHeight = 0;
        // Example: a 1920x1080 screen (ratio about 1.78) and a 640x480 video (about 1.33) take
        // this branch. Both sides are scaled by 1080/480 = 2.25, giving 1440x1080, so the video
        // fills the height with bars at the sides.
        if (screenProportion > videoProportion) {// 视频高为全屏
            mVideoWidth = (int) (videoWidth * proportion2);
            mVideoHeight = (int) (videoHeight * proportion2);
        } else { // 视频宽为全屏
            mVideoWidth = (int) (videoWidth * proportion1);
            mVideoHeight = (int) (videoHeight * proportion1);
        }
        ViewGroup.LayoutParams param = surfaceView.getLayoutParams();
        param.width = mVideoWidth;
        param.height = mVideoHeight;
        surfaceView.setLayoutParams(param);
        DebugMode.info("AVPlayUI", "onVideoSizeChanged..........");
    }

    @Override
    public void play(String playUrl) {
        // Resetting or creating the MediaPlayer first makes sure it is idle before the new source
        // is set.
        this.resetPlayer();
        try {
            this.mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(playUrl);
            // Prepares without blocking, and onPrepared sets prepared later. Exceptions here are
            // only printed, which leaves prepared false, so start, pause and seekTo do nothing.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 when no MediaPlayer exists, such as before play or after release.
        if (mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }
}
