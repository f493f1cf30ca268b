/*
 * Declares an empty class with no fields or methods.
 */
package com.yunos.childwatch.model;

public class BabyInfoHelper {
}
