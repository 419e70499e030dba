/*
 * Records microphone audio to a file, one session at a time, through a lazily created singleton.
 * startRec builds and starts a MediaRecorder and stamps the start time, and stopRec stops and
 * releases it and turns the elapsed time into whole seconds. A non-null recorder field marks a
 * session in progress, so the two calls must alternate.
 */
package com.solrinia.games.boastsieve;

import android.media.MediaRecorder;
import android.util.Log;

public class AndroidMediaRecorder {

    private static AndroidMediaRecorder instance = null;

    private MediaRecorder myAudioRecorder = null;

    private String outputFile = "";

    private long startTime = 0;

    /**
     * Lazy, unsynchronized creation; this one instance holds the single recorder that every caller
     * shares.
     */
    public static AndroidMediaRecorder getInstance()
    {
        if (instance == null)
        {
            instance = new AndroidMediaRecorder();
        }

        return instance;
    }

    public boolean startRec(String filename)
    {
        // A second start while recording is refused without touching the running session.
        if (myAudioRecorder != null)
        {
            return false;
        }

        boolean isok = true;
        outputFile = filename;
        myAudioRecorder = new MediaRecorder();
        // Mono AAC in ADTS framing at 8000 Hz; source and format are set before encoder and output
        // file, the order MediaRecorder requires.
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        myAudioRecorder.setAudioChannels(1);
        myAudioRecorder.setAudioSamplingRate(8000);
        myAudioRecorder.setOutputFile(outputFile);

        try
        {
            myAudioRecorder.prepare();
            myAudioRecorder.start();
        }
        catch (Exception e)
        {
            isok = false;
            // Releasing and nulling the recorder on failure lets the next startRec begin afresh
            // instead of being refused.
            myAudioRecorder.release();
            myAudioRecorder = null;
        }

        // The clock starts even when prepare or start threw.
        startTime = System.currentTimeMillis();

        return isok;
    }

    public int stopRec()
    {
        if (myAudioRecorder == null)
        {
            return 1;
        }

        boolean isok = true;
        try
        {
            myAudioRecorder.stop();
        }
        catch (RuntimeException e)
        {
            // stop throws when no audio was captured; that counts as nothing recorded.
            isok = false;
        }
        myAudioRecorder.release();
        myAudioRecorder = null;

        if (!isok)
        {
            return 1;
        }
        
        Log.v("stopRec", "OK");

        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 2500 ms gives 2 and 400 ms gives 0, which is raised to 1
        // below; the same 1 is returned when nothing was recording.
        int dt     = (int) ((endTime - startTime)/1000);
        if (dt < 1)
        {
            dt = 1;
        }
        
        return dt;
    }
}
