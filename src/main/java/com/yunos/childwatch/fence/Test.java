/*
 * An empty class in the fence package, with no members.
 */
package com.yunos.childwatch.fence;

public class Test {
}
