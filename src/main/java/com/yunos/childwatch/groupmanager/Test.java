/*
 * An empty class in the groupmanager package that declares no fields or methods.
 */
package com.yunos.childwatch.groupmanager;

public class Test {
}
