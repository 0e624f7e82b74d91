/*
 * Implements the check-screen listener; the constructor ignores its service argument.
 */
package com.quatetor.extra.service;

import com.quatetor.extra.widget.CustomMouseView;

class MouseViewCallback implements CustomMouseView.CheckScreenListener {
    MouseViewCallback(SpeechToolService service) {
    }
}
