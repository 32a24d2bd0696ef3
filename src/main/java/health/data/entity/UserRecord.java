package health.data.entity;

import java.util.Date;

/** The user's profile as the legacy database kept it. A row of the legacy greenDAO database. */
public class UserRecord {

    public Long id;
    public String name;
    public int gender;
    public Date birthday;
    public float height;
    public float weight;
    public int stepGoal;

    public UserRecord(Long id, String name, int gender, Date birthday, float height, float weight, int stepGoal) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.stepGoal = stepGoal;
    }
}
