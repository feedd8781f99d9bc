package com.fenvezo.polyunion.util;

/** The lock under which AdReportJson builds its shared client. */
public final class HttpClientLock {
}
