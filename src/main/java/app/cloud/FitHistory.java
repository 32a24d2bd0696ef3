/*
 * Sends fitness values to the Google Fit History API for the signed-in Google account, either
 * inserting a fresh data set or updating a recent time window. authorize compares the account's
 * granted scopes with the scopes built from nine data types; it starts the sign-in flow when any
 * are missing and sets the open flag when all are present. buildStepInsert, buildStepUpdate and
 * the branches of insertOrUpdateData each build a DataSet holding a single DataPoint over a
 * computed interval. The two insertOrUpdate methods then hand that set to a client built from the
 * app context and the account, and attach a listener object holding this instance.
 */
package app.cloud;

import static app.util.AppLog.logger;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppContext;
import app.util.AppLog;
import app.util.PreferenceHelper;
import app.util2.DateFormatter;
import b.i.a.b.b.a.h.g;
import b.i.a.b.g.i_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.zza;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

/**
 * Writes samples to the Google Fit History API. Two preference flags steer every write:
 * GOOGLE_FIT_IS_OPEN must be true for anything to be sent, and IS_FIRST, which defaults to true
 * and is never written in this class, picks insert over update.
 */
public final class FitHistory {
    public static final FitHistory nullInstance;
    /**
     * Holder for the shared instance; the static block creates it with SYNCHRONIZED mode and
     * FitHistoryInitializer, and getInstance reads it.
     */
    public static final Lazy lazyInstance;
    /**
     * Used as the tag of every log line here and as the prefix of every stream name this class
     * builds.
     */
    public final String tag;

    public FitHistory() {
        tag = "GoogleFitHistory";
    }

    /**
     * Returns the value of lazyInstance cast to FitHistory, so all callers share the instance that
     * FitHistoryInitializer produces.
     */
    public static final FitHistory getInstance() {
        return (FitHistory) lazyInstance.getValue();
    }

