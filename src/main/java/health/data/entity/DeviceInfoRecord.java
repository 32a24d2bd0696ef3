package health.data.entity;

/** A watch the legacy app had bound. A row of the legacy greenDAO database. */
public class DeviceInfoRecord {

    public Long id;
    public String bleName;
    public String bleAddress;
    public String deviceType;

    public DeviceInfoRecord(Long id, String bleName, String bleAddress, String deviceType) {
        this.id = id;
        this.bleName = bleName;
        this.bleAddress = bleAddress;
        this.deviceType = deviceType;
    }
}
