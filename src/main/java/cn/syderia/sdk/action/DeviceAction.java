/*
 * Wraps each device-related cloud endpoint in a method that builds a parameter map, creates a Gson
 * TypeToken for the matching BaseModel envelope, and passes both to the shared HttpManager
 * singleton along with an adapter callback. When a call succeeds, the adapter forwards the
 * unwrapped payload to the caller's HttpCallback. When it fails, the adapter forwards the code and
 * message of the envelope's nested error object. The methods share no state beyond the lazily
 * created DeviceAction and HttpManager instances, so they can be called in any order. Every method
 * returns void, so results reach the caller only through the callbacks.
 */
package cn.syderia.sdk.action;

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.AddFenceRetureData;
import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.DevicePosition;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.FileReturn;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.CallCloudCallback2;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.http.HttpManager;
import cn.syderia.sdk.http.HttpUrlConfig;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless facade: apart from the singleton reference, each method keeps nothing between calls,
 * and every request is built from its arguments alone.
 */
public class DeviceAction {
    /**
     * Holds the single shared instance. It stays null until the first getInstance call and is
     * never reset afterwards.
     */
    private static DeviceAction instance;

    /**
     * Creates the instance on first use and returns that same object on every later call. Because
     * the class has no per-instance state, every caller works through an equivalent object.
     */
    public static DeviceAction getInstance() {
        if (instance == null) {
            instance = new DeviceAction();
        }
        return instance;
    }