    /**
     * Checks whether the current Google account already holds every scope this class needs. If it
     * does, it only logs and opens the flag. If not, it launches a sign-in intent on the given
     * activity with request code 1, so the outcome arrives in that activity's onActivityResult.
     */
    public final void authorize(Activity activity) {
        b.i.a.b.g.b_2 builder = new b.i.a.b.g.b_2(null);
        // Nine data types are registered, each with the same second argument 1; the builder's
        // scope set read below is what gets compared and requested.
        builder.a(DataType.e, 1);
        builder.a(DataType.Z, 1);
        builder.a(DataType.y, 1);
        builder.a(DataType.b0, 1);
        builder.a(DataType.G, 1);
        builder.a(DataType.a0, 1);
        builder.a(DataType.C, 1);
        builder.a(DataType.O, 1);
        builder.a(DataType.N, 1);
        Set<Scope> scopeSet = builder.a_4;
        AppContext.Holder appHolder = AppContext.holder;
        // The account is looked up from the application context, not from the activity passed in.
        GoogleSignInAccount googleSignInAccount = k.z.a.z(appHolder.getContext());
        Scope[] scopes = k.z.a.M(new ArrayList<>(scopeSet));
        boolean booleanValue;
        // With no signed-in account the scopes count as not granted, which sends control into the
        // sign-in branch.
        if (googleSignInAccount == null) {
            booleanValue = false;
        } else {
            HashSet<Scope> hashSet = new HashSet<>();
            Collections.addAll(hashSet, scopes);
            // Granted only when the account's scope collection contains every requested scope; one
            // missing scope is enough to start sign-in again.
            booleanValue = new HashSet<>(googleSignInAccount.y).containsAll(hashSet);
        }
        if (!booleanValue) {
            AppLog.LogWriter log = logger;
            String str = this.tag;
            StringBuilder message = b.b.a.a.a.F("hasPermissions ");
            message.append(activity.getPackageName());
            message.append(" code  ");
            message.append(1);
            log.log(str, message.toString());
            // The account is fetched a second time here, and only its name is used, to preselect
            // the account in the sign-in options.
            GoogleSignInAccount googleSignInAccount2 = k.z.a.z(appHolder.getContext());
            k.z.a.o(activity, "Please provide a non-null Activity");
            Scope[] scopeArray = k.z.a.M(new ArrayList<>(scopeSet));
            k.z.a.o(activity, "Please provide a non-null Activity");
            k.z.a.o(scopeArray, "Please provide at least one scope");
            Set<Scope> scopeSet2 = new HashSet<>();
            HashMap<Integer, GoogleSignInOptionsExtensionParcelable> hashMap = new HashMap<>();
            // With an empty scope array nothing is added, and scopeSet2 stays empty.
            if (scopeArray.length > 0) {
                scopeSet2.add(scopeArray[0]);
                scopeSet2.addAll(Arrays.asList(scopeArray));
            }
            Account account = null;
            // An account name is attached only when it is present and non-empty; otherwise the
            // options carry a null account and the user picks one.
            if (googleSignInAccount2 != null && !TextUtils.isEmpty(googleSignInAccount2.d)) {
                String str2 = googleSignInAccount2.d;
                Objects.requireNonNull(str2, "null reference");
                k.z.a.m(str2);
                account = new Account(str2, "com.google");
            }
            // When scope C is in the set, scope B is removed from it, so the request never carries
            // both together.
            if (scopeSet2.contains(GoogleSignInOptions.C)) {
                Scope scope = GoogleSignInOptions.B;
                if (scopeSet2.contains(scope)) {
                    scopeSet2.remove(scope);
                }
            }
            ArrayList arrayList = new ArrayList(scopeSet2);
            // The options carry the filtered scope list, the optional account and an empty
            // extension map.
            GoogleSignInOptions gso = new GoogleSignInOptions(3, arrayList, account, false, false, false, null, null, hashMap, null);
            b.i.a.b.b.a.h.a signInClient = new b.i.a.b.b.a.h.a(activity, gso);
            Context context = signInClient.a_4;
            Intent signInIntent;
            // The table entry for the client's mode picks one of three intents. Mode 1 gets the
            // fallback intent with the APPAUTH_SIGN_IN action, mode 2 gets the plain intent, and
            // any other mode gets the NO_IMPL action.
            switch (g.a_4[signInClient.e() - 1]) {
                case 1:
                    gso = (GoogleSignInOptions) signInClient.d_4;
                    b.i.a.b.b.a.h.b.g.a.a("getFallbackSignInIntent()");
                    signInIntent = b.i.a.b.b.a.h.b.g.a(context, gso);
                    signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    break;
                case 2:
                    signInIntent = b.i.a.b.b.a.h.b.g.a(context, (GoogleSignInOptions) signInClient.d_4);
                    break;
                default:
                    gso = (GoogleSignInOptions) signInClient.d_4;
                    b.i.a.b.b.a.h.b.g.a.a("getNoImplementationSignInIntent()");
                    signInIntent = b.i.a.b.b.a.h.b.g.a(context, gso);
                    signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
            }
            // Request code 1 is the same value written into the log message above.
            activity.startActivityForResult(signInIntent, 1);
        } else {
            // Reached only when every requested scope is already granted.
            logger.log(this.tag, "\u5df2\u7ecf\u83b7\u53d6\u6388\u6743");
            // Only this branch sets GOOGLE_FIT_IS_OPEN, and every data write checks it.
            PreferenceHelper.instance.putBoolean("GOOGLE_FIT_IS_OPEN", true);
        }
    }

    /**
     * Builds a data set with one step point covering the hour that ends now. For example, a call
     * at 14:20 gives a point from 13:20 to 14:20 holding the step value.
     */
    public final DataSet buildStepInsert(int step) {
        logger.log(this.tag, "Creating a new data insert request.");
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Field 11 is Calendar.HOUR_OF_DAY, so this moves the calendar back by exactly one hour
        // from the end time.
        cal.add(11, -1);
        long startTime = cal.getTimeInMillis();
        String packageName = AppContext.holder.getContext().getPackageName();
        zza dataSource;
        // The data source is built from this app's package name. The predefined source constant is
        // used instead only when the package is Google Play services itself.
        if ("com.google.android.gms".equals(packageName)) {
            dataSource = zza.b_4;
        } else {
            dataSource = new zza(packageName);
        }
        DataType dataType = DataType.e;
        String str = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
        k.z.a.g(str != null, "Must specify a valid stream name");
        // The data set is created from the data type, the data source and the stream name prefixed
        // by tag.
        DataSet dataSet = b.b.a.a.a.p0(dataType != null, "Must set data type", true, "Must set data source type", dataType, 0, null, dataSource, str);
        DataPoint dataPoint = dataSet.o0();
        dataPoint.q0(startTime, endTime, TimeUnit.MILLISECONDS);
        // The integer step count is written into the point's field before the point is added to
        // the set.
        dataPoint.p0(Field.f).o0(step);
        dataSet.m0(dataPoint);
        return dataSet;
    }

