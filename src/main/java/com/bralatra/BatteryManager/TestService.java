/*
 * Runs as a started service that, once per second on a Timer thread, reads the battery state and
 * redraws an ongoing custom-layout notification that keeps the service in the foreground. It also
 * posts one-shot alerts when the level falls to a threshold or the temperature reaches one.
 * onStartCommand starts the timer, and each tick calls ntf() and only then reloads the thresholds
 * and switches from Common's spm. So every check uses the values read on the tick before; on the
 * very first tick they are the static defaults (0 and false). Results are kept in public static
 * fields, and computeChargeTime() relies on bManager being set by ntf() first.
 */
package com.bralatra.BatteryManager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Timer;
import java.util.TimerTask;

public class TestService extends Service {
    //定期処理開始
    final int INTERVAL_PERIOD = 1000; // 繰り返し間隔 (ms)
    /**
     * Runs every scheduled task on a single background thread, not the main thread; onDestroy
     * cancels it.
     */
    Timer timer = new Timer();
    public static boolean ntfCheck;//通知設定
    public static int setTemp;//バッテリー温度
    public static int setLevel;//バッテリーレベル
    public static boolean toggle;//表示設定
    /**
     * Milliseconds left until full, from computeChargeTimeRemaining(); a negative value means no
     * estimate.
     */
    public static long time;//充電完了まで
    public static BatteryManager bManager;//充電完了まで
    public static int Hr;//充電完了まで
    public static int min;//充電完了まで
    /**
     * Raw EXTRA_STATUS code, or -1 when the extra is absent; stat() turns it into display text.
     */
    public static int status;//充電状況
    public static int batteryLevel ;//バッテリーレベル
    public static int batteryTemp ;//バッテリー温度

    /**
     * Reassigned on every tick from getApplication() before its spm store is read.
     */
    Common commonApp;//sharepreference

    /**
     * AL1 and AL2 stay true after an alert fires until the reading crosses back past its
     * threshold, so each alert fires once per crossing.
     */
    public static boolean AL1;// バッテリー残量通知
    public static boolean AL2;// バッテリー温度通知

