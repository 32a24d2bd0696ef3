package b.b.a.a;

import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.zza;

import app.event.MessageEvent;
import app.util.AppLog;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the shrinker's outline class: code sequences that the app's classes share, taken
 * out into statics.
 */
public final class a {
    /** A looked-up view must not be null; then a new builder. */
    public static StringBuilder E(Object view, String name) {
        Intrinsics.checkNotNullExpressionValue(view, name);
        return new StringBuilder();
    }

    public static StringBuilder F(String start) {
        return new StringBuilder(start);
    }

    public static String y(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the unit and shows the text. */
    public static void y0(StringBuilder builder, String unit, TextView view) {
        view.setText(builder.append(unit).toString());
    }

    /** Appends the value and logs the message under the tag. */
    public static void X(long value, StringBuilder builder, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /** Sets the float field of the point and adds it to the data set. */
    public static void Z(DataPoint point, Field field, float value, DataSet dataSet, DataPoint added) {
        point.p0(field).n0(value);
        dataSet.m0(added);
    }

    /** Builds the data source (its data type and source type must be set) and an empty data set of it. */
    public static DataSet p0(boolean dataTypeSet, String dataTypeMessage, boolean typeSet, String typeMessage,
            DataType dataType, int type, Object device, zza application, String streamName) {
        if (!dataTypeSet) {
            throw new IllegalStateException(dataTypeMessage);
        }
        if (!typeSet) {
            throw new IllegalStateException(typeMessage);
        }
        return new DataSet(new DataSource(dataType, type, device, application, streamName));
    }

    /** Posts a message event of the type on the bus. */
    public static void r0(String type, EventBus bus) {
        bus.post(new MessageEvent(type));
    }

    /** Logs the message followed by the flag. */
    public static void s0(String message, boolean flag, AppLog.LogWriter logger) {
        logger.log(message + flag);
    }
}
