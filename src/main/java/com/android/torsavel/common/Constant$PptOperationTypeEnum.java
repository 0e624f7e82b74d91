/*
 * Names the presentation operations: start, exit, paging in four directions, full screen, and
 * starting or stopping data reception.
 */
package com.android.torsavel.common;

public enum Constant$PptOperationTypeEnum {
    PPT_NOTHING,
    PPT_START,
    PPT_EXIT,
    PPT_PAGE_UP,
    PPT_PAGE_DOWN,
    PPT_PAGE_LEFT,
    PPT_PAGE_RIGHT,
    PPT_PAGE_FULL,
    PPT_RECIVE_DATA_START,
    PPT_RECIVE_DATA_STOP
}
