/*
 * Final class that declares no members, so it holds no state or behavior.
 */
package com.elnoren.download.client;

public final class DownloadHelper
{
}
