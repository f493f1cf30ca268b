/*
 * Empty class with no fields or methods.
 */
package com.yunos.childwatch.settings;

public class Test {
}
