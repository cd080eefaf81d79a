/*
 * Wraps one streaming AudioTrack and a byte buffer of the same size. initAudio creates the track
 * and starts playback, callers write PCM into the array from getBuffer, and fillBuffer pushes it
 * to the track. deinitAudio stops and releases the track and drops the buffer. The pause, play,
 * stop and volume methods return 0 on success and -1 when no track exists, while both fillBuffer
 * methods expect initAudio to have run.
 */
package com.obvofen.phware;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioRender {
    private AudioTrack   mAudio = null;
    private byte[]       mAudioBuffer = null;
    private int          mVirtualBufSize;

    public AudioRender() {
    }

    /** 
     * Init audio
     * @param   samplerate
     * @param   channel 1 mono, otherwise stereo
     * @param   BPK 1 for 16-bit PCM, otherwise 8-bit PCM
     * @param   bufsize
     * @return  vitual audio buffer size
     */
    public int initAudio(int samplerate,int channel,int BPK,int bufsize){
        // Calls after a successful init skip setup, ignore their arguments and return the size
        // chosen the first time.
        if (mAudio == null) {
            int channelconfig;
            int audioformat;
            if (channel == 1) {
                channelconfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            }
            else{
                channelconfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            }
            if(BPK == 1){
                audioformat = AudioFormat.ENCODING_PCM_16BIT;
            }
            else{
                audioformat = AudioFormat.ENCODING_PCM_8BIT;
            }
            // The buffer takes the larger of the platform minimum and the request; for example, a
            // minimum of 3528 and a request of 2048 give 3528.
            mVirtualBufSize = AudioTrack.getMinBufferSize(samplerate,channelconfig,audioformat);
            if(mVirtualBufSize > bufsize){
                bufsize = mVirtualBufSize;
            }
            mVirtualBufSize = bufsize;
            
            mAudioBuffer = new byte[mVirtualBufSize];
            mAudio = new AudioTrack(AudioManager.STREAM_MUSIC,
                                    samplerate,channelconfig,audioformat,
                                    mVirtualBufSize,AudioTrack.MODE_STREAM);
            // Playback starts here, so each later write streams straight to output.
            mAudio.play();
        }

        return mVirtualBufSize;
    }

    public int deinitAudio() {
        if (mAudio != null) {
            mAudio.stop();
            mAudio.release();
            mAudio = null;
        }
        // Returns 1 whether or not a track existed.
        mAudioBuffer = null;
        return 1;
    }

    public byte[] getBuffer() {
        return mAudioBuffer;
    }

    public int fillBuffer() {
        // Writes the whole buffer each time, ignores the count from write and returns 1.
        mAudio.write(mAudioBuffer, 0, mVirtualBufSize);
        return 1;
    }

    public int initAudioThread() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        return 1;
    }


    public int fillBuffer(int off, int len){
        // Passes through write's result, which is the number of bytes written or a negative error
        // code.
        return mAudio.write(mAudioBuffer,off,len);
    }


    public int pauseAudioTrack(){
        int resp=-1;
        if (mAudio != null){
            mAudio.pause();
            resp=0;
        }
        return resp;
    }


    public int playAudioTrack(){
        int resp=-1;
        if (mAudio != null){
            mAudio.play();
            resp=0;
        }
        return resp;
    }

    public int StopAudioTrack(){
        int resp=-1;
        if (mAudio != null){
            mAudio.stop();
            resp=0;
        }
        return resp;
    }

    public int setAudioVolume(float leftgain){
        int resp=-1;
        if (mAudio != null){
            // The same gain is applied to both channels.
            mAudio.setStereoVolume(leftgain, leftgain);
            resp=0;
        }
        return resp;
    }


}
