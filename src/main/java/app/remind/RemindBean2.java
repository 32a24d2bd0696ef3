package app.remind;

public class RemindBean2 {

    public RemindBean2(){

    }
    /**
     * Hour and Minute are bytes; 0–23 and 0–59 fit, but values above 127 wrap negative.
     */
    public RemindBean2(boolean IsOpen, byte Hour, byte Minute, String Repeat, byte Label) {
        this.IsOpen = IsOpen;
        this.Hour = Hour;
        this.Minute = Minute;
        this.Repeat = Repeat;
        this.Label = Label;
    }

    public void setHour(byte hour) {
        Hour = hour;
    }

    public void setLabel(byte label) {
        Label = label;
    }

    public void setMinute(byte minute) {
        Minute = minute;
    }

    public void setOpen(boolean open) {
        IsOpen = open;
    }

    public void setRepeat(String repeat) {
        Repeat = repeat;
    }

    public boolean           IsOpen;
    public byte Hour;
    public byte Minute;
    public String Repeat;

    @Override
    public String toString() {
        // The output is prefixed RemindBean, not RemindBean2.
        return "RemindBean{" +
                "IsOpen=" + IsOpen +
                ", Hour=" + Hour +
                ", Minute=" + Minute +
                ", Repeat='" + Repeat + '\'' +
                ", Label=" + Label +
                '}';
    }

    public byte              Label;

}
