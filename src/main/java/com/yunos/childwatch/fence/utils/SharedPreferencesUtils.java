/*
 * Keeps fence settings in four private SharedPreferences files: serialized ElectronicFence objects
 * keyed by name, a comma-joined list of those names, numbered strategy strings, and one safe
 * distance. A fence is saved by two separate calls: saveData stores the object and saveKeys
 * records its name. getKeys or changeArrayToList read the names back so getData can fetch each
 * object. deleteData rewrites the name list and then removes the object. getInstance hands out one
 * shared instance, but the public constructor also lets callers build separate ones over the same
 * files.
 */
package com.yunos.childwatch.fence.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.model.ElectronicFence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {
    private List<String> keyList;
    /**
     * Key inside the file named by KEY_NAME under which all saved fence names sit as one
     * comma-joined string, such as "home,school".
     */
    private final static String KEY_FILE_NAME = "file_key";
    // 安全距离保存的文件名称和key
    public final static String SAFE_DISTANCE_FILE_NAME = "file_safe_distance";
    public final static String SAFE_DISTANCE_FILE_KEY = "key_safe_distance";
    private final static String DATA_FILE_NAME = "fence_data_temp";
    private final static String STRATEGY_FILE_NAME = "file_strategy";
    private static SharedPreferencesUtils mSpUtils = null;
    private Context mContext;
    private final static String KEY_NAME = "fence_name";
    private final static String KEY_TOTAL_NUM = "total_num";
    private static final String DEFAULT_DATA = "";
    private static final String TAG = "SharedPreferencesUtils";

    /**
     * Lazily creates one shared instance. On the first call in a process it also writes the
     * default safety distance under strategy key "0" when nothing is saved there yet.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (mSpUtils == null) {
            mSpUtils = new SharedPreferencesUtils(context);
            SharedPreferences mSp = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE);
            if (!mSp.contains("0")) {
                Editor editor = mSp.edit();
                editor.putString("0", context.getResources().getString(R.string.ef_safety_distance_default));
                editor.commit();
            }
        }
        return mSpUtils;
    }

    public SharedPreferencesUtils(Context context) {
        mContext = context;
    }

    /**
     * Serializes the fence with Java object serialization, Base64-encodes the bytes and stores the
     * text under fileName in the data file, replacing any earlier entry of that name. The name is
     * not added to the names list here, so callers pair this with saveKeys. Any exception, such as
     * a fence that cannot be serialized, gives false.
     */
    public boolean saveData(String fileName, ElectronicFence fenceData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(fenceData);
            oos.flush();
            SharedPreferences mSp = mContext.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
            Editor editor = mSp.edit();
            String productBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            editor.putString(fileName, productBase64);
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteData(String fileName) {
        // Nothing happens when no names are stored or fileName is not among them, so the object is
        // only removed for a listed name.
        List<String> mKeys = changeArrayToList();
        if (mKeys == null || mKeys.size() == 0 || !mKeys.contains(fileName)) {
            return;
        }
        mKeys.remove(fileName);
        //清除掉存有所有文件名的文件
        SharedPreferences mSp = mContext.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        Editor editor = mSp.edit();
        // saveKeys only appends to the stored list, so the file is emptied first; without this the
        // remaining names would be added after the old list and repeat. With "a,b,c" and fileName
        // "b", the file is cleared and "a" then "c" are saved, giving "a,c".
        editor.clear();
        editor.commit();
        //依次保存剩下的文件名，以备更新
        for (int i = 0; i < mKeys.size(); i++) {
            saveKeys(mKeys.get(i));
        }
        //清除掉需要删除的文件
        SharedPreferences mSp2 = mContext.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor2 = mSp2.edit();
        editor2.remove(fileName);
        editor2.commit();
    }

    /**
     * Returns null for an empty name, and also when nothing is stored: the "" default decodes to
     * no bytes, the ObjectInputStream constructor then fails on the empty stream, and the
     * exception is swallowed.
     */
    public ElectronicFence getData(String fileName) {
        ElectronicFence fenceData = null;
        if (!TextUtils.isEmpty(fileName)) {
            SharedPreferences mSp = mContext.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
            String productBase64 = mSp.getString(fileName, DEFAULT_DATA);
            byte[] base64Bytes = Base64.decode(productBase64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                fenceData = (ElectronicFence) ois.readObject();
            } catch (Exception e) {
            }
        }
        return fenceData;
    }

    /**
     * Returns null, not an empty array, when no names are stored; otherwise the stored string
     * split on commas, in the order the names were saved.
     */
    public String[] getKeys() {
        String[] result = null;
        SharedPreferences mSp = mContext.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        String allKeys = mSp.getString(KEY_FILE_NAME, DEFAULT_DATA);
        if (!TextUtils.isEmpty(allKeys)) {
            result = allKeys.split(",");
        }
        return result;
    }

    /**
     * Appends with a comma and does not check for duplicates, so saving the same name twice lists
     * it twice.
     */
    public void saveKeys(String key) {
        SharedPreferences mSp = mContext.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        String temp = mSp.getString(KEY_FILE_NAME, DEFAULT_DATA);
        Editor editor = mSp.edit();
        if (TextUtils.isEmpty(temp)) {
            editor.putString(KEY_FILE_NAME, key);
        } else {
            StringBuffer sb = new StringBuffer(temp);
            sb.append(",").append(key);
            editor.putString(KEY_FILE_NAME, sb.toString());
        }
        editor.commit();
    }

    /**
     * The key is the stored "total_num" count as text, or 0 when absent. No method of this class
     * writes that count, so unless it is stored elsewhere each call overwrites key "0", the key
     * getInstance seeds.
     */
    public void saveStrategy(String strategy) {
        SharedPreferences mSp = mContext.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE);
        int totalFile = mSp.getInt(KEY_TOTAL_NUM, 0);
        Editor editor = mSp.edit();
        editor.putString(String.valueOf(totalFile), strategy);
        editor.commit();
    }

    /**
     * Looks up any strategy key and falls back to the default safety distance resource when it is
     * missing.
     */
    public String getStrategy(String strategy) {
        SharedPreferences mSp = mContext.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE);
        return mSp.getString(strategy, mContext.getResources().getString(R.string.ef_safety_distance_default));
    }

    public void saveSafeDistance(String distance) {
        SharedPreferences mSp = mContext.getSharedPreferences(SAFE_DISTANCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = mSp.edit();
        editor.putString(SAFE_DISTANCE_FILE_KEY, distance);
        editor.commit();
    }

    /**
     * Reads any key of the safe distance file, though saveSafeDistance only writes
     * SAFE_DISTANCE_FILE_KEY; a missing key yields the default safety distance resource.
     */
    public String getSaseDistance(String key) {
        SharedPreferences mSp = mContext.getSharedPreferences(SAFE_DISTANCE_FILE_NAME, Context.MODE_PRIVATE);
        return mSp.getString(key, mContext.getResources().getString(R.string.ef_safety_distance_default));
    }

    /**
     * Copies getKeys into a new ArrayList so deleteData can remove from it; gives null rather than
     * an empty list when no names are stored.
     */
    public List<String> changeArrayToList() {
        String[] allKeys = getKeys();
        List<String> result = null;
        if (allKeys != null && allKeys.length > 0) {
            result = new ArrayList<String>();
            for (String key : allKeys) {
                result.add(key);
            }
        }
        return result;
    }

}
