/*
 * Describes one permission to request: a display name, the Android permission string, an
 * explanation text, and the request code that matches the result callback to this entry.
 */
package nbd.permission;

public class PermissionModel {
    public String name;
    public String permission;
    public String explain;
    public int requestCode;

    public PermissionModel(String name, String permission, String explain, int requestCode) {
        this.name = name;
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }
}
