package com.quatetor.extra.multiscreen.bean;

/**
 * A command queued for sending by BroadcastHandler's send thread.
 */
public class CommandEvent {
}
