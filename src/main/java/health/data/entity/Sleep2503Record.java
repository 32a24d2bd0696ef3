package health.data.entity;

/** Sleep of a 2503 watch: the night's minutes of deep and light sleep and awake time, or with subsection set a part of it. A row of the legacy greenDAO database. */
public class Sleep2503Record {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int deep;
    public int light;
    public int awake;
    public boolean subsection;

    public Sleep2503Record(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int deep, int light, int awake, boolean subsection) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.deep = deep;
        this.light = light;
        this.awake = awake;
        this.subsection = subsection;
    }
}
