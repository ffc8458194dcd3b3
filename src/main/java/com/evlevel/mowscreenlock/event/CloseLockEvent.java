/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.evlevel.mowscreenlock.event;

public class CloseLockEvent {
}
