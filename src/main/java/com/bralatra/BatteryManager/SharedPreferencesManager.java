package com.bralatra.BatteryManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使い方
 * 　値の保存 　spm.setIntId("temp", 40);
 * 　値の読込 　int temp = spm.getIntId("temp");
 */

public class SharedPreferencesManager {

    //設定を格納するファイルの名前を定数定義しておく
    static final String FILENAME = "Preference.xml";

    //SharedPreferencesのオブジェクト
    SharedPreferences preferences;

    /**
     * コンストラクタ
     * @param context　コンテキスト
     */
    SharedPreferencesManager(Context context){
        //アクセスモード Context.MODE_PRIVATEは「このアプリ専用」という意味
        int mode = Context.MODE_PRIVATE;

        //SharedPreferencesのオブジェクトを取得
        preferences = context.getSharedPreferences(FILENAME, mode);
    }

    /**
     * 値保存用メソッド
     * @param key　キー
     * @param val　値
     */
    private void setValue(String key, int val) {
        //取得したSharedPreferencesのオブジェクトからEditorを取得
        SharedPreferences.Editor editor = preferences.edit();

        //第1引数キー 第2引数値 Editor.applyメソッドで値が保存される
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory values at once, so a get right
     * after a set sees the new value.
     */
    private void setBoolean(String key, boolean val) {
        //取得したSharedPreferencesのオブジェクトからEditorを取得
        SharedPreferences.Editor editor = preferences.edit();

        //第1引数キー 第2引数値 Editor.applyメソッドで値が保存される
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * 整数値の保存
     * @param key キー
     * @param val 値
     */
    void setIntId(String key, int val) {
        setValue(key, val);
    }

    /**
     * 整数値の読み込み
     */
    int getIntId(String key) {
        //SharedPreferencesからキーに対応する値を読み出して返す
        //「値が無かったら-1を返す」という指定
        return preferences.getInt(key, -1);
    }

    void setBooleanId(String key, boolean val) {
        setBoolean(key, val);
    }

    boolean getBooleanId(String key) {
        //SharedPreferencesからキーに対応する値を読み出して返す
        //「値が無かったらfalseを返す」という指定
        return preferences.getBoolean(key, false);
    }
}
