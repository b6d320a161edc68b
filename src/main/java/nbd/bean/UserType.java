/*
 * Tells apart a person account from a device; BeanUser receives it once, in its constructor.
 */
package nbd.bean;

public enum UserType {
    User, Device
}
