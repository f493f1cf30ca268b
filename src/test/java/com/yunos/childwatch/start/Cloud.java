package com.yunos.childwatch.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/** Input made on the cloud stand-in (localhost:8380) for the tests. */
public class Cloud {

    static final Random RANDOM = new Random();

    public static String digits(String prefix, int n) {
        StringBuilder sb = new StringBuilder(prefix);
        while (sb.length() < n) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A new mobile number, for a user the cloud doesn't know yet. */
    public static String phone() {
        return digits("13", 11);
    }

    /** Posts a form to the cloud and returns the answer's data; fails on an error answer. */
    public static JsonElement call(String path, String token, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8380" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("access-token", token);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        JsonObject answer = JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
        if (!"ok".equals(answer.get("status").getAsString())) {
            throw new IOException(path + ": " + answer);
        }
        return answer.get("data");
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** A new account (password 123456), logged in: the cloud's user with its token. */
    public static JsonObject user(String phone) throws IOException {
        call("/v1/user/register", null, "phone", phone, "password", "123456");
        return call("/v1/user/login", null, "phone", phone, "password", "123456").getAsJsonObject();
    }

    /** Binds a watch to the user with the baby's name, and makes its guard group. */
    public static void watch(String token, String imei, String name) throws IOException {
        call("/v1/device/bind", token, "imei", imei, "nickname", "爸爸");
        call("/v1/device/update-property", token, "device_id", imei, "property",
                "{\"name\":\"" + name + "\",\"qrcode\":\"" + imei + "\",\"birth\":\"2015-06-01\",\"sexy\":0}");
        call("/v1/device/create-default-group", token, "device_id", imei, "name", name);
    }

    /** Runs the app's main thread (and waits for the cloud) until the condition holds, at most 15 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