    public TestService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("debug", "onStartCommand()");
        //定期処理
        timerSet();

        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    public void timerSet() {
        // Fixed-rate scheduling starts at once and runs every 1000 ms; after a delay, missed runs
        // are executed back to back to catch up.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.d("debug", "TimerTask()");
                // ntf() runs before the settings below are reloaded, so its alert checks use the
                // thresholds from the tick before.
                ntf();
                commonApp = (Common) getApplication();
                setTemp = commonApp.spm.getIntId("temp");//バッテリー温度
                setLevel = commonApp.spm.getIntId("level");//バッテリーレベル
                ntfCheck = commonApp.spm.getBooleanId("ntfChecked");//通知許可
                toggle = commonApp.spm.getBooleanId("Checked");//表示設定
                Log.d("debug", "setTemp:"+setTemp);
                Log.d("debug", "setLevel:"+setLevel);
                Log.d("debug", "ntfChecked:"+ntfCheck);
                Log.d("debug", "Checked"+toggle);
            }
        }, 0,  // 実行を開始するまでの遅延時間
                INTERVAL_PERIOD          // 繰り返しの実行間隔
        );
    }

    /*
     * 常駐型通知を表示する
     */
    public void ntf() {
        //バッテリーのステータス
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String channelName = getString(R.string.notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_LOW;
        //カスタムレイアウトの取得
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // 常駐型通知の作成
        Notification notification = null;
        // The channel id must match the one that the NotificationChannels below use.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "BatteryManager_notification_id").setContent(contentView).setSmallIcon(R.drawable.ic_stat_call_white);
        //タップ時の処理
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The tap opens MainActivity; request code 0 and FLAG_UPDATE_CURRENT make each tick reuse
        // one PendingIntent, with its extras replaced.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)); // 通知タップ時のIntentをセット
        builder.setAutoCancel(true); // 通知タップ時に通知列から通知を消す
        notification = builder.build();
        // On API 26 and up, the channel must exist before a notification is posted to it, so it is
        // created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//SDK26以上
            NotificationChannel channel = new NotificationChannel("BatteryManager_notification_id", channelName, importance);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
            startForeground(1, notification);
            Log.d("debug", "SDK>=26 importance");
        } else {//SDK26未満
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Below API 26 there are no channels, so the low importance is set as a priority on
            // the builder, and the notification is rebuilt.
            notification = builder.setPriority(Notification.PRIORITY_LOW).build();
            // POST_NOTIFICATIONS exists from Android 13 on; there, without it, this returns before
            // the layout update and before any alert checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return;
            }
            // Uses id 1, the same id as startForeground, so the same entry is replaced rather than
            // a new one added.
            notificationManager.notify(1, notification);
            Log.d("debug", "SDK=<21 importance");
        }

        // Registering a channel id that already exists does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("BatteryManager_notification_id", channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Log.d("debug", "channel" + channel);
        }
        // Stored in a static field because computeChargeTime() is static and reads it from there.
        bManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        Log.d("debug", "SDK>=21");
        // computeChargeTimeRemaining() exists only from API 28, so older devices skip the estimate
        // and show the "sorry" text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            computeChargeTime();
            Log.d("debug", "computeChargeTime()");
        }
        //Intentより各種データ取得
        batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        // The temperature extra is in tenths of a degree Celsius. The ntf_text2 text below
        // truncates it with integer division, so 365 is shown as 36℃, and a missing extra (-1)
        // is shown as 0℃.
        batteryTemp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);
        // All three values come from the sticky ACTION_BATTERY_CHANGED intent, which
        // registerReceiver returns when given a null receiver; no receiver is kept registered.
        status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        //残残量と安静状態
        contentView.setTextViewText(R.id.ntf_text1, batteryLevel+"%");
        //ntfIcon
        contentView.setImageViewResource(R.id.ntf_icon_img_view,R.drawable.aaa);
        //バッテリー温度
        contentView.setTextViewText(R.id.ntf_text2, batteryTemp/10+"℃");
        //充電完了までの時間
        if(stat(status).equals(getString(R.string.stat_a))) {
            // Only while charging: with an estimate it shows hours and minutes, on API 28+ without
            // one it shows the "calc" text, and below API 28 it shows "sorry".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && time >= 0) {
                contentView.setTextViewText(R.id.ntf_text3,getString(R.string.info6)+Hr+getString(R.string.Hr)+min+getString(R.string.Min));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                contentView.setTextViewText(R.id.ntf_text3,getString(R.string.info6)+getString(R.string.calc));
            } else {
                contentView.setTextViewText(R.id.ntf_text3,getString(R.string.info6)+getString(R.string.sorry));
            }
        } else {
            // When not charging there is no time to show, so API 28+ shows the "none" text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                contentView.setTextViewText(R.id.ntf_text3,getString(R.string.info6)+getString(R.string.none));
            }else {
                contentView.setTextViewText(R.id.ntf_text3,getString(R.string.info6)+getString(R.string.sorry));
            }
        }

        // Posting under foreground id 1 again replaces the ongoing entry on each tick rather than
        // stacking new ones.
        startForeground(1, notification);
        Log.d("debug", "startForeground");
        //■バッテリ残量通知・温度通知の対応(通知設定が有効なら実行)
        if(ntfCheck==true){
            // AL1 latches after one low-level alert so it is not repeated every second. The else
            // branch re-arms it once the level is above setLevel.
            if(batteryLevel<=setLevel && AL1==false){//一度だけ通知するためのチェック
                Log.d("debug", "AL1:"+AL1);
                if (batteryLevel <= setLevel) {//アラーマーに2度送らない処理
                    AL1 = true;
                    Log.d("debug", "AL1-1:"+AL1);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "BatteryManager_notification_id");
                notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);
                notificationBuilder.setContentTitle(getString(R.string.msg_notification_title_zanryou1));
                notificationBuilder.setContentText(getString(R.string.msg_notification_text_zanryou1));
                notification  = notificationBuilder.build();
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Alerts use id 0, apart from the ongoing id 1. For example, with setLevel 20, a
                // level of 20 fires once and sets AL1; a later 21 clears it.
                notificationManager.notify(0, notification);
            }else if(batteryLevel>setLevel&&AL1==true) {
                AL1=false;
            }
            // Compared in whole degrees: a reading of 455 becomes 45, which meets a setTemp of 45
            // and fires the alert.
            if(batteryTemp/10>=setTemp&&AL2==false){//一度だけ通知するためのチェック
                if (batteryTemp/10 >= setTemp) {//アラーマーに2度送らない処理
                    AL2 = true;
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "BatteryManager_notification_id");
                notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);
                notificationBuilder.setContentTitle(getString(R.string.msg_notification_title_ondo));
                notificationBuilder.setContentText(getString(R.string.msg_notification_text_ondo));
                notification  = notificationBuilder.build();
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Shares id 0 with the level alert, so a temperature alert replaces a level alert
                // that is still showing.
                notificationManager.notify(0, notification);
            }else if(batteryTemp/10<setTemp&&AL2==true) {
                AL2=false;
            }
        }
    }
    /**
     * Maps a status code to its localized label; any code not listed, including -1, gives an empty
     * string, which ntf() treats as not charging.
     */
    private String stat(int status){
        String bt_status = "";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                bt_status = getString(R.string.stat_a);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                bt_status = getString(R.string.stat_c);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                bt_status = getString(R.string.stat_b);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                bt_status = getString(R.string.stat_d);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                bt_status = getString(R.string.stat_e);
                break;
        }
        return bt_status;
    }
    /*
     * サービスが停止したときの処理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //ループ処理を解く
        if (timer != null) {
            // cancel() stops future runs, but it does not interrupt a run that is already in
            // progress.
            timer.cancel();
            Log.d("debug", "onDestroy");
        }
    }
    /**
     * Returns null, so the service cannot be bound; it only works when started.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Callers must check for API 28 first and must have set bManager; ntf() does both before
     * calling this.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void computeChargeTime() {
        // 充電完了までの時間(ミリ秒)
        time = bManager.computeChargeTimeRemaining();
        // A negative result means no estimate is available, so Hr and min keep their previous
        // values and ntf() shows the "calc" text instead.
        if (time >= 0) {
            // Truncates to whole hours. For example, 5,400,000 ms / 3600 / 1000 gives 1.
            Hr = Math.toIntExact(time / 3600 / 1000);
            // Gives the minutes left over after the whole hours. For example, 5,400,000 / 60 /
            // 1000 = 90, and 90 − 60 = 30, so the text shows 1 hour 30 minutes.
            min = Math.toIntExact(time / 60 / 1000 - (Hr * 60));
        }
    }
}
