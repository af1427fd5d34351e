/*
 * Started service that hands unsent messages over to GoogleGCMService. Each start runs a
 * SendMessageTask on a new thread. Under a class-wide lock, the task checks the network and
 * MyApp's outbox dirty flag, reads the unsent messages and starts a SEND_MESSAGES intent. It then
 * clears the flag and always calls SendMessageReceiver.setSender.
 */
package com.galvanor.ramazontaqvimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.receiver.SendMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class SendMessageService extends Service {

    /**
     * Static guard, changed only inside the class lock.
     */
    private static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // onStart serves older platforms and onStartCommand newer ones; both hand the intent to a
        // fresh thread.
        new Thread(new SendMessageTask(this, intent)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new SendMessageTask(this, intent)).start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    final class SendMessageTask implements Runnable {
        public Context context;
        public Intent intent;
        UserInfosDatabase sql;

        public SendMessageTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // Locking on the class object serializes tasks from separate threads and service
            // instances.
            synchronized (SendMessageService.class) {
                if (!isRunning && MyApp.isNetworkConnected() && MyApp.isMessageOutboxIsDirty()) {
                        sql = UserInfosDatabase.getInstance(getApplicationContext());
                        isRunning = true;

                        List<Message> outboxMessages = sql.getUnsentMessages();
                        if (outboxMessages.size() > 0) {
                            ArrayList<Message> messagesToSend = (ArrayList<Message>) sql.getUnsentMessages();
                            Intent intent = new Intent(context, GoogleGCMService.class);
                            intent.setAction("SEND_MESSAGES");
                            // The list travels as a Serializable extra, which is why it must be an
                            // ArrayList.
                            intent.putExtra("messages", messagesToSend);
                            startService(intent);
                        }
                        // The flag is cleared even when nothing was unsent, so later runs do
                        // nothing until something marks the outbox dirty again.
                        MyApp.setMessageOutboxIsDirty(false);
                        isRunning = false;
                        SendMessageReceiver.setSender(context);
                    } else {
                        // setSender is called on both paths, whether or not messages were handed
                        // over.
                        SendMessageReceiver.setSender(context);
                    }
            }
        }
    }
}
