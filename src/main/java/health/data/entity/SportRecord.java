package health.data.entity;

/** A workout of a 2502 watch (the migration only logs these). A row of the legacy greenDAO database. */
public class SportRecord {

    public Long id;
    public String bleMac;

    public SportRecord(Long id, String bleMac) {
        this.id = id;
        this.bleMac = bleMac;
    }
}
