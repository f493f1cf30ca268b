package com.yunos.childwatch.fence.model;

import java.io.Serializable;

/**
 * A fence as kept in the preference store: name, address and the time window it guards on which week
 * days (indexes into ef_repeat_array).
 */
public class ElectronicFence implements Serializable {
    private String name;
    private String address;
    private Time time;

    public ElectronicFence(String name, String address, Time time) {
        this.name = name;
        this.address = address;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Time getTime() {
        return time;
    }

    public static class Time implements Serializable {
        private String start;
        private String end;
        private int[] weeks;

        public Time(String start, String end, int[] weeks) {
            this.start = start;
            this.end = end;
            this.weeks = weeks;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public int[] getWeeks() {
            return weeks;
        }
    }
}
