package com.yunos.childwatch.common;

/**
 * The map screens' location record; they create it and nothing yet reads or fills it.
 */
public class LocationInfo {
}