    /**
     * Binds a device by its IMEI, type and nickname, and delivers the server's BindDeviceReturn
     * payload on success.
     */
    public void bindDevice(String imei, String type, String nick, final HttpCallback<BindDeviceReturn> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("type", type);
        map.put("nickname", nick);
        // The empty anonymous subclass is needed because a TypeToken subclass keeps the full
        // generic type BaseModel<BindDeviceReturn> at runtime, which erasure would otherwise drop.
        // The response parser therefore knows what to build for the data payload.
        Type responseType = new TypeToken<BaseModel<BindDeviceReturn>>() {
        }.getType();
        // post2 receives the URL constant, the form map, the envelope type and an adapter. The
        // adapter's onSuccess gets the already unwrapped BindDeviceReturn, not the BaseModel
        // around it.
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_BIND, map, responseType, new CallCloudCallback2<BindDeviceReturn>() {
            @Override
            public void onSuccess(BindDeviceReturn data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<BindDeviceReturn> error) {
                // Logs the outer envelope's message and code before any check, so this line runs
                // even when the nested error object is absent.
                L.d(error.getMessage() + "---" + error.getCode());
                // The caller's onFail receives the nested error's code and message, not the outer
                // envelope's values that were just logged. If there is no nested error, the
                // caller's callback is not invoked at all.
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Lists the users bound to one device, identified by its device_id.
     */
    public void getDeviceBindUsers(String device_id, final HttpCallback<List<BindUserInfo>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        // The payload type is a generic list, so the TypeToken must name List<BindUserInfo>
        // explicitly for the elements to be built as BindUserInfo.
        Type responseType = new TypeToken<BaseModel<List<BindUserInfo>>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_DEVICE_BIND_USERS, map, responseType, new CallCloudCallback2<List<BindUserInfo>>() {
            @Override
            public void onSuccess(List<BindUserInfo> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<BindUserInfo>> error) {
                // Reads the nested error's code and message directly, with no separate null check
                // in this handler.
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    /**
     * Fetches the device list for the current user. The request carries no parameters of its own.
     */
    public void getUserDevices(final HttpCallback<List<Device>> callback) {
        // The map is left empty but still passed, because get2 takes a parameter map on every
        // call.
        Map<String, String> map = new HashMap<>();
        Type responseType = new TypeToken<BaseModel<List<Device>>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_USER_DEVICES, map, responseType, new CallCloudCallback2<List<Device>>() {
            @Override
            public void onSuccess(List<Device> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<Device>> error) {
                // This null check recurs in most handlers below. When the failure envelope has no
                // nested error object, the caller's onFail is skipped and the request produces no
                // callback at all.
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Asks the server to move the admin role of device_id to the user given in to_user. The
     * payload is read as a plain Object, so callers get whatever the parser builds for the data
     * field.
     */
    public void changeAdmin(String device_id, String to_user, final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        map.put("to_user", to_user);
        Type responseType = new TypeToken<BaseModel<Object>>() {
        }.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_CHANGE_ADMIN, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Sends a new nickname for a device binding under the keys device_id and nickname. These are
     * the same form keys used by updateBinderNick and editDeviceNick; the three methods differ
     * only in endpoint constant and result type.
     */
    public void deviceUpdateBindNick(String device_id, String nick, final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        map.put("nickname", nick);
        Type responseType = new TypeToken<BaseModel<Object>>() {
        }.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_UPDATE_BIND_NICK, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Loads one Device record by device_id through a GET request and delivers the parsed Device.
     */
    public void getDeviceInfo(String device_id, final HttpCallback<Device> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        Type responseType = new TypeToken<BaseModel<Device>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_DEVICE_GET_DEVICE, map, responseType, new CallCloudCallback2<Device>() {
            @Override
            public void onSuccess(Device data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Device> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Looks up bind status by IMEI instead of device_id, so it can be called for a device that has
     * no server-side id known to the caller.
     */
    public void getDeviceBindStatusByImei(String imei, final HttpCallback<BindState> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        Type responseType = new TypeToken<BaseModel<BindState>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_DEVICE_GET_BIND_STATUS, map, responseType, new CallCloudCallback2<BindState>() {
            @Override
            public void onSuccess(BindState data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<BindState> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Fetches the most recent position. The parameter is named device_uuid, but it is sent under
     * the form key device_id, the same as the other device calls.
     */
    public void getDeviceLastPositon(final String device_uuid, final HttpCallback<DevicePosition> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        Type responseType = new TypeToken<BaseModel<DevicePosition>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_DEVICE_GET_LAST_POSITION, map, responseType, new CallCloudCallback2<DevicePosition>() {
            @Override
            public void onSuccess(DevicePosition data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<DevicePosition> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Fetches position history between two integer times. Both bounds are sent as decimal strings,
     * for example start_time 100 and end_time 200 become "100" and "200".
     */
    public void getDevicePositonHistory(final String device_uuid, final int start_time, final int end_time, final HttpCallback<List<DevicePosition>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        // The keys are the literal strings map[start_time] and map[end_time], brackets included.
        // getDeviceDatas uses the same keys, so a change to either must be made in both places.
        map.put("map[start_time]",start_time+"");
        map.put("map[end_time]",end_time+"");
        Type responseType = new TypeToken<BaseModel<List<DevicePosition>>>() {
        }.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_DEVICE_GET_POSITION_HISTORY, map, responseType, new CallCloudCallback2<List<DevicePosition>>() {
            @Override
            public void onSuccess(List<DevicePosition> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<DevicePosition>> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Removes the binding between one device and one user, sending device_uuid as device_id and
     * user_uuid as user_id.
     */
    public void deviceUnbind(final String device_uuid, final String user_uuid, final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("user_id", user_uuid);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_UNBIND, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Removes every binding on a device in one POST. Only device_id is sent, with no user id,
     * unlike deviceUnbind.
     */
    public void deviceUnbindAll(final String device_uuid, final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_UNBIND_ALL, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    /**
     * Replaces the device's property value with the given string. Its format is passed through
     * unchanged and is not checked here.
     */
    public void deviceUpdateProperty(String device_uuid, String property,final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("property", property);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_UPDATE_PROPERTY, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    /**
     * Updates property, phone and nickname together in one request, so all four values go to the
     * server as a single form. A null argument is stored in the map as a null value, and how it is
     * then sent is decided by HttpManager.
     */
    public void deviceUpdateMultipleProperty(String device_id, String property, String phone, String nickname,final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        map.put("property", property);
        map.put("phone", phone);
        map.put("nickname", nickname);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_DEVICE_UPDATE_MULTIPLE_PROPERTY, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Reads the device property back as a String payload. It is the read counterpart to
     * deviceUpdateProperty.
     */
    public void getDeviceProperty(String device_uuid,final HttpCallback<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        Type responseType = new TypeToken<BaseModel<String>>() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_DEVICE_GET_PROPERTY, map, responseType, new CallCloudCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<String> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    /**
     * Fetches all attributes of a device at once as a string-to-string map.
     */
    public void getDeviceAllAttr(String device_uuid,final HttpCallback<Map<String,String>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        // Nesting Map<String,String> inside BaseModel in the token makes the data field parse into
        // a map rather than an untyped object.
        Type responseType = new TypeToken<BaseModel<Map<String,String>>>() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_ALL_ATTR_DATA, map, responseType, new CallCloudCallback2<Map<String,String>>() {
            @Override
            public void onSuccess(Map<String,String> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Map<String,String>> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    //获取设备字段值
    public void getDeviceAttr(String device_uuid,String key,final HttpCallback<Object> callback) {
        // Sends device_id and key to read a single attribute. The payload is typed only as Object,
        // so callers must check its runtime type before use.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("key",key);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_ATTR_DATA, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    //设置设备字段
    public void setDeviceAttr(String device_uuid,String key,String data,final HttpCallback<Object> callback) {
        // The value is sent under the form key data as a string. Any structured value has to be
        // serialized by the caller before this call.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("key",key);
        map.put("data",data);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_SET_ATTR_DATA, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    //获取设备的data记录
    public void getDeviceDatas(String device_uuid, String key,int startTime,int endTime,int page, int perpage,final HttpCallback<List<Map> > callback) {
        // Requests one page of stored records for a key inside a time window. The six filter
        // values all become string form fields.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("key", key);
        // Integer arguments are turned into text by concatenating with an empty string, so page 2
        // is sent as "2".
        map.put("page", page+"");
        map.put("map[start_time]",startTime+"");
        map.put("map[end_time]",endTime+"");
        // The page size goes under the hyphenated key per-page, while the page number uses the
        // plain key page.
        map.put("per-page", perpage+"");
        // The elements are raw Map instances with no key or value types, so each record arrives as
        // an untyped map.
        Type responseType = new TypeToken<BaseModel<List<Map> >>() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_DATAS, map, responseType, new CallCloudCallback2<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<Map>> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    //添加device_data
    public void addDeviceDatas(String device_uuid,String key,String data,final HttpCallback<Object> callback) {
        // Appends one record under key for the device, sending the value as the data string. Its
        // results can be read back through getDeviceDatas with the same key.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        map.put("key", key);
        map.put("data",data);
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_ADD_DATAS, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    /**
     * Creates a fence for device_id from the fields of a FenceData object. On success it delivers
     * an AddFenceRetureData payload.
     */
    public void sysAddFence(final String device_id, FenceData data, final HttpCallback<AddFenceRetureData> callback) {
        // The map is typed Map<String,Object>, unlike the String maps elsewhere, so the fence
        // fields can be passed with the types their getters return.
        Map<String, Object> map = new HashMap<>();
        map.put("type", data.getType());
        map.put("points", data.getPoints());
        map.put("extra", data.getExtra());
        map.put("start_time", data.getStart_time());
        map.put("end_time", data.getEnd_time());
        // Of all the fence fields, only week is turned into text by concatenation; the others go
        // in as their getters return them.
        map.put("week", data.getWeek() + "");
        map.put("name", data.getName());
        // Here the device is named by the separate device_id argument. updateFenceData instead
        // names the fence by guard_id and sends no device_id.
        map.put("device_id", device_id);
        map.put("description", data.getDescription());
        map.put("fence_switch", data.getFence_switch());
        Type responseType = new TypeToken<BaseModel<AddFenceRetureData>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_GURAD, map, responseType, new CallCloudCallback2<AddFenceRetureData>() {
            @Override
            public void onSuccess(AddFenceRetureData ret) {
                callback.onSuccess(ret);
            }

            @Override
            public void onFail(BaseModel<AddFenceRetureData> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }

            }
        });
    }

    /**
     * Lists the fences of a device. The request goes through post2, not get2, even though it only
     * reads.
     */
    public void getFenceData(String device_id, final HttpCallback<List<FenceData>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        Type responseType = new TypeToken<BaseModel<List<FenceData>>>() {}.getType();
        // Each list element is parsed as FenceData, the same class sysAddFence and updateFenceData
        // read their fields from.
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_GET_GUARD_DATA, map, responseType, new CallCloudCallback2<List<FenceData>>() {
            @Override
            public void onSuccess(List<FenceData> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<FenceData>> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Deletes one fence, identified by device_uuid and its integer id.
     */
    public void delFenceData(String device_uuid, int id, final HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_uuid);
        // The fence id is sent as text, so id 7 becomes "7".
        map.put("id", id + "");
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_DEL_GUARD, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }

    /**
     * Updates an existing fence. The fence is chosen by data.getId(), sent as guard_id, so the
     * FenceData must carry the id returned by the server for the call to target it.
     */
    public void updateFenceData(FenceData data, final HttpCallback<Object> callback) {
        Map<String, Object> map = new HashMap<>();
        // The remaining fields are the same ones sysAddFence sends, in the same form, including
        // week as a string.
        map.put("guard_id", data.getId());
        map.put("type", data.getType());
        map.put("points", data.getPoints());
        map.put("extra", data.getExtra());
        map.put("start_time", data.getStart_time());
        map.put("end_time", data.getEnd_time());
        map.put("week", data.getWeek() + "");
        map.put("name", data.getName());
        map.put("description", data.getDescription());
        map.put("fence_switch", data.getFence_switch());
        Type responseType = new TypeToken<BaseModel<Object>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_UPDATE_GURAD, map, responseType, new CallCloudCallback2<Object>() {
            @Override
            public void onSuccess(Object ret) {
                callback.onSuccess(ret);
            }

            @Override
            public void onFail(BaseModel<Object> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }

            }
        });

    }


    /**
     * Requests a verification code for an email, a phone, or both. Unlike the typed methods, it
     * passes the caller's CallCloudCallback straight to post with no response type, so the caller
     * handles the raw result.
     */
    public void sendVerify(String email, String phone, final CallCloudCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("phone", phone);
        // No envelope unwrapping or error mapping happens here. The callback's success and failure
        // behavior is whatever post supplies.
        HttpManager.getInstance().post(HttpUrlConfig.URL_POST_SEND_VERIFY, map, callback);
    }

    /**
     * Submits the verification code together with the same email and phone. This call pairs with
     * sendVerify and uses the same raw post path.
     */
    public void checkVerify(String email, String phone, String verify, final CallCloudCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("phone", phone);
        map.put("verify", verify);
        HttpManager.getInstance().post(HttpUrlConfig.URL_POST_CHECK_VERIFY, map, callback);
    }

    /**
     * Uploads one File through postFile. No parameter map is built, so the file is the only input
     * sent.
     */
    public void uploadFile(File file,final HttpCallback<FileReturn> callback) {
        Type responseType = new TypeToken<BaseModel<FileReturn>>() {}.getType();
        // The response is parsed as BaseModel<FileReturn>, and the adapter forwards only the
        // FileReturn payload to the caller.
        HttpManager.getInstance().postFile(HttpUrlConfig.URL_POST_UPLOAD_FILE, file, responseType, new CallCloudCallback2<FileReturn>() {
            @Override
            public void onSuccess(FileReturn data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<FileReturn> error) {
                if (error.getError() != null) {
                    callback.onFail(error.getError().getCode(), error.getError().getMessage());
                }
            }
        });
    }


    //修改Device/member的nickname 成功返回是否成功
    public void updateBinderNick(String device_id,String nickname,final HttpCallback<Boolean> callback) {
        // Sends the same device_id and nickname keys as editDeviceNick, but to the binder-nick
        // endpoint. The Boolean payload reports whether the change took effect.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("nickname",nickname);
        Type responseType = new TypeToken<BaseModel<Boolean>>() {}.getType();
        // The failure handler below reads the nested error without a null check, as do the group
        // and friend calls that follow.
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_UPDATE_BINDER_NICK, map, responseType, new CallCloudCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Boolean> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //修改Device的nickname 成功返回是否成功
    public void editDeviceNick(String device_id, String nickname,final HttpCallback<Boolean> callback) {
        // Targets the device-nick endpoint with the same form keys as updateBinderNick. The
        // endpoint constant alone decides which nickname changes.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("nickname",nickname);
        Type responseType = new TypeToken<BaseModel<Boolean>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_EDIT_DEVICE_NICK, map, responseType, new CallCloudCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Boolean> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //创建设备默认分组 成功返回分组信息
    public void createDefaultDeviceGroup(String device_id, String name, String property, final HttpCallback<GroupInfo> callback) {
        // Creates the device's default group from a name and a property string, and delivers the
        // resulting GroupInfo.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("name", name);
        map.put("property", property);
        Type responseType = new TypeToken<BaseModel<GroupInfo>>() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_CREATE_DEFAULT_DEVICE_GROUP, map, responseType, new CallCloudCallback2<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<GroupInfo> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //获取设备默认分组
    public void getDefaultDeviceGroup(String device_id,final HttpCallback<GroupInfo> callback) {
        // Reads back the default group for device_id as a single GroupInfo through GET.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        Type responseType = new TypeToken<BaseModel<GroupInfo> >() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_DEFAULT_DEVICE_GROUP, map, responseType, new CallCloudCallback2<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<GroupInfo> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //获取设备绑定的分组列表 成功返回列表信息
    public void getDeviceGroups(String device_id,final HttpCallback<List<GroupInfo> > callback) {
        // Lists every group the device belongs to. The element type is given as GroupInfo in the
        // token.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        Type responseType = new TypeToken<BaseModel<List<GroupInfo> >>() {}.getType();
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_DEVICE_GROUPS, map, responseType, new CallCloudCallback2<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<List<GroupInfo>> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //将设备移除出分组
    public void postDeviceOutofGroup(String device_id,int group_id,final HttpCallback<Boolean> callback) {
        // Removes the device from the group whose integer id is given, and delivers a Boolean
        // result.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        // The form key is groupid, with no underscore, even though the parameter is named
        // group_id.
        map.put("groupid", group_id+"");
        Type responseType = new TypeToken<BaseModel<Boolean> >() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_DEVICE_OUT_FROM_GROUP, map, responseType, new CallCloudCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Boolean> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //添加设备和分享人的好友关系
    public void addFriendToDevice( String device_id,String friend,final HttpCallback<Boolean> callback) {
        // Links the device with the given friend value. deleteFriendFromDevice sends the same two
        // keys to a different endpoint to remove that link.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("friend",friend);
        Type responseType = new TypeToken<BaseModel<Boolean> >() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_FRIEND_TO_DEVICE, map, responseType, new CallCloudCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Boolean> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }

    //删除设备和好友关系
    public void deleteFriendFromDevice( String device_id,String friend,final HttpCallback<Boolean> callback) {
        // Removes the device-friend link created by addFriendToDevice, using identical device_id
        // and friend keys.
        Map<String, String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("friend",friend);
        Type responseType = new TypeToken<BaseModel<Boolean> >() {}.getType();
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_DELETE_FRIEND_FROM_DEVICE, map, responseType, new CallCloudCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(BaseModel<Boolean> error) {
                callback.onFail(error.getError().getCode(), error.getError().getMessage());
            }
        });
    }


    public void getFriendsFromDevice() {
    }
}
