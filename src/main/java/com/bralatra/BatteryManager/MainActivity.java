/*
 * Shows live battery details on the main screen and swaps the settings and manual screens into the
 * same activity with setContentView. A receiver registered for ACTION_BATTERY_CHANGED formats
 * level, status, plug source, health, temperature, voltage and remaining charge time into text
 * views. It adds warnings when the level or temperature crosses a threshold. Thresholds and switch
 * states live in the "DataStore" preferences, are loaded into fields each time the main screen is
 * built, and are copied into the application object's spm. Unity Ads is initialized after the main
 * screen exists, and its init callback drives both the launch-counted interstitial and the banner.
 */
package com.bralatra.BatteryManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.Locale;

//バッテリーの情報を表示する実際のアクティビティ

public class MainActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned inside setScreenMain, so every method that reads it depends on setScreenMain having
     * run at least once.
     */
    private SharedPreferences dataStore;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    /**
     * Passed to UnityAds.initialize as its test-mode flag.
     */
    private Boolean testMode = true;
    BannerView bannerView;
    private String bannerPlacement = "Banner_Android";
    /**
     * Placement id used both to load and to show the interstitial.
     */
    private String adUnitId = "Interstitial_Android";
    /**
     * Limit for the stored counter: DisplayInterstitialAd only loads an ad when the counter is
     * greater than 1.
     */
    public int count = 1;
    /**
     * In-memory copy of the stored "count", which grows by one each time the main screen is built.
     */
    public int counter;
    public int ready = 0;
    /**
     * The application object cast to Common; its spm receives copies of the thresholds and switch
     * states.
     */
    Common commonApp;

    //broadcastレシーバー関係
    private IntentFilter intentFilter;
    /**
     * The static text fields are cleared and rebuilt by concatenation on every battery broadcast.
     */
    private static String battery_info1;
    private static String battery_info2;
    private static String battery_info3;
    private static String battery_info4;
    private static String battery_info5;
    private static String battery_info6;
    private static String BT;
    private static String Temp;
    private static String coment;
    public TextView textView1a1;
    public TextView textView1a2;
    public TextView textView1a3;
    public TextView textView1a5;
    public TextView textView1a6;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public TextView textView6;
    /**
     * Read by the receiver on every broadcast but refreshed only in setScreenMain, so a new seek
     * bar value affects warnings once the main screen is rebuilt.
     */
    public static int tempThreshold;
    public static int levelThreshold;
    /**
     * Decides in startNtf whether TestService is started or stopped.
     */
    public boolean toggleChecked;
    public boolean ntfChecked;
    public CompoundButton toggle1;
    public CompoundButton ntfSw;

    /**
     * Settings listeners write each change straight into dataStore; the in-memory thresholds are
     * not touched here.
     */
    private void setScreenSettings() {
        setContentView(R.layout.config);
        textView4 = findViewById(R.id.ondo);
        textView5 = findViewById(R.id.zanryou);

        final Button ret_button = findViewById(R.id.ret_button);
        if (ret_button != null) {
            ret_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setScreenMain reloads toggleChecked from storage first, so startNtf acts on
                    // the saved switch state.
                    setScreenMain();
                    startNtf();
                }
            });
        }

        //switch1
        toggle1 = findViewById(R.id.switch1);
        if (toggle1 != null) {
            // Fires both on user taps and on the setChecked calls in onOptionsItemSelected.
            toggle1.setOnCheckedChangeListener((buttonView, check) -> {
                toggleChecked = check;
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("Checked", toggleChecked);
                editor.apply();

            });
        }
        //switch2
        ntfSw = findViewById(R.id.switch2);
        if (ntfSw != null) {
            ntfSw.setOnCheckedChangeListener((buttonView, check) -> {
                ntfChecked = check;
                SharedPreferences.Editor editor = dataStore.edit();
                editor.putBoolean("ntfChecked", ntfChecked);
                editor.apply();

            });
        }
        //seekBar1
        SeekBar seekBar1 = findViewById(R.id.seekBar1);
        // The progress value is stored as-is, so the saved temperature threshold ranges from 0 to
        // 100.
        if (seekBar1 != null) {
            // 用途に応じて最大/最小値を設定する
            seekBar1.setMax(100);

            //DataStoreから最終状態を復元する
            seekBar1.setProgress(dataStore.getInt("input1", 40));
            // SeekBarの状態が変化した時のリスナーを登録する
            seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { //無名クラスを使う

                // For example, progress 42 gives "42 ℃"; Locale.US keeps the digits ASCII in every
                // locale.
                @Override
                public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                    // progressが変化した時に呼ばれる (引数のbooleanはユーザによる操作か否かを表す)
                    //指定内容の表示
                    String strikevalue = String.format(Locale.US, "%d ℃", progress);
                    textView4.setText(strikevalue);

                    //値の保存
                    int value = seekBar1.getProgress();
                    // apply writes asynchronously, so each drag step only queues a save.
                    SharedPreferences.Editor editor = dataStore.edit();
                    editor.putInt("input1", value);
                    editor.apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar1) {
                    // タッチし始めた時に呼ばれる
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar1) {
                    // シークバー操作が終わって指が離された時に呼ばれる
                }
            });
        }
        //seekBar2
        SeekBar seekBar2 = findViewById(R.id.seekBar2);
        // Default level threshold is 30 when "input2" has never been saved.
        if (seekBar2 != null) {
            // 用途に応じて最大/最小値を設定する
            seekBar2.setMax(100);

            //DataStoreから最終状態を復元する
            seekBar2.setProgress(dataStore.getInt("input2", 30));

            // SeekBarの状態が変化した時のリスナーを登録する
            seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // The format "%d %%" yields a literal percent sign, so progress 25 shows "25 %".
                @Override
                public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                    // progressが変化した時に呼ばれる (引数のbooleanはユーザーによる操作か否かを表す)
                    //指定内容の表示
                    String strikevalue = String.format(Locale.US, "%d %%", progress);
                    // Each change overwrites "input2", which setScreenMain later reads as
                    // levelThreshold.
                    textView5.setText(strikevalue);

                    //値の保存
                    int value = seekBar2.getProgress();
                    SharedPreferences.Editor editor = dataStore.edit();
                    editor.putInt("input2", value);
                    editor.apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar2) {
                    // タッチし始めた時に呼ばれる
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar2) {
                    // シークバー操作が終わって指が離された時に呼ばれる

                }
            });
        }
    }

    private void setScreenManual() {
        setContentView(R.layout.manual);
        final Button ret_button = findViewById(R.id.ret_button2);
        if (ret_button != null) {
            // Only returns to the main screen; unlike the settings screen, it does not call
            // startNtf.
            ret_button.setOnClickListener(view -> setScreenMain());
        }
    }

    /**
     * Menu items are handled by id in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.menu1:
                // Must run first because it assigns textView4, textView5, toggle1 and ntfSw, which
                // are used below.
                setScreenSettings();

                //設定内容の復元（温度）
                int settemp = dataStore.getInt("input1", 40);
                // The label is set here because setProgress ran before the seek bar listener was
                // attached, so restoring the value never updated the text.
                textView4.setText(String.format(Locale.US, "%d ℃", settemp));

                //設定内容の復元（残量）
                int setlevel = dataStore.getInt("input2", 30);
                textView5.setText(String.format(Locale.US, "%d %%", setlevel));

                //通知設定の復元
                toggleChecked = dataStore.getBoolean("Checked", false);
                ntfChecked = dataStore.getBoolean("ntfChecked", false);
                // setChecked triggers the listeners attached in setScreenSettings, which store the
                // same values again.
                toggle1.setChecked(toggleChecked);
                ntfSw.setChecked(ntfChecked);

                return true;
            case R.id.menu2:
                setScreenManual();
                return true;
            case R.id.menu3:
                Uri uri;
                // Only the exact ja_JP locale matches; any other locale, including Japanese
                // without the JP region, gets the English page.
                if (Locale.getDefault().equals(Locale.JAPAN)) {
                    uri = Uri.parse("https://privacy.example/BMprivacypolicy/");
                } else {
                    uri = Uri.parse("https://privacy.example/privacy_en/");
                }
                // Opens the page in whichever app handles ACTION_VIEW for the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            case R.id.menu_button:
                // アプリ終了
                finish();
                return true;
        }

        // Unhandled ids go to the superclass, which returns false unless it handles them.
        return super.onOptionsItemSelected(item);
    }

    //健康状態の記述
    private String health(int health) {
        // Starts as an empty string, so a health code not listed, such as -1 for a missing extra,
        // yields "".
        String info3 = "";

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                info3 = getString(R.string.cold);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                info3 = getString(R.string.dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                info3 = getString(R.string.good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                info3 = getString(R.string.overH);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                info3 = getString(R.string.overV);
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                info3 = getString(R.string.un);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                info3 = getString(R.string.Unspec);
                break;
        }
        return info3;
    }

    //充電状態の記述
    private String plug(int plugged) {
        String info2;
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                info2 = getString(R.string.plug_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                info2 = getString(R.string.plug_usb);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                info2 = getString(R.string.plug_wire);
                break;
            default:
                // Any other value, including 0 when unplugged and -1 when the extra is missing,
                // falls here.
                info2 = getString(R.string.pulg_dis);
                break;
        }
        return info2;
    }

    //状態の記述
    private String stat(int stat) {
        String info1;
        switch (stat) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                info1 = getString(R.string.stat_a);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                info1 = getString(R.string.stat_c);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                info1 = getString(R.string.stat_b);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                info1 = getString(R.string.stat_d);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                info1 = getString(R.string.stat_e);
                break;
            default:
                // Unlisted codes, such as -1 for a missing extra, give an empty description.
                info1 = "";
                break;
        }
        return info1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before UnityAds.initialize because it assigns dataStore, which
        // DisplayInterstitialAd reads from the init callback.
        setScreenMain();
        UnityAds.initialize(this, unityGameID, testMode, myAdsListener);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        dataStore = getSharedPreferences("DataStore", MODE_PRIVATE);
        // Re-read after setScreenMain has already incremented and saved it, so it holds the new
        // count.
        counter = dataStore.getInt("count", 0);
        Log.d("debug", "onCreate");
    }

    private void setScreenMain() {
        setContentView(R.layout.activity_main);
        textView1a1 = findViewById(R.id.battery_info1);
        textView1a2 = findViewById(R.id.battery_info2);
        textView1a3 = findViewById(R.id.battery_info3);
        textView1a5 = findViewById(R.id.battery_info5);
        textView1a6 = findViewById(R.id.battery_info6);
        textView2 = findViewById(R.id.BT);
        textView3 = findViewById(R.id.coment);
        textView6 = findViewById(R.id.Temp);

        dataStore = getSharedPreferences("DataStore", MODE_PRIVATE);
        // Defaults 40 and 30 match the seek bar defaults on the settings screen.
        tempThreshold = dataStore.getInt("input1", 40);
        levelThreshold = dataStore.getInt("input2", 30);
        toggleChecked = dataStore.getBoolean("Checked", false);
        ntfChecked = dataStore.getBoolean("ntfChecked", false);


        counter = dataStore.getInt("count", 0);
        // Counts every build of the main screen (launch, return from settings or manual, and after
        // an interstitial), not only app starts.
        counter = counter + 1;
        SharedPreferences.Editor editor = dataStore.edit();
        editor.putInt("count", counter);
        editor.apply();

        //公用変数登録
        commonApp = ((Common) this.getApplication());
        // Copies the current values into the application's spm under the keys temp, level, Checked
        // and ntfChecked.
        commonApp.spm.setIntId("temp", tempThreshold);
        commonApp.spm.setIntId("level", levelThreshold);
        commonApp.spm.setBooleanId("Checked", toggleChecked);
        commonApp.spm.setBooleanId("ntfChecked", ntfChecked);

        commonApp.spm.getIntId("temp");
        commonApp.spm.getIntId("level");

        Log.d("debug", "count" + counter);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and fills the views immediately.
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);//インテントフィルタ
        //レシーバー登録
        registerReceiver(mbroadcastReceiver, intentFilter);


        // Opens a fixed store page with ACTION_VIEW when the button exists in the layout.
        Button button_bunner = findViewById(R.id.button_bunner);
        if (button_bunner != null) {//nullチェック
            button_bunner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.TheRoom");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
    }

    //広告関係
    IUnityAdsInitializationListener myAdsListener = new IUnityAdsInitializationListener() {
        // Runs once Unity Ads is ready: the interstitial check comes first, then the banner
        // request.
        @Override
        public void onInitializationComplete() {
            // Unity Ads初期化完了時に呼ばれます。
            DisplayInterstitialAd();
            // The listener is set before loadBanner so that the load callback can place the banner
            // view.
            UnityBanners.setBannerListener(iUnityBannerListener);
            UnityBanners.loadBanner(MainActivity.this, bannerPlacement);
            Log.d("debug", "onInitializationComplete");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            Log.d("debug", "onInitializationFailed");
            // Unity Ads初期化失敗時に呼ばれます。
        }
    };
    /**
     * Shows the interstitial as soon as it has loaded, so loading with this listener is
     * effectively a request to display.
     */
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            //UnityAds.showメソッドを呼びます。
            UnityAds.show(
                    MainActivity.this, adUnitId, new UnityAdsShowOptions(), showListener);
            Log.d("debug", "onUnityAdsAdLoaded");
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.d("debug", "onUnityAdsFailedToLoad");
        }
    };
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.d("debug", "onUnityAdsShowFailure");
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.d("debug", "onUnityAdsShowStart");
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.d("debug", "onUnityAdsShowClick");
        }

        // After an ad finishes, the next interstitial is preloaded without a listener, so it is
        // not shown automatically.
        @Override
        public void onUnityAdsShowComplete(final String placementId, final UnityAds.UnityAdsShowCompletionState state) {
            //広告を読み込むメソッドを呼びます。
            UnityAds.load(adUnitId);
            Log.d("debug", "onUnityAdsShowComplete");
        }
    };

    //インタースティシャル広告の表示
    public void DisplayInterstitialAd() {
        // Trace: first launch saves 1, which is not greater than 1, so no ad. The next build saves
        // 2, which qualifies, so an ad loads and the count resets.
        counter = dataStore.getInt("count", 0);
        //起動回数がcountを超えたら広告表示
        if (counter > count) {
            //UnityAds.loadメソッドを呼びます。
            UnityAds.load(adUnitId, loadListener);
            Log.d("debug", "Show");

            //カウント値を0に戻す
            SharedPreferences.Editor editor = dataStore.edit();
            // After the reset to 0, setScreenMain below raises it to 1, so the following build
            // reaches 2 and qualifies again.
            editor.putInt("count", 0);
            editor.apply();
            //メイン画面に戻る
            setScreenMain();
        }
    }

    /**
     * The banner view is added to bannerAdLayout, which is looked up when the banner loads, so the
     * main layout needs to be the current content then.
     */
    IUnityBannerListener iUnityBannerListener = new IUnityBannerListener() {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            ((ViewGroup) findViewById(R.id.bannerAdLayout)).addView(view);
            Log.d("debug", "load banner");
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
        }

        @Override
        public void onUnityBannerShow(String placementId) {
        }

        @Override
        public void onUnityBannerClick(String placementId) {
        }

        @Override
        public void onUnityBannerHide(String placementId) {
        }

        @Override
        public void onUnityBannerError(String message) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //mbroadcastReceiver登録解除（unregisterReceiver)しないとメモリーリークが起きるらしい
        unregisterReceiver(mbroadcastReceiver);
    }
    //以下、ブロードキャストレシーバー実装部分
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards on the action even though the filter only admits battery changes.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) { //バッテリー変化シグナルならば

                // Each field is built by appending, so it is cleared first to keep text from
                // earlier broadcasts out.
                battery_info1 = "";
                battery_info2 = "";
                battery_info3 = "";
                battery_info4 = "";
                battery_info5 = "";
                battery_info6 = "";
                BT = "";
                Temp = "";
                coment = "";
                //現在のパワーレベル
                int plevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                //現在のパワーレベル
                BT = BT + plevel + "%\n";
                // The raw EXTRA_LEVEL is shown with a percent sign. With threshold 30, a level of
                // 30 or lower adds the charge warning.
                if (plevel <= levelThreshold) {
                    coment = coment + getString(R.string.coment_charge);
                }
                //バッテリーの状態
                int stat = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Each line is a label string followed by the description and a newline.
                battery_info1 = battery_info1 + getString(R.string.info1) + stat(stat) + "\n";

                //充電方式
                int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                battery_info2 = battery_info2 + getString(R.string.info2) + plug(plug) + "\n";

                //健康状態
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                battery_info3 = battery_info3 + getString(R.string.info3) + health(health) + "\n";

                //温度
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius; integer division truncates,
                // so 345 becomes 34 and 399 becomes 39.
                temp = temp / 10;
                Temp = Temp + temp + "℃";
                // Inclusive check: with threshold 40, a reading of exactly 40 ℃ already adds the
                // hot warning.
                if (temp >= tempThreshold) {
                    coment = coment + getString(R.string.coment_HOT) + "\n";
                }

                //電圧
                double volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                // EXTRA_VOLTAGE is in millivolts and volt is a double, so 4123 shows as 4.123V.
                battery_info5 = battery_info5 + getString(R.string.info5) + volt / 1000 + "V" + "\n";

                // computeChargeTimeRemaining is only available from API 28 (Android P).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String info6 = stat(stat);
                    // Charging is detected by comparing the localized text from stat with the
                    // charging string, not by comparing the status code.
                    if (info6.equals(getString(R.string.stat_a))) {
                        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                        long chargeTimeMs = bm.computeChargeTimeRemaining();
                        // A negative result means the system cannot estimate the time yet, so the
                        // "calc" text is shown instead.
                        if (chargeTimeMs >= 0) {
                            // Example: 5,430,000 ms gives Hr = 1; 5,430,000 / 60,000 = 90 minutes,
                            // minus 60, gives Min = 30.
                            int Hr = Math.toIntExact(chargeTimeMs / (60 * 60 * 1000));
                            int Min = Math.toIntExact(chargeTimeMs / (60 * 1000) - Hr * 60);
                            battery_info6 = battery_info6 + getString(R.string.info6) + Hr + getString(R.string.Hr) + Min + getString(R.string.Min) + "\n";
                        } else {
                            battery_info6 = battery_info6 + getString(R.string.info6) + getString(R.string.calc) + "\n";
                        }
                    } else {
                        battery_info6 = battery_info6 + getString(R.string.info6) + getString(R.string.none) + "\n";
                    }
                } else {
                    battery_info6 = battery_info6 + getString(R.string.info6) + getString(R.string.sorry) + "\n";
                }
                // These views are the ones found by the latest setScreenMain call.
                textView1a1.setText(battery_info1);
                textView1a2.setText(battery_info2);
                textView1a3.setText(battery_info3);
                textView1a5.setText(battery_info5);
                textView1a6.setText(battery_info6);
                textView2.setText(BT);
                textView3.setText(coment);
                textView6.setText(Temp);
            }
        }
    };

    //通知バー＆サービス関係
    public void startNtf() {
        // Called when leaving the settings screen; the saved switch state decides whether
        // TestService is started or stopped.
        Intent intent = new Intent(this, TestService.class);
        if (toggleChecked) {
            // From Android O, a service started from the app must use startForegroundService;
            // earlier versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
                Log.d("debug", "startForegroundService");
            } else {
                startService(intent);
                Log.d("debug", "startService");
            }
        } else {
            stopService(intent);
            Log.d("debug", "stopService");
        }
    }
}
