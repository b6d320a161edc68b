/*
 * Record of one user or device. The type is fixed by the constructor, while id, device and state
 * are set afterwards; name has no setter here.
 */
package nbd.bean;

/**
 * 用户或设备
 */
public class BeanUser {
    private UserType type;
    /**
     * AppConfig.searchFriendUser matches online friends by this value.
     */
    private int id;
    private int device;
    private int state;
    private String name;

    public BeanUser(UserType type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }
}
