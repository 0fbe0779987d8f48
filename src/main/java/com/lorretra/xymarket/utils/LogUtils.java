/*
 * Logging entry points whose bodies are empty, so every message is discarded.
 */
package com.lorretra.xymarket.utils;

public class LogUtils {
    public static void d(String msg) {
    }

    public static void e(String msg) {
    }

    public static void i(String msg) {
    }
}
