/*
 * Declares no members, so implementing it only marks a class with this type.
 */
package com.android.torsavel.view.widget;

public interface SwitchMarker {
}
