/*
 * Holds a device's identity, user profile, activity figures and settings as public fields with no
 * behaviour. Nested holders group setting flags, a goal range, a reminder window, an alarm and a
 * session. Every field uses a reference type, so each one can be left null, and nothing here
 * initialises them.
 */
package com.valbelia.bluetooth;

import java.util.Date;

public class DeviceProfile
{
	/**
	 * These flags are kept apart from the top-level vibrate field, and nothing here links the two.
	 */
	public static class Settings2
	{
		public Boolean			vibrate;
		public Boolean			sound;
		public Boolean			light;
		public Boolean			notify;
		public Boolean			silent;
	}

	/**
	 * A range with its own flag, separate from the top-level stepGoal field.
	 */
	public static class Goal
	{
		public Boolean			flag;
		public Integer			minValue;
		public Integer			maxValue;
	}

	/**
	 * java.util.Date values are mutable and assigned by reference, so a caller that later changes
	 * a Date also changes what this holder sees.
	 */
	public static class Reminder
	{
		public Boolean			active;
		public Date				from;
		public Date				to;
		public Integer			interval;
	}

	public static class Alarm
	{
		public Boolean			enabled;
		public Date				start;
		public Date				end;
		public Integer			repeat;
	}

	public static class Session
	{
		public Boolean			on;
		public Integer			times;
		public Date				begin;
		public Date				finish;
	}

	public Integer				index;
	public String				token;
	public String				serial;
	public String				name;
	public String				label;
	public String				displayName;
	public String				alias;
	public String				profile;
	public String				category;
	public String				summary;
	public String				detail;

	public String				address;
	public String				path;
	public String				route;

	public String				version;
	public String				vendor;
	public String				model;

	public String				avatarUrl;

	public String				firmware;
	public String				hardware;
	public String				phone;
	public String				email;
	public String				gender;
	public Float				height;
	public Double				weight;
	public Integer				age;
	public Date					birthday;

	public String				sport;

	public Reminder				schedule;
	public Alarm				alarm;
	public Session				session;

	public Goal					goal;
	public Integer				stepGoal;
	public Integer				sleepMinutes;
	public Double				distance;

	public Integer				count;
	public Integer				steps;
	public Integer				heartRate;
	public Double				speed;
	public Integer				cadence;
	public Integer				pace;

	public Integer				volume;
	public Integer				brightness;
	public Integer				battery;
	public Integer				signal;

	public Integer				calories;

	public String				language;
	public String				region;
	public String				locale;

	public String				theme;
	public String				ringtone;
	public Settings2			settings;

	public String				city;
	public Integer				altitude;

	public String				zone;

	public String				status;
	public String				sessionKey;
	public String				duration;
	public Long					startTime;
	public Long					endTime;
	public Integer				distanceMeters;

	public Integer				rank;
	public Integer				level;
	public String				extra;
	public String				title;
	public String				tag;
	public String				comment;
	public String				remark;
	public String				hint;
	public String				note;

	/**
	 * These flags and mode sit beside settings and goal as independent fields; none of them is
	 * derived from the nested holders.
	 */
	public Boolean				connected;
	public Integer				timeoutSeconds;
	public Boolean				vibrate;
	public Boolean				enabled;
	public String				unit;
	public Integer				mode;
}
