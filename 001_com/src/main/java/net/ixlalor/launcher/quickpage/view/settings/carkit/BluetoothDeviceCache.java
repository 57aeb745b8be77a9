package net.ixlalor.launcher.quickpage.view.settings.carkit;

/**
 * A paired Bluetooth device as the car-kit settings remember it (saved as JSON): its name,
 * address and the system drawable of its kind.
 */
public class BluetoothDeviceCache {

    private String name;
    private String address;
    /**
     * Resource id of the drawable shown for the device; it stays 0 until set, because the field
     * has no initialiser.
     */
    private int deviceIconResource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDeviceIconResource() {
        return deviceIconResource;
    }

    public void setDeviceIconResource(int deviceIconResource) {
        this.deviceIconResource = deviceIconResource;
    }
}
