/*
 * Three server categories: video, audio and signaling.
 */
package com.quatetor.dorraVia.bean;

public enum  ServerType {
    VIDEO,
    AUDIO,
    SIGNALING;
}
