/*
 * Push message categories, compared by name in MessageService and used by MessageCenter to pick a
 * listener map.
 */
package com.yunos.childwatch.message;

public enum MessageType {
	msg,
	sos,
	attr,
	bind,
	askBind
}
