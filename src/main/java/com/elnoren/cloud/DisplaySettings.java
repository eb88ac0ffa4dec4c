/*
 * Three public int display settings, each starting at 1.
 */
package com.elnoren.cloud;

public class DisplaySettings {
    public int displayMode = 1;
    public int layoutMode = 1;
    public int pageStyle = 1;
}
