// Stand-in for the host SDK's entry point: the user targeting the app sets and the SDK version.
package com.cleversolutions.ads.android;

import android.location.Location;

public final class CAS {
    public static final TargetingOptions targetingOptions = new TargetingOptions();

    private CAS() {
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    /** Gender 0 unknown, 1 male, 2 female; age 0 unknown. */
    public static final class TargetingOptions {
        private int gender;
        private int age;
        private Location location;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }
}
