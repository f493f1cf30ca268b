/*
 * An empty class in the fota package that declares no fields or methods.
 */
package com.yunos.childwatch.fota;

public class Test {
}
