package com.yunos.childwatch.utils;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json utils used for new json to get values.
 * Share json object's value.
 * <p/>
 * Example:<br/>
 * {@code
 * JSONObject sComm = new JSONObject();
 * <p/>
 * JSONObject sTime = new JSONObject();
 * sTime.put("name", "MorningWake");
 * sTime.put("hour", 10);
 * sTime.put("minute", 000);
 * sTime.put("repeat", 7);
 * sTime.put("state", 0);
 * sTime.put("action", 42);
 * <p/>
 * JSONObject sc1 = new JSONObject();
 * sc1.put("switch", 1);
 * <p/>
 * sTime = JsonUtils.dumpToObj(sTime, sc1);
 * <p/>
 * sComm = JsonUtils.dumpToObj(sComm, sTime);
 * <p/>
 * <p/>
 * JSONObject oTime = new JSONObject();
 * oTime.put("name", "MorningWake");
 * oTime.put("hour", 10);
 * oTime.put("minute", 000);
 * <p/>
 * boolean bSucc = sComm.similar(oTime);
 * Assert.assertFalse(bSucc);
 * }
 */
public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Connect two JSONArray, and return the connected JSONArray.
     * <p/>
     * Example:<br/>
     * {@code
     * JSONArray sCon = JsonUtils.joinJSONArray(mData, sTime);
     * }
     *
     * @param mData the first JSONArray.
     * @param array the second JSONArray.
     * @return a connected JSONArray.
     */
    public static JSONArray joinJSONArray(JSONArray mData, JSONArray array) {
        // Joins by writing every element as text and parsing the result again. Every element of
        // both arrays must be a JSONObject; any other element, or a null argument, is caught and
        // the method returns null. Example: [{"a":1}] and [{"b":2}] give [{"a":1},{"b":2}].
        StringBuffer sb = new StringBuffer();
        JSONArray joinedArray = null;

        try {
            int count = mData.length();
            for (int idx = 0; idx < count; idx++) {
                JSONObject temp = (JSONObject) mData.get(idx);
                if (idx == count - 1) {
                    sb.append(temp.toString());
                } else {
                    sb.append(temp.toString()).append(",");
                }
            }

            int joinCnt = array.length();
            // The separator between the two halves is added only when both arrays have elements,
            // so joining an empty array on either side adds no stray comma.
            if (count > 0 && joinCnt > 0) {
                sb.append(",");
            }
            for (int idx = 0; idx < joinCnt; idx++) {
                JSONObject temp = (JSONObject) array.get(idx);
                if (idx == joinCnt - 1) {
                    sb.append(temp.toString());
                } else {
                    sb.append(temp.toString()).append(",");
                }
            }

            sb.insert(0, "[").append("]");
            joinedArray = new JSONArray(sb.toString());
        } catch (Exception e) {
        }

        return joinedArray;
    }

    /**
     * Return the Object of key from JSONObject.
     * <p/>
     * <b>Note: </b>Using instead of {@code public Object get(String name) throws JSONException }.<br/>
     * <p/>
     * Example:<br/>
     * {@code  Object obj = JsonUtils.getValueObj(contentData, "cmd"); }
     *
     * @param contentData the JSONObject.
     * @param key
     * @return The Object of key from JSONObject contentData, or null if key does not exits in JSONObject.
     */
    public static Object getValueObj(final JSONObject contentData, final String key) {
        // Null object or missing key gives null. A key mapped to JSONObject.NULL passes has() and
        // returns JSONObject.NULL, not null.
        Object result = null;

        if (contentData != null && contentData.has(key)) {
            try {
                result = contentData.get(key);
            } catch (JSONException e) {
                LogUtils.e(TAG, "json error.");
            }
        }

        return result;
    }

    /**
     * A null object or missing key gives "", not null.
     */
    public static String getString(final JSONObject obj, final String key) {
        return getString(obj, key, "");
    }

    public static String getString(final JSONObject obj, final String key, final String defValue) {
        String result = defValue;

        if (obj != null && obj.has(key)) {
            try {
                // getString converts non-string values to text, so 42 becomes "42".
                result = obj.getString(key);
            } catch (JSONException e) {
                LogUtils.e(TAG, "json error.", e);
            }
        }

        return result;
    }

    public static Object get(final JSONObject obj, final String key) {
        Object result = null;

        if (obj != null && obj.has(key)) {
            try {
                result = obj.get(key);
            } catch (JSONException e) {
                LogUtils.e(TAG, "json error.", e);
            }
        }

        return result;
    }

    /**
     * type 0 parses an object and any other value parses an array. Null or malformed input gives
     * null, and the caller must cast to the matching type.
     */
    public static Object getJson(String json, int type) {
        Object o = null;
        if (json == null) return null;

        try {
            if (type == 0) {
                o = new JSONObject(json);
            } else {
                o = new JSONArray(json);
            }
        } catch (JSONException e) {
            LogUtils.w(TAG, "exception", e);
            o = null;
        }
        return o;
    }

    /**
     * Returns defaultValue for a null object, a key rejected by StringUtils.isEmpty, a missing key
     * or a value that is not an object.
     */
    public static JSONObject getJSONObject(final JSONObject jsonObject, final String key, final JSONObject defaultValue) {
        if (jsonObject != null && !StringUtils.isEmpty(key)) {
            try {
                return jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                LogUtils.w(TAG, "get JSON object error ", e);
            }
        }

        return defaultValue;
    }

    /**
     * Gives null when the element is missing, out of range or not a JSONObject.
     */
    public static JSONObject getJSONObject(final JSONArray array, final int index) {
        JSONObject result = null;
        Object o = getObject(array, index);

        if (o instanceof JSONObject) {
            result = (JSONObject) o;
        }

        return result;
    }

    /**
     * Any exception, including a null array or an out-of-range index, is logged and gives null.
     */
    public static Object getObject(final JSONArray array, final int index) {
        Object o = null;

        try {
            o = array.get(index);
        } catch (Exception e) {
            LogUtils.w(TAG, "exception", e);
        }

        return o;
    }

    /**
     * obj must be non-null. A missing key or a non-array value is logged and gives null.
     */
    public static JSONArray getJSONArray(final JSONObject obj, final String name) {
        JSONArray array = null;

        try {
            array = obj.getJSONArray(name);
        } catch (JSONException e) {
            LogUtils.w(TAG, "exception", e);
        }

        return array;
    }

    /**
     * Dump the source JSONObject to the object which will be dumped to the part JSONObject.
     * The return result is the object.
     *
     * @param obj  the source JSONObject.
     * @param part the part JSONObject.
     * @return the object which has dumped.
     */
    public static JSONObject dumpToObj(JSONObject obj, JSONObject part) {
        // Copies every key of part into obj, overwriting equal keys, and returns obj. With a null
        // obj, part itself is returned, so later changes to the result also change part.
        if (part != null) {
            if (obj == null) {
                obj = part;
            } else {
                try {
                    Iterator<String> iter = part.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        obj.putOpt(key, part.get(key));
                    }
                } catch (JSONException e) {
                    LogUtils.w(TAG, "exception", e);
                }
            }
        }
        return obj;
    }

    /**
     * Dump the source JSONArray to the array which will be dumped to the part JSONArray.
     * The return result is the array.
     *
     * @param array the source JSONArray.
     * @param part  the part JSONArray.
     * @return the array which has dumped.
     */
    public static JSONArray dumpToArray(JSONArray array, JSONArray part) {
        // Appends part's elements to array in order. A null array returns part itself, and a null
        // part leaves array unchanged.
        if (part != null) {
            if (array == null) {
                array = part;
            } else {
                try {
                    int len = part.length();
                    Object temp;

                    for (int i = 0; i < len; i++) {
                        temp = part.get(i);
                        array.put(temp);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }

    /**
     * Does nothing when any argument is null.
     */
    public static void put(final JSONObject obj, final String name, final Object value) {
        if (obj != null && name != null && value != null) {
            try {
                obj.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "content" must hold the command object as a JSON string, which is parsed a second time. For
     * example, {"content":"{\"cmd\":\"x\"}"} gives "x". Any parse failure or missing field gives
     * "".
     */
    public static String getCmnsFunction(String jsonstr){
        JSONObject cmdobj;
        String command = "";
        try {
            JSONObject jsondate= new JSONObject(jsonstr);
            String datastr = jsondate.getString("content");
            cmdobj= new JSONObject(datastr);
            command = cmdobj.getString("cmd");
        } catch (JSONException e) {
            return command;
        }
        return command;
    }

    /**
     * Expects {"cmd":…, "data":{"key":…, "value":<int>}} and returns {key, value as decimal text}.
     * On failure, entries not yet filled stay "", so a bad value can leave a key with an empty
     * value.
     */
    public static String[] analysisString(String str){
        String[] keyANDvalue = {"",""};
        Log.d("hhh", "start analysis");
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject settingJSON = (JSONObject) jsonParser.nextValue();
            // "cmd" must be present. getString throws if it is missing, and both results stay "".
            settingJSON.getString("cmd");
            Log.d("hhh", "cmd:" + settingJSON.getString("cmd"));
            JSONObject ob = settingJSON.getJSONObject("data");
            keyANDvalue[0] = ob.getString("key");
            keyANDvalue[1] = String.valueOf(ob.getInt("value"));
            Log.d("hhh", "key="+keyANDvalue[0]+",value="+keyANDvalue[1]);
        }catch (Exception e) {
            Log.d("hhh", "analysis failed");
        }

        return keyANDvalue;
    }
}