    /**
     * Builds a one-point step set covering the 50 minutes before an end time. For today the end
     * time is the current time; for an earlier day it is the time held by the given date. For
     * example, an end time of 18:30 gives 17:40 to 18:30.
     */
    public final DataSet buildStepUpdate(int step, Date date) {
        DataSet dataSet;
        AppLog.LogWriter logWriter = logger;
        logWriter.log(this.tag, "Creating a new data update request.");
        Calendar cal = Calendar.getInstance();
        // today's steps end now, older days end at the given time
        if (DateFormatter.dayOf(date) == DateFormatter.dayOf(new Date())) {
            cal.setTime(new Date());
        } else {
            cal.setTime(date);
        }
        cal.add(12, 0);
        long endTime = cal.getTimeInMillis();
        // Field 12 is Calendar.MINUTE; subtracting 50 sets the window start.
        cal.add(12, -50);
        long startTime = cal.getTimeInMillis();
        String str = this.tag;
        logWriter.log(str, "updateFitnessData:  " + startTime);
        logWriter.log(this.tag, "updateFitnessData: " + endTime);
        String packageName = AppContext.holder.getContext().getPackageName();
        zza dataSource;
        if ("com.google.android.gms".equals(packageName)) {
            dataSource = zza.b_4;
        } else {
            dataSource = new zza(packageName);
        }
        // Same data type, source rule and stream name as buildStepInsert, so insert and update
        // address the same stream.
        DataType dataType = DataType.e;
        String str2 = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
        k.z.a.g(str2 != null, "Must specify a valid stream name");
        dataSet = b.b.a.a.a.p0(dataType != null, "Must set data type", true, "Must set data source type", dataType, 0, null, dataSource, str2);
        DataPoint dataPoint = dataSet.o0();
        dataPoint.q0(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.p0(Field.f).o0(step);
        dataSet.m0(dataPoint);
        return dataSet;
    }

    // dataType: 0 calories, 1 distance, 2 heart rate, 3 height, 4 weight
    public final void insertOrUpdateData(int dataType, float data, Date date) {
        // Dispatches on dataType. While IS_FIRST is true it inserts a one-hour set ending now, and
        // the date argument plays no part. Otherwise it sends an update request over a 50-minute
        // window. Both paths do nothing unless GOOGLE_FIT_IS_OPEN is true.
        logger.log(this.tag, "insertOrUpdateData  " + dataType + "  " + data + ' ' + date);
        if (PreferenceHelper.instance.getBoolean("IS_FIRST", true)) {
            // first sync: insert a one-hour data set ending now
            if (PreferenceHelper.instance.getBoolean("GOOGLE_FIT_IS_OPEN", false)) {
                DataSet dataSet;
                if (dataType != 0) {
                    if (dataType != 1) {
                        if (dataType != 2) {
                            if (dataType != 3) {
                                if (dataType != 4) {
                                    // Any dataType outside 0 to 4 leaves the set null, so nothing
                                    // is sent and no exception is raised.
                                    dataSet = null;
                                } else {
                                    logger.log(this.tag, "Creating a new data insert request.");
                                    Calendar cal = Calendar.getInstance();
                                    Date now = new Date();
                                    cal.setTime(now);
                                    long endTime = cal.getTimeInMillis();
                                    cal.add(11, -1);
                                    long startTime = cal.getTimeInMillis();
                                    String packageName = AppContext.holder.getContext().getPackageName();
                                    zza dataSource;
                                    if ("com.google.android.gms".equals(packageName)) {
                                        dataSource = zza.b_4;
                                    } else {
                                        dataSource = new zza(packageName);
                                    }

                                    // Weight uses its own data type but the same one-hour window,
                                    // data source rule and stream name as the other insert
                                    // branches.
                                    DataType type = DataType.O;
                                    String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                                    k.z.a.g(streamName != null, "Must specify a valid stream name");
                                    dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                                    DataPoint point = dataSet.o0();
                                    point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                                    b.b.a.a.a.Z(point, Field.F, data, dataSet, point);
                                }
                            } else {
                                logger.log(this.tag, "Creating a new data update request.");
                                Calendar cal = Calendar.getInstance();
                                Date now = new Date();
                                cal.setTime(now);
                                long endTime = cal.getTimeInMillis();
                                cal.add(11, -1);
                                long startTime = cal.getTimeInMillis();
                                String packageName = AppContext.holder.getContext().getPackageName();
                                zza dataSource;
                                if ("com.google.android.gms".equals(packageName)) {
                                    dataSource = zza.b_4;
                                } else {
                                    dataSource = new zza(packageName);
                                }

                                DataType type = DataType.N;
                                String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                                k.z.a.g(streamName != null, "Must specify a valid stream name");
                                dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                                DataPoint point = dataSet.o0();
                                point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                                // Height is divided by 100 before it is stored. For example, 175
                                // becomes 1.75, and the update branch applies the same scaling.
                                point.p0(Field.E).n0(data / 100);
                                dataSet.m0(point);
                            }
                        } else {
                            logger.log(this.tag, "Creating a new data update request.");
                            Calendar cal = Calendar.getInstance();
                            Date now = new Date();
                            cal.setTime(now);
                            long endTime = cal.getTimeInMillis();
                            cal.add(11, -1);
                            long startTime = cal.getTimeInMillis();
                            String packageName = AppContext.holder.getContext().getPackageName();
                            zza dataSource;
                            if ("com.google.android.gms".equals(packageName)) {
                                dataSource = zza.b_4;
                            } else {
                                dataSource = new zza(packageName);
                            }

                            // Heart rate is stored unscaled into its field over the same one-hour
                            // window.
                            DataType type = DataType.C;
                            String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                            k.z.a.g(streamName != null, "Must specify a valid stream name");
                            dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                            DataPoint point = dataSet.o0();
                            point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                            b.b.a.a.a.Z(point, Field.u, data, dataSet, point);
                        }
                    } else {
                        logger.log(this.tag, "Creating a new data update request.");
                        Calendar cal = Calendar.getInstance();
                        Date now = new Date();
                        cal.setTime(now);
                        long endTime = cal.getTimeInMillis();
                        cal.add(11, -1);
                        long startTime = cal.getTimeInMillis();
                        String packageName = AppContext.holder.getContext().getPackageName();
                        zza dataSource;
                        if ("com.google.android.gms".equals(packageName)) {
                            dataSource = zza.b_4;
                        } else {
                            dataSource = new zza(packageName);
                        }

                        // Distance uses the same window; the value is scaled below before storage.
                        DataType type = DataType.G;
                        String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                        k.z.a.g(streamName != null, "Must specify a valid stream name");
                        dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                        DataPoint point = dataSet.o0();
                        point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                        // Multiplies by 1000, as the update path does, before it is stored in
                        // Field.D.
                        b.b.a.a.a.Z(point, Field.D, data * 1000, dataSet, point);
                    }
                } else {
                    logger.log(this.tag, "Creating a new data update request.");
                    Calendar cal = Calendar.getInstance();
                    Date now = new Date();
                    cal.setTime(now);
                    long endTime = cal.getTimeInMillis();
                    cal.add(11, -1);
                    long startTime = cal.getTimeInMillis();
                    String packageName = AppContext.holder.getContext().getPackageName();
                    zza dataSource;
                    if ("com.google.android.gms".equals(packageName)) {
                        dataSource = zza.b_4;
                    } else {
                        dataSource = new zza(packageName);
                    }

                    // Calories are stored unscaled.
                    DataType type = DataType.y;
                    String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                    k.z.a.g(streamName != null, "Must specify a valid stream name");
                    dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                    DataPoint point = dataSet.o0();
                    point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                    b.b.a.a.a.Z(point, Field.M, data, dataSet, point);
                }

                // This message is logged even when dataType is out of range and no insert follows.
                Log.i(this.tag, "Inserting the dataset in the History API.");
                if (dataSet != null) {
                    AppContext.Holder appHolder = AppContext.holder;
                    Context context = appHolder.getContext();
                    GoogleSignInAccount account = k.z.a.z(appHolder.getContext());
                    // With no account the insert is dropped, as on the update path.
                    if (account == null) {
                        return;
                    }
                    int fitnessConstant = b.i.a.b.g.a.a;
                    // The insert is sent through a client built from the app context and the
                    // account. A DataInsertListener that holds this instance is attached to the
                    // returned result.
                    new b.i.a.b.g.c(context, new i_2(context, account)).e(dataSet).b(new DataInsertListener<>(this));
                }
            } else {
                return;
            }
        } else if (PreferenceHelper.instance.getBoolean("GOOGLE_FIT_IS_OPEN", false)) {
            // later syncs: update a 50-minute window
            DataSet dataSet;
            // The update path uses the same type mapping as the insert path, but each branch
            // builds a 50-minute window and then goes through the shared request code after the
            // branches.
            if (dataType != 0) {
                if (dataType != 1) {
                    if (dataType != 2) {
                        if (dataType != 3) {
                            if (dataType != 4) {
                                // An unknown dataType again leaves the set null, and the request
                                // code below is skipped.
                                dataSet = null;
                            } else {
                                logger.log(this.tag, "体重: " + data);
                                logger.log(this.tag, "Creating a new data update request.");
                                Calendar cal = Calendar.getInstance();
                                Date now = new Date();
                                cal.setTime(now);
                                cal.add(12, 0);
                                long endTime = cal.getTimeInMillis();
                                // Weight's window always ends at the current time, whatever date
                                // is passed. For example, at 09:15 it covers 08:25 to 09:15.
                                cal.add(12, -50);
                                long startTime = cal.getTimeInMillis();
                                // Both window bounds are logged as epoch milliseconds.
                                b.b.a.a.a.X(startTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                                b.b.a.a.a.X(endTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                                String packageName = AppContext.holder.getContext().getPackageName();
                                zza dataSource;
                                if ("com.google.android.gms".equals(packageName)) {
                                    dataSource = zza.b_4;
                                } else {
                                    dataSource = new zza(packageName);
                                }

                                DataType type = DataType.O;
                                String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                                k.z.a.g(streamName != null, "Must specify a valid stream name");
                                dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                                DataPoint point = dataSet.o0();
                                point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                                b.b.a.a.a.Z(point, Field.F, data, dataSet, point);
                            }
                        } else {
                            logger.log(this.tag, "身高: " + data);
                            logger.log(this.tag, "Creating a new data update request.");
                            Calendar cal = Calendar.getInstance();
                            Date now = new Date();
                            cal.setTime(now);
                            cal.add(12, 0);
                            long endTime = cal.getTimeInMillis();
                            // Height also ignores the date and uses the 50 minutes ending now.
                            cal.add(12, -50);
                            long startTime = cal.getTimeInMillis();
                            b.b.a.a.a.X(startTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                            b.b.a.a.a.X(endTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                            String packageName = AppContext.holder.getContext().getPackageName();
                            zza dataSource;
                            if ("com.google.android.gms".equals(packageName)) {
                                dataSource = zza.b_4;
                            } else {
                                dataSource = new zza(packageName);
                            }

                            DataType type = DataType.N;
                            String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                            k.z.a.g(streamName != null, "Must specify a valid stream name");
                            dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                            DataPoint point = dataSet.o0();
                            point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                            // Same division by 100 as the height insert branch.
                            point.p0(Field.E).n0(data / 100);
                            dataSet.m0(point);
                        }
                    } else {
                        logger.log(this.tag, "心率: " + data);
                        logger.log(this.tag, "Creating a new data update request.");
                        Calendar cal = Calendar.getInstance();
                        Date targetDate = date;
                        // Heart rate is the first branch that uses the date: a date on today's day
                        // is replaced by the current time, and any other day keeps the time it
                        // holds.
                        if (DateFormatter.dayOf(date) == DateFormatter.dayOf(new Date())) {
                            targetDate = new Date();
                        }

                        cal.setTime(targetDate);
                        cal.add(12, 0);
                        long endTime = cal.getTimeInMillis();
                        cal.add(12, -50);
                        long startTime = cal.getTimeInMillis();
                        b.b.a.a.a.X(startTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                        b.b.a.a.a.X(endTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                        String packageName = AppContext.holder.getContext().getPackageName();
                        zza dataSource;
                        if ("com.google.android.gms".equals(packageName)) {
                            dataSource = zza.b_4;
                        } else {
                            dataSource = new zza(packageName);
                        }

                        DataType type = DataType.C;
                        String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                        k.z.a.g(streamName != null, "Must specify a valid stream name");
                        dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                        DataPoint point = dataSet.o0();
                        point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                        b.b.a.a.a.Z(point, Field.u, data, dataSet, point);
                    }
                } else {
                    logger.log(this.tag, "距离: " + data);
                    logger.log(this.tag, "Creating a new data update request.");
                    Calendar cal = Calendar.getInstance();
                    Date targetDate = date;
                    // Distance follows the same rule: today ends now, and an earlier day ends at
                    // the given date's time.
                    if (DateFormatter.dayOf(date) == DateFormatter.dayOf(new Date())) {
                        targetDate = new Date();
                    }

                    cal.setTime(targetDate);
                    cal.add(12, 0);
                    long endTime = cal.getTimeInMillis();
                    cal.add(12, -50);
                    long startTime = cal.getTimeInMillis();
                    b.b.a.a.a.X(startTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                    b.b.a.a.a.X(endTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                    String packageName = AppContext.holder.getContext().getPackageName();
                    zza dataSource;
                    if ("com.google.android.gms".equals(packageName)) {
                        dataSource = zza.b_4;
                    } else {
                        dataSource = new zza(packageName);
                    }

                    DataType type = DataType.G;
                    String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                    k.z.a.g(streamName != null, "Must specify a valid stream name");
                    dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                    DataPoint point = dataSet.o0();
                    point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                    Log.d(this.tag, "updateDistanceData:  distance  " + data);
                    // Distance is multiplied by 1000. For example, 2.5 becomes 2500, the same
                    // scaling as the insert branch.
                    point.p0(Field.D).n0(data * 1000);
                    dataSet.m0(point);
                }
            } else {
                logger.log(this.tag, "卡路里: " + data);
                logger.log(this.tag, "Creating a new data update request.");
                Calendar cal = Calendar.getInstance();
                Date targetDate = date;
                // Calories use the same today-or-earlier rule; both outcomes are logged with
                // Log.d.
                if (DateFormatter.dayOf(date) == DateFormatter.dayOf(new Date())) {
                    Log.d(this.tag, "updateCalorieData:  判断是否是当天 ");
                    targetDate = new Date();
                } else {
                    Log.d(this.tag, "updateCalorieData:  不是当天就是历史计步数据 ");
                }

                cal.setTime(targetDate);
                cal.add(12, 0);
                long endTime = cal.getTimeInMillis();
                cal.add(12, -50);
                long startTime = cal.getTimeInMillis();
                b.b.a.a.a.X(startTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                b.b.a.a.a.X(endTime, b.b.a.a.a.F("updateFitnessData: "), this.tag);
                String packageName = AppContext.holder.getContext().getPackageName();
                zza dataSource;
                if ("com.google.android.gms".equals(packageName)) {
                    dataSource = zza.b_4;
                } else {
                    dataSource = new zza(packageName);
                }

                DataType type = DataType.y;
                String streamName = b.b.a.a.a.y(new StringBuilder(), this.tag, " - step count");
                k.z.a.g(streamName != null, "Must specify a valid stream name");
                dataSet = b.b.a.a.a.p0(type != null, "Must set data type", true, "Must set data source type", type, 0, null, dataSource, streamName);
                DataPoint point = dataSet.o0();
                point.q0(startTime, endTime, TimeUnit.MILLISECONDS);
                b.b.a.a.a.Z(point, Field.M, data, dataSet, point);
            }

            // The update interval is taken from the set's points. Each branch adds exactly one
            // point, so the request spans exactly that point's window; if there were several, the
            // last point would win.
            if (dataSet != null) {
                long startTime = 0L;
                long endTime = 0L;

                // Each pass overwrites the bounds, so only the last point's start and end reach
                // the request.
                for (DataPoint next : dataSet.p0()) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    startTime = next.o0(unit);
                    endTime = next.m0(unit);
                }

                Log.i(this.tag, "Updating the dataset in the History API.");
                DataUpdateRequest.a requestBuilder = new DataUpdateRequest.a();
                k.z.a.o(dataSet, "Must set the data set");
                requestBuilder.c = dataSet;
                // The update request carries the data set together with the same millisecond
                // bounds as its point.
                requestBuilder.b(startTime, endTime, TimeUnit.MILLISECONDS);
                DataUpdateRequest request = requestBuilder.a();
                AppContext.Holder appHolder = AppContext.holder;
                GoogleSignInAccount account = k.z.a.z(appHolder.getContext());
                // With no signed-in account the update is dropped without logging.
                if (account != null) {
                    Context context = appHolder.getContext();
                    int fitnessConstant = b.i.a.b.g.a.a;
                    // A DataUpdateListener that holds this instance is attached to the result of
                    // the update call.
                    new b.i.a.b.g.c(context, new i_2(context, account)).f(request).b(new DataUpdateListener<>(this));
                }
            }
        }

    }

    /**
     * Steps are sent only while GOOGLE_FIT_IS_OPEN holds, as the other data. IS_FIRST chooses
     * insert or update, as in insertOrUpdateData. Exceptions here are caught and logged rather than
     * passed on.
     */
    public final void insertOrUpdateStep(int step, Date date) {
        // Unlike insertOrUpdateData, the open flag is checked first here, before IS_FIRST is read.
        logger.log(this.tag, "insertOrUpdateStep  " + step + ' ' + date);
        if (!PreferenceHelper.instance.getBoolean("GOOGLE_FIT_IS_OPEN", false)) {
            return;
        }
        if (PreferenceHelper.instance.getBoolean("IS_FIRST", true)) {
            try {
                // The insert path ignores the date argument; buildStepInsert always covers the
                // hour ending now.
                DataSet dataSet = buildStepInsert(step);
                logger.log(this.tag, "Inserting the dataset in the History API.");
                AppContext.Holder appHolder = AppContext.holder;
                Context context = appHolder.getContext();
                GoogleSignInAccount account = k.z.a.z(appHolder.getContext());
                // With no account this throws NullPointerException. The catch below logs it, so a
                // missing account ends the call without sending anything.
                Objects.requireNonNull(account);
                int fitnessConstant = b.i.a.b.g.a.a;
                b.i.a.b.m.i_2 task = new b.i.a.b.g.c(context, new i_2(context, account)).e(dataSet);
                // A DataInsertLogger that holds this instance receives the outcome of the insert.
                task.b(new DataInsertLogger<>(this));
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.error("google fit insertStepData error " + ex);
            }
        } else {
            logger.log(this.tag, "步数: " + step);

            try {
                // The update path passes the date through, so a step count for an earlier day
                // covers the 50 minutes before that date's time.
                DataSet dataSet = buildStepUpdate(step, date);
                Iterator<DataPoint> it = dataSet.p0().iterator();
                long startTime = 0L;
                long endTime = 0L;

                // As in insertOrUpdateData, the last point's bounds define the update interval;
                // buildStepUpdate adds only one point.
                while (it.hasNext()) {
                    DataPoint dataPoint = it.next();
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    startTime = dataPoint.o0(unit);
                    endTime = dataPoint.m0(unit);
                }

                Log.i(this.tag, "Updating the dataset in the History API.");
                DataUpdateRequest.a requestBuilder = new DataUpdateRequest.a();
                k.z.a.o(dataSet, "Must set the data set");
                requestBuilder.c = dataSet;
                requestBuilder.b(startTime, endTime, TimeUnit.MILLISECONDS);
                DataUpdateRequest dataUpdateRequest = requestBuilder.a();
                AppContext.Holder appHolder = AppContext.holder;
                GoogleSignInAccount account = k.z.a.z(appHolder.getContext());
                // Here a missing account returns quietly, unlike the insert path, which throws and
                // logs.
                if (account == null) {
                    return;
                }

                Context context = appHolder.getContext();
                int fitnessConstant = b.i.a.b.g.a.a;
                b.i.a.b.m.i_2 task = new b.i.a.b.g.c(context, new i_2(context, account)).f(dataUpdateRequest);
                // A DataUpdateLogger that holds this instance receives the outcome of the update.
                task.b(new DataUpdateLogger<>(this));
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception thrown while building or sending the update is printed and logged
                // as an error, and is not passed on to the caller.
                logger.error("google fit updateStepData error " + ex);
            }
        }

    }

    static {
        nullInstance = null;
        // The shared instance is created from FitHistoryInitializer with SYNCHRONIZED mode;
        // getInstance reads it.
        lazyInstance = q.a.s0.a.F(LazyThreadSafetyMode.SYNCHRONIZED, FitHistoryInitializer.instance);
    }
}
