package com.yunos.childwatch.weather;

import java.util.List;

/**
 * The weather server's answer for one place: code "0" is success; curTemp and byDay (each day's
 * "view" code) are what the home page's weather_info parsing reads.
 */
public class WeatherInfo {

    private String code;
    private String msg;
    private String updatetime;
    private String city;
    private String curTemp;
    private List<Day> byDay;

    public static class Day {
        private String view;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getCity() {
        return city;
    }
}
