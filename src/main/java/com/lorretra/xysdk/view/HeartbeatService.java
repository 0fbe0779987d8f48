/*
 * Runs a background heartbeat that calls XYSDKInterface.doHeartbeat about once a minute while
 * started. A start intent launches a new worker thread; a finish intent or service destruction
 * stops it. The two sides coordinate through the static volatile fields stop and generation.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.config.XYSDKInterface;

public class HeartbeatService extends Service {

    public static final String HEART_ACTION_START = "com.lorretra.xysdk.heart_action_start";
    public static final String HEART_ACTION_FINISH = "com.lorretra.xysdk.heart_action_finish";

    /**
     * Set true to end the current loop; each worker clears it as it begins.
     */
    private static volatile boolean stop = true;

    /**
     * Advanced for each new worker, so only the latest worker keeps looping.
     */
    private static volatile int generation = 0;

    public HeartbeatService() {
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            if(HEART_ACTION_START.equals(intent.getAction())){
                // Creating a new runnable advances the generation, so any running loop exits at its
                // next check. The new thread clears stop when it starts.
                stop = true;
                new Thread(new HeartbeatRunnable()).start();
            }else if(HEART_ACTION_FINISH.equals(intent.getAction()) && !stop){
                stop = true;
            }
        }
        // START_STICKY has the system recreate the service after it is killed, then call this with
        // a null intent, which the null check ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop = true;
        // Advancing the generation ends any running loop, even if stop is cleared again later.
        generation++;

    }


    private class HeartbeatRunnable implements Runnable {
        private final int myGeneration = ++generation;

        @Override
        public void run() {
            stop = false;
            while (true){
                try {
                    XYSDKInterface.doHeartbeat();
                    // Twenty 3-second sleeps give one heartbeat every 60 s, while stop and
                    // generation are checked every 3 s, so a stop takes effect within 3 s.
                    for(int i = 0; i < 20; i++) {
                        if (!stop && myGeneration == generation) {
                            Thread.sleep(3000);
                        } else
                            return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
