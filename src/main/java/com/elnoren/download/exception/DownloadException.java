/*
 * Base checked exception for download errors that carries only a message.
 */
package com.elnoren.download.exception;

/**
 * 异常父类
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
