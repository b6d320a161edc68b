/*
 * Two kinds of call, one with audio only and one with video.
 */
package nbd.bean;

public enum CallType {
    AUDIO, VIDEO
}
