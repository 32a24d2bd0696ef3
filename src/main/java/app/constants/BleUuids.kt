/*
 * Holds Bluetooth UUID constants and a flag value as @JvmField statics, so Java code reads them as
 * plain static fields.
 */
package app.constants

import java.util.UUID

class  BleUuids{

    companion object{

        /**
         * Each UUID follows the Bluetooth base form 0000xxxx-0000-1000-8000-00805f9b34fb, with a
         * 16-bit short ID in place of xxxx.
         */
        @JvmField val uuidFea0 = UUID.fromString("0000fea0-0000-1000-8000-00805f9b34fb")
        /**
         * Upper-case hex parses to the same UUID as lower-case.
         */
        @JvmField val uuidBaa0 = UUID.fromString("0000BAA0-0000-1000-8000-00805f9b34fb")
        @JvmField val uuid0156 = UUID.fromString("00000156-0000-1000-8000-00805f9b34fb")
        @JvmField val uuid2503 = UUID.fromString("00002503-0000-1000-8000-00805f9b34fb")
        @JvmField val uuidFee7 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb")
        @JvmField val uuidF0ef = UUID.fromString("0000f0ef-0000-1000-8000-00805f9b34fb")
        @JvmField val uuid5554 = UUID.fromString("00005554-0000-1000-8000-00805f9b34fb")


        @JvmField val flagValue = 21576
    }

}
