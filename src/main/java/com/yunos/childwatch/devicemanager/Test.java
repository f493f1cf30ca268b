/*
 * Declares an empty public class with no fields or methods.
 */
package com.yunos.childwatch.devicemanager;

public class Test {
}
