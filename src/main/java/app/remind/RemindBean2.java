/*
 * Mutable holder for one reminder: an on/off flag, hour, minute, a repeat string and a label byte,
 * with an empty constructor and a full one.
 */
package app.remind;

public class RemindBean2 {

    public RemindBean2(){

    }
    /**
     * Hour and minute are bytes; 0–23 and 0–59 fit, but values above 127 wrap negative.
     */
    public RemindBean2(boolean isOpen, byte hour, byte minute, String repeat, byte label) {
        this.isOpen = isOpen;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.label = label;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public void setLabel(byte label) {
        this.label = label;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean           isOpen;
    public byte hour;
    public byte minute;
    /**
     * Stored as given; a null repeat is accepted and printed as null by toString.
     */
    public String repeat;

    /**
     * The output is labelled RemindBean, and the label comes last even though the label field is
     * declared after this method.
     */
    @Override
    public String toString() {
        return "RemindBean{" +
                "IsOpen=" + isOpen +
                ", Hour=" + hour +
                ", Minute=" + minute +
                ", Repeat='" + repeat + '\'' +
                ", Label=" + label +
                '}';
    }

    /**
     * Declared apart from the other fields, but the full constructor and setLabel set it just like
     * them.
     */
    public byte              label;

}
