/*
 * Plays a single loaded alert sound through a SoundPool on the music stream, scaled by the current
 * music volume. One shared instance comes from getInstance. Only the Context constructor loads the
 * sound and fetches the AudioManager, so that instance must be created before playWarningRing or
 * getSilentStatus are called. playWarningRing forces the ringer out of silent mode and then posts
 * the play call. It keeps the stream ID that pauseWarningRing later uses.
 */
package com.yunos.childwatch.fence.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.yunos.childwatch.R;

import java.util.HashMap;

/**
 * 播放报警音频工具类
 */
public class AlarmUtil{

    //用处理音频专用
    static AudioManager mAudioManager;

    /**
     * Kept so playWarningRing can fetch the AudioManager again after changing the ringer mode.
     */
    public Context mContext;

    private static AlarmUtil mAlarmUtil;

    //播放语音用的对象
    private SoundPool sp;
    //音频资源集合 map
    private HashMap<Integer, Integer> spMap;
    //正在播放的音频流ID，暂停时用
    private int streamId;

    public AlarmUtil(Context context) {
        super();
        mContext = context;
        //初始化播放器
        initWarnRing(mContext);
    }

    /**
     * Here sp stays null, so the play and pause calls skip their SoundPool work.
     */
    public AlarmUtil() {
    	
    }
    /*
     * 单例模式创建对象实例
     */
    public static AlarmUtil getInstance(Context context){
        // The Context only matters on the first call; later calls return the existing instance
        // whatever context is passed.
        if(mAlarmUtil == null){
        	mAlarmUtil = new AlarmUtil(context);
        }
        return mAlarmUtil;
    }

    public static AlarmUtil getInstance(){
        if(mAlarmUtil == null){
        	mAlarmUtil = new AlarmUtil();
        }
        return mAlarmUtil;
    }

    /**
     * 初始化播放器
     */
    public void initWarnRing(Context context){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 第一参数是 可以支持几个音频的同时播放，第二个参数是 声音类型， 第三个是 声音的品质
        sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        //用 map 存放声音资源
        spMap = new HashMap<Integer, Integer>();

        // 将声音资源进行加载，返回一个 音频资源的 ID 写入到 map 中
        spMap.put(1, sp.load(context, R.raw.notice, 1));
    }


    /**
      * 循环播放 sp 中的 index 文件
      * sp.play 返回值为 int类型 我们可以用 这个返回值来暂停播放
      */
    public void playWarningRing(final int index,final int loop,final int rate) {
        float audioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    // 返回当前AudioManager对象的最大音量值
        float audioCurrentVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  // 返回当前AudioManager对象的音量值
        // The ratio of current to maximum music volume is used as both channel volumes; for
        // example 6 of 15 gives 0.4.
        float volumnRatio = audioCurrentVolumn/audioMaxVolumn;

        Log.i(AlarmUtil.class.getName(), "playWarningRing audioMaxVolumn=" + audioMaxVolumn);
        Log.i(AlarmUtil.class.getName(), "playWarningRing audioCurrentVolumn=" + audioCurrentVolumn);
        Log.i(AlarmUtil.class.getName(), "playWarningRing volumnRatio=" + volumnRatio);
        // In silent mode the device ringer is switched to normal, and the sound plays at a fixed
        // 0.5 instead of the measured ratio.
        if(getSilentStatus() == AudioManager.RINGER_MODE_SILENT){
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
            audioCurrentVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音量值
            volumnRatio = 0.5f;
            Log.i(AlarmUtil.class.getName(), "playWarningRing after set slilent audioMaxVolumn=" + audioMaxVolumn);
            Log.i(AlarmUtil.class.getName(), "playWarningRing after set slilent audioCurrentVolumn=" + audioCurrentVolumn);
            Log.i(AlarmUtil.class.getName(), "playWarningRing after set slilent volumnRatio=" + volumnRatio);
        }

        final float volumn = volumnRatio;
        if(sp != null){
            // The play runs 20 ms later on the looper of the calling thread, since a Handler built
            // with no arguments binds to that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 音频ID之后两个参数分别是左右声道音量，后面3个参数分别对应优先级，循环次数，回放速度
                    streamId = sp.play(spMap.get(index), volumn, volumn, 1, loop,
                            rate);
                }
            }, 20);
        }
    }

    
    /**
     * 暂停音频播放
     */
    public void pauseWarningRing(int index){
    	if(sp != null){
    		// SoundPool.pause takes the stream ID returned by play, not the spMap key, so the one
    		// the last playWarningRing got is used; key 1 is the only sound there is to play.
    		sp.pause(streamId);
    	}
    }

    /**
     * 获取当前铃声模式 0是静音
     */
    public int getSilentStatus(){
        return mAudioManager.getRingerMode();
    }

}
