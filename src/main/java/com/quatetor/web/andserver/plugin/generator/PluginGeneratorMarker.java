/*
 * Empty final class with no members, state or behavior.
 */
package com.quatetor.web.andserver.plugin.generator;

public final class PluginGeneratorMarker {}
