/*
 * Streaming audio sink built on one AudioTrack. initAudio creates and starts the track with a byte
 * buffer, callers fill the array from getBuffer and push it with fillBuffer, and deinitAudio
 * releases the track. The size returned and used by fillBuffer stays at the caller's request
 * unless the static scale factor is set, while the buffer and the track may use a larger platform
 * minimum.
 */
package com.obvofen.phware;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackThread{

    private static int AudioBufferConfig = 0; //non-zero enlarges the audio buffer, default = 0
    private AudioTrack mAudio = null;	
    private byte[] mAudioBuffer = null;
    private int mVirtualBufSize;	
	public int initAudio(int samplerate,int channel,int BPK,int bufsize)
	{
		if(mAudio == null) {	
			int channelconfig;
            int audioformat;	
			if (channel == 1) {
		        channelconfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		    }		
			else {
				channelconfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			
			if(BPK == 1) {
				audioformat = AudioFormat.ENCODING_PCM_16BIT;
			}
			else {
				audioformat = AudioFormat.ENCODING_PCM_8BIT;
			}
			// This records the requested size before the minimum check can raise bufsize. With the
			// factor at 0, fillBuffer therefore writes only the requested length out of a buffer
			// that may be larger.
			mVirtualBufSize = bufsize;
			Log.e("AudioTrackThread", "bufsize before getMinBufferSize = " + bufsize);
			if(AudioTrack.getMinBufferSize(samplerate,channelconfig,audioformat) > bufsize)
			{
				bufsize = AudioTrack.getMinBufferSize(samplerate,channelconfig,audioformat);
			}
			Log.e("AudioTrackThread", "bufsize after getMinBufferSize = " + bufsize);
            //Scale the buffer size by the configured factor
            if (AudioBufferConfig != 0) {
                // A factor n multiplies the size by 1 + (n - 1) * 2.5. For example, n = 2 on 4096
                // gives 4096 * 3.5 = 14336, and n = 1 leaves the size unchanged.
                bufsize = (int)(bufsize * (1 + (AudioBufferConfig - 1) * 2.5f));
                mVirtualBufSize = bufsize;
            }
            Log.e("AudioTrackThread", "bufsize config getMinBufferSize = " + bufsize);
			mAudioBuffer = new byte[bufsize];
			
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, channelconfig,
					  				audioformat, bufsize, AudioTrack.MODE_STREAM);			
            mAudio.play();
		}	
		return mVirtualBufSize;
	}
	
	public byte[] getBuffer()
	{
		return mAudioBuffer;
	}
	
	public int fillBuffer()
	{
		// Expects initAudio to have run. The count returned by write is discarded.
		mAudio.write(mAudioBuffer,0,mVirtualBufSize);
		return 1;
	}
	
	public int deinitAudio()
	{
		if(mAudio != null)
		{
			mAudio.stop();
			mAudio.release();
			mAudio = null;
		}
		
		mAudioBuffer = null;
		return 1;
	}
	
	public int initAudioThread()
	{
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		return 1;
	}

    public int pauseAudioPlayback()
    {
        // Returns 1 when a track was paused and 0 when none exists, which differs from
        // AudioRender's 0 / -1 convention.
        int resp = 0;;

        if(mAudio != null)
        {
            mAudio.pause();
			resp = 1;			
        }

	
        return resp;
    }
	
    public int resumeAudioPlayback()
    {
        int resp = 0;
	  
        if(mAudio != null)
        {
            mAudio.play();
			resp = 1;			
        }

	
        return resp;
    }
	
}
